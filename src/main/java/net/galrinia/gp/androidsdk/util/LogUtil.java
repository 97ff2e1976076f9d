/*
 * Wraps android.util.Log so that each call writes only while the shared isDebuggable flag is true;
 * otherwise every method returns without output.
 */
package net.galrinia.gp.androidsdk.util;

import android.util.Log;

/**
 * isDebuggable が true の間だけ android.util.Log へ出力する。
 */
public class LogUtil {
	/**
	 * volatile so that a change made on one thread is seen by loggers on other threads; tests flip
	 * it directly.
	 */
	public static volatile boolean isDebuggable = false;

	public static void d(String tag, String msg) {
		if (isDebuggable) Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (isDebuggable) Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (isDebuggable) Log.e(tag, msg, tr);
	}

	public static void i(String tag, String msg) {
		if (isDebuggable) Log.i(tag, msg);
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (isDebuggable) Log.i(tag, msg, tr);
	}

	public static void v(String tag, String msg) {
		if (isDebuggable) Log.v(tag, msg);
	}

	public static void printStackTrace(Throwable tr) {
		// Logs the full stack trace as one error entry under the fixed tag GPSDK.
		if (isDebuggable) Log.e("GPSDK", Log.getStackTraceString(tr));
	}
}
