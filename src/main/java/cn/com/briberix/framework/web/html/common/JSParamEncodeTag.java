/*
 * Writes the str attribute after SystemSafeCharUtil.encodeJS runs on it, and writes nothing for an
 * empty value. A failed write is rethrown as JspException. The body is always included, whether or
 * not anything was written.
 */
package cn.com.briberix.framework.web.html.common;

import cn.com.briberix.framework.util.StringUtil;
import cn.com.briberix.framework.util.SystemSafeCharUtil;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class JSParamEncodeTag extends TagSupport {

    private static final long serialVersionUID = 7471381320962380542L;
    String str = "";

    public int doStartTag() throws JspException {
        if (StringUtil.isStringNotNull(str)) {
            try {
                String nStr = SystemSafeCharUtil.encodeJS(str);
                pageContext.getOut().write(nStr);
            } catch (IOException e) {
                throw new JspException(e);
            }
        }
        return EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException {
        // After str is cleared, a reused instance writes nothing unless setStr is called again.
        this.str = "";
        return EVAL_PAGE;
    }

    /**
     * @param str The str to set.
     */
    public void setStr(String str) {
        this.str = str;
    }
}
