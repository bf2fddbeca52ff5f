/*
 * Shows cases from the app's local database one page at a time, with a row of numbered labels for
 * choosing the page. initializeComponents rebuilds the labels, loads the rows for selectedpage
 * into a new AllCaseAdapter and restores the list position. onResume first settles which page to
 * show, then runs it. A receiver registered in onResume reruns it on each "unique_name" broadcast,
 * such as those DataSendingService sends after an upload succeeds. The chosen page is mirrored
 * into MyApplication so it survives leaving and returning, and the image loader caches are cleared
 * on page change, pause and destroy.
 */
package com.norvitix.liveradiology.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.R;
import com.norvitix.liveradiology.adapters.AllCaseAdapter;

import java.util.ArrayList;

public class AllCases extends AppBaseActivity {
	ListView caselist;
	ArrayList list;
	AllCaseAdapter caseadapter;
	Button loadmore;
	LinearLayout pages;
	/**
	 * Number of page labels to build, taken from getAllCaseCount; zero means no labels are built.
	 */
	int count=0;
	/**
	 * Labels stored at index pageNumber-1, so the click handler can recolour all of them.
	 */
	TextView[] myTextViews;
	/**
	 * The 1-based page shown now; it starts at 1 and is kept in step with
	 * MyApplication.selectedpage.
	 */
	int selectedpage=1;
	ScrollView scrollView;
	View layer1;
	RelativeLayout lil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.allcases);
		// Google Analytics
		Tracker t = ((MyApplication) getApplication()).getTracker(
			    MyApplication.TrackerName.APP_TRACKER);
		// Set screen name.
		t.setScreenName("Home");

		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
		this.getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		caselist=(ListView) findViewById(R.id.caselist);
		pages=(LinearLayout) findViewById(R.id.loadmore);
		lil=(RelativeLayout) findViewById(R.id.lil);	
		
		// Paired with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();
	}
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}	
	/**
	 * Rebuilds the page bar and reloads the list. It runs from onResume and on every "unique_name"
	 * broadcast, so it must cope with being called repeatedly.
	 */
	public void initializeComponents(){
		Log.i("initialize","in initializeComponents");
		pages=(LinearLayout) findViewById(R.id.loadmore);
		// Without this, each refresh would append another full set of labels.
		pages.removeAllViews();	
		count=((MyApplication)getApplication()).db.getAllCaseCount();
		Log.i("datacount","count:"+count);
		if(count>0){
			myTextViews=new TextView[count];
			// Labels are numbered 1 to count, and their text is later parsed back into the page
			// number.
			for(int pageNumber=1;pageNumber<=count;pageNumber++){
				final TextView textview=new TextView(AllCases.this);
				textview.setPadding(25, 5, 25, 5);
				textview.setTextSize(20);
				textview.setTextColor(Color.WHITE);
				textview.setText(String.valueOf(pageNumber));
				
				
				// Clicking label "3" sets selectedpage to 3, stores it in MyApplication, loads
				// that page into a new adapter, then colours label index 2 blue and the others
				// white.
				textview.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						((MyApplication)getApplication()).UniversalImageLoader.clearDiscCache();
						 ((MyApplication)getApplication()).UniversalImageLoader.clearMemoryCache();
						Log.i("data","selected:"+textview.getText().toString());
						// The text came from String.valueOf(pageNumber), so it parses back to the
						// same number.
						selectedpage=Integer.parseInt(textview.getText().toString().trim());
						((MyApplication)getApplication()).selectedpage=selectedpage;
						list=((MyApplication)getApplication()).db.getAllCaseDetailsWithCount(selectedpage);
						Log.i("listdata",list.toString());
						caseadapter=new AllCaseAdapter(list,AllCases.this ,"All");
						caselist.setAdapter(caseadapter);
				// Highlight the selected page number
				for(int j=0;j<count;j++){
					if((selectedpage-1)==j){
						myTextViews[j].setTextColor(Color.parseColor("#0000FF"));
					}else{
						myTextViews[(j)].setTextColor(Color.parseColor("#FFFFFF"));
					}
				}				
				
					}
				});
				pages.addView(textview);
				myTextViews[pageNumber-1]=textview;			
				
			}
			// Marks the current page blue once all labels exist; selectedpage was chosen in
			// onResume.
			myTextViews[selectedpage-1].setTextColor(Color.parseColor("#0000FF"));
		}
		
		// Runs even when count is 0, so the list still gets whatever the database returns for
		// selectedpage.
		list=((MyApplication)getApplication()).db.getAllCaseDetailsWithCount(selectedpage);
		Log.i("data","size:"+list.size());
		caseadapter=new AllCaseAdapter(list,AllCases.this,"All");
		caselist.setAdapter(caseadapter);
		// Restores the list position saved in MyApplication.scrollX.
		caselist.setSelection(((MyApplication)getApplication()).scrollX);
				
	
	}
	
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		closeAllActivities();
	}

	/**
	 * Exit confirmation built from the exitdialogbox layout: No only dismisses, and Yes ends the
	 * process through System.exit(0).
	 */
	public void DisplayExitDailog() {
		final Dialog dialog1 = new Dialog(AllCases.this);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.exitdialogbox);
		TextView msg = (TextView) dialog1.findViewById(R.id.exittext);
		Button no = (Button) dialog1.findViewById(R.id.No);
		Button yes = (Button) dialog1.findViewById(R.id.Yes);
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.runFinalization();
				System.exit(0);
				dialog1.dismiss();
			}
		});
		dialog1.show();

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((MyApplication)getApplication()).UniversalImageLoader.clearDiscCache();
		 ((MyApplication)getApplication()).UniversalImageLoader.clearMemoryCache();
		unRegisterBaseActivityReceiver();
	}
	/**
	 * Reloads the page bar and list when a "unique_name" broadcast arrives. It is registered only
	 * between onResume and onPause, so broadcasts sent while the screen is paused are not
	 * received.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initializeComponents();
		}
};
@Override
public void onResume() {
	super.onResume();
	registerReceiver(mMessageReceiver, new IntentFilter("unique_name"));
	// If selectedtab is 0, the page stored in MyApplication is used; for example, returning with 4
	// stored shows page 4. Otherwise selectedtab is reset to 0 and this activity's own page is
	// written back to MyApplication.
	if(((MyApplication)this.getApplication()).selectedtab==0){
		selectedpage=((MyApplication)this.getApplication()).selectedpage;
	}else{
		((MyApplication)this.getApplication()).selectedtab=0;
		((MyApplication)this.getApplication()).selectedpage=selectedpage;
	}
	// Must come after the page decision above, because it reads selectedpage.
	initializeComponents();
}
@Override
protected void onPause() {
	super.onPause();
	unregisterReceiver(mMessageReceiver);
	 ((MyApplication)getApplication()).UniversalImageLoader.clearDiscCache();
	 ((MyApplication)getApplication()).UniversalImageLoader.clearMemoryCache();
	 // Relies on the adapter that initializeComponents created during onResume.
	 caseadapter.clearCache();
}
}
