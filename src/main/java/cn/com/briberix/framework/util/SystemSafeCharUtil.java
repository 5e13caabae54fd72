/*
 * Escapes text for HTML or JavaScript output and reverses the HTML escaping. Both escapes run
 * through one single-pass routine. It maps each character by its index in a character string to
 * the entry at that index in a parallel array, so output is never escaped twice within one call.
 */
package cn.com.briberix.framework.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 页面输出的安全字符处理
 */
public final class SystemSafeCharUtil {

	/**
	 * filterHTML转义的危险字符及其转义形式
	 */
	private static final String DANGER_CHARS = "&<>\"'";

	private static final String[] HTML_ENTITIES = { "&amp;", "&lt;", "&gt;", "&quot;", "&#39;" };

	/**
	 * Paired by index with JS_ESCAPES: backslash, single quote, double quote, newline, carriage
	 * return.
	 */
	private static final String JS_CHARS = "\\'\"\n\r";

	private static final String[] JS_ESCAPES = { "\\\\", "\\'", "\\\"", "\\n", "\\r" };

	private static final Pattern CHAR_REFERENCE = Pattern.compile("&#([xX][0-9a-fA-F]{1,6}|[0-9]{1,7});");

	private SystemSafeCharUtil() {
	}

	/**
	 * 转义HTML特殊字符
	 */
	public static String filterHTML(String str) {
		return escape(str, DANGER_CHARS, HTML_ENTITIES, false);
	}

	/**
	 * 还原filterHTML转义的HTML特殊字符
	 */
	public static String resumeHTML(String str) {
		if (str == null) {
			return null;
		}
		StringBuffer buf = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++) {
			// At each position every entity is tried. A match appends the original character and
			// skips the rest of the entity, so &amp;lt; becomes &lt; and not <.
			int k = HTML_ENTITIES.length - 1;
			while (k >= 0 && !str.startsWith(HTML_ENTITIES[k], i))
				k--;
			if (k < 0) {
				buf.append(str.charAt(i));
			} else {
				buf.append(DANGER_CHARS.charAt(k));
				i += HTML_ENTITIES[k].length() - 1;
			}
		}
		return buf.toString();
	}

	/**
	 * 将危险字符的数字字符引用(如&#60;、&#x3C;)还原为字符，其余内容不变
	 */
	public static String decodeDangerChar(String str) {
		if (str == null) {
			return null;
		}
		Matcher m = CHAR_REFERENCE.matcher(str);
		StringBuffer buf = new StringBuffer(str.length());
		while (m.find()) {
			String num = m.group(1);
			int code = Character.toLowerCase(num.charAt(0)) == 'x' ? Integer.parseInt(num.substring(1), 16)
					: Integer.parseInt(num);
			// Only references to the five DANGER_CHARS are decoded, so &#60; becomes < while any
			// other reference is kept as written.
			String text = DANGER_CHARS.indexOf(code) >= 0 ? String.valueOf((char) code) : m.group();
			// appendReplacement treats $ and backslash specially, hence the quoting.
			m.appendReplacement(buf, Matcher.quoteReplacement(text));
		}
		m.appendTail(buf);
		return buf.toString();
	}

	/**
	 * 转义为可放入JavaScript字符串字面量(单引号或双引号)中的内容
	 */
	public static String encodeJS(String str) {
		return escape(str, JS_CHARS, JS_ESCAPES, true);
	}

	/**
	 * 将chars中的字符替换为escapes中对应的内容；unicode为true时控制字符、行分隔符及 < > & 以Unicode转义输出，
	 * 脚本字符串中出现的</script>不会结束脚本
	 */
	private static String escape(String str, String chars, String[] escapes, boolean unicode) {
		if (str == null) {
			return null;
		}
		StringBuffer buf = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			int k = chars.indexOf(c);
			if (k >= 0) {
				buf.append(escapes[k]);
			} else if (unicode && (c < 0x20 || "<>&\u2028\u2029".indexOf(c) >= 0)) {
				// The hex is padded to four digits: a tab, 0x9, becomes a backslash, a u and 0009.
				String hex = Integer.toHexString(c);
				buf.append("\\u").append("0000".substring(hex.length())).append(hex);
			} else {
				buf.append(c);
			}
		}
		return buf.toString();
	}
}
