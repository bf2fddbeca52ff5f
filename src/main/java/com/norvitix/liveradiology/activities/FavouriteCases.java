/*
 * Shows the favourite cases as a list split into pages, with a row of numbered labels that pick
 * the page. Each onResume chooses the page and calls initializeComponents. The page is restored
 * from the application object when its selectedtab is already 2, and otherwise published to it.
 * initializeComponents reads the count from the database, rebuilds the labels and loads the chosen
 * page into a new AllCaseAdapter, and a "unique_name" broadcast triggers the same rebuild while
 * the screen is resumed. Tapping a case stores it and its position on the application object and
 * opens DisplayCase.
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
import android.widget.AdapterView;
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
import com.norvitix.liveradiology.model.CaseModel;

import java.util.ArrayList;

public class FavouriteCases extends AppBaseActivity 
{
	RelativeLayout lil;
	ListView caselist;
	Button loadmore;
	AllCaseAdapter caseadapter;
	/**
	 * Read from the database in initializeComponents and used as the number of page labels; zero
	 * means no labels are built.
	 */
	int count=0;
	/**
	 * One-based page number; the label at index selectedpage-1 in myTextViews belongs to this
	 * page.
	 */
	int selectedpage=1;
	ArrayList list;
	/**
	 * Filled by initializeComponents with one label per page, at index page number minus one.
	 */
	TextView[] myTextViews;
	LinearLayout pages;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allcases);
		
		Tracker t = ((MyApplication) FavouriteCases.this.getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName("Home");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
        
        // Paired with unRegisterBaseActivityReceiver in onDestroy.
        registerBaseActivityReceiver();

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		caselist = (ListView)findViewById(R.id.caselist);
		pages=(LinearLayout)findViewById(R.id.loadmore);
		lil=(RelativeLayout)findViewById(R.id.lil);
		
		caselist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				// The item is the CaseModel the adapter holds at this position. The case and its
				// position go to the application object, so DisplayCase can read the case and a
				// later initializeComponents can scroll back to it through setSelection.
				CaseModel re = (CaseModel)(parent.getItemAtPosition(position));
				((MyApplication)getApplication()).selectedcase=re;
				// finish only schedules this activity's end, so the lines after it still run and
				// DisplayCase is still started.
				finish();
				((MyApplication)getApplication()).scrollX=position;
				Intent i =new Intent(FavouriteCases.this,DisplayCase.class);
				FavouriteCases.this.startActivity(i);
			}
		});
	}
	
	@Override
	protected void onStart() {
	  super.onStart();
	  GoogleAnalytics.getInstance(FavouriteCases.this).reportActivityStart(FavouriteCases.this);
	}

	@Override
	protected void onStop() {
	  super.onStop();
	  GoogleAnalytics.getInstance(FavouriteCases.this).reportActivityStop(FavouriteCases.this);
	}
	
	public void initializeComponents()
	{
		pages = (LinearLayout)findViewById(R.id.loadmore);
		// Labels from an earlier call are removed first; otherwise each resume or broadcast would
		// append another full row.
		pages.removeAllViews();
		count=((MyApplication)getApplication()).db.getFavouriteCaseDetailsCount();
		Log.i("data", "count:"+count);
		if(count>0)
		{
			// Fewer pages may be left than when the page was chosen.
			if(selectedpage>count) selectedpage=count;
			myTextViews=new TextView[count];
			for (int pageNumber = 1; pageNumber <= count; pageNumber++)
			{
				 	TextView textview = new TextView(FavouriteCases.this);
                    textview.setPadding(25, 5, 25, 5);
                    textview.setTextSize(20);
                    textview.setTextColor(Color.WHITE);
                    textview.setText(String.valueOf(pageNumber));
                    textview.setOnClickListener(new View.OnClickListener() 
                    {
                 	 // Each label's handler clears the image loader's disc and memory caches,
                 	 // takes the page number from its own text and stores it on the application
                 	 // object. It then reloads that page into a fresh adapter and recolours every
                 	 // label. Example: with count 4, tapping "3" sets selectedpage to 3, colours
                 	 // index 2 blue and indexes 0, 1 and 3 white.
                 	 @Override
     				public void onClick(View v) 
     				{
     					((MyApplication)getApplication()).UniversalImageLoader.clearDiscCache();
     					((MyApplication)getApplication()).UniversalImageLoader.clearMemoryCache();
                 		Log.i("data", "selected:"+textview.getText().toString());
                 		selectedpage=Integer.parseInt(textview.getText().toString().trim());
                 		((MyApplication)getApplication()).selectedpage=selectedpage;
                 		
                 		list=((MyApplication)getApplication()).db.getFavouriteCaseDetailsWithCount(selectedpage);
     					caseadapter=new AllCaseAdapter(list,FavouriteCases.this,"Favorite");
             			caselist.setAdapter(caseadapter);
             			for (int j = 0; j < count; j++) 
             			{
             				if((selectedpage-1)==j)
             				{
             					myTextViews[j].setTextColor(Color.parseColor("#0000FF"));
             				}
             				else
             				{
             					myTextViews[j].setTextColor(Color.parseColor("#FFFFFF"));
             				}
                			}
     				}
                 });
				    pages.addView(textview);
                    // The click handler and the highlight below use index pageNumber-1 to find
                    // this page's label.
                    myTextViews[(pageNumber - 1)] = textview;
			}
			myTextViews[selectedpage-1].setTextColor(Color.parseColor("#0000FF"));
		}
		
		// Runs even when count is 0, so the list is always given an adapter, which onPause relies
		// on when it calls clearCache.
		list=((MyApplication)getApplication()).db.getFavouriteCaseDetailsWithCount(selectedpage);
		Log.i("data","size:"+list.size());
		caseadapter=new AllCaseAdapter(list,FavouriteCases.this,"Favorite");
		caselist.setAdapter(caseadapter);
		// Page buttons only exist when there is at least one page
		if(count>0)
		{
			myTextViews[selectedpage-1].setTextColor(Color.parseColor("#0000FF"));
		}
		// Restores the list position saved when a case was last opened from this screen.
		caselist.setSelection(((MyApplication)getApplication()).scrollX);
	}
	
	@Override
	public void onBackPressed() 
	{
    	super.onBackPressed();
    	// After the default back handling, the base class's closeAllActivities is also called.
    	closeAllActivities();
	}
	
	/**
	 * Builds a confirmation dialog from the exitdialogbox layout; No only dismisses it, and Yes
	 * ends the whole process with System.exit(0).
	 */
	public void DisplayExitDailog()
    {
    			final Dialog dialog1 = new Dialog(FavouriteCases.this);
    			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
    			dialog1.setContentView(R.layout.exitdialogbox);
    			TextView name = (TextView)dialog1.findViewById(R.id.name);
    			TextView exittext = (TextView)dialog1.findViewById(R.id.exittext);
    			Button No = (Button)dialog1.findViewById(R.id.No);
    			Button Yes = (Button)dialog1.findViewById(R.id.Yes);
    			No.setOnClickListener(new View.OnClickListener() 
    			{
    				public void onClick(View v) 
    				{
    					dialog1.dismiss();
    				}
    			});
    			Yes.setOnClickListener(new View.OnClickListener() 
    			{
    				public void onClick(View v) 
    				{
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
		((MyApplication)FavouriteCases.this.getApplication()).UniversalImageLoader.clearDiscCache();
		((MyApplication)FavouriteCases.this.getApplication()).UniversalImageLoader.clearMemoryCache();
		// Matches registerBaseActivityReceiver in onCreate.
		unRegisterBaseActivityReceiver();
	}
	
	/**
	 * Rebuilds the page labels and the list whenever a "unique_name" broadcast arrives; it is
	 * registered only between onResume and onPause.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			initializeComponents();
		}
    };
    
	@Override
    public void onResume() 
	{
	    super.onResume(); 
	    this.registerReceiver(mMessageReceiver, new IntentFilter("unique_name"));
	    // Example: if the application already has selectedtab 2 and selectedpage 3, this screen
	    // reopens on page 3. Coming from another tab, the tab is set to 2 and this activity's
	    // current page is written back instead.
	    if(((MyApplication)getApplication()).selectedtab==2)
	    {
	    	selectedpage=((MyApplication)getApplication()).selectedpage;
	    }
	    else
	    {
	    	((MyApplication)getApplication()).selectedtab=2;
	    	((MyApplication)getApplication()).selectedpage=selectedpage;
	    }
	     initializeComponents();
	}

    @Override
    protected void onPause() {
        super.onPause();
        // Must stay matched with the registerReceiver in onResume, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(mMessageReceiver);
        ((MyApplication)getApplication()).UniversalImageLoader.clearDiscCache();
	    ((MyApplication)getApplication()).UniversalImageLoader.clearMemoryCache();
	    caseadapter.clearCache();
    }

}
