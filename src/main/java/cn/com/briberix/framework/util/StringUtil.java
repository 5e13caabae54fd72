/*
 * String helpers that mostly return a default, or the input itself, on null or unusable values.
 * They cover blank checks, literal replacing and splitting, a clamped substring, parsing with
 * defaults, UUIDs, substring counting and re-decoding of URL parameters.
 */
package cn.com.briberix.framework.util;

import java.io.UnsupportedEncodingException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * null或只含空白时为真
	 */
	public static boolean isStringNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isStringNotNull(String str) {
		return !isStringNull(str);
	}

	/**
	 * 按字面替换；ignoreCase忽略大小写，onlyFirst只替换第一处
	 */
	public static String replaceString(String src, String from, String to, boolean ignoreCase, boolean onlyFirst) {
		if (src == null || from == null || from.length() == 0 || to == null) {
			return src;
		}
		// LITERAL and quoteReplacement make both from and to plain text, so a dot or a dollar sign
		// is never read as pattern syntax.
		Matcher m = Pattern.compile(from, Pattern.LITERAL | (ignoreCase ? Pattern.CASE_INSENSITIVE : 0)).matcher(src);
		String replacement = Matcher.quoteReplacement(to);
		return onlyFirst ? m.replaceFirst(replacement) : m.replaceAll(replacement);
	}

	/**
	 * 截取[begin, end)，越界的下标收到字符串范围内，end在begin之前时为空串
	 */
	public static String subString(String str, int begin, int end) {
		if (str == null) {
			return null;
		}
		// Both ends are clamped to [0, length]. For a five-character string, begin -2 and end 10
		// give the whole string, while begin 3 and end 1 give an empty string.
		begin = Math.max(0, Math.min(begin, str.length()));
		end = Math.max(0, Math.min(end, str.length()));
		return end <= begin ? "" : str.substring(begin, end);
	}

	/**
	 * 按字面分隔，保留所有空的部分，如 "/a/b" 分为 "", "a", "b"
	 */
	public static String[] split(String str, String separator) {
		return str.split(Pattern.quote(separator), -1);
	}

	public static boolean getBooleanValue(String str, boolean defaultValue) {
		if (isStringNull(str)) {
			return defaultValue;
		}
		// Boolean.valueOf is true only for "true" in any letter case, so any other non-blank text
		// gives false, not the default.
		return Boolean.valueOf(str.trim()).booleanValue();
	}

	public static int getIntValue(String str, int defaultValue) {
		try {
			// Any failure returns the default, including null input or a number outside int range.
			// Surrounding blanks are trimmed before parsing.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static Long getLongValue(String str, long defaultValue) {
		try {
			return Long.valueOf(str.trim());
		} catch (Exception e) {
			return Long.valueOf(defaultValue);
		}
	}

	public static String getUUIDString() {
		return UUID.randomUUID().toString();
	}

	/**
	 * sub在str中出现的次数
	 */
	public static int getRepeatCharLength(String str, String sub) {
		if (str == null || sub == null || sub.length() == 0) {
			return 0;
		}
		int count = 0;
		// Each search resumes after the previous match, so matches never overlap: aa occurs twice
		// in aaaa, at 0 and 2.
		for (int i = str.indexOf(sub); i != -1; i = str.indexOf(sub, i + sub.length())) {
			count++;
		}
		return count;
	}

	/**
	 * 将容器按ISO-8859-1读入的URL参数还原为指定编码的字符串
	 */
	public static String formatURLChineseParam(String str, String encoding) throws UnsupportedEncodingException {
		if (str == null) {
			return null;
		}
		// ISO-8859-1 turns each char up to 0xFF back into one byte, recovering the request bytes
		// so they can be decoded again with encoding.
		return new String(str.getBytes("ISO-8859-1"), encoding);
	}
}
