package com.dataeye;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the analytics SDK (not served by any registry): it keeps and logs the calls it is
 * given and reports nothing.
 */
public class DCAgent {

	public static final List<String> calls = new CopyOnWriteArrayList<String>();

	private static void keep(String call) {
		calls.add(call);
		Log.d("DCAgent", call);
	}

	public static void setReportMode(int mode) {
		keep("setReportMode " + mode);
	}

	public static void setDebugMode(boolean debug) {
		keep("setDebugMode " + debug);
	}

	public static void onResume(Context context) {
		keep("onResume");
	}

	public static void onPause(Context context) {
		keep("onPause");
	}

	public static void onKillProcessOrExit() {
		keep("onKillProcessOrExit");
	}
}
