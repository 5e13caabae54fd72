/*
 * Evaluates its body only when the sys:list:empty: marker for flag is FALSE, meaning the iterated
 * list had elements, and removes that marker when the tag ends.
 */
package cn.com.briberix.framework.web.html.common;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * <tr><td>类名：			</td><td>{@linkplain EmptyNotDataTag}				</td></tr>
 * <tr><td>说明：			</td><td>如果查询时,内容集合不为空时执行</td></tr>
 * 
 */
public class EmptyNotDataTag extends TagSupport {

	private static final long serialVersionUID = 3400843142629102960L;
	
	private String flag  = "";
	
	
	
	public EmptyNotDataTag() {
		super();
	}

	public int doStartTag() throws JspException {
		
		Boolean isTrue = (Boolean)pageContext.getAttribute("sys:list:empty:"+flag);
		if(isTrue != null && !isTrue)
			return EVAL_BODY_INCLUDE;
		else
			return SKIP_BODY;
	}
	
	public int doEndTag() throws JspException {
		// After removal, an EmptyDataTag with the same flag finds no marker and skips its body, so
		// it must come before this tag.
		pageContext.removeAttribute("sys:list:empty:"+flag);
		return EVAL_PAGE;
	}
	/**
	 * @param flag The flag to set.
	 */
	public void setFlag(String flag) {
		this.flag = flag;
	}

}
