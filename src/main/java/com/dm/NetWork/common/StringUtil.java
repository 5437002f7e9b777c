/*
 * Null-tolerant string comparison.
 */
package com.dm.NetWork.common;

public class StringUtil {

	/**
	 * Equality that accepts null on either side; two nulls are equal.
	 */
	public static boolean compareSafe(String a, String b) {
		// Example: (null, "") is false and ("a", "a") is true.
		return a == null ? b == null : a.equals(b);
	}
}
