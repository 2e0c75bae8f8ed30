package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

/**
 * STAND-IN for the cocos2d-x engine's activity (the engine can't be had): it shows the view that
 * onCreateView() makes and lets the game answer showDialog; no engine runs in it.
 */
public abstract class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateView());
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();

	/** The engine asks the game to show a message. */
	public abstract void showDialog(String title, String message);
}
