/*
 * Wraps the d, e, i, v and w levels of android.util.Log, replacing a null message with an empty
 * string before each call.
 */
package com.quararix.android.apps.pokercalculator.utils;

import android.util.Log;

/**
 * Logger
 * 
 */
public final class ELog {

	/**
	 * Private constructor; only the static methods are meant for use.
	 */
	private ELog() {
		// nothing
	}

	public static void d(String tag, String msg) {
		if (msg == null) {
			msg = "";
		}
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (msg == null) {
			msg = "";
		}
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (msg == null) {
			msg = "";
		}
		Log.i(tag, msg);

	}

	public static void v(String tag, String msg) {
		if (msg == null) {
			msg = "";
		}
		Log.v(tag, msg);

	}

	public static void w(String tag, String msg) {
		if (msg == null) {
			msg = "";
		}
		Log.w(tag, msg);

	}

}
