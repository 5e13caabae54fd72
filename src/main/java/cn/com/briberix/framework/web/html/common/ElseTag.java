/*
 * Else branch that evaluates its body only when the flag stored for the layer counter plus one is
 * false, meaning no earlier branch at that layer ran; a missing or true flag skips the body.
 */
package cn.com.briberix.framework.web.html.common;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * <tr><td>类名：</td><td>{@link ElseTag}</td></tr>
 * <tr><td>描述：</td><td>else标签</td></tr>
 * 
 */
public class ElseTag extends TagSupport {

	private static final long serialVersionUID = 9091569503291201418L;
	
	
	public int doStartTag() throws JspException {
		Integer ifCount = (Integer) pageContext.getAttribute("cn.com.briberix.if.condition.if.layer");
		// Reads the key without changing the counter; this is the same key an ElseIfTag computes
		// after incrementing it.
		Boolean isTrue = (Boolean) pageContext.getAttribute("cn.com.briberix.if.condition:"+(ifCount+1));
		
		if (isTrue == null)  return SKIP_BODY;
		else if(isTrue) return SKIP_BODY;
		else if(!isTrue) return EVAL_BODY_INCLUDE;
		
		return SKIP_BODY;
	}
	
	public int doEndTag() throws JspException {
		
		return EVAL_PAGE;	
	}

}
