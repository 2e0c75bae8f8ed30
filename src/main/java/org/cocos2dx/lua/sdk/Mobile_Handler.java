package org.cocos2dx.lua.sdk;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.meltavio.stick.Stick;

/**
 * Results of the billing SDK on the game's thread: 10000 init, 10001 order, 10002 query (obj: the
 * result's text).
 */
public class Mobile_Handler extends Handler {

	private static final String TAG = "Mobile_Handler";

	public Mobile_Handler(Stick context) {
		// Bound to the main looper, so results are handled on the game's thread whichever thread
		// posts them.
		super(context.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		Log.d(TAG, msg.what + " " + msg.obj);
	}
}
