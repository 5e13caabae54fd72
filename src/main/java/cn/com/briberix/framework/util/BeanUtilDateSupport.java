/*
 * Converts a request value to a Date for Commons BeanUtils. Blank input becomes null and Date
 * values pass through unchanged. Strings are tried against three patterns in turn, and a
 * java.sql.Date is returned when that type is the target.
 */
package cn.com.briberix.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;

/**
 * 将请求参数转为java.util.Date或java.sql.Date，空值为null
 */
public class BeanUtilDateSupport implements Converter {

	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	public Object convert(Class type, Object value) {
		if (value == null || "".equals(value.toString().trim())) {
			return null;
		}
		Date date = null;
		if (value instanceof Date) {
			date = (Date) value;
		} else {
			String str = value.toString().trim();
			// The longest pattern goes first because parse(String) ignores text after a match:
			// trying yyyy-MM-dd first would accept a value with a time and drop the time.
			// Non-lenient parsing rejects out-of-range fields.
			for (int i = 0; i < PATTERNS.length && date == null; i++) {
				SimpleDateFormat format = new SimpleDateFormat(PATTERNS[i]);
				format.setLenient(false);
				try {
					date = format.parse(str);
				} catch (ParseException e) {
					date = null;
				}
			}
			if (date == null) {
				throw new ConversionException("无法转换为日期 : " + str);
			}
		}
		return java.sql.Date.class.equals(type) ? new java.sql.Date(date.getTime()) : date;
	}
}
