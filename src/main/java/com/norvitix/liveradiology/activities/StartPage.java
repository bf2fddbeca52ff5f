/*
 * Chooses the first screen from the stored user and finishes itself, so it never stays in the back
 * stack. A non-empty user id goes to Wall. Otherwise it queues "pageone", starts
 * DataSendingService and shows PageOne.
 */
package com.norvitix.liveradiology.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvitix.liveradiology.Application.MyApplication;

/**
 * Launcher: a stored user goes to the Wall. Anyone else gets the tips page, while
 * DataSendingService loads the country and state list.
 */
public class StartPage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication app = (MyApplication) getApplication();
		// A non-empty userid is the only sign of a logged-in user used here.
		if (app.user.getUserid().length() > 0) {
			startActivity(new Intent(this, Wall.class));
		} else {
			// StoreQurue ignores a Type/TypeID pair that is already queued, so repeated launches
			// before the service runs leave only one entry.
			app.db.StoreQurue("pageone", "1");
			startService(new Intent(this, DataSendingService.class));
			startActivity(new Intent(this, PageOne.class));
		}
		finish();
	}
}
