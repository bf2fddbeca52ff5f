/*
 * Start screen that fetches case titles and then settings from the server in the background. It
 * offers three routes: normal registration, Facebook registration through MainActivity, and login,
 * each of which finishes this screen. While the application reports its country data load as still
 * running, a wait dialog is shown. A "unique_name" broadcast closes it, and so does onResume once
 * the load is marked not running. A failed fetch ends in a non-cancelable dialog that either exits
 * the process or restarts this screen.
 */
package com.norvitix.liveradiology.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.Application.MyApplication.TrackerName;
import com.norvitix.liveradiology.R;

import java.util.ArrayList;

public class SecondPage extends AppBaseActivity  {
	Button Register,Register_Facebook,Login;
	Async getdata;
	/**
	 * Last code from the fetches; 11 is treated as a slow connection.
	 */
	int response=0;
	ProgressDialog progressDialog;
	Async1 initialize;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		Tracker t = ((MyApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
		t.setScreenName("SecondPage");
		t.send(new HitBuilders.AppViewBuilder().build());
		registerBaseActivityReceiver();
		
		ArrayList<String> countrydata = ((MyApplication) getApplication()).db.getCoutries();
		
		// The dialog appears only while the application's Flag is "running" and the stored country
		// count differs from Totalarray.
		if(((MyApplication)getApplication()).Flag.equalsIgnoreCase("running")&& countrydata.size()!= ((MyApplication) getApplication()).Totalarray){
			  progressDialog =  ProgressDialog.show(SecondPage.this, "Wait..","Initializing Countries Data....", true,false);
		}
	     
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		Register=(Button)findViewById(R.id.register);
	    Register_Facebook=(Button)findViewById(R.id.register_facebook);
		Login=(Button)findViewById(R.id.login);
		// The server fetch starts on every creation, including a restart from Try Again.
		getdata=new Async();
		getdata.execute();
		
		Register.setOnClickListener(new View.OnClickListener(){
			 public void onClick(View v){
				 Intent i1=new Intent(SecondPage.this,Register.class);
				 // Register requires this extra; "normal" skips the Facebook prefill.
				 i1.putExtra("flag","normal");
				 startActivity(i1);
				 finish();
			 }
		 });
		 Register_Facebook.setOnClickListener(new View.OnClickListener(){
			 public void onClick(View v){
				 
				 Intent i1=new Intent(SecondPage.this,MainActivity.class);
				 startActivity(i1);
				 finish();
			 }
		 });
		 Login.setOnClickListener(new View.OnClickListener(){
			 public void onClick(View v){
				 Intent i1=new Intent(SecondPage.this,Login.class);
				 startActivity(i1);
				 finish();
			 }
		 });
	}
	@Override
	public void onResume() {
		super.onResume();   
		// Registered here and unregistered in onPause, keeping the pair balanced. A broadcast sent
		// while paused is not received, so a load that ended meanwhile closes the dialog here.
		registerReceiver(mMessageReceiver, new IntentFilter("unique_name"));
		if(progressDialog != null && ((MyApplication)getApplication()).Flag.equalsIgnoreCase("notrunning")){
			progressDialog.dismiss();
		}
	}
	/**
	 * Closes the country-loading dialog when the loader's broadcast arrives; the message extra is
	 * only logged.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("message");
			Log.i("inservice","in BroadcastReceiver"+message);
			// the dialog is only shown while country data is still loading
			if(progressDialog != null){
			progressDialog.dismiss();
			}
		
		}
	};
    @Override
	protected void onPause() {
    	super.onPause();
	unregisterReceiver(mMessageReceiver);
	}
    
    @Override
	protected void onStart() {
		super.onStart();
		// Report the activity start to Analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stop the analytics tracking
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	/**
	 * Receives Async1's result; the body is empty, so finishing that load only closes its dialog.
	 */
	public void display1(String res)
    {}
	/**
	 * Only "n" and "x" show a dialog; "y" leaves the screen as it is for the user to pick a route.
	 */
	public void display(String result){
		if(result.equals("n")){
			DisplayNoInternetDailog("Internet is not available...");
		}
		else if(result.equals("x")){
			DisplayNoInternetDailog("Internet is slow...");
		}		
	}
	public void DisplayNoInternetDailog(String msg1){
		final Dialog dialog1 = new Dialog(SecondPage.this);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.exitdialogbox);
		
		final TextView msg = (TextView) dialog1.findViewById(R.id.exittext);
		final Button no=(Button) dialog1.findViewById(R.id.No);
		final Button yes=(Button) dialog1.findViewById(R.id.Yes);
		no.setText("Exit");
		yes.setText("Try Again");
		msg.setText(msg1);
		
		no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				System.runFinalization();
				System.exit(0);
				dialog1.dismiss();
			}
		});
		yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog1.dismiss();
				// Try Again starts a new SecondPage and finishes this one, so the whole fetch runs
				// again from onCreate.
				Intent i1=new Intent(SecondPage.this,SecondPage.class);
				startActivity(i1);
				finish();
			}
		});
		
		// Not cancelable, so Back cannot close it; the user must exit or retry.
		dialog1.setCancelable(false);
		dialog1.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBaseActivityReceiver();
	}
	
	/**
	 * Loads location data from a file through the application behind its own progress dialog, then
	 * passes the result to display1.
	 */
	public class Async1 extends AsyncTask<String, Integer, String> {
		ProgressDialog dialog;
		protected void onPreExecute() {

			dialog = ProgressDialog.show(SecondPage.this, "Wait..", "Initializing Data....", true,false);

		}
		@Override
		protected String doInBackground(String... arg0) {
			((MyApplication) getApplication()).getLocationDataFromFile();
			return "y";
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			display1(result);
		}
	}
	
	public class Async extends AsyncTask<String, Integer, String> {
		ProgressDialog dialog;
		protected void onPreExecute() {

			dialog = ProgressDialog.show(SecondPage.this, "Wait..", "Fetching data from server...", true,false);

		}

		@Override
		protected String doInBackground(String... arg0) {
			if(((MyApplication) getApplication()).isInternetOn())
			{
				 // Case titles are fetched first; a code of 11 returns "x" before the settings
				 // fetch is tried.
				 response=((MyApplication) getApplication()).getCaseTitleData();
				if(response==11)
				{
					return "x";
				}
				else
			   {
				  // Settings are fetched only after the case titles succeed; a code of 11 here
				  // also gives "x", and any other code gives "y".
				  response=((MyApplication) getApplication()).getSettingData();
				  if(response==11)
				  {
					  return "x";
				  }
				  else
					return "y";
			   }
			}
			else{
				return "n";
			}		
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			display(result);
		}
	}
}
