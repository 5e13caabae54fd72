/*
 * Decodes the str attribute and writes it, and codeMode picks the path. "resume" applies
 * resumeHTML, while any other value URL-decodes with enc, and the default "true" also applies
 * filterHTML. decodeDangerChar always runs first on any non-empty str.
 */
package cn.com.briberix.framework.web.html.common;

import cn.com.briberix.framework.util.StringUtil;
import cn.com.briberix.framework.util.SystemSafeCharUtil;

import java.net.URLDecoder;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ParamDecodeTag extends TagSupport {

	private static final long serialVersionUID = 2622293422662971313L;
	String str = "";
	String enc = "UTF-8";
	String codeMode = "true";

	public int doStartTag() throws JspException {
		if (StringUtil.isStringNotNull(str)) {
			String nStr = SystemSafeCharUtil.decodeDangerChar(str);
			try {
				if ("resume".equals(codeMode)) {
					nStr = SystemSafeCharUtil.resumeHTML(nStr);
				} else {
					nStr = URLDecoder.decode(nStr, enc);
					if ("true".equals(codeMode)) {
						nStr = SystemSafeCharUtil.filterHTML(nStr);
					}
					// Any "%20" left after decoding, such as one produced from an input of
					// "%2520", becomes a space.
					nStr = StringUtil.replaceString(nStr,"%20"," ",false,false);
				}
				// An unknown enc or a malformed escape throws inside the try and is swallowed, so
				// nothing is written.
				pageContext.getOut().write(nStr);
			} catch (Exception e) {
			}
		}
		return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException {
		this.str = "";
		return EVAL_PAGE;
	}

	/**
	 * @param str
	 *            The str to set.
	 */
	public void setStr(String str) {
		this.str = str;
	}

	/**
	 * @param enc
	 *            The enc to set.
	 */
	public void setEnc(String enc) {
		this.enc = enc;
	}

	/**
	 * @param codeMode
	 *            The codeMode to set.
	 */
	public void setCodeMode(String codeMode) {
		this.codeMode = codeMode;
	}
}
