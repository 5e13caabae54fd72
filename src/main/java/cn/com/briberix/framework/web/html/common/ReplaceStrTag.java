/*
 * Masks part of str by replacing the characters from start to end, both 1-based and inclusive,
 * with one copy of replace for each character. An end of "-1", the default, means the end of the
 * string, and an end past the length is clamped to it.
 */
package cn.com.briberix.framework.web.html.common;

import cn.com.briberix.framework.util.StringUtil;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ReplaceStrTag extends TagSupport {
	
	private static final long serialVersionUID = 3263754465786622112L;
	
	private String str = "";
	
	private String replace = "";
	
	private String start = "1";
	private String end = "-1";

	public int doStartTag() throws JspException {
		if (StringUtil.isStringNotNull(str)) {
			// start becomes a 0-based index, and an unparsable start falls back to 1.
			int rStart = StringUtil.getIntValue(start, 1) - 1;
			int rEnd = 0;
			if("-1".equals(end)){//如果结束值为-1
				rEnd=str.length();
			}else{
				// An unparsable end falls back to the full length.
				rEnd = StringUtil.getIntValue(end, str.length());
			}
			if (rEnd > str.length()){
				rEnd = str.length();
			}
			try {
				if(rEnd<rStart){
					pageContext.getOut().write(str);
					return EVAL_BODY_INCLUDE;
				}
				String front = StringUtil.subString(str, 0, rStart);
				String back = StringUtil.subString(str, rEnd, str.length());
				String middle = "";
				// Example: str "13812345678" with start 4, end 7 and replace "*" gives rStart 3
				// and rEnd 7, front "138", back "5678", and output "138****5678".
				for (int j = 0; j < rEnd - rStart; j++) {
					middle = middle + replace;
				}
				pageContext.getOut().write(front + middle + back);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

    /**
     * @param end The end to set.
     */
    public void setEnd(String end) {
        this.end = end;
    }

    /**
     * @param replace The replace to set.
     */
    public void setReplace(String replace) {
        this.replace = replace;
    }

    /**
     * @param start The start to set.
     */
    public void setStart(String start) {
        this.start = start;
    }

    /**
     * @param str The str to set.
     */
    public void setStr(String str) {
        this.str = str;
    }
    
}
