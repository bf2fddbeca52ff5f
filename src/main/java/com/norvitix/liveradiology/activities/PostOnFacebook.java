/*
 * Opens the active Facebook session. In its callback it posts one of two fixed messages through
 * session.post, toasts the outcome and finishes, which returns to whatever started it.
 */
package com.norvitix.liveradiology.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Posts on Facebook, then returns to the caller: flag "1" posts the case image "img", flag "0"
 * an invitation to the app.
 */
public class PostOnFacebook extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the exact string "1" selects the case-image post. A missing or other flag posts the
		// invitation.
		final boolean caseImage = "1".equals(getIntent().getStringExtra("flag"));
		Session.openActiveSession(this, true, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if (state == SessionState.OPENED) {
					if (caseImage) {
						// The case image reference is read from extra "img" only at posting time.
						// For the invitation null is passed instead.
						session.post("A Radiology Case shared by me on LiveRadiologyApp.", getIntent().getStringExtra("img"));
					} else {
						session.post("Please check out LiveRadiologyApp, a Radiology Case sharing App I am using.", null);
					}
					Toast.makeText(PostOnFacebook.this, "Posted on Facebook", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(PostOnFacebook.this, "Facebook login failed", Toast.LENGTH_LONG).show();
				}
				// The screen finishes whether the login opened or failed.
				finish();
			}
		});
	}
}
