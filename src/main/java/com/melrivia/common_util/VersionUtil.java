/*
 * Compares dotted version strings segment by segment as integers.
 */
package com.melrivia.common_util;

/**
 * 版本号工具类
 */
public class VersionUtil {

	/**
	 * 比较两个版本号（如 "1.2.10" 与 "1.3"），逐段按数字比较，缺少的段按 0 计
	 *
	 * @return 1：version2 比 version1 新；-1：version1 比 version2 新；0：相同
	 */
	public static int compareVersion(String version1, String version2) {
		// split takes a regex, so the dot is escaped; for "1.2.10" against "1.3", the second
		// segment gives 2 < 3, so the result is 1.
		String[] parts1 = version1.split("\\.");
		String[] parts2 = version2.split("\\.");
		int length = Math.max(parts1.length, parts2.length);
		for (int i = 0; i < length; i++) {
			// A missing segment counts as 0, so "1.0" and "1.0.0" compare equal.
			int number1 = i < parts1.length ? toNumber(parts1[i]) : 0;
			int number2 = i < parts2.length ? toNumber(parts2[i]) : 0;
			if (number1 < number2) {
				return 1;
			} else if (number1 > number2) {
				return -1;
			}
		}
		return 0;
	}

	private static int toNumber(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			// A non-numeric segment such as "beta" also counts as 0.
			return 0;
		}
	}
}
