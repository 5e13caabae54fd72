/*
 * URL-encodes the str attribute with enc, which defaults to UTF-8, then runs filterHTML on the
 * result and writes it. An empty str writes nothing.
 */
package cn.com.briberix.framework.web.html.common;

import cn.com.briberix.framework.util.StringUtil;
import cn.com.briberix.framework.util.SystemSafeCharUtil;

import java.net.URLEncoder;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ParamEncodeTag extends TagSupport {

    private static final long serialVersionUID = -4079674455672276510L;
    String str = "";
    String enc = "UTF-8";

    public int doStartTag() throws JspException {
        if (StringUtil.isStringNotNull(str)) {
            try {
                // Encoding runs before filterHTML, so "a b" becomes "a+b" before it is filtered.
                // An unsupported enc or a failed write is swallowed and leaves no output.
                pageContext.getOut().write(SystemSafeCharUtil.filterHTML(URLEncoder.encode(str, enc)));
            } catch (Exception e) {
            }
        }
        return EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException {
        this.str = "";
        return EVAL_PAGE;
    }

    /**
     * @param str The str to set.
     */
    public void setStr(String str) {
        this.str = str;
    }

    /**
     * @param enc The enc to set.
     */
    public void setEnc(String enc) {
        this.enc = enc;
    }
}
