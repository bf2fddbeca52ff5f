/*
 * Shows a fixed explanation of how GR points are earned; for example, a posted case is worth 10
 * points and a correct answer 5. The base-activity receiver is registered in onCreate and
 * unregistered in onDestroy, and back closes the screen.
 */
package com.norvitix.liveradiology.activities;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.norvitix.liveradiology.R;

public class GRAlgorithm extends AppBaseActivity{

	
	TextView text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.global_algo);
		text = (TextView)findViewById(R.id.info);
		// Plain text shown as is; changing the scoring elsewhere does not update it.
		String info = "Case post - 10 points\nComment on case - 1 point - author and comment poster both get 1 point each" +
				"\nCase like - 1 point to author\nComment like - 1 point to person who commented.\nCase repost" +
				"- 1 point to person who reposts\nCorrect answer - 5 points.\nGets follower - 2 points per follower";
		text.setText(info);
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
