package com.cmcc.aoe.sdk;

import android.content.Context;

/**
 * What an app hears from the push service through AoiSDK.
 */
public abstract class AoiCallback {

	/** 0 with the app's token, or -1 with none. */
	public abstract void onInit(int result, String token);

	public abstract void onPostData(int result, byte[] data);

	/**
	 * result follows AoiSDK.isSuccess: only 0 is success.
	 */
	public abstract void onNotifyData(int result, byte[] data);

	public abstract void onUnregister(int result);

	public abstract void setContext(Context context);
}
