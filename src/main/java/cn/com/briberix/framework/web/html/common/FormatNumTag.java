/*
 * Writes the val attribute as a number in the form named by type, or as a boolean string when no
 * numeric parse works. Parsing tries long, then double, then int, and the first success decides
 * the number.
 */
package cn.com.briberix.framework.web.html.common;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public  class FormatNumTag extends TagSupport {
	
	private static final long serialVersionUID = 2908585086367512418L;
	/**
	 * 要格式化的字段值
	 */
	private String val = "";
	/**
	 * 输出数字类型 long，默认，int，double
	 */
	private String type = "long";


	/**
	 * Example: val "3.7" with type "long" fails Long.parseLong, parses as double 3.7, and writes
	 * "3". Val "5" with type "double" writes "5.0".
	 */
	public int doStartTag() throws JspException {
		String value = "";
		Number number=null;
		Boolean b=false;
		try{
			number=Long.parseLong(val);
		}catch(Exception e){
			try{
				number=Double.parseDouble(val);
			}catch(Exception e2){
				try{
					number=Integer.parseInt(val);
				}catch(Exception e3){
					try{
						b=Boolean.parseBoolean(val);
						value=b.toString();					
					}catch(Exception e4){
					}
				}
			}
		}
		// With no numeric parse, the output is "true" only when val is "true" in any case, and
		// "false" otherwise. A numeric val with a type other than long, int or double writes an
		// empty string.
		if(number==null){
			value=b.toString();
		}else if("long".equals(type)){
			value=number.longValue()+"";
		}else if("int".equals(type)){
			value=number.intValue()+"";
		}else if("double".equals(type)){
			value=number.doubleValue()+"";
		}
		try {			
			pageContext.getOut().write(value);
		} catch (IOException e) {
			throw new JspException(e);
		}
		return EVAL_BODY_INCLUDE;
	}

	
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @param val the val to set
	 */
	public void setVal(String val) {
		this.val = val;
	}

}
