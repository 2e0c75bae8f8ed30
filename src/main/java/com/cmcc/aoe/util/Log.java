package com.cmcc.aoe.util;

/**
 * The push service's log.
 */
public class Log {

	/**
	 * Passes straight to android.util.Log, so Robolectric's ShadowLog captures it.
	 */
	public static void w(String tag, String msg) {
		android.util.Log.w(tag, msg);
	}

	/** Trace output while testing. */
	public static void showTestInfo(String tag, String msg) {
		// Logged at debug level.
		android.util.Log.d(tag, msg);
	}
}
