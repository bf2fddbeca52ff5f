/*
 * A tab screen for picking members to invite to the case whose id the application object holds,
 * with a shared toolbar for notifications, adding a case, the member list and a menu. Three tabs
 * each host DisplayInviteMemberList with flag "global", "state" or "country". Their choices land
 * in the application's memberlist, which onCreate empties first. Send joins those ids with "~",
 * stores a temp invitation row and a queue entry in the local database, then starts
 * DataSendingService. The unread notification count is shown on create, on resume, and whenever a
 * "unique_name" broadcast arrives while the screen is in front.
 */
package com.norvitix.liveradiology.activities;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.Application.MyApplication.TrackerName;
import com.norvitix.liveradiology.R;
import com.norvitix.liveradiology.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;

public class InviteMembers extends TabActivity {

	SimpleAdapter sd;
	TextView msg;
	Button send;
	TextView notification_Count;
	ImageButton notification,pop_up,addcase,sync;

	/**
	 * Notification rows keyed "Id", "Type" and "Message". This list and the sd adapter over it are
	 * replaced each time the notification dialog opens.
	 */
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	
	String page="",othermemberid="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invite_member_list);
		Tracker t = ((MyApplication) this.getApplication()).getTracker(TrackerName.APP_TRACKER);
		t.setScreenName("Home");
		t.send(new HitBuilders.AppViewBuilder().build());
		
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// A new invitation starts with no member chosen; rows made later keep the choices.
		((MyApplication) getApplication()).memberlist.clear();

		//set popup menu
		popupmenu();

		//current notification count 
		int ncount=((MyApplication) this.getApplication()).db.GetNotificationCount();
		// notification_Count is only assigned inside popupmenu(), so this line must come after
		// that call.
		notification_Count.setText(""+ncount);
						
		msg=(TextView)findViewById(R.id.msg);
		send=(Button)findViewById(R.id.send);
				
