/*
 * Includes its body only when test is "true", and keeps a page-scope nesting counter so that each
 * nested tag records its result under a key ending in its own depth. Every doStartTag must pair
 * with a doEndTag, which lowers the counter again, and the recorded result stays in page scope
 * after the tag ends.
 */
package cn.com.briberix.framework.web.html.common;

import cn.com.briberix.framework.util.StringUtil;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class IfTag extends TagSupport {

	private static final long serialVersionUID = -3477971936150484727L;
	/**
	 * 逻辑表达式
	 */
	private String test;
	
	public int doStartTag() throws JspException {
		Integer layer = (Integer)pageContext.getAttribute("cn.com.briberix.if.condition.if.layer");
		//当前层
		Integer currentLayer=null;
		if(layer!=null){
			currentLayer=layer+1;			
			pageContext.setAttribute("cn.com.briberix.if.condition.if.layer",currentLayer);
		}else{
			currentLayer=1;
			pageContext.setAttribute("cn.com.briberix.if.condition.if.layer", currentLayer);
		}
		// An empty test removes any result left at this depth and skips the body.
		if(StringUtil.isStringNull(test)){
			pageContext.removeAttribute("cn.com.briberix.if.condition:"+currentLayer);
			return SKIP_BODY;
		}
		// Only "true", in any case, includes the body, and any other text, such as "yes", counts
		// as false.
		boolean isTrue=Boolean.parseBoolean(test);
		if(isTrue){
			//执行
			pageContext.setAttribute("cn.com.briberix.if.condition:"+currentLayer, Boolean.TRUE);
			return EVAL_BODY_INCLUDE;
		}else if(!isTrue){
			//跳过
			pageContext.setAttribute("cn.com.briberix.if.condition:"+currentLayer, Boolean.FALSE);
			return SKIP_BODY;
		}else{
			return SKIP_BODY;
		}
	}
	
	public int doEndTag() throws JspException {
		Integer layer = (Integer)pageContext.getAttribute("cn.com.briberix.if.condition.if.layer");
		// Example: an inner tag inside an outer tag at depth 1 runs at depth 2, and its end brings
		// the counter back to 1 here.
		layer=layer-1;
		pageContext.setAttribute("cn.com.briberix.if.condition.if.layer",layer);
	this.test=null;
		return EVAL_PAGE;
	}

	/**
	 * @param test the test to set
	 */
	public void setTest(String test) {
		this.test = test;
	}
	
}
