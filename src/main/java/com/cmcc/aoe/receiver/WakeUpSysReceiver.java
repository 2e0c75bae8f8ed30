package com.cmcc.aoe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A wake-up alarm going off becomes the timeout that the service's connectivity receiver acts on.
 */
public class WakeUpSysReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action, including no action at all, becomes the sleep-closed broadcast.
		String next = "com.synolor.aoe.prod.wakeupsys".equals(intent.getAction())
				? "com.synolor.aoe.prod.wakeupsys.timeout" : "com.synolor.aoe.nocard.sleep.closed";
		// Limited to this package, so only this app's receivers get it.
		context.sendBroadcast(new Intent(next).setPackage(context.getPackageName()));
	}
}
