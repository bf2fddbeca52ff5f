/*
 * Hosts a title bar with a notification badge, a popup navigation menu and three tabs that each
 * run DisplayFollowerList for the list kind named by the "page" extra. onCreate deletes the member
 * notifications in the database, cancels system notification 1, binds the title bar through
 * popupmenu, and sets the badge and heading. It then builds the tabs, passing page and memberid on
 * to each tab's activity. The badge is re-read from the database on resume, after notifications
 * are cleared in the dialog, and on each "unique_name" broadcast received while resumed. Most menu
 * and button actions start another activity and finish this one.
 */
package com.norvitix.liveradiology.activities;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.R;
import com.norvitix.liveradiology.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;

public class FollowerList extends TabActivity 
{
	/**
	 * Title bar controls, found and wired in popupmenu; onCreate must call popupmenu before it
	 * uses them.
	 */
	ImageButton pop_up,sync,addcase,notification;
	/**
	 * Rows for the notification dialog; each map supplies the Id, Type and Message columns.
	 */
	ArrayList<HashMap<String, String>> data= new ArrayList<HashMap<String, String>>();
	SimpleAdapter sd;
	TextView msg,notification_Count;
	/**
	 * Value of the "page" extra: "Members", "Followers" and "OtherMemberFollowerList" each set a
	 * heading, and the value is forwarded unchanged to every tab.
	 */
	String page="";
	String othermemberid="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		  requestWindowFeature(Window.FEATURE_NO_TITLE);
		  setContentView(R.layout.member_list);
		  
		  Tracker t = ((MyApplication)FollowerList.this.getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);

		  // Set screen name.
		  t.setScreenName("FollowerList");

		  // Send a screen view.
		  t.send(new HitBuilders.AppViewBuilder().build());
		  
		  getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		  ((MyApplication)getApplication()).db.deleteMemberNotification();
			String ns = Context.NOTIFICATION_SERVICE;
	    	NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(ns);
		    // Cancels the system notification with id 1 once this screen opens.
		    nMgr.cancel(1);
		  // Must run before the lines below, since it assigns notification_Count and the buttons
		  // that are hidden further down; until then those fields are null.
		  popupmenu();
		  
		  int ncount=((MyApplication)getApplication()).db.GetNotificationCount();
		  notification_Count.setText(""+ncount);
		  
