package com.umeng.social;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * STAND-IN for the social-share SDK (not served by any registry): it keeps and logs what it is
 * given and shares nothing.
 */
public class CCUMSocialController {

	public static Activity activity;
	public static String descriptor;

	public static void initSocialSDK(Activity activity, String descriptor) {
		CCUMSocialController.activity = activity;
		CCUMSocialController.descriptor = descriptor;
		Log.d("CCUMSocialController", "init " + descriptor);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("CCUMSocialController", "result " + requestCode + " " + resultCode);
	}
}
