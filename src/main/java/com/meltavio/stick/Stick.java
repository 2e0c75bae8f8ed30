/*
 * Android activity hosting a Cocos2d-x game: a static block loads three native libraries,
 * onCreateView builds the GL surface, lifecycle callbacks go to All_SDK after the superclass runs,
 * and activity results go to the social controller first. A static pay result is kept through a
 * static setter and getter, and alert and progress dialogs are shown on the activity.
 */
package com.meltavio.stick;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.social.CCUMSocialController;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lua.sdk.All_SDK;

public class Stick extends Cocos2dxActivity {
	
	/**
	 * Static, so it is shared by every instance; it stays 0 until setPayResult is called.
	 */
	private static int payResult = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		All_SDK.init(this);
		CCUMSocialController.initSocialSDK(this, "com.umeng.social.share");
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		CCUMSocialController.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView surfaceView = new Cocos2dxGLSurfaceView(this);
		// Red 5, green 6 and blue 5 bits, no alpha, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		surfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return surfaceView;
	}

	
	
	public static void setPayResult(int result){
		payResult = result;
	}
	
	public static int getPayResult(){
		return payResult;
	}
	
	@Override
	public void showDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setIcon(getResources().getDrawable(R.drawable.icon));
		// A null message is shown as a fallback text instead.
		builder.setMessage(message == null ? "Undefined error" : message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private ProgressDialog mProgressDialog;

	private void showProgressDialog() {
		// Created once on first use and reused afterwards; the isShowing check keeps it from being
		// shown twice.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}

		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if(mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private static native boolean nativeIsLandScape();

	private static native boolean nativeIsDebug();
	
	static {
		// Runs once when the class is initialized, so the native methods declared above can be
		// resolved.
		System.loadLibrary("identifyapp");
		System.loadLibrary("casdkjni");
		System.loadLibrary("game");
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		All_SDK.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		All_SDK.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		All_SDK.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		All_SDK.onDestroy();
		// Ends the whole process after SDK teardown, so static state such as payResult does not
		// outlive the activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