		  Intent i=getIntent();
		  // The caller must supply "page": getStringExtra returns null when the extra is absent,
		  // and the equals calls below would then throw NullPointerException.
		  page=i.getStringExtra("page");
		  if(page.equals("OtherMemberFollowerList"))
		  {
			  
		  }
		  othermemberid=i.getStringExtra("memberid");
			msg=(TextView)findViewById(R.id.msg);
			if(page.equals("Members"))
			{
				msg.setText("Member List:");
			}
			if(page.equals("Followers"))
			{
				msg.setText("Follower List:");
			}
			// For another member's followers, the heading names that member using the database,
			// and the menu, members and add-case buttons are hidden.
			if(page.equals("OtherMemberFollowerList"))
			{
				msg.setText("Follower List of Member- "+((MyApplication)getApplication()).db.getMemberName(othermemberid));
				pop_up.setVisibility(View.GONE);
				sync.setVisibility(View.GONE);
				addcase.setVisibility(View.GONE);
			}
		  maketabview();
   }
	
	@Override
	protected void onStart() {
	  super.onStart();
	  GoogleAnalytics.getInstance(FollowerList.this).reportActivityStart(FollowerList.this);
	}

	@Override
	protected void onStop() {
	  super.onStop();
	  GoogleAnalytics.getInstance(FollowerList.this).reportActivityStop(FollowerList.this);
	}
	
	public void maketabview()
	{
		/** TabHost will have Tabs */
		getResources();
		// Each tab gets its own Intent to the same activity, and the extras differ only in "flag".
		TabHost tabHost = getTabHost();

		// Create an Intent to launch an Activity for the tab (to be reused)
		Intent intentstate = new Intent().setClass(this, DisplayFollowerList.class);
		// Initialize a TabSpec for each tab and add it to the TabHost
		intentstate.putExtra("flag", "state");
		intentstate.putExtra("page", page);
		intentstate.putExtra("memberid", othermemberid);
		TabHost.TabSpec tabSpecState = tabHost
					.newTabSpec("State")
					.setIndicator("State", null)
					.setContent(intentstate);
			
		
		// Create an Intent to launch an Activity for the tab (to be reused)
		Intent intentcountry = new Intent().setClass(this, DisplayFollowerList.class);
		// Initialize a TabSpec for each tab and add it to the TabHost
		intentcountry.putExtra("flag", "country");
		intentcountry.putExtra("page", page);
		intentcountry.putExtra("memberid", othermemberid);
		TabHost.TabSpec tabSpecCountry = tabHost
					.newTabSpec("Country")
					.setIndicator("Country", null)
					.setContent(intentcountry);
		
		// Create an Intent to launch an Activity for the tab (to be reused)
		Intent intentglobal = new Intent().setClass(this, DisplayFollowerList.class);
		// Initialize a TabSpec for each tab and add it to the TabHost
		intentglobal.putExtra("flag", "global");
		intentglobal.putExtra("page", page);
		intentglobal.putExtra("memberid", othermemberid);
		TabHost.TabSpec tabSpecGlobal = tabHost
					.newTabSpec("Global")
					.setIndicator("Global", null)
					.setContent(intentglobal);
		
		// Global is added first, so it is tab 0 and the tab shown when the screen opens; State and
		// Country follow it.
		tabHost.addTab(tabSpecGlobal);
		tabHost.addTab(tabSpecState);
		tabHost.addTab(tabSpecCountry);
	}
	
	public void popupmenu()
	{
		pop_up=(ImageButton)findViewById(R.id.popup);
		sync=(ImageButton)findViewById(R.id.sync);
		addcase=(ImageButton)findViewById(R.id.addcase);
		notification_Count=(TextView)findViewById(R.id.notification);
		notification=(ImageButton)findViewById(R.id.notification_image);
		// Opens a dialog that lists the notification messages, read from the database on each
		// open, so it shows rows added since the last time.
		notification.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				final Dialog dialog1 = new Dialog(FollowerList.this);
				dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog1.setContentView(R.layout.notification);
				final ListView lv=(ListView)dialog1.findViewById(R.id.nlist);
				Button clear=(Button)dialog1.findViewById(R.id.clear);
				data=((MyApplication)getApplication()).db.GettNotificationMessageList();
				String[] colFrom = { "Id","Type","Message" };
                // Id fills R.id.id, Type fills R.id.type and Message fills R.id.message; the item
                // click handler reads the first two back from the row.
                int[] colTo = { R.id.id,R.id.type,R.id.message};
                sd = new SimpleAdapter(FollowerList.this.getBaseContext(),data, R.layout.notification_list_row, colFrom, colTo); 
                lv.setAdapter(sd); 
                clear.setOnClickListener(new View.OnClickListener()
                {
					@Override
					public void onClick(View v) 
					{
						((MyApplication)getApplication()).db.deleteAllNotification();
						// The count is read back from the database after deleting, rather than set
						// to zero, so the badge shows whatever the database now holds.
						int ncount=((MyApplication)getApplication()).db.GetNotificationCount();
						notification_Count.setText(""+ncount);
						dialog1.dismiss();
					}
                	
                });
	    		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
	      		{
	      			@Override
	                public void onItemClick(AdapterView<?> parent, View view,int position, long id)
	      			{
	      				 // The row's own text views carry the notification's target id and type,
	      				 // so no lookup into data by position is needed.
	      				 TextView typeid = (TextView) view.findViewById(R.id.id);
	                     TextView type=(TextView)view.findViewById(R.id.type);
	                     dialog1.dismiss();
	                     // "case" and "comment" both load the case by id, and "member" and
	                     // "memberfollow" open OtherMemberProfile for that id. Any other type only
	                     // closes the dialog.
	                     if(type.getText().toString().equals("case"))
	                     {
	                    	 ((MyApplication)getApplication()).selectedcase=((MyApplication)getApplication()).db.getSpecificCaseDetails(typeid.getText().toString());
	                    	 // A case id that is null, empty or the text "null" means no case was
	                    	 // found locally. A toast is shown and, when the target id itself is
	                    	 // usable, that case's notification is deleted so it stops appearing.
	                    	 // Otherwise DisplayCase is opened for the case now set on the
	                    	 // application object.
	                    	 if(((MyApplication)getApplication()).selectedcase.getCaseid()==null || ((MyApplication)getApplication()).selectedcase.getCaseid().isEmpty() || ((MyApplication)getApplication()).selectedcase.getCaseid().equals("null"))
	                    	 {
	                    		 Toast.makeText(getApplicationContext(), "Case data not found", Toast.LENGTH_LONG).show();
	                    		 if(typeid.getText().toString()!=null && !typeid.getText().toString().isEmpty() && !typeid.getText().toString().equals("null"))
	                    		 {
	                    			 ((MyApplication)getApplication()).db.deleteCaseNotification(typeid.getText().toString());
	                    		 }
	                    	 }
	                    	 else
	                    	 {
	                    		 // DisplayCase reads the case stored on the application object
	                    		 // just above.
	                    		 finish();
		                    	 Intent i =new Intent(FollowerList.this,DisplayCase.class);
		                    	 startActivity(i);
	                    	 }
	                     }
	                     else if(type.getText().toString().equals("memberfollow"))
	                     {
	                    	 Intent i=new Intent(FollowerList.this,OtherMemberProfile.class);
							 i.putExtra("memberid",typeid.getText().toString());
							 startActivity(i);
	                     }
	                     else if(type.getText().toString().equals("member"))
	                     {
	                    	 Intent i=new Intent(FollowerList.this,OtherMemberProfile.class);
							 i.putExtra("memberid",typeid.getText().toString());
							 startActivity(i);
	                     }
	                     else if(type.getText().toString().equals("comment"))
	                     {
	                    	 ((MyApplication)getApplication()).selectedcase=((MyApplication)getApplication()).db.getSpecificCaseDetails(typeid.getText().toString());
	                    	 if(((MyApplication)getApplication()).selectedcase.getCaseid()==null || ((MyApplication)getApplication()).selectedcase.getCaseid().isEmpty() || ((MyApplication)getApplication()).selectedcase.getCaseid().equals("null"))
	                    	 {
	                    		 Toast.makeText(getApplicationContext(), "Case data not found", Toast.LENGTH_LONG).show();
	                    		 if(typeid.getText().toString()!=null && !typeid.getText().toString().isEmpty() && !typeid.getText().toString().equals("null"))
	                    		 {
	                    			 ((MyApplication)getApplication()).db.deleteCaseNotification(typeid.getText().toString());
	                    		 }
	                    	 }
	                    	 else
	                    	 {
		                    	 finish();
		                    	 Intent i =new Intent(FollowerList.this,DisplayCase.class);
		                    	 startActivity(i);
	                    	 }
	                     }
	      			}
	      		});
	    		
	    		dialog1.show();
			}
		});
		
		// The add-case button opens AddCase and closes this screen.
		addcase.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent i = new Intent(FollowerList.this,AddCase.class);
		    	startActivity(i);
		    	finish();
			}
		});
		// This button opens MemberList with page "Members" and closes this screen.
		sync.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent i = new Intent(FollowerList.this,MemberList.class);
				i.putExtra("page", "Members");
	    		startActivity(i);
	    		finish();
			}
		});
		
		pop_up.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				PopupMenu popup = new PopupMenu(FollowerList.this, v);
		    	popup.getMenuInflater().inflate(R.menu.activity_main_actions, popup.getMenu());
		    	
		    	popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() 
		    	{
		    	    public boolean onMenuItemClick(MenuItem item) 
		    	    {
		    	    	// The item is matched by its string form against fixed titles; the titles
		    	    	// are distinct, so at most one branch runs. Every branch except Invite
		    	    	// Friends finishes this activity, so back from InviteFriends returns here.
		    	    	if(item.toString().equals("Members"))
		    	        {
		    	    		Intent i = new Intent(FollowerList.this,MemberList.class);
		    	    		i.putExtra("page", "Members");
		    	    		startActivity(i);
		    	    		finish();
		    	        }
		    	    	else if(item.toString().equals("Wall"))
		    	        {
		    	    		Intent i=new Intent(FollowerList.this,Wall.class);
		    	    		startActivity(i);
		    	    		finish();
		    	        }
		    	    	if(item.toString().equals("Add Case"))
		    	    	{
		    	    		Intent i=new Intent(FollowerList.this,AddCase.class);
		    	    		startActivity(i);
		    	    		finish();
		    	    	}
		    	    	if(item.toString().equals("Profile"))
		    	    	{
		    	    		Intent i=new Intent(FollowerList.this,Profile.class);
		    	    		startActivity(i);
		    	    		finish();
		    	    	}
		    	    	if(item.toString().equals("Followers"))
		    	    	{
		    	    		// Restarts this same activity with page "Followers", giving a fresh
		    	    		// instance with its own tabs.
		    	    		finish();
		    	    		Intent i=new Intent(FollowerList.this,FollowerList.class);
			    			i.putExtra("page", "Followers");
			    			startActivity(i);
		    	    	}
		    	    	if(item.toString().equals("Setting"))
		    	    	{
		    	    		Intent i=new Intent(FollowerList.this,Settings.class);
		    				startActivity(i);
		    	    		finish();
		    	    	}
		    	    	
		    	    	
		    	    	if(item.toString().equals("Invite Friends"))
		    	    	{
		    	    		Intent i=new Intent(FollowerList.this,InviteFriends.class);
		    	    		i.putExtra("flag", "0");
		    	    		startActivity(i);
		    	    	}
		    	    	
		    	    	if(item.toString().equals("Sync"))
		    	        {
		    	    		// Resets casedata on the application object to 0 before opening Wall.
		    	    		finish();
		    	    		((MyApplication)getApplication()).casedata=0;
		    	    		Intent i =new Intent(FollowerList.this,Wall.class);
		    				startActivity(i);
		    				
		    	        }
		    	    	
		    	    	// Replaces the user with an empty UserModel and deletes all database data
		    	    	// before opening StartPage.
		    	    	if(item.toString().equals("Logout"))
		    	        {
		    	        	((MyApplication)getApplication()).user=new UserModel();
		    	        	((MyApplication)getApplication()).db.DeleteAllData();
		    	        	Intent i=new Intent(FollowerList.this,StartPage.class);
		    				startActivity(i);
		    				finish();
		    	        }
		    	        // Returning true marks every item click as handled, whether or not a title
		    	        // matched.
		    	        return true;
		    	    }
		    	});
		    	
		    	popup.show();
			}
		});
	}

	@Override
	public void onResume() 
	{
	    super.onResume(); 
	    // Registered here and unregistered in onPause, so the badge follows broadcasts only while
	    // the screen is in front.
	    this.registerReceiver(mMessageReceiver, new IntentFilter("unique_name"));   
	    	// Refreshes the badge, since notifications may have changed while another screen was
	    	// in front.
	    	int ncount=((MyApplication)getApplication()).db.GetNotificationCount();
			  notification_Count.setText(""+ncount);
	     
	   
	}
	@Override
	protected void onPause() 
	{
        super.onPause();
        unregisterReceiver(mMessageReceiver);
	}
	
	/**
	 * Each "unique_name" broadcast re-reads the notification count into the badge.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			int ncount=((MyApplication)getApplication()).db.GetNotificationCount();
			  notification_Count.setText(""+ncount);
		}
	};
}
