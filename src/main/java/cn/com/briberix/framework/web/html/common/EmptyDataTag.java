/*
 * Evaluates its body only when the page attribute sys:list:empty: followed by flag is TRUE, the
 * marker an iterator tag sets for a null or empty list; a missing marker skips the body.
 */
package cn.com.briberix.framework.web.html.common;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * <tr><td>类名：			</td><td>{@linkplain EmptyDataTag}				</td></tr>
 * <tr><td>说明：			</td><td>如果查询时,内容集合为空时执行</td></tr>
 * 
 */
public class EmptyDataTag extends TagSupport {

	private static final long serialVersionUID = 3400843142629102960L;
	
	/**
	 * Must match the name the iterator tag used for its marker.
	 */
	private String flag  = "";
	
	
	
	public EmptyDataTag() {
		super();
	}

	public int doStartTag() throws JspException {
		
		Boolean isTrue = (Boolean)pageContext.getAttribute("sys:list:empty:"+flag);
		if(isTrue !=null && isTrue)
			return EVAL_BODY_INCLUDE;
		else
			return SKIP_BODY;
	}
	
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}
	/**
	 * @param flag The flag to set.
	 */
	public void setFlag(String flag) {
		this.flag = flag;
	}

}
