/*
 * Puts the current time from DateAndTimeUtil.clusterTimeMillis into the page attribute SysDT as a
 * java.sql.Timestamp, refreshed on each start of the tag, and then evaluates the body so it can
 * use that value.
 */
package cn.com.briberix.framework.web.html.common;

import cn.com.briberix.framework.util.DateAndTimeUtil;

import java.sql.Timestamp;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * <tr><td>类名：			</td><td>{@linkplain CurrentDateTimeTag}				</td></tr>
 * <tr><td>说明：			</td><td>获取当前系统的时间</td></tr>
 * 
 */
public class CurrentDateTimeTag extends TagSupport {

	private static final long serialVersionUID = -7822535298408554230L;
	
	public CurrentDateTimeTag() {
		super();
	}

	public int doStartTag() throws JspException {
		pageContext.setAttribute("SysDT",new Timestamp(DateAndTimeUtil.clusterTimeMillis()));
		return EVAL_BODY_INCLUDE;	
	}
	
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

}
