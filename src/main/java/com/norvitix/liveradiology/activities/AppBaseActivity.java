/*
 * Screens that extend this class share two things. Each onCreate installs an ExceptionHandler as
 * the process-wide default handler for uncaught exceptions. Each screen that calls
 * registerBaseActivityReceiver listens for one private broadcast action, and closeAllActivities
 * sends it, so every screen registered at that moment calls finish().
 */
package com.norvitix.liveradiology.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Base of the app's screens: each registered screen closes when closeAllActivities() is called,
 * and an uncaught exception in a screen is reported through ExceptionHandler.
 */
public class AppBaseActivity extends Activity {

	private static final String FINISH_ACTIVITY_ACTION = "com.norvitix.liveradiology.FINISH_ACTIVITY";
	private BroadcastReceiver baseActivityReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is the default for every thread, so each newly created screen replaces the
		// one set by the screen before it.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
	}

	/**
	 * Only screens that call this react to closeAllActivities; it has to be paired with
	 * unRegisterBaseActivityReceiver before the screen is destroyed.
	 */
	protected void registerBaseActivityReceiver() {
		baseActivityReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(baseActivityReceiver, new IntentFilter(FINISH_ACTIVITY_ACTION));
	}

	protected void unRegisterBaseActivityReceiver() {
		// The null check and the reset make a second call, or a call without registering first, do
		// nothing.
		if (baseActivityReceiver != null) {
			unregisterReceiver(baseActivityReceiver);
			baseActivityReceiver = null;
		}
	}

	protected void closeAllActivities() {
		sendBroadcast(new Intent(FINISH_ACTIVITY_ACTION));
	}
}
