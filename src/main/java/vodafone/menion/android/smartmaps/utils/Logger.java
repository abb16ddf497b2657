/*
 * Static wrappers over android.util.Log; each passes the message through String.valueOf, so a null
 * message is logged as "null".
 */
package vodafone.menion.android.smartmaps.utils;

import android.util.Log;

/**
 * Logging of the whole app over android.util.Log.
 */
public class Logger {

	/** Time of init(), for the timings the callers log. */
	public static long startTime = System.currentTimeMillis();

	/**
	 * Restarts startTime, which until then holds the time the class was loaded.
	 */
	public static void init() {
		startTime = System.currentTimeMillis();
	}

	public static void verbose(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * Log prints the throwable's stack trace after the message.
	 */
	public static void error(String tag, String msg, Throwable e) {
		Log.e(tag, String.valueOf(msg), e);
	}
}
