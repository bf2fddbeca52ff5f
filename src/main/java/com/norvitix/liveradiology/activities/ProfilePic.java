/*
 * onCreate immediately starts the system image picker. onActivityResult turns the returned Uri
 * into a file path and hands it to the Upload task. Upload shows a blocking progress dialog, does
 * the resize, upload and user-record update off the UI thread, then reports with a toast. Every
 * path, including a cancelled pick, ends in backToProfile, which starts Profile and finishes this
 * screen.
 */
package com.norvitix.liveradiology.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.widget.Toast;

import com.norvitix.liveradiology.Application.MyApplication;

/**
 * Picks a new profile picture from the gallery, stores it on the user and sends it with
 * UpdateProfilePic, then returns to Profile.
 */
public class ProfilePic extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The request code 1 is not checked in onActivityResult, since this is the only request
		// this screen starts.
		startActivityForResult(pick, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, or a result without a Uri, goes straight back to Profile without
		// uploading.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			backToProfile();
			return;
		}
		new Upload().execute(getPath(data.getData()));
	}

	private String getPath(Uri uri) {
		// A file: Uri already holds the path. Any other Uri is resolved through the content
		// resolver's DATA column, taking the first row.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaColumns.DATA }, null, null, null);
		try {
			cursor.moveToFirst();
			return cursor.getString(0);
		} finally {
			cursor.close();
		}
	}

	private void backToProfile() {
		startActivity(new Intent(this, Profile.class));
		finish();
	}

	/**
	 * Runs onPreExecute and onPostExecute on the UI thread and doInBackground on a worker thread.
	 * Its Integer result is 1 for success; anything else, including 0 for no connection, counts as
	 * failure.
	 */
	class Upload extends AsyncTask<String, Void, Integer> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(ProfilePic.this, "Working..", "Sending picture to server...", true, false);
		}

		@Override
		protected Integer doInBackground(String... path) {
			MyApplication app = (MyApplication) getApplication();
			if (!app.isInternetOn()) {
				// Returning 0 here skips the resize and the upload, and onPostExecute shows
				// "Failed...".
				return 0;
			}
			app.resizeProfilePic(path[0], 200, 200, 90);
			int res = app.UpdateProfilePic();
			// Only a result of 1 renames the stored picture and persists the user: userid "42"
			// gives "ProfilePic42.jpg". StoreUser replaces the single user row.
			if (res == 1) {
				app.user.setProfilepic("ProfilePic" + app.user.getUserid() + ".jpg");
				app.db.StoreUser(app.user);
			}
			return res;
		}

		@Override
		protected void onPostExecute(Integer res) {
			// The dialog was shown non-cancelable, so it has to be dismissed here before leaving
			// the screen.
			dialog.dismiss();
			Toast.makeText(ProfilePic.this, res == 1 ? "Profile picture changed" : "Failed...", Toast.LENGTH_LONG).show();
			backToProfile();
		}
	}
}
