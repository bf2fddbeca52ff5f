/*
 * Shows the signed-in user's own cases one page at a time in a list, under a row of numbered page
 * links built from a count read from the application's database. initializeComponents does all the
 * loading: it rebuilds the page links, clamps and highlights the chosen page, and fills the list
 * through AllCaseAdapter for that page. It runs from onResume and again whenever a broadcast with
 * the action "unique_name" arrives while the screen is in the foreground. The chosen page is
 * shared with the application object, so returning to this screen reopens it while the
 * application's selectedtab stays 1.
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
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.R;
import com.norvitix.liveradiology.adapters.AllCaseAdapter;

import java.util.ArrayList;

public class MyCases extends AppBaseActivity {
	ListView caselist;
	/**
	 * Value from getMyCaseDetailsCount; one numbered page link is built for each unit of it, so it
	 * is also the upper bound for selectedpage.
	 */
	int count = 0;
	RelativeLayout lil;
	ArrayList list;
	Button loadmore;
	LinearLayout pages;
	AllCaseAdapter caseadapter;
	/**
	 * Page links in order; index i holds the link labelled i + 1, which both the click handler and
	 * the highlight step rely on.
	 */
	TextView[] myTextViews;
	/**
	 * One-based page number; stays 1 until onResume or a page link sets it.
	 */
	int selectedpage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allcases);

		Tracker t = ((MyApplication) getApplication())
				.getTracker(MyApplication.TrackerName.APP_TRACKER);
		t.setScreenName("MyCases"); 
		t.send(new HitBuilders.AppViewBuilder().build()); 

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		caselist = (ListView) findViewById(R.id.caselist);
		pages = (LinearLayout) findViewById(R.id.loadmore);
		lil = (RelativeLayout) findViewById(R.id.lil);

		// The base receiver registered here is unregistered in onDestroy.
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

	public void initializeComponents() {
		pages = (LinearLayout) findViewById(R.id.loadmore);
		// The links are rebuilt from scratch on every call, so clearing the old ones keeps a
		// second call from doubling the row.
		pages.removeAllViews();
		count = ((MyApplication) getApplication()).db
				.getMyCaseDetailsCount(((MyApplication) getApplication()).user
						.getUserid());
		Log.i("data", "count:" + count);

		if (count > 0) {
			// Fewer pages may be left than when the page was chosen.
			if (selectedpage > count) selectedpage = count;

			// For example, with count 3 and selectedpage clamped from 5 to 3, the loop builds
			// links "1", "2" and "3", and the third is coloured blue after the loop.
			myTextViews = new TextView[count];
			for (int i = 1; i <= count; i++) {
				TextView textview = new TextView(this);
				textview.setPadding(25, 5, 25, 5);
				textview.setTextSize(20);
				textview.setTextColor(Color.WHITE);
				textview.setText(String.valueOf(i));
				textview.setOnClickListener(new View.OnClickListener() {
					// The image caches are cleared before the new page's adapter is set, and the
					// page is also stored in the application so onResume restores it later.
					public void onClick(View v) {
						((MyApplication) getApplication()).UniversalImageLoader
								.clearDiscCache();
						((MyApplication) getApplication()).UniversalImageLoader
								.clearMemoryCache();
						Log.i("data",
								"selected:" + textview.getText().toString());
						// The page number is read back from the link's own label, so the label
						// must stay a plain number.
						selectedpage = Integer.parseInt(textview.getText()
								.toString().trim());
						((MyApplication) getApplication()).selectedpage = selectedpage;
						list = ((MyApplication) getApplication()).db
								.getMyCaseDetailsWithCount(
										((MyApplication) getApplication()).user
												.getUserid(), selectedpage);
						caseadapter = new AllCaseAdapter(list, MyCases.this,
								"MyCase");
						caselist.setAdapter(caseadapter);
						// Every link is repainted, the chosen one blue and the rest white;
						// clicking "2" with count 3 turns index 1 blue and indexes 0 and 2 white.
						for (int j = 0; j < count; j++) {
							if (selectedpage - 1 == j) {
								myTextViews[j].setTextColor(Color
										.parseColor("#0000FF"));
							} else {
								myTextViews[j].setTextColor(Color
										.parseColor("#FFFFFF"));
							}
						}
					}
				});
				pages.addView(textview);
				myTextViews[i - 1] = textview;

			}
			myTextViews[selectedpage - 1].setTextColor(Color
					.parseColor("#0000FF"));
		}

		// This runs whether or not any page links exist; with count 0 the query still uses the
		// current selectedpage.
		list = ((MyApplication) getApplication()).db
				.getMyCaseDetailsWithCount(
						((MyApplication) getApplication()).user.getUserid(),
						selectedpage);
		Log.i("data", "size:" + list.size());
		caseadapter = new AllCaseAdapter(list, this, "MyCase");
		caselist.setAdapter(caseadapter);
		// The scroll position kept in the application's scrollX is restored as the first visible
		// row.
		caselist.setSelection(((MyApplication) getApplication()).scrollX);
	}

	public void onBackPressed() {
		super.onBackPressed();
		// closeAllActivities runs after the normal back handling has already started finishing
		// this screen.
		closeAllActivities();
	}

	/**
	 * Builds and shows an exit dialog from the exitdialogbox layout: No only dismisses it, while
	 * Yes ends the whole process through System.exit.
	 */
	public void DisplayExitDailog() {

		final Dialog dialog1 = new Dialog(this);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.exitdialogbox);

		TextView name = (TextView) dialog1.findViewById(R.id.name);
		TextView exittext = (TextView) dialog1.findViewById(R.id.exittext);

		Button no = (Button) dialog1.findViewById(R.id.No);
		Button yes = (Button) dialog1.findViewById(R.id.Yes);

		no.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		yes.setOnClickListener(new View.OnClickListener() {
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
		((MyApplication) getApplication()).UniversalImageLoader
				.clearDiscCache();
		((MyApplication) getApplication()).UniversalImageLoader
				.clearMemoryCache();
		unRegisterBaseActivityReceiver();
	}

	/**
	 * Rebuilds the page for any "unique_name" broadcast; it is registered in onResume and
	 * unregistered in onPause, so only a visible screen reacts.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			initializeComponents();
		}
	};

	public void onResume() {
		super.onResume();
		registerReceiver(mMessageReceiver, new IntentFilter("unique_name"));

		// When selectedtab is already 1, the page saved in the application wins; otherwise this
		// screen claims tab 1 and publishes its own page, so both sides agree before the reload
		// below.
		if (((MyApplication) getApplication()).selectedtab == 1) {
			selectedpage = ((MyApplication) getApplication()).selectedpage;
		} else {
			((MyApplication) getApplication()).selectedtab = 1;
			((MyApplication) getApplication()).selectedpage = selectedpage;
		}
		Log.i("tab",
				"tab resume:" + ((MyApplication) getApplication()).selectedtab);
		initializeComponents();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mMessageReceiver);
		((MyApplication) getApplication()).UniversalImageLoader
				.clearDiscCache();
		((MyApplication) getApplication()).UniversalImageLoader
				.clearMemoryCache();
		// caseadapter is set by initializeComponents, which onResume always runs before any pause,
		// so it is present here.
		caseadapter.clearCache();

	}
}
