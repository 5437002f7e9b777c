/*
 * Logging entry points named by level (i, e, d, v, w), plus stack-trace and method-name helpers;
 * every method here ignores its arguments, writes nothing and returns -1.
 */
package com.dm.NetWork.android.utils;

public class MLog {

	private static final Boolean LOG_OUT = true;
	private static final int LENGTH = 5;

	/**
	 * Object and tag overloads behave alike: neither argument is read, so null is accepted.
	 */
	public static int i(Object object, String mess) {
		return -1;
	}

	public static int i(String tag, String mess) {
		return -1;
	}

	public static int e(Object object, String mess) {
		return -1;
	}

	public static int e(String tag, String mess) {
		return -1;
	}

	public static int d(Object object, String mess) {
		return -1;
	}

	public static int d(String tag, String mess) {
		return -1;
	}

	public static int v(Object object, String mess) {
		return -1;
	}
	
	public static int w(Object object, String mess) {
		return -1;
	}

	public static int w(String tag, String mess) {
		return -1;
	}
	public static int v(String tag, String mess) {
		return -1;
	}
	public static int printStackTrace(String message){
		return -1;
	}
	public static int printMethodName(String message){
		return -1;
	}
}
