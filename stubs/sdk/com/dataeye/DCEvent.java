package com.dataeye;

import android.util.Log;

import java.util.Map;

/**
 * STAND-IN for the analytics SDK's events (not served by any registry): it keeps and logs the last
 * event.
 */
public class DCEvent {

	public static String lastEventId;
	public static Map<String, String> lastEventMap;

	public static void onEvent(String eventId, Map<String, String> map) {
		lastEventId = eventId;
		lastEventMap = map;
		Log.d("DCEvent", eventId + " " + map);
	}
}
