/*
 * Shared constants for the web flow layer: on/off flags, the template folder name, marker keys for
 * HTML publishing and flow metadata, framework defaults, interceptor point indices and result type
 * names.
 */
package cn.com.briberix.framework.web;

import cn.com.briberix.framework.web.interceptor.AfterInterceptor;
import cn.com.briberix.framework.web.interceptor.BeforeInterceptor;
import cn.com.briberix.framework.web.interceptor.EndInterceptor;

public final class FlowConstants {


    public final static Integer ON = 1;

    public final static Integer OFF = 0;
    /**
     * Template文件夹名称
     */
    public final static String TEMPLATE_BASE = "template";

    //HTML pub

    public final static String HTML_PUB_ACTION_FLAG = "____JTOPCMS____SYSTEM____HTML_PUB____ACTION____FLAG____";

    public final static String HTML_PUB_CURRENT_SITE="____JTOPCMS____SYSTEM____HTML_PUB____CURR____SITE____FLAG____";

    public final static String HTML_PUB_ACTION_STATIC_BLOCKLIST_FLAG = "____JTOPCMS_SYSTEM_HTML_PUB_ACTION_NEED_STATIC_BLOCKLIST_FLAG____";

    //FrameWork
    public final static Boolean DEFAULT_MODE = new Boolean("false");

    public final static String DEFAULT_ACTION_POSTFIX = "cmd";
    public final static String DEFAULT_ENCODINGs = "UTF-8";
    public final static String DEFAULT_LOCALE = "zh_CN";

    /**
     * Zero-length arrays, so a loop over any of them runs no iterations.
     */
    public final static BeforeInterceptor[] BEFORE_IC_TYPE = {};


    public final static AfterInterceptor[] AFTER_IC_TYPE = {};

    public final static EndInterceptor[] END_IC_TYPE = {};

    /**
     * Indices 0, 1 and 2 name the before, after and end interception points, in the same order as
     * the three arrays above.
     */
    public final static int BRFORE_POINT=0;
    public final static int AFTER_POINT=1;
    public final static int END_POINT=2;

    /**
     * The metadata keys are padded with underscores, so a clash with ordinary attribute names is
     * unlikely.
     */
    public final static String FLOW_METADATA = "_____system_jtop_cms_flow_metadata_____";
    public final static String FLOW_METADATA_FROM_FLOW_CHAIN = "_____system_jtop_cms_flow_metadata_from_flow_chain_____";



    /**
     * FORWARD and REDIRECT are short words, while the next three are dotted package-style strings.
     */
    public static final String FORWARD = "forward";
    public static final String REDIRECT = "redirect";
    public static final String REDIRECT_PARAMS = "cn.com.briberix.redirect.parameter";
    public static final String FTL_MODEL = "cn.com.briberix.freemarker.model";
    public static final String NULL_RESULT = "cn.com.briberix.system.result.null";
}
