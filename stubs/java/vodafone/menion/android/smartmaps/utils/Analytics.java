package vodafone.menion.android.smartmaps.utils;

import android.content.Context;

import java.util.Arrays;

/**
 * Stand-in for the outside analytics service the app reports its screens and actions to (the
 * service can't be had here). It sends nothing: it writes each session start, stop and event to
 * the log.
 */
public class Analytics {

	private static final String TAG = "Analytics";

	public static void start(Context context, String key) {
		Logger.info(TAG, "start(" + context + ")");
	}

	public static void stop(Context context) {
		Logger.info(TAG, "stop(" + context + ")");
	}

	public static void logEvent(String event) {
		logEvent(event, null);
	}

	/** params: name, value, name, value ... */
	public static void logEvent(String event, String[] params) {
		Logger.info(TAG, "event " + event + (params != null ? " " + Arrays.toString(params) : ""));
	}

	public static void trackEvent(String event) {
		logEvent(event, null);
	}

	public static void trackEvent(String event, String[] params) {
		logEvent(event, params);
	}
}
