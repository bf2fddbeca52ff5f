/*
 * Shows the static help layout without a title bar, registering the base-activity receiver in
 * onCreate and unregistering it in onDestroy so the two calls stay paired.
 */
package com.norvitix.liveradiology.activities;

import android.os.Bundle;
import android.view.Window;

import com.norvitix.liveradiology.R;

public class Help extends AppBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.help);
		registerBaseActivityReceiver();
	}
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unRegisterBaseActivityReceiver();
		
	}
	
	 @Override
	    public void onBackPressed() 
	    {
	    	super.onBackPressed();
	   		finish();
	   		
	    }

}
