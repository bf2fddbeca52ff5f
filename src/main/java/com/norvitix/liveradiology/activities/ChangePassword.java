/*
 * Lets the signed-in user change their password. The button handler checks that all three fields
 * are filled, that the old password equals the one held in MyApplication.user, and that both new
 * entries match. Only then does Async run the server call off the main thread. Async yields "n"
 * when there is no connection, which display turns into a retry dialog. Otherwise it yields "y"
 * after MyApplication.ChangePassword has stored its int result in res, and display shows "Error"
 * for 0 or confirms and closes the screen.
 */
package com.norvitix.liveradiology.activities;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.R;

public class ChangePassword extends AppBaseActivity {

	EditText oldpassword, newpassword, repassword;
	Button change;
	/**
	 * Written on the background thread in doInBackground and read in display on the main thread; 0
	 * is treated as failure.
	 */
	int res = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_password);
		oldpassword = (EditText) findViewById(R.id.oldpassword);
		newpassword = (EditText) findViewById(R.id.newpassword);
		repassword = (EditText) findViewById(R.id.repassword);
		change = (Button) findViewById(R.id.changepassword);
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nMgr = (NotificationManager) getApplicationContext()
				.getSystemService(ns);
		// Cancels the notification with id 1 when this screen opens.
		nMgr.cancel(1);
		change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// All three fields must be non-empty. The new password is sent trimmed, so its
				// two fields are checked trimmed; the old password is not trimmed.
				if (!(oldpassword.getText().toString().equals(""))
						&& !(newpassword.getText().toString().trim().equals(""))
						&& !(repassword.getText().toString().trim().equals(""))) {
					// Compared untrimmed against the stored password, so stray spaces make the
					// check fail.
					if (oldpassword.getText().toString()
							.equals(((MyApplication) getApplication()).user
									.getPassword())) {
						// The two new entries are compared untrimmed, although the value sent is
						// trimmed.
						if (newpassword.getText().toString()
								.equals(repassword.getText().toString())) {
							new Async().execute();
						} else {
							Toast.makeText(ChangePassword.this,
									"New Password and re-entered password does not match.  ",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(ChangePassword.this,
								"Invalid old password. ", Toast.LENGTH_SHORT)
								.show();
					}

				} else {
					Toast.makeText(ChangePassword.this,
							"Please enter all fields.", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
		registerBaseActivityReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBaseActivityReceiver();
	}

	/**
	 * Reuses the exit dialog layout with new labels: OK only dismisses, and Try Again dismisses
	 * and starts a fresh Async.
	 */
	public void DisplayNoInternetDailog() {
		final Dialog dialog1 = new Dialog(ChangePassword.this);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.exitdialogbox);
		TextView msg = (TextView) dialog1.findViewById(R.id.exittext);
		Button no = (Button) dialog1.findViewById(R.id.No);
		Button yes = (Button) dialog1.findViewById(R.id.Yes);
		no.setText("OK");
		yes.setText("Try Again");
		msg.setText("Internet is not available...");
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				new Async().execute();
			}
		});

		dialog1.show();
	}

	public class Async extends AsyncTask<String, Integer, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			// Indeterminate, non-cancelable progress dialog with no title or message;
			// onPostExecute dismisses it.
			dialog = ProgressDialog.show(ChangePassword.this, null, null, true,
					false);
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays "n" unless the connectivity check passes; "y" only means the call was made,
			// and success is judged from res.
			String s = "n";
			if (((MyApplication) getApplication()).isInternetOn()) {
				res = ((MyApplication) getApplication()).ChangePassword(
						newpassword.getText().toString().trim());
				s = "y";
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before display, because display may open another dialog or finish the
			// activity.
			dialog.dismiss();
			display(result);
		}
	}

	public void display(String result) {
		if (result.equals("n")) {
			DisplayNoInternetDailog();
		} else {
			if (res == 0) {
				Toast.makeText(ChangePassword.this, "Error", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(ChangePassword.this,
						"Your password is changed successfully.",
						Toast.LENGTH_SHORT).show();
				// The screen closes only when res is nonzero.
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
