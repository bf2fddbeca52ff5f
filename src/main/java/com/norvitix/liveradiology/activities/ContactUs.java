/*
 * Sends a message typed by the user to the server through MyApplication.SendMsg. The button
 * rejects text that is blank once trimmed; otherwise Async shows a progress dialog and calls
 * SendMsg only when isInternetOn passes. display then either offers a retry dialog or reports the
 * result held in res, and clears the field on success. Pressing back leaves this screen and opens
 * About.
 */
package com.norvitix.liveradiology.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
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

public class ContactUs extends AppBaseActivity {
	EditText msg;
	Button send;
	/**
	 * Result of SendMsg, set on the background thread; display reports 0 as an error.
	 */
	int res = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_us);
		msg = (EditText) findViewById(R.id.msg);
		send = (Button) findViewById(R.id.send);
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is sent trimmed, so one that is empty once trimmed is rejected.
				if (msg.getText().toString().trim().equals("")) {
					Toast.makeText(ContactUs.this, "Enter UserName/Email Id",
							Toast.LENGTH_SHORT).show();
				} else {
					new Async().execute();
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
	 * Same retry dialog as ChangePassword: OK dismisses, and Try Again dismisses and reruns Async.
	 */
	public void DisplayNoInternetDailog() {
		final Dialog dialog1 = new Dialog(ContactUs.this);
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
			dialog = ProgressDialog.show(ContactUs.this, null, null, true,
					false);
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays "n" when offline, so display shows the retry dialog and SendMsg is not called.
			String s = "n";
			if (((MyApplication) getApplication()).isInternetOn()) {
				res = ((MyApplication) getApplication()).SendMsg(msg.getText()
						.toString().trim());
				s = "y";
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			display(result);
		}
	}

	public void display(String result) {
		if (result.equals("n")) {
			DisplayNoInternetDailog();
		} else {
			// Only read on the "y" path, where SendMsg has just set it.
			if (res == 0) {
				Toast.makeText(ContactUs.this, "Error in sending...",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ContactUs.this, "Your message send successfully.",
						Toast.LENGTH_SHORT).show();
				// Cleared only on success, so a failed message stays in the field to be sent
				// again.
				msg.setText("");
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Back opens About rather than returning to whatever screen was below.
		Intent i=new Intent(ContactUs.this,About.class);
		startActivity(i);
	}
}
