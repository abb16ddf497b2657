package vodafone.menion.android.smartmaps.utils;

import android.util.Log;

/**
 * Logging of the whole app over android.util.Log. The other names are the ones the callers use.
 */
public class Logger {

	/** Time of init(), for the timings the callers log. */
	public static long startTime = System.currentTimeMillis();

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

	public static void error(String tag, String msg, Throwable e) {
		Log.e(tag, String.valueOf(msg), e);
	}

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	public static void log(String tag, String msg, Throwable e) {
		error(tag, msg, e);
	}

	public static void logDebug(String tag, String msg) {
		debug(tag, msg);
	}

	public static void logMessage(String tag, String msg) {
		debug(tag, msg);
	}

	public static void logInfo(String tag, String msg) {
		info(tag, msg);
	}

	public static void logWarning(String tag, String msg) {
		warn(tag, msg);
	}

	public static void warning(String tag, String msg) {
		warn(tag, msg);
	}

	public static void logError(String tag, String msg) {
		error(tag, msg);
	}

	public static void errorMessage(String tag, String msg) {
		error(tag, msg);
	}

	public static void logError(String tag, String msg, Throwable e) {
		error(tag, msg, e);
	}

	public static void logException(String tag, String msg, Throwable e) {
		error(tag, msg, e);
	}

	public static void exception(String tag, String msg, Throwable e) {
		error(tag, msg, e);
	}
}
