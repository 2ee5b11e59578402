/*
 * Shows the splash layout without a title bar, then after a delay opens MainActivity and finishes
 * itself, so Back does not return to the splash.
 */
package com.ixlavo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class SplashScreen extends Activity {

	/**
	 * The delay is in milliseconds, two seconds, which matches the looper time that AppRun idles
	 * before it looks for home.
	 */
	private static final int SPLASH_TIME_OUT = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_screen);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashScreen.this, MainActivity.class));
				finish();
			}
		}, SPLASH_TIME_OUT);
	}
}
