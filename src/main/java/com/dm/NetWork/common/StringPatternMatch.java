/*
 * Regular-expression checks through Pattern.matches, which compiles the pattern on each call and
 * needs the whole string to match.
 */
package com.dm.NetWork.common;

import java.util.regex.Pattern;

public class StringPatternMatch {

	/**
	 * The separators may be mixed, so "84:5d-d7:01:02:03" also passes.
	 */
	private static final String MAC_ADDR = "([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}";

	/**
	 * Six hex octets separated by ':' or '-', e.g. "84:5d:d7:01:02:03".
	 */
	public static boolean isMacAddr(String str) {
		return str != null && Pattern.matches(MAC_ADDR, str);
	}

	/**
	 * The whole string must match the regular expression.
	 */
	public static boolean isMatch(String str, String regex) {
		// A malformed regex throws PatternSyntaxException.
		return Pattern.matches(regex, str);
	}
}
