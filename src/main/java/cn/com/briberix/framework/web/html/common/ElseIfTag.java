/*
 * Else-if branch of a nested conditional, keyed by a layer counter kept in page scope. It raises
 * the counter, then reads the branch flag stored for that layer. A true flag means an earlier
 * branch ran, so the body is skipped. A false flag lets the test attribute decide, and the outcome
 * is recorded for later branches. doEndTag lowers the counter again and clears test.
 */
package cn.com.briberix.framework.web.html.common;

import cn.com.briberix.framework.util.StringUtil;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * <tr><td>类名：</td><td>{@link ElseIfTag}</td></tr>
 * <tr><td>描述：</td><td>elseif标签</td></tr>
 * 
 */
public class ElseIfTag extends TagSupport {

	private static final long serialVersionUID = 9097572380213665934L;
	
	private String test;
	
	
	public int doStartTag() throws JspException {
		Integer ifCount = (Integer) pageContext.getAttribute("cn.com.briberix.if.condition.if.layer");
		// The counter must already be in page scope; this tag never creates it.
		pageContext.setAttribute("cn.com.briberix.if.condition.if.layer",ifCount+1);
		ifCount = (Integer) pageContext.getAttribute("cn.com.briberix.if.condition.if.layer");
		Boolean isTrue = (Boolean) pageContext.getAttribute("cn.com.briberix.if.condition:"+ifCount);
		if (isTrue != null && !StringUtil.isStringNull(test)){
			if(isTrue) return SKIP_BODY;
			else if(!isTrue){
				// Boolean.valueOf is true only for "true" in any letter case; any other text
				// counts as false.
				Boolean newIf = Boolean.valueOf(test);
				if(newIf){
					pageContext.setAttribute("cn.com.briberix.if.condition:"+ifCount, Boolean.TRUE);
					return EVAL_BODY_INCLUDE;
				}
				else if(!newIf){
					pageContext.setAttribute("cn.com.briberix.if.condition:"+ifCount,Boolean.FALSE);
					return SKIP_BODY;
				}
			}
		}
		
		return SKIP_BODY;
	}
	
	public int doEndTag() throws JspException {
		Integer ifCount = (Integer) pageContext.getAttribute("cn.com.briberix.if.condition.if.layer");
		pageContext.setAttribute("cn.com.briberix.if.condition.if.layer",ifCount-1);
		this.test = null;
		return EVAL_PAGE;	
	}
	
	public void setTest(String test)  {
		this.test = test;
	}

}
