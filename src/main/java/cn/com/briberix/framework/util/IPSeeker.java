/*
 * Finds the area of an IPv4 address in a range table that is read once from a classpath text file
 * into two parallel lists. getInstance builds the single instance on its first call. getAddress
 * converts the address with toLong, then scans the ranges in file order and returns the first area
 * whose start and end enclose the value.
 */
package cn.com.briberix.framework.util;

import cn.com.briberix.framework.exception.FrameworkException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * IP地址所属地区查询。数据取自类路径中的ip-area.txt(UTF-8)：每行“起始IP 结束IP 地区”，#开头为注释
 */
public final class IPSeeker {

	/**
	 * 不在任何地址段中(或不是IPv4地址)时的地区
	 */
	public static final String UNKNOWN_AREA = "未知地区";

	private static final String DATA_FILE = "ip-area.txt";

	/**
	 * Stays null if the constructor throws, so a later getInstance call tries the load again.
	 */
	private static IPSeeker instance;

	/**
	 * 地址段：{起始, 结束}
	 */
	private final List ranges = new ArrayList();

	/**
	 * Holds the area text for the range at the same index in ranges.
	 */
	private final List areas = new ArrayList();

	private IPSeeker() {
		InputStream in = IPSeeker.class.getClassLoader().getResourceAsStream(DATA_FILE);
		if (in == null) {
			throw new FrameworkException("IP数据文件不存在: " + DATA_FILE);
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				// The limit of 3 keeps any spaces inside the area name, since everything after the
				// second gap becomes the third part whole.
				String[] parts = line.split("\\s+", 3);
				ranges.add(new long[] { toLong(parts[0]), toLong(parts[1]) });
				areas.add(parts[2]);
			}
			reader.close();
		} catch (IOException e) {
			throw new FrameworkException(e);
		}
	}

	public static synchronized IPSeeker getInstance() {
		if (instance == null) {
			instance = new IPSeeker();
		}
		return instance;
	}

	/**
	 * IPv4地址(a.b.c.d)所属的地区
	 */
	public String getAddress(String ip) {
		long value = toLong(ip);
		for (int i = 0; value >= 0 && i < ranges.size(); i++) {
			long[] range = (long[]) ranges.get(i);
			if (value >= range[0] && value <= range[1]) {
				return (String) areas.get(i);
			}
		}
		return UNKNOWN_AREA;
	}

	/**
	 * IPv4地址的数值，不是IPv4地址时为-1
	 */
	private static long toLong(String ip) {
		String[] parts = ip.trim().split("\\.", -1);
		if (parts.length != 4) {
			return -1;
		}
		long value = 0;
		for (int i = 0; i < 4; i++) {
			int part = StringUtil.getIntValue(parts[i], -1);
			if (part < 0 || part > 255) {
				return -1;
			}
			// Builds the value in base 256: parts 1, 2, 3 and 4 give ((1*256+2)*256+3)*256+4 =
			// 16909060.
			value = value * 256 + part;
		}
		return value;
	}
}
