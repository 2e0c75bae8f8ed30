/*
 * init stores the context, appid and callback and creates the reply Messenger handled by
 * AoiSDKHandler. It registers AoiRebindReceiver for service restart and unbind broadcasts, then
 * binds to AoeService with BIND_AUTO_CREATE. serviceMessenger is set through setServiceMessenger
 * and cleared on unbind. The static accessors take the instance as an argument, giving helper
 * classes its private fields. dataReport sends a broadcast limited to the app's own package.
 */
package com.cmcc.aoe.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Messenger;

import com.cmcc.aoe.AoeService;

import unnamed.AoiRebindReceiver;
import unnamed.AoiSDKHandler;
import unnamed.AoiSdkServiceConnection;

/**
 * The push client SDK: binds the app to the push service, which registers it and answers
 * through the SDK's reply Messenger to the app's AoiCallback.
 */
public class AoiSDK {

	private Context context;
	private String appid;
	private AoiCallback callback;
	private AoiCallback otherCallback;
	private Messenger replyMessenger;
	private Messenger serviceMessenger;
	private AoiSdkServiceConnection connection;

	public void init(Context context, String appid, AoiCallback callback) {
		this.context = context;
		this.appid = appid;
		this.callback = callback;
		// Made before bind(), so the reply Messenger exists by the time a connection is made.
		replyMessenger = new Messenger(new AoiSDKHandler(this, (byte) 0));
		IntentFilter filter = new IntentFilter("com.cmcc.aoe.service.ServiceRestartDone");
		filter.addAction("com.cmcc.aoe.service.ServiceUnbind");
		context.registerReceiver(new AoiRebindReceiver(this, (byte) 0), filter);
		connection = new AoiSdkServiceConnection(this);
		bind();
	}

	private void bind() {
		context.bindService(new Intent(context, AoeService.class), connection, Context.BIND_AUTO_CREATE);
	}

	/** Reports an app event ("01" start, "02" exit) to the push service's business log. */
	public void dataReport(String code, String extra) {
		context.sendBroadcast(new Intent("com.cmcc.aoe.business.report").setPackage(context.getPackageName())
				.putExtra("appid", appid).putExtra("package", context.getPackageName())
				.putExtra("code", code).putExtra("extra", extra));
	}

	/**
	 * Drops the current binding, if any, before binding again with the same connection.
	 */
	public static void rebind(AoiSDK sdk, Intent intent) {
		unbind(sdk);
		sdk.bind();
	}

	public static void unbind(AoiSDK sdk) {
		// A null serviceMessenger is taken to mean not bound, and unbind then does nothing.
		if (sdk.serviceMessenger != null) {
			sdk.context.unbindService(sdk.connection);
			sdk.serviceMessenger = null;
		}
	}

	/**
	 * Only 0 counts as success.
	 */
	public static boolean isSuccess(AoiSDK sdk, int errorCode) {
		return errorCode == 0;
	}

	public static Context getContext(AoiSDK sdk) {
		return sdk.context;
	}

	public static String getAppid(AoiSDK sdk) {
		return sdk.appid;
	}

	public static AoiCallback getCallback(AoiSDK sdk) {
		return sdk.callback;
	}

	/** The callback for answers to other packages' requests; none is set. */
	public static AoiCallback getOtherCallback(AoiSDK sdk) {
		return sdk.otherCallback;
	}

	public static Messenger getReplyMessenger(AoiSDK sdk) {
		return sdk.replyMessenger;
	}

	public static Messenger getServiceMessenger(AoiSDK sdk) {
		return sdk.serviceMessenger;
	}

	public static void setServiceMessenger(AoiSDK sdk, Messenger messenger) {
		sdk.serviceMessenger = messenger;
	}
}
