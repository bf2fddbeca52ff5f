/*
 * Shows a list of image paths in a full-screen swipeable pager and reports the screen view to
 * Google Analytics; the close button and the back key both just finish the activity.
 */
package com.norvitix.liveradiology.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.Application.MyApplication.TrackerName;
import com.norvitix.liveradiology.R;
import com.norvitix.liveradiology.adapters.FullScreenImageAdapter;

import java.util.ArrayList;

public class ShowFullImages extends AppBaseActivity 
{
	FullScreenImageAdapter mPagerAdapter;
	Button close;
	 
	 @Override  
	 protected void onCreate(Bundle savedInstanceState) 
	 {		  
		  super.onCreate(savedInstanceState);
		   requestWindowFeature(Window.FEATURE_NO_TITLE);
		   setContentView(R.layout.full_image_view);
		   
			 // A screen view named Showfullimage is sent once per creation.
			 Tracker t = ((MyApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
		 	 t.setScreenName("Showfullimage");
		 	 t.send(new HitBuilders.AppViewBuilder().build());
		 	 
		 	// Paired with unRegisterBaseActivityReceiver in onDestroy.
		 	registerBaseActivityReceiver();
		   	 
		   	
		   	ArrayList<String> imagePaths=new ArrayList<String>();
	  	      Intent i = getIntent();
	  	     // The empty list created above is replaced by the imagePaths string list from the
	  	     // launching intent.
	  	     imagePaths=i.getStringArrayListExtra("imagePaths");
	  	     
	  	  	mPagerAdapter = new FullScreenImageAdapter(ShowFullImages.this,imagePaths,1);
		    ViewPager Pager = (ViewPager)findViewById(R.id.pager1);
		    close=(Button)findViewById(R.id.close);
		    Pager.setAdapter(mPagerAdapter);
		    
		    close.setOnClickListener(new OnClickListener() {
			 	 @Override
			 	 public void onClick(View v) 
			 	 {
			 		 finish();
			 	 }
			 });
		   
	  }
	 
	 
	 @Override
	 protected void onDestroy()
	 {
	    super.onDestroy();
	    unRegisterBaseActivityReceiver();
	    
	 }
	@Override
	protected void onStart() 
	{
		super.onStart();
		// Start and stop are reported in onStart and onStop so the analytics session follows the
		// activity's visibility.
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
		// Finishes without calling super, returning to the screen underneath without starting
		// another one.
		finish();
	}
}
