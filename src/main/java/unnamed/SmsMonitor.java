/*
 * Registers itself for incoming SMS as soon as it is constructed. For each message whose sender
 * equals the DNS SMS number saved in AoiPushSetting, it broadcasts a reconnection intent limited
 * to this app's package. stop unregisters it and undoes the constructor's registration.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.cmcc.aoe.ds.AoiPushSetting;

/**
 * Watches for the DNS SMS gateway's answer, which asks the service to connect again.
 */
public final class SmsMonitor extends BroadcastReceiver {

	private static final IntentFilter FILTER = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
	private final Context context;

	SmsMonitor(Context context) {
		this.context = context;
		context.registerReceiver(this, FILTER);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String dnsSms = AoiPushSetting.readDnsSMS(context);
		for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			// The null check skips messages that carry no sender address, and messages from any
			// other number are ignored.
			if (sms.getOriginatingAddress() != null && sms.getOriginatingAddress().equals(dnsSms)) {
				context.sendBroadcast(new Intent("com.synolor.aoe.sms.reconnection").setPackage(context.getPackageName()));
			}
		}
	}

	public void stop() {
		context.unregisterReceiver(this);
	}
}
