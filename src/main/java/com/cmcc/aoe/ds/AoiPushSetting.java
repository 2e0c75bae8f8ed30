/*
 * Keeps the push service's settings in one private SharedPreferences file, all as strings except
 * the int heartbeat. Each call fetches the preferences again from the given context. A missing key
 * reads as null, or as 0 for the heartbeat. Writes use commit(), which writes synchronously, so a
 * read right after sees the new value.
 */
package com.cmcc.aoe.ds;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.AoiGwInfo;

/**
 * The push service's settings: the DNS server, the gateway it named, the pass key, the LID and
 * the heartbeat interval.
 */
public class AoiPushSetting {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("aoi_push_setting", Context.MODE_PRIVATE);
	}

	private static void update(String key, String value, Context context) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static String readDnsIp(Context context) {
		return prefs(context).getString("dns_ip", null);
	}

	public static void updateDnsIp(String ip, Context context) {
		update("dns_ip", ip, context);
	}

	public static String readDnsPort(Context context) {
		return prefs(context).getString("dns_port", null);
	}

	public static void updateDnsPort(String port, Context context) {
		update("dns_port", port, context);
	}

	public static String readDnsSMS(Context context) {
		return prefs(context).getString("dns_sms", null);
	}

	public static void updateDnsSMS(String sms, Context context) {
		update("dns_sms", sms, context);
	}

	/**
	 * The result is never null, even with nothing stored; each of its four fields may be null, so
	 * callers must check the fields, not the object.
	 */
	public static AoiGwInfo readAoiGwInfo(Context context) {
		SharedPreferences prefs = prefs(context);
		AoiGwInfo info = new AoiGwInfo();
		info.ip = prefs.getString("gw_ip", null);
		info.port = prefs.getString("gw_port", null);
		info.sslPort = prefs.getString("gw_ssl_port", null);
		info.address = prefs.getString("gw_address", null);
		return info;
	}

	public static void updateAoiGwInfo(AoiGwInfo info, Context context) {
		// All four fields go in one commit; a null field removes its key instead of storing a
		// value.
		prefs(context).edit().putString("gw_ip", info.ip).putString("gw_port", info.port)
				.putString("gw_ssl_port", info.sslPort).putString("gw_address", info.address).commit();
	}

	public static String readAoiGwPasskey(Context context) {
		return prefs(context).getString("passkey", null);
	}

	public static void updateAoiGwPasskey(String passkey, Context context) {
		update("passkey", passkey, context);
	}

	public static String readLid(Context context) {
		return prefs(context).getString("lid", null);
	}

	public static void updateLid(String lid, Context context) {
		update("lid", lid, context);
	}

	/** Seconds between heartbeats; 0 for the default. */
	public static int readHeartBeatTime(Context context) {
		return prefs(context).getInt("heartbeat", 0);
	}

	public static void updateHeartBeatTime(int seconds, Context context) {
		prefs(context).edit().putInt("heartbeat", seconds).commit();
	}

	/** Forgets the gateway and its pass key, so that the next start asks the DNS server again. */
	public static void delete(Context context) {
		// Only the gateway fields and pass key go; the DNS address, port and SMS, the LID and the
		// heartbeat stay.
		prefs(context).edit().remove("gw_ip").remove("gw_port").remove("gw_ssl_port")
				.remove("gw_address").remove("passkey").commit();
	}
}
