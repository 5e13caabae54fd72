/*
 * Copies servlet request, session and context data into plain HashMaps, and request parameters
 * into beans. getRequestInfo and getRequestDecodeInfo share toParamMap and differ only in an
 * optional URL-decoding encoding. The resulting map suits parameterToPojo.
 */
package cn.com.briberix.framework.web.wing;

import cn.com.briberix.framework.exception.FrameworkException;
import cn.com.briberix.framework.util.SystemSafeCharUtil;
import cn.com.briberix.framework.web.FlowConstants;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Servlet对象与Map、值对象之间的转换
 */
public final class ServletUtil {

	private ServletUtil() {
	}

	/**
	 * 类所在的类路径根，如 .../WEB-INF/classes
	 */
	public static String getClassPath(Class clazz) {
		try {
			// Any failure, such as a class with no code source, returns null.
			return new File(clazz.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 请求参数的Map，单值为String，多值为String[]；除htmltextParamSet中的参数外都转义HTML
	 */
	public static Map getRequestInfo(HttpServletRequest request, Set htmltextParamSet) {
		return toParamMap(request, htmltextParamSet, null);
	}

	/**
	 * 同getRequestInfo，参数值先以请求编码(默认UTF-8)进行URL解码
	 */
	public static Map getRequestDecodeInfo(HttpServletRequest request, Set htmltextParamSet) {
		String enc = request.getCharacterEncoding();
		// With no request encoding set, FlowConstants.DEFAULT_ENCODINGs is used for decoding.
		return toParamMap(request, htmltextParamSet, enc == null ? FlowConstants.DEFAULT_ENCODINGs : enc);
	}

	private static Map toParamMap(HttpServletRequest request, Set htmltextParamSet, String decodeEnc) {
		Map params = new HashMap();
		for (Iterator it = request.getParameterMap().entrySet().iterator(); it.hasNext();) {
			Map.Entry en = (Map.Entry) it.next();
			String name = (String) en.getKey();
			// The array is cloned because each value is rewritten in place below, and that must
			// not alter the array the request holds.
			String[] values = ((String[]) en.getValue()).clone();
			boolean keepHtml = htmltextParamSet != null && htmltextParamSet.contains(name);
			for (int i = 0; i < values.length; i++) {
				try {
					// Decoding comes before escaping: %3C decodes to < and is then escaped to
					// &lt;, whereas in the other order the decoded < would survive. URLDecoder
					// also turns + into a space.
					if (decodeEnc != null && values[i] != null)
						values[i] = URLDecoder.decode(values[i], decodeEnc);
				} catch (UnsupportedEncodingException e) {
					throw new FrameworkException(e);
				}
				if (!keepHtml)
					values[i] = SystemSafeCharUtil.filterHTML(values[i]);
			}
			// One value is stored as a String, and zero or several as the String[]. Parameters in
			// htmltextParamSet are still decoded but not escaped.
			params.put(name, values.length == 1 ? (Object) values[0] : values);
		}
		return params;
	}

	/**
	 * 将Map中与属性同名的值填入对象
	 */
	public static void parameterToPojo(Object target, Map params) {
		try {
			// populate sets each bean property named by a key and converts the String or String[]
			// value through the converters registered with BeanUtils.
			BeanUtils.populate(target, params);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	public static Map requestAttributesToMap(HttpServletRequest request) {
		Map map = new HashMap();
		for (Enumeration en = request.getAttributeNames(); en.hasMoreElements();) {
			String name = (String) en.nextElement();
			map.put(name, request.getAttribute(name));
		}
		return map;
	}

	public static Map sessionMap(HttpServletRequest request) {
		Map map = new HashMap();
		// The no-argument getSession() creates a session when the request has none.
		HttpSession session = request.getSession();
		for (Enumeration en = session.getAttributeNames(); en.hasMoreElements();) {
			String name = (String) en.nextElement();
			map.put(name, session.getAttribute(name));
		}
		return map;
	}

	public static Map applicationToMap(ServletContext context) {
		Map map = new HashMap();
		for (Enumeration en = context.getAttributeNames(); en.hasMoreElements();) {
			String name = (String) en.nextElement();
			map.put(name, context.getAttribute(name));
		}
		return map;
	}
}
