/*
 * Saves a newly composed case to the local database when the screen is created, then offers
 * follow-up actions. From the application's selectedcase and its dataT image list it writes a
 * temporary case, queue entries for the case and each image, and the case record itself with
 * default counters, then starts DataSendingService with the extra net set to on. The buttons post
 * the first image through PostOnFacebook, share a plain-text invitation through a chooser, open
 * InviteMembers with an emptied selection, or return to Wall.
 */
package com.norvitix.liveradiology.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.Application.MyApplication.TrackerName;
import com.norvitix.liveradiology.R;

public class SubmitCase extends AppBaseActivity {
	Button invite, share, nothanks, fbshare;
	String history, title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 Tracker t = ((MyApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
    	 t.setScreenName("SubmitCase");
    	 t.send(new HitBuilders.AppViewBuilder().build());
    	 // Paired with unRegisterBaseActivityReceiver in onDestroy.
    	 registerBaseActivityReceiver();
    	 // Requested before setContentView below, as Android requires for window features.
    	 requestWindowFeature(Window.FEATURE_NO_TITLE);
    	 getWindow().setSoftInputMode(
   			    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
   		 setContentView(R.layout.case_preview);
   		 
   		 share = (Button) findViewById(R.id.share_facebook);
   		 invite = (Button) findViewById(R.id.invite);
   		 nothanks = (Button) findViewById(R.id.nothanks);
   		 fbshare = (Button) findViewById(R.id.fbshare);

   	   	 fbshare.setOnClickListener(new View.OnClickListener() {

   	   			@Override
   	   			public void onClick(View v) {
   	   				Intent i=new Intent(SubmitCase.this, PostOnFacebook.class);
   	   				// Uses the first image of dataT, so at least one image must be present when
   	   				// this is tapped.
   	   				i.putExtra("img", (((MyApplication) getApplication()).dataT.get(0).sdcardPath));
   	   				i.putExtra("flag","1");
   	   				startActivity(i);
   	   			}
   	   		});
   	   	 
   	   	 nothanks.setOnClickListener(new View.OnClickListener() {

   	   			@Override
   	   			public void onClick(View v) {
   	   				Intent i=new Intent(SubmitCase.this, Wall.class);
   	   				startActivity(i);
   					finish();
   	   			}
   	   		});
   		 
   		 share.setOnClickListener(new View.OnClickListener() {

   	   			@Override
   	   			public void onClick(View v) {

					// Plain-text invitation sent through the system share chooser; no particular
					// app is targeted.
					String _mPostText="I invite you to view interesting Radiology Cases shared by me on LiveRadiologyApp.\nLiveRadiologyApp(Free Android App) \nClick to download app - \nhttps://play.google.com/store/apps/details?id=com.norvitix.liveradiology&hl=en";
						Intent textShareIntent = new Intent(Intent.ACTION_SEND);
						textShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, _mPostText);
						textShareIntent.setType("text/plain");
						startActivity(Intent.createChooser(textShareIntent, "Share text with..."));
   	   			}
   	   		});
   		 invite.setOnClickListener(new View.OnClickListener() {

   	   			@Override
   	   			public void onClick(View v) {
   	   				
   	   				((MyApplication) getApplication()).invited_memberids.delete(0,((MyApplication) getApplication()).invited_memberids .length());
   	   				
   	   				// Opened after the shared invited_memberids buffer is emptied, so no earlier
   	   				// selection carries over.
   	   				Intent i=new Intent(SubmitCase.this, InviteMembers.class);
   	   				startActivity(i);
   	   			}
   	   		});

		// The case is stored with the current title, history and user id. Only a positive returned
		// id counts as success: it is then queued under type case, and otherwise nothing further
		// happens and no message is shown.
		int id=((MyApplication) getApplication()).db.StoreTempCase(((MyApplication) getApplication()).selectedcase.getTitle(), ((MyApplication) getApplication()).selectedcase.getHistory(), "Original", ((MyApplication) getApplication()).user.getUserid(), "","Original");
		if (id>0)
		{
			((MyApplication) getApplication()).db.StoreQurue("case",""+id);
			for (int index = 0; index < ((MyApplication) getApplication()).dataT.size(); index++)
			{
				// Each image is written twice: as a temporary image tied to the numeric id, then
				// as a case image under C plus the id, with a caseimage queue entry for the
				// temporary image's id.
				String path = ((MyApplication) getApplication()).dataT.get(index).sdcardPath;
                int imageid;
				// The final image is marked Last and the others NoLast; with three images, indices
				// 0 and 1 get NoLast and index 2 gets Last.
				if(index==((MyApplication) getApplication()).dataT.size()-1)
				{
					 imageid=((MyApplication) getApplication()).db.StoreTempCaseImages(String.valueOf(id), path, ""+index,"Last");
				}
				else
				{
					 imageid=((MyApplication) getApplication()).db.StoreTempCaseImages(String.valueOf(id), path, ""+index,"NoLast");
				}
				((MyApplication) getApplication()).db.StoreCaseImage("C"+id, path,((MyApplication) getApplication()).getCurrentDateTime());
				((MyApplication) getApplication()).db.StoreQurue("caseimage", ""+imageid);	
			}
			((MyApplication) getApplication()).selectedcase.setCommentcount("0");
			((MyApplication) getApplication()).selectedcase.setDate(((MyApplication) getApplication()).getCurrentDateTime());
			((MyApplication) getApplication()).selectedcase.setLikecount("0");
			((MyApplication) getApplication()).selectedcase.setLikebyu("No");
			((MyApplication) getApplication()).selectedcase.setFlag("Normal");
			((MyApplication) getApplication()).selectedcase.setNewcaseflag("New");
			((MyApplication) getApplication()).selectedcase.setCaseid("C"+id);
			((MyApplication) getApplication()).caseid="C"+id;
			((MyApplication) getApplication()).db.StoreCaseFirstTime(((MyApplication) getApplication()).selectedcase);
			// By this point selectedcase has zero counts, Normal and New flags and the id C plus
			// the stored id, for example C42 for id 42, and has been saved with
			// StoreCaseFirstTime.
			Intent pushIntent = new Intent(this, DataSendingService.class);
			pushIntent.putExtra("net", "on");
			startService(pushIntent);
			// This toast confirms the local writes.
			Toast.makeText(SubmitCase.this, "Case submitted successfully", Toast.LENGTH_SHORT).show();

		}
	
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
		// Analytics start and stop are reported in onStart and onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	@Override
	public void onBackPressed() 
	{
		// The default handling finishes this activity; Wall is then started so back leads there.
		super.onBackPressed();
		Intent i=new Intent(SubmitCase.this, Wall.class);
		startActivity(i);
		finish();
	
	}
	/**
	 * Shows a no-internet message in the exitdialogbox layout; the OK and Try Again buttons each
	 * simply dismiss it.
	 */
	public void DisplayNoInternetDailog() 
	{
		final Dialog dialog1 = new Dialog(this);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.exitdialogbox);
		TextView msg = (TextView) dialog1.findViewById(R.id.exittext);
		Button no = (Button) dialog1.findViewById(R.id.No);
		Button yes = (Button) dialog1.findViewById(R.id.Yes);
		no.setText("OK");
		yes.setText("Try Again");
		msg.setText("Internet is not available...");

		no.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				dialog1.dismiss();
			}
		});
		yes.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				dialog1.dismiss();
			}
		});
		dialog1.show();
	}
	public void display(String result) 
	{
		
   	// A result of n means no internet and shows the dialog; any other result gives a success
   	// toast.
   	if (result.equals("n"))
   	{
   		DisplayNoInternetDailog();
   	}
   	else
   	{
   		Toast.makeText(SubmitCase.this,"Case submitted...", Toast.LENGTH_LONG).show();
   		System.gc();
   	}
	}
	private void openFacebookSession() {

		// Opens the active session with the login UI allowed; the callback only logs the error
		// message, if any, and the session state.
		Session.openActiveSession(this, true, new Session.StatusCallback() {

			@SuppressWarnings("deprecation")
			@Override
			public void call(Session session, SessionState state, Exception exception) {

				if (exception != null) {
					Log.d("Facebook", exception.getMessage());
				}

				Log.d("Facebook", "Session State: " + session.getState());
			}

		});
	}
	
	
	@Override
	 protected void onDestroy()
	 {
	    super.onDestroy();
	    unRegisterBaseActivityReceiver();
	    
	 }

}
