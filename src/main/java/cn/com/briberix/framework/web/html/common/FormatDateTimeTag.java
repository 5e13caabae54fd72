package cn.com.briberix.framework.web.html.common;

import cn.com.briberix.framework.util.DateAndTimeUtil;

import java.io.IOException;
import java.sql.Timestamp;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * <tr><td>类名：			</td><td>{@linkplain FormatDateTimeTag}				</td></tr>
 * <tr><td>说明：			</td><td>格式化日期字符</td></tr>
 * 
 */
public class FormatDateTimeTag extends TagSupport {

	private static final long serialVersionUID = 2518792898812406749L;
	
	/**
	 * Both defaults use the same pattern, so without setters a date is reprinted in the pattern it
	 * was parsed from.
	 */
	private String oldFormat = "yyyy-MM-dd HH:mm:ss";
	
	private String format = "yyyy-MM-dd HH:mm:ss";
	
	private String date = "";
	
	private String checkDate = "" ; 	
	private String replace = "";
	
	private String beanMode = "false";
	
	public FormatDateTimeTag() {
		super();
	}

	/**
	 * An empty date formats the current time; otherwise date is parsed with oldFormat, and a null
	 * parse result outputs and sets nothing.
	 */
	public int doStartTag() throws JspException {
		Timestamp ts = null;
		if("".equals(date)){
			ts = new Timestamp(DateAndTimeUtil.clusterTimeMillis());
		}else{
			ts = DateAndTimeUtil.getTimestamp(date,oldFormat);
		}
		if(ts != null){
			// Only the exact value "true" stores the result in the page attribute "Date" instead
			// of writing it.
			if("true".equals(beanMode)){
				// When checkDate is non-empty and occurs in date, replace is used instead: date
				// "1900-01-01 00:00:00" with checkDate "1900" outputs replace.
				if(checkDate.equals("") || date.indexOf(checkDate)==-1)
					pageContext.setAttribute("Date",DateAndTimeUtil.getFormatDate(ts.getTime(),format));
				else
					pageContext.setAttribute("Date",replace);
			}
			else
				try {
					if(checkDate.equals("") || date.indexOf(checkDate)==-1)
						pageContext.getOut().write(DateAndTimeUtil.getFormatDate(ts.getTime(),format));
					else
						pageContext.getOut().write(replace);	
				} catch (IOException e) {
					throw new JspException(e);
				}
		}
		return EVAL_BODY_INCLUDE;
	}
	/**
	 * @param date The date to set.
	 */
	public void setDate(String date) {
		this.date = date;
	}
	/**
	 * @param format The format to set.
	 */
	public void setFormat(String format) {
		this.format = format;
	}
	/**
	 * @param beanMode The beanMode to set.
	 */
	public void setBeanMode(String beanMode) {
		this.beanMode = beanMode;
	}
	
	/**
	 * @param checkDate The checkDate to set.
	 */
	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;
	}
	
	/**
	 * @param replace The replace to set.
	 */
	public void setReplace(String replace) {
		this.replace = replace;
	}

	/**
	 * @param oldFormat The oldFormat to set.
	 */
	public void setOldFormat(String oldFormat)  {
		this.oldFormat = oldFormat;
	}

}
