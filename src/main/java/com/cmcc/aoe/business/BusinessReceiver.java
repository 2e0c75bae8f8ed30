package com.cmcc.aoe.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import unnamed.AoiUtil;

/**
 * Writes each business report of an app ("01" start, "02" exit) to the log that goes up to the
 * gateway after the next registration.
 */
public class BusinessReceiver extends BroadcastReceiver {

	/**
	 * StartGame reads this file to see the reports.
	 */
	public static String LOG_FILE_PATH = new File(System.getProperty("java.io.tmpdir"), "aoe_business.log").getPath();

	@Override
	public void onReceive(Context context, Intent intent) {
		// One line per report. An extra that is not set is written as "null" by string
		// concatenation.
		AoiUtil.saveLog(context, AoiUtil.getTimestamp() + "|" + intent.getStringExtra("appid") + "|"
				+ intent.getStringExtra("package") + "|" + intent.getStringExtra("code") + "|"
				+ intent.getStringExtra("extra") + "\n");
	}
}
