/*
 * Writes the trimmed str cut to at most len characters, and appends tail only when something was
 * cut off. len defaults to 0 and falls back to 0 when it cannot be parsed.
 */
package cn.com.briberix.framework.web.html.common;

import cn.com.briberix.framework.util.StringUtil;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;

public class SubStringTag extends TagSupport {

    private static final long serialVersionUID = 8597484976762510803L;
    private Logger logger = Logger.getLogger(SubStringTag.class);
    private String str = "";
    private String len = "0";
    private String tail = "";

    public int doStartTag() throws JspException {
        int length = StringUtil.getIntValue(len, 0);
        // Length is measured after trimming, so surrounding spaces never count toward len.
        int trimmedLength = str.trim().length();
        // Clamping len to the trimmed length makes the next check true whenever len reaches or
        // passes it, so a string that already fits gets no tail.
        if (length > trimmedLength) {
            length = trimmedLength;
        }
        try {
            if (trimmedLength <= length) {
                pageContext.getOut().write(str.trim());
            } else {
                // Example: str " abcdef " with len "3" and tail "..." trims to six characters and
                // writes "abc...". With len "0", a non-empty str writes only the tail.
                pageContext.getOut().write(StringUtil.subString(str.trim(), 0, length) + tail);
            }

        } catch (IOException e) {
            throw new JspException(e);
        }
        return EVAL_BODY_INCLUDE;
    }

    /**
     * @return Returns the len.
     */
    public String getLen() {
        return len;
    }

    /**
     * @param len The len to set.
     */
    public void setLen(String len) {
        this.len = len;
    }

    /**
     * @return Returns the str.
     */
    public String getStr() {
        return str;
    }

    /**
     * @param str The str to set.
     */
    public void setStr(String str) {
        this.str = str;
    }

    /**
     * @return Returns the tail.
     */
    public String getTail() {
        return tail;
    }

    /**
     * @param tail The tail to set.
     */
    public void setTail(String tail) {
        this.tail = tail;
    }

    public static void main(String[] args) {
        String _str = "a啊sd,";
        System.out.println(_str.substring(0, 6));
        System.out.println(_str.length());
    }

}