		maketabview();

		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty selection does nothing: there is no toast and no database write.
				if(!((MyApplication) InviteMembers.this.getApplication()).memberlist.isEmpty())
				{
					if(((MyApplication) InviteMembers.this.getApplication()).memberlist.size()!=0)
					{

						Log.i("idsare", "total size="+((MyApplication) InviteMembers.this.getApplication()).memberlist.size());

						// Ids are appended in list order with "~" between them and none after the
						// last, so members 12, 30 and 45 give "12~30~45". The buffer lives on the
						// application object, and the success path below empties it.
						for(int i=0;i<((MyApplication) InviteMembers.this.getApplication()).memberlist.size();i++)
						{
							Log.i("idsare", "size="+((MyApplication) InviteMembers.this.getApplication()).memberlist.size());

							if(i==((MyApplication) InviteMembers.this.getApplication()).memberlist.size()-1)
							{
								((MyApplication) InviteMembers.this.getApplication()).invited_memberids.append(((MyApplication) InviteMembers.this.getApplication()).memberlist.get(i));
							}
							else
							{
								((MyApplication) InviteMembers.this.getApplication()).invited_memberids.append(((MyApplication) InviteMembers.this.getApplication()).memberlist.get(i)+"~");
							}
						}
						// The temp row stored next ties together the application's case id, the
						// user id from the application's user, and the joined string. Its returned
						// id is what the queue entry refers to.
						Log.i("idsare","in "+((MyApplication) InviteMembers.this.getApplication()).invited_memberids);

						//Insert Qurue For Invitation

						int id=((MyApplication) InviteMembers.this.getApplication()).db.StoreTempCaseInvitation(((MyApplication) InviteMembers.this.getApplication()).caseid, 
								((MyApplication) InviteMembers.this.getApplication()).user.getUserid(), ((MyApplication) InviteMembers.this.getApplication()).invited_memberids.toString());

						// The invitation is queued under type "caseInvitation" only when the temp
						// row was stored with a positive id. The row id goes into the queue as a
						// string. Otherwise the screen stays, with the members still chosen.
						if(id>0)
						{
							
							((MyApplication) InviteMembers.this.getApplication()).db.StoreQurue("caseInvitation",id+"");
							
							((MyApplication) InviteMembers.this.getApplication()).memberlist.clear();
							((MyApplication) InviteMembers.this.getApplication()).invited_memberids.delete(0, ((MyApplication) InviteMembers.this.getApplication()).invited_memberids.length());
						}
						else
						{
							Toast.makeText(InviteMembers.this,"Invitation could not be saved.", Toast.LENGTH_SHORT).show();
							return;
						}
						((MyApplication) InviteMembers.this.getApplication()).invited_memberids.delete(0, ((MyApplication) InviteMembers.this.getApplication()).invited_memberids.length());

						// Reached only after the queue entry is stored. The service is started
						// with the extra "net" set to "on".
						Intent pushIntent = new Intent(InviteMembers.this, DataSendingService.class);
						pushIntent.putExtra("net", "on");
						startService(pushIntent);
					
						Toast.makeText(InviteMembers.this,"Invitation send successfully.", Toast.LENGTH_SHORT).show();
						// finish() only schedules the close, so the line after it still runs and
						// empties the shared buffer once more.
						finish();
						((MyApplication) InviteMembers.this.getApplication()).invited_memberids.setLength(0);
					}
					else
					{
						Log.i("idsare","total size 0= "+((MyApplication) InviteMembers.this.getApplication()).memberlist.size());	
					}
				}
			}
		});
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
	 * Each tab launches DisplayInviteMemberList inside the tab host with its own "flag" extra, so
	 * one activity class serves all three scopes. Global is added first, which makes it the tab
	 * shown when the screen opens.
	 */
	public  void maketabview()
	{
		getResources();
		TabHost tabHost = getTabHost();

		Intent intentstate = new Intent().setClass(this, DisplayInviteMemberList.class);
		intentstate.putExtra("flag", "state");
		TabHost.TabSpec tabSpecState = tabHost.newTabSpec("State").setIndicator("State",null).setContent(intentstate);


		Intent intentcountry = new Intent().setClass(this, DisplayInviteMemberList.class);
		intentcountry.putExtra("flag", "country");
		TabHost.TabSpec tabSpecCountry = tabHost.newTabSpec("Country").setIndicator("Country",null).setContent(intentcountry);

		Intent intentglobal = new Intent().setClass(this, DisplayInviteMemberList.class);
		intentglobal.putExtra("flag", "global");
		TabHost.TabSpec tabSpecGlobal = tabHost.newTabSpec("Global").setIndicator("Global",null).setContent(intentglobal);


		// add all tabs 
		tabHost.addTab(tabSpecGlobal);
		tabHost.addTab(tabSpecState);
		tabHost.addTab(tabSpecCountry);

	}

	/**
	 * Finds the toolbar views and sets their listeners. It also assigns notification_Count, which
	 * onCreate, onResume and the receiver all write to, so it must run first in onCreate.
	 */
	public void popupmenu()
	{
		pop_up=(ImageButton)findViewById(R.id.popup);
		sync=(ImageButton)findViewById(R.id.sync);
		addcase=(ImageButton)findViewById(R.id.addcase);
		notification_Count=(TextView)findViewById(R.id.notification);
		notification=(ImageButton)findViewById(R.id.notification_image);

		notification.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new dialog is built on each tap, so its list reflects the database at that
				// moment.
				final Dialog dialog1 = new Dialog(InviteMembers.this);
				dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog1.setContentView(R.layout.notification);

				ListView lv=(ListView)dialog1.findViewById(R.id.nlist);
				Button clear=(Button)dialog1.findViewById(R.id.clear);

				data=((MyApplication) InviteMembers.this.getApplication()).db.GettNotificationMessageList();

				String from[] = {"Id", "Type","Message"};
				// Keys in from map to row views in order: "Id" to R.id.id, "Type" to R.id.type and
				// "Message" to R.id.message. The item click handler reads the first two back from
				// the row.
				sd=new SimpleAdapter(InviteMembers.this.getBaseContext(), data, R.layout.notification_list_row,from, new int[] { R.id.id, R.id.type,R.id.message });
				lv.setAdapter(sd);

				clear.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						((MyApplication) InviteMembers.this.getApplication()).db.deleteAllNotification();
						
						// The count is read back from the database rather than set to zero, so the
						// badge shows whatever remains after the delete.
						int ncount=((MyApplication) InviteMembers.this.getApplication()).db.GetNotificationCount();
						notification_Count.setText(""+ncount);
						dialog1.dismiss();
					}
				});

				lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

						// The notification's target id and type come from the row's text views, so
						// they are the strings the adapter bound there.
						TextView typeid=(TextView)view.findViewById(R.id.id);
						TextView type=(TextView)view.findViewById(R.id.type);

						dialog1.dismiss();

						// "case" and "comment" both load the case with the row's id into
						// selectedcase. A case id that is null, empty or the literal "null" counts
						// as not found: the toast shows, and the notification for that id is
						// removed.
						if(type.getText().toString().equals("case"))
						{
							((MyApplication) InviteMembers.this.getApplication()).selectedcase=((MyApplication) InviteMembers.this.getApplication()).db.getSpecificCaseDetails(typeid.getText().toString());
							if(((MyApplication) InviteMembers.this.getApplication()).selectedcase.getCaseid()!=null && !((MyApplication) InviteMembers.this.getApplication()).selectedcase.getCaseid().isEmpty() &&
									!((MyApplication) InviteMembers.this.getApplication()).selectedcase.getCaseid().equals("null"))
							{
								// Finishing before DisplayCase starts keeps this screen off the
								// back stack.
								finish();
								Intent i=new Intent(InviteMembers.this,DisplayCase.class);
								startActivity(i);
							}
							else
							{
								Toast.makeText(getApplicationContext(), "Case data not found" , Toast.LENGTH_LONG).show(); 

								if(typeid.getText().toString()!=null && !typeid.getText().toString().isEmpty() && !typeid.getText().toString().equals("null"))
								{
									((MyApplication) InviteMembers.this.getApplication()).db.deleteCaseNotification(typeid.getText().toString());
								}
							}
						}
						else if(type.getText().toString().equals("memberfollow"))
						{
							// "memberfollow" and "member" both open the member's profile without
							// closing this screen. Any other type only dismisses the dialog.
							Intent i=new Intent(InviteMembers.this,OtherMemberProfile.class);
							i.putExtra("memberid", typeid.getText().toString());
							startActivity(i);
						}
						else if(type.getText().toString().equals("member"))
						{
							Intent i=new Intent(InviteMembers.this,OtherMemberProfile.class);
							i.putExtra("memberid", typeid.getText().toString());
							startActivity(i);
						}
						else if(type.getText().toString().equals("comment"))
						{
							((MyApplication) InviteMembers.this.getApplication()).selectedcase=((MyApplication) InviteMembers.this.getApplication()).db.getSpecificCaseDetails(typeid.getText().toString());
							if(((MyApplication) InviteMembers.this.getApplication()).selectedcase.getCaseid()!=null && !((MyApplication) InviteMembers.this.getApplication()).selectedcase.getCaseid().isEmpty() &&
									!((MyApplication) InviteMembers.this.getApplication()).selectedcase.getCaseid().equals("null"))
							{
								finish();
								Intent i=new Intent(InviteMembers.this,DisplayCase.class);
								startActivity(i);
							}
							else
							{
								Toast.makeText(getApplicationContext(), "Case data not found" , Toast.LENGTH_LONG).show(); 

								if(typeid.getText().toString()!=null &&
										!typeid.getText().toString().isEmpty() &&
										!typeid.getText().toString().equals("null"))
								{
									((MyApplication) InviteMembers.this.getApplication()).db.deleteCaseNotification(typeid.getText().toString());
								}
							}
						}
					}
				});

				dialog1.show();
			}
		});

		addcase.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i=new Intent(InviteMembers.this,AddCase.class);
				startActivity(i);
				finish();
			}
		});

		sync.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The sync button opens the member list with page "Members" and closes this
				// screen, the same as the Members menu item.
				Intent i=new Intent(InviteMembers.this,MemberList.class);
				i.putExtra("page", "Members");
				startActivity(i);
				finish();
			}
		});

		pop_up.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The popup is anchored to the tapped button and built fresh on each tap.
				PopupMenu popup = new PopupMenu(InviteMembers.this,v);
				/** Adding menu items to the popumenu */
				popup.getMenuInflater().inflate(R.menu.activity_main_actions, popup.getMenu());

				popup.setOnMenuItemClickListener(new OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {

						// Items are matched by their text, so renaming a title in the
						// activity_main_actions menu resource stops its branch from running. After
						// the first two branches the checks are separate ifs, but each compares
						// against a different literal, so at most one branch runs.
						if(item.toString().equals("Members"))
						{
							Intent i=new Intent(InviteMembers.this,MemberList.class);
							i.putExtra("page", "Members");
							startActivity(i);
							finish();
						}
						else if(item.toString().equals("Wall"))
						{
							Intent i=new Intent(InviteMembers.this,Wall.class);
							startActivity(i);
							finish();
						}
						if(item.toString().equals("Add Case"))
						{
							Intent i=new Intent(InviteMembers.this,AddCase.class);
							startActivity(i);
							finish();
						}
						if(item.toString().equals("Profile"))
						{
							Intent i=new Intent(InviteMembers.this,Profile.class);
							startActivity(i);
							finish();
						}
						if(item.toString().equals("Followers"))
						{
							Intent i=new Intent(InviteMembers.this,FollowerList.class);
							i.putExtra("page", "Followers");
							startActivity(i);
							finish();
						}
						if(item.toString().equals("Setting"))
						{
							Intent i=new Intent(InviteMembers.this,Settings.class);
							startActivity(i);
							finish();
						}
						if(item.toString().equals("Invite Friends"))
						{
							// Invite Friends is the only branch that opens a screen without
							// finishing this one, so Back returns here.
							Intent i=new Intent(InviteMembers.this,InviteFriends.class);
							i.putExtra("flag", "0");
							startActivity(i);
						}
						if(item.toString().equals("Sync"))
						{
							// Sync resets the application's casedata to 0 before reopening Wall.
							finish();
							((MyApplication) InviteMembers.this.getApplication()).casedata=0;
							Intent i=new Intent(InviteMembers.this,Wall.class);
							startActivity(i);
						}
						// Logout swaps in an empty UserModel and calls DeleteAllData on the
						// database helper before going to StartPage.
						if(item.toString().equals("Logout"))
						{
							((MyApplication) InviteMembers.this.getApplication()).user=new UserModel();
							((MyApplication) InviteMembers.this.getApplication()).db.DeleteAllData();

							Intent i=new Intent(InviteMembers.this,StartPage.class);
							startActivity(i);
							finish();
						}

						// Returning true marks every click as handled, whether or not a branch
						// matched.
						return true;
					}
				});

				popup.show();
			}
		});
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Register mMessageReceiver to receive messages.
		registerReceiver(mMessageReceiver, new IntentFilter("unique_name"));
		// Recounted on resume, since notifications may have changed while the screen was hidden.
		int ncount=((MyApplication) this.getApplication()).db.GetNotificationCount();
		notification_Count.setText(""+ncount);
	}

	@Override
	protected void onPause() {
		// Must stay paired with the registration in onResume, because unregistering a receiver
		// that is not registered throws IllegalArgumentException.
		super.onPause();
		// Unregister since the activity is not visible
		unregisterReceiver(mMessageReceiver);
	}


	// handler for received "unique_name" broadcasts: refreshes the notification count
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast's extras are ignored, and the count is read fresh from the database.
			notification_Count.setText(""+((MyApplication) InviteMembers.this.getApplication()).db.GetNotificationCount());
		}
	};

}
