/*
 * Offers three choices after the screen opens. The fbshare button opens PostOnFacebook with flag
 * "0". The invite button shares a fixed plain-text invitation with a store link through the system
 * chooser. The "no thanks" button moves on to Wall and closes this screen. The base-activity
 * receiver is registered in onCreate and released in onDestroy.
 */
package com.norvitix.liveradiology.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.Application.MyApplication.TrackerName;
import com.norvitix.liveradiology.R;

public class InviteFriends extends AppBaseActivity{

	Button invite,fbinvite,nothanks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invite_friends);
		
		Tracker t = ((MyApplication) this.getApplication()).getTracker(TrackerName.APP_TRACKER);
		t.setScreenName("InviteFriends");
		t.send(new HitBuilders.AppViewBuilder().build());

		invite=(Button)findViewById(R.id.invite);
		fbinvite=(Button)findViewById(R.id.fbshare);
		nothanks=(Button)findViewById(R.id.nothanks);

		// Paired with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();

		fbinvite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started without finishing, so Back returns to this screen.
				Intent i=new Intent(InviteFriends.this,PostOnFacebook.class);
				i.putExtra("flag", "0");
				startActivity(i);
			}
		});

		nothanks.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(InviteFriends.this,Wall.class);
				startActivity(i);
				// Finishing leaves Wall in place of this screen, so Back does not come here.
				finish();
			}
		});

		invite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String _mPostText = "Please check out this interesting Radiology Case sharing App I am using.\nLiveRadiologyApp(Free Android App) \nClick to download app - \nhttps://play.google.com/store/apps/details?id=com.norvitix.liveradiology&hl=en";
				Intent textShareIntent = new Intent(Intent.ACTION_SEND);
				textShareIntent.putExtra(Intent.EXTRA_TEXT, _mPostText);
				textShareIntent.setType("text/plain");
				// The chooser lets the user pick any app that accepts a text/plain ACTION_SEND,
				// and this activity stays open afterwards.
				startActivity(Intent.createChooser(textShareIntent, "Share text with..."));
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBaseActivityReceiver();
	}
}
