/*
 * Hashes a string's UTF-8 bytes with the JDK MessageDigest and hex-encodes the 16-byte result.
 * Both checked exceptions are wrapped in FrameworkException.
 */
package cn.com.briberix.framework.util;

import cn.com.briberix.framework.exception.FrameworkException;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public final class MD5Util {

	private MD5Util() {
	}

	/**
	 * 字符串(UTF-8)的MD5摘要，32位小写十六进制
	 */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuffer hex = new StringBuffer(32);
			for (int i = 0; i < digest.length; i++) {
				// Appends the high nibble, then the low one. The & 0xF removes sign extension, so
				// byte -1 gives 15 twice and appends ff.
				hex.append(Character.forDigit((digest[i] >> 4) & 0xF, 16)).append(Character.forDigit(digest[i] & 0xF, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new FrameworkException(e);
		} catch (UnsupportedEncodingException e) {
			throw new FrameworkException(e);
		}
	}
}
