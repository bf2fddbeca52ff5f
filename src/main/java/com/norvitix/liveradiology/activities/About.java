/*
 * Shows a list of information entries drawn in a custom font and opens a screen or a web page for
 * the tapped row.
 */
package com.norvitix.liveradiology.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norvitix.liveradiology.R;
import com.norvitix.liveradiology.adapters.AboutListAdapter;

public class About extends AppBaseActivity {

	Typeface typeFace,balancefont,labelfont;
	
	AboutListAdapter adapter;
	ListView settingList;		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature is requested before setContentView, which Android requires for
		// window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		getWindow().setSoftInputMode(LayoutParams. SOFT_INPUT_STATE_HIDDEN);
		makeListview();
		// Registered here and unregistered in onDestroy, so the base-activity receiver lives
		// exactly as long as this screen.
		registerBaseActivityReceiver();
	}
	
	@Override
	 protected void onDestroy() {
	    super.onDestroy();
	    unRegisterBaseActivityReceiver();
	  }
	
	public void makeListview()
	{
		settingList=(ListView)findViewById(R.id.settinglist);
		// The font is loaded from the app's assets and handed to the adapter, which draws the rows
		// with it.
		balancefont = Typeface.createFromAsset(getAssets(),"Convergence-Regular.ttf");
		adapter = new AboutListAdapter(balancefont);
		settingList.setAdapter(adapter);
		
		settingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			// Rows map by position: 0 opens Help, 1 opens the FAQ page in a browser, 2 opens
			// GRAlgorithm, 3 opens ContactUs and 4 opens the terms page; any other position does
			// nothing.
			if(position == 0){
					Intent intentInterest = new Intent(About.this, Help.class);
					startActivity(intentInterest);
			}
			else if(position == 1){
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://company.example/faq.html"));
				startActivity(browserIntent);
			}
			
			else if(position == 2){
				Intent intentInterest = new Intent(About.this, GRAlgorithm.class);
				startActivity(intentInterest);
		}
			else if(position == 3){
				Intent intentInterest = new Intent(About.this, ContactUs.class);
				startActivity(intentInterest);
		}
			 if(position == 4){
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://company.example/TermsAndConditions.html"));
				startActivity(browserIntent);
			}
				
											
			}
		});
	
}}
