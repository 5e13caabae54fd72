package cn.com.briberix.framework.util;

/**
 * 页面输出的安全字符处理
 */
public final class SystemSafeCharUtil {

	private SystemSafeCharUtil() {
	}

	/**
	 * 转义HTML特殊字符
	 */
	public static String filterHTML(String str) {
		if (str == null) {
			return null;
		}
		StringBuffer buf = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '&':
				buf.append("&amp;");
				break;
			case '<':
				buf.append("&lt;");
				break;
			case '>':
				buf.append("&gt;");
				break;
			case '"':
				buf.append("&quot;");
				break;
			case '\'':
				buf.append("&#39;");
				break;
			default:
				buf.append(c);
			}
		}
		return buf.toString();
	}
}
