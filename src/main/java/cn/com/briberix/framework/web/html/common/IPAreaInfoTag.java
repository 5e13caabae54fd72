/*
 * Writes the area that IPSeeker reports for the ip attribute. Nothing is written when ip is empty,
 * or when the lookup or the write throws.
 */
package cn.com.briberix.framework.web.html.common;

import cn.com.briberix.framework.util.IPSeeker;
import cn.com.briberix.framework.util.StringUtil;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class IPAreaInfoTag extends TagSupport {
	private static final long serialVersionUID = -1157980858613230950L;
	String ip = "";
	
	public int doStartTag() throws JspException {
		if (StringUtil.isStringNotNull(ip)) {
			try {
				pageContext.getOut().write(IPSeeker.getInstance().getAddress(ip));
			} catch (Exception e) {
			}
		} 
		return EVAL_BODY_INCLUDE;
	}
	
	public int doEndTag() throws JspException {
		// After ip is reset, an instance that is reused without a new setIp call writes nothing.
		this.ip = "";
		return EVAL_PAGE;
	}
	/**
	 * @param ip The ip to set.
	 */
	public void setIp(String ip) {
		this.ip = ip;
	}
}
