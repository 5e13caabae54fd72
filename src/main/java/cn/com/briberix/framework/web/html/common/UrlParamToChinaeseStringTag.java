/*
 * Writes the target attribute after StringUtil.formatURLChineseParam converts it with enc and
 * filterHTML runs on the result. enc starts as the encoding from the system configuration, which
 * is read once into a static field when the class loads. setEnc can override it for one tag.
 */
package cn.com.briberix.framework.web.html.common;

import cn.com.briberix.framework.config.SystemRuntimeConfig;
import cn.com.briberix.framework.config.impl.SystemConfiguration;
import cn.com.briberix.framework.util.StringUtil;
import cn.com.briberix.framework.util.SystemSafeCharUtil;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;

public class UrlParamToChinaeseStringTag extends TagSupport {

    private static Logger logger = Logger.getLogger(UrlParamToChinaeseStringTag.class);
    private static final long serialVersionUID = -6937112731718992425L;
    private static SystemRuntimeConfig config = SystemConfiguration.getInstance().getSystemConfig();
    String target = "";
    String enc = "";

    public UrlParamToChinaeseStringTag() {
        super();
        this.enc = config.getEncoding();
    }

    public int doStartTag() throws JspException {
        if (StringUtil.isStringNotNull(target)) {
           
            try {
                // An empty target writes nothing, and a failed write is rethrown as JspException.
                pageContext.getOut().write(SystemSafeCharUtil.filterHTML(StringUtil.formatURLChineseParam(target, enc)));
            } catch (IOException e) {
                throw new JspException(e);
            }
        }
        return EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException {
        // Only target is cleared here, so enc keeps the last value set on this instance.
        this.target = "";
        return EVAL_PAGE;
    }

    /**
     * @return Returns the target.
     */
    public String getTarget() {
        return target;
    }

    /**
     * @param target The target to set.
     */
    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * @param enc The enc to set.
     */
    public void setEnc(String enc) {
        this.enc = enc;
    }
}
