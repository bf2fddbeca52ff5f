/*
 * Opens the active Facebook session and waits for its status callback. When the state is OPENED,
 * it reads name, email, country and state from the session's user map and starts Register with
 * flag "facebook" and those values as extras. In any other state it shows a toast and goes to
 * SecondPage instead.
 */
package com.norvitix.liveradiology.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;

import java.util.Map;

/**
 * Register with Facebook: signs in and opens Register filled from the Facebook profile.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Session.openActiveSession(this, true, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				// Any state other than OPENED counts as a failure, whatever exception is passed.
				if (state == SessionState.OPENED) {
					Map<String, String> me = session.getUser();
					Intent i = new Intent(MainActivity.this, Register.class);
					i.putExtra("flag", "facebook");
					i.putExtra("name", me.get("name"));
					i.putExtra("email", me.get("email"));
					i.putExtra("country", me.get("country"));
					i.putExtra("state", me.get("state"));
					startActivity(i);
				} else {
					Toast.makeText(MainActivity.this, "Facebook login failed", Toast.LENGTH_LONG).show();
					startActivity(new Intent(MainActivity.this, SecondPage.class));
				}
				// finish() runs on both branches, so Back from Register or SecondPage does not
				// return to this empty screen.
				finish();
			}
		});
	}
}
