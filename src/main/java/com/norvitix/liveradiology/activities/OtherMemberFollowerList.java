/*
 * Shows a tabbed list of members or followers. The tabs are Global, State and Country, and each
 * one hosts its own DisplayOtherMemberFollowerList with a different "flag" extra. onCreate copies
 * the "page" and "memberid" extras into fields, and maketabview forwards them to each tab, so they
 * must be set before the tabs are built. popupmenu binds the header buttons and wires navigation
 * to other screens. The notification counter is re-read from the application database on create,
 * on resume and on each "unique_name" broadcast received while resumed.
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

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.R;
import com.norvitix.liveradiology.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;

public class OtherMemberFollowerList extends TabActivity{

	/**
	 * Header controls. They are assigned in popupmenu and stay null until it runs.
	 */
	ImageButton pop_up,sync,notification,addcase;
	TextView notification_Count,msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_list);

		//google analytics
		Tracker t = ((MyApplication) getApplication()).getTracker(
				MyApplication.TrackerName.APP_TRACKER);
		t.setScreenName("OtherMemberFollowerList");
		t.send(new HitBuilders.AppViewBuilder().build());

		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		((MyApplication) getApplication()).db.deleteMemberNotification();

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nMgr = (NotificationManager)
				getApplicationContext().getSystemService(ns);
		// Cancels the status-bar notification posted with id 1, matching the member notifications
		// just removed from the database.
		nMgr.cancel(1);

		// Must run before the counter is set below and before the buttons are hidden, because it
		// assigns notification_Count, pop_up, sync and addcase.
		popupmenu();

		int ncount=((MyApplication) getApplication()).db.GetNotificationCount();
		notification_Count.setText(ncount+"");

		Intent i=getIntent();
		// The launching intent is expected to carry "page"; getStringExtra yields null when the
		// extra is absent, and the equals calls below rely on it being present.
		page=i.getStringExtra("page");
		if(page.equals("OtherMemberFollowerList"))
		{
		}
		othermemberid=i.getStringExtra("memberid");

		msg=(TextView)findViewById(R.id.msg);
		// The page value picks the caption: "Members" gives "Member List:", "Followers" gives
		// "Follower List:", and "OtherMemberFollowerList" shows the member's name looked up by
		// othermemberid. Any other value keeps the layout's text.
		if(page.equals("Members"))
		{
			msg.setText("Member List:");
		}if(page.equals("Followers"))
		{
			msg.setText("Follower List:");
		}
		if(page.equals("OtherMemberFollowerList"))
		{
			msg.setText("Follower List of Member- "+((MyApplication) getApplication()).db.getMemberName(othermemberid));
			// When viewing another member's followers, only the notification bell stays in the
			// header.
			pop_up.setVisibility(View.GONE);
			sync.setVisibility(View.GONE);
			addcase.setVisibility(View.GONE);
		}

		// Built last so that page and othermemberid already hold the intent values.
		maketabview();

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
	 * Field defaults are replaced in onCreate before any tab is built.
	 */
	String page="";
	String othermemberid="";

	public void maketabview()
	{
		getResources();
		TabHost tabHost = getTabHost(); // The activity TabHost
		Intent intentstate = null, intentcountry = null, intentglobal = null;

		// Each tab starts its own activity instance. "flag" selects the scope (state, country or
		// global), while page and memberid are passed unchanged.
		intentstate = new Intent().setClass(this, DisplayOtherMemberFollowerList.class);
		intentstate.putExtra("flag", "state");
		intentstate.putExtra("page", page);
		intentstate.putExtra("memberid", othermemberid);
		TabHost.TabSpec tabSpecState = tabHost
				.newTabSpec("State")
				.setIndicator("State", null)
				.setContent(
						intentstate);

		intentcountry = new Intent().setClass(this, DisplayOtherMemberFollowerList.class);
		intentcountry.putExtra("flag", "country");
		intentcountry.putExtra("page", page);
		intentcountry.putExtra("memberid", othermemberid);
		TabHost.TabSpec tabSpecCountry = tabHost
				.newTabSpec("Country")
				.setIndicator("Country", null)
				.setContent(
						intentcountry);
		intentglobal = new Intent().setClass(this, DisplayOtherMemberFollowerList.class);
		intentglobal.putExtra("flag", "global");
		intentglobal.putExtra("page", page);
		intentglobal.putExtra("memberid", othermemberid);
		TabHost.TabSpec tabSpecGlobal = tabHost
				.newTabSpec("Global")
				.setIndicator("Global", null)
				.setContent(
						intentglobal);
		// Tab order follows the order of the addTab calls, so Global is first and is the tab shown
		// initially.
		tabHost.addTab(tabSpecGlobal);
		tabHost.addTab(tabSpecState);
		tabHost.addTab(tabSpecCountry);
	}

	public void popupmenu()
	{
		// These views are shared with onCreate, onResume and the broadcast receiver.
		pop_up=(ImageButton)findViewById(R.id.popup);
		sync=(ImageButton)findViewById(R.id.sync);
		addcase=(ImageButton)findViewById(R.id.addcase);
		notification_Count=(TextView)findViewById(R.id.notification);
		notification=(ImageButton)findViewById(R.id.notification_image);

		notification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new dialog is built on every tap, so it always lists the current database
				// rows.
				final Dialog dialog1 = new Dialog(OtherMemberFollowerList.this);
				dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog1.setContentView(R.layout.notification);

				ListView lv = (ListView)dialog1.findViewById(R.id.nlist);
				Button clear = (Button)dialog1.findViewById(R.id.clear);
				data=((MyApplication) getApplication()).db.GettNotificationMessageList();
				String[] from = { "Id", "Type","Message"};
				// SimpleAdapter pairs keys with views by array position: "Id" goes to R.id.id,
				// "Type" to R.id.type and "Message" to R.id.message.
				sd=new SimpleAdapter(getBaseContext(), data,
						R.layout.notification_list_row, from, new int[] { R.id.id,R.id.type,R.id.message});
				lv.setAdapter(sd);

				clear.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((MyApplication) getApplication()).db.deleteAllNotification();
						// The count is re-read rather than set to zero, so the badge shows
						// whatever the database now holds.
						int ncount=((MyApplication) getApplication()).db.GetNotificationCount();

						notification_Count.setText(ncount+"");
						dialog1.dismiss();
					}
				});


				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> a, View v, int position, long id) {
						// The row's id and type text views are read back to choose a destination.
						// The id is a case id or a member id, depending on the type.
						TextView typeid = (TextView)v.findViewById(R.id.id);
						TextView type = (TextView)v.findViewById(R.id.type);

						dialog1.dismiss();

						// "case" and "comment" load that case into the application's selectedcase,
						// finish this screen and open DisplayCase. "memberfollow" and "member"
						// open OtherMemberProfile and keep this screen on the back stack. Other
						// types only dismiss the dialog.
						if(type.getText().toString().equals("case"))
						{
							((MyApplication) getApplication()).selectedcase=((MyApplication) getApplication()).db.getSpecificCaseDetails(typeid.getText().toString());

							finish();
							Intent i = new Intent(OtherMemberFollowerList.this,DisplayCase.class);
							startActivity(i);
						}
						else if(type.getText().toString().equals("memberfollow"))
						{
							Intent i=new Intent(OtherMemberFollowerList.this,OtherMemberProfile.class);
							i.putExtra("memberid", typeid.getText().toString());
							startActivity(i);
						}
						else if(type.getText().toString().equals("member"))
						{
							Intent i=new Intent(OtherMemberFollowerList.this,OtherMemberProfile.class);
							i.putExtra("memberid", typeid.getText().toString());
							startActivity(i);
						}
						else if(type.getText().toString().equals("comment"))
						{
							((MyApplication) getApplication()).selectedcase=((MyApplication) getApplication()).db.getSpecificCaseDetails(typeid.getText().toString());

							finish();
							Intent i = new Intent(OtherMemberFollowerList.this,DisplayCase.class);
							startActivity(i);
						}

					}
				});

				dialog1.show();

			}
		});
		addcase.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i=new Intent(OtherMemberFollowerList.this,AddCase.class);
				startActivity(i);
				finish();
			}
		});
		sync.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Does the same as the "Members" menu item.
				Intent i = new Intent(OtherMemberFollowerList.this,MemberList.class);
				i.putExtra("page","Members");
				startActivity(i);
				finish();
			}
		});
		pop_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu popup = new PopupMenu(OtherMemberFollowerList.this, v);
				popup.getMenuInflater().inflate(R.menu.activity_main_actions, popup.getMenu());

				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					public boolean onMenuItemClick(MenuItem item) {
						// Items are matched by their displayed text, so the titles in
						// activity_main_actions must match these strings exactly.
						if (item.toString().equals("Members")) {
							Intent i = new Intent(OtherMemberFollowerList.this,MemberList.class);
							i.putExtra("page","Members");
							startActivity(i);
							finish();

						} else if (item.toString().equals("Wall")) {
							Intent i = new Intent(OtherMemberFollowerList.this,Wall.class);
							startActivity(i);
							finish();

						}

						if (item.toString().equals("Add Case")) {
							Intent i=new Intent(OtherMemberFollowerList.this,AddCase.class);
							startActivity(i);
							finish();
						}

						if (item.toString().equals("Profile")) {
							Intent i = new Intent(OtherMemberFollowerList.this,Profile.class);
							startActivity(i);
							finish();

						}
						if (item.toString().equals("Followers")) {
							Intent i = new Intent(OtherMemberFollowerList.this,FollowerList.class);
							i.putExtra("page","Followers");

							startActivity(i);
							finish();
						}
						if (item.toString().equals("Setting")) {
							Intent i = new Intent(OtherMemberFollowerList.this,Settings.class);
							startActivity(i);
							finish();

						}
						// This is the only navigation item that does not finish this screen, so
						// Back returns here.
						if (item.toString().equals("Invite Friends")) {
							Intent i = new Intent(OtherMemberFollowerList.this,InviteFriends.class);
							i.putExtra("flag","0");

							startActivity(i);
						}

						// Resets casedata to 0 before reopening Wall.
						if (item.toString().equals("Sync")) {
							finish();
							((MyApplication) getApplication()).casedata=0;
							Intent i = new Intent(OtherMemberFollowerList.this,Wall.class);
							startActivity(i);
						}

						// Replaces the user with an empty UserModel and clears all local data
						// before returning to StartPage.
						if (item.toString().equals("Logout")) {

							((MyApplication) getApplication()).user=new UserModel();
							((MyApplication) getApplication()).db.DeleteAllData();
							Intent i = new Intent(OtherMemberFollowerList.this,StartPage.class);
							startActivity(i);
							finish();

						}
						// Every click is reported as handled, even for unmatched titles.
						return true;
					}
				});
				popup.show();
			}
		});


	}

	/**
	 * Replaced each time the notification dialog opens.
	 */
	ArrayList<HashMap<String, String>> data = new  ArrayList<HashMap<String, String>>();
	SimpleAdapter sd;
	@Override
	public void onResume() {
		super.onResume();
		// Registration here pairs with unregistration in onPause, so updates arrive only while the
		// screen is in the foreground. The count is also re-read to catch changes made while
		// paused.
		registerReceiver(mMessageReceiver, new IntentFilter("unique_name"));
		int ncount=((MyApplication) getApplication()).db.GetNotificationCount();
		notification_Count.setText(ncount+"");
	}
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mMessageReceiver);
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast's extras are ignored; it only triggers a fresh count from the
			// database.
			notification_Count.setText(""+((MyApplication) getApplication()).db.GetNotificationCount());
		}
	};

}
