/*
 * Lets the user edit the width, height and quality used for case images and saves them as case
 * settings in the local database. initcomponents fills the fields from the stored settings, or
 * from 800, 600 and 50 when none exist. The Set button validates the input before writing
 * ImageWidth, ImageHeight and ImageQuality. Screen views and start/stop are reported to Google
 * Analytics, and back returns to Wall.
 */
package com.norvitix.liveradiology.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.R;

import java.util.ArrayList;

public class ImageSetting extends AppBaseActivity{

	EditText width, height, quality;
	Button set;
	/**
	 * Stored settings from getSetting, read as index 0 width, 1 height and 2 quality.
	 */
	ArrayList<String> data;
	String width1, height1,quality1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);

		t.setScreenName("Home");
		t.send(new HitBuilders.AppViewBuilder().build());
		
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initcomponents();
		registerBaseActivityReceiver();
		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unRegisterBaseActivityReceiver();
		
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

	public void initcomponents()
	{
		
		width = (EditText)findViewById(R.id.width);
		height = (EditText)findViewById(R.id.height);
		quality = (EditText)findViewById(R.id.quality);
		set = (Button)findViewById(R.id.set);
		data = ((MyApplication)getApplication()).db.getSetting();
		// An empty list means nothing is stored yet, so the fields show the fallback values
		// instead.
		if(data.size()>0)
		{
			width.setText(data.get(0));
			height.setText(data.get(1));
			quality.setText(data.get(2));
		}
		else
		{
			width.setText("800");
			height.setText("600");
			quality.setText("50");
		}
		set.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				width1 = width.getText().toString().trim();
				height1 = height.getText().toString().trim();
				quality1 = quality.getText().toString().trim();
				// Values are trimmed first, so " 800 " is accepted; the empty check runs before
				// the digit check so each failure gets its own message.
				if(!width1.equals("") && !height1.equals("") && !quality1.equals(""))
				{
					// "[0-9]+" accepts any run of digits, such as 800 or 0, and rejects signs,
					// decimals and inner spaces such as "-5" or "80.5".
					if(width1.matches("[0-9]+") && height1.matches("[0-9]+") && quality1.matches("[0-9]+"))
					{
						((MyApplication)getApplication()).db.StoreCaseSetting("ImageWidth", width1);
						((MyApplication)getApplication()).db.StoreCaseSetting("ImageHeight", height1);
						((MyApplication)getApplication()).db.StoreCaseSetting("ImageQuality", quality1);
						Toast.makeText(ImageSetting.this, "Set Successfully...", Toast.LENGTH_LONG).show();
					}
					else
					{
						Toast.makeText(ImageSetting.this, "All fields contain only numeric characters.", Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(ImageSetting.this, "All fields are mandatory.", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	
	
	 @Override
	    public void onBackPressed() 
	    {
	    	super.onBackPressed();
	   		// Wall is started explicitly before this screen finishes, so back always lands there.
	   		Intent i = new Intent(ImageSetting.this,Wall.class);
	   		startActivity(i);
	   		finish();
	   		
	    }
	
}
