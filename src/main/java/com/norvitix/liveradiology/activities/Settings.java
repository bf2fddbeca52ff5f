/*
 * Shows a settings list whose row positions open other screens or a delete-account confirmation,
 * and wires the header buttons, a notification badge and a popup menu for navigation. The badge
 * text is the database's notification count, read in onResume, after notifications are cleared,
 * and whenever a broadcast with action unique_name arrives while the activity is resumed. Account
 * deletion runs in the inner Async task: its background step writes the shared field res, and
 * display() then reads res on the main thread to choose between an error toast and a full sign-out
 * that wipes stored data and opens StartPage.
 */
package com.norvitix.liveradiology.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.R;
import com.norvitix.liveradiology.adapters.SettingListAdapter;
import com.norvitix.liveradiology.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;

public class Settings extends AppBaseActivity {
	ImageButton pop_up, sync, addcase;
	ListView settingList;
	Typeface typeFace;
	SettingListAdapter adapter;
	Typeface balancefont,labelfont;
	ImageButton notification;
	TextView notification_Count;
	SimpleAdapter sd;
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	/**
	 * Result of the last DeleteAccount call; display() treats 0 as failure. Without internet the
	 * background step leaves it untouched, so a first attempt made offline stays 0 and shows the
	 * error toast.
	 */
	int res = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_setting);
		getWindow().setSoftInputMode(
			    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Runs before makeListview and before onResume, so notification_Count is already bound
		// when onResume writes the badge.
		popupmenu();
		makeListview();
		// Paired with unRegisterBaseActivityReceiver in onDestroy; both come from AppBaseActivity.
		registerBaseActivityReceiver();
	}
	
	@Override
	protected void onDestroy()
	{
	    super.onDestroy();
	    unRegisterBaseActivityReceiver();
	    
	}

	public void makeListview() {

		settingList = (ListView) findViewById(R.id.settinglist);
		balancefont = Typeface.createFromAsset(getAssets(), "Convergence-Regular.ttf");
		// The font is loaded from the app assets each time the list is built and handed to the
		// adapter that renders the rows.
		adapter = new SettingListAdapter(balancefont);
		settingList.setAdapter(adapter);

		settingList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Rows are routed purely by index: 0 interests, 1 notification settings, 2 about,
				// 3 delete account, 4 change password. Any other position does nothing, so
				// reordering the adapter's rows changes these targets.
				if (position == 0) {
					Intent intentIn = new Intent(Settings.this,
					InterestSetting.class);
				    startActivity(intentIn);
				} else if (position == 1) {
					Intent intentIn = new Intent(Settings.this,
							NotificationSetting.class);
					startActivity(intentIn);
				} else if (position == 2) {
					Intent intentIn = new Intent(Settings.this, About.class);
					startActivity(intentIn);

				} else if (position == 3) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							Settings.this);
					builder.setTitle("Delete Account");
					builder.setMessage("Do you want to delete your account?");
					builder.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Deletion only starts after Yes; Cancel has an empty listener
									// and the dialog simply closes.
									new Async().execute();
								}
							});
					builder.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					AlertDialog levelDialog = builder.create();
					levelDialog.show();
				} else if (position == 4) {
					
					Intent intentIn = new Intent(Settings.this, ChangePassword.class);
					startActivity(intentIn);


				}
			}
		});
	}

	public void popupmenu() {
		pop_up = (ImageButton) findViewById(R.id.popup);
		sync = (ImageButton) findViewById(R.id.sync);
		addcase = (ImageButton) findViewById(R.id.addcase);
		notification_Count = (TextView) findViewById(R.id.notification);
		notification = (ImageButton) findViewById(R.id.notification_image);
		
		notification.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				final Dialog dialog1 = new Dialog(Settings.this);
				dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog1.setContentView(R.layout.notification);
				final ListView lv = (ListView) dialog1.findViewById(R.id.nlist);
				Button clear=(Button) dialog1.findViewById(R.id.clear);
				// Reloaded from the database each time the dialog opens, replacing the field so
				// the list shows the current notifications.
				data = ((MyApplication) getApplication()).db.GettNotificationMessageList();
				String[] from = { "Id", "Type", "Message"};
				

				// Each row map's Id, Type and Message values go to the views with ids id, type and
				// message, matched by position in the two arrays.
				sd = new SimpleAdapter(
						getBaseContext(),
						data,
						R.layout.notification_list_row, from, new int[] {
								R.id.id, R.id.type, R.id.message });

				lv.setAdapter(sd);
				clear.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						((MyApplication) getApplication()).db.deleteAllNotification();
						// The badge is refreshed from the stored count after the delete rather
						// than set to zero directly.
						int ncount=((MyApplication) getApplication()).db.GetNotificationCount();
						notification_Count.setText(""+ncount);	
						dialog1.dismiss();
					}
				});
				lv.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
					{
						// The clicked row's id and type are read back from its text views, not
						// from the data list.
						TextView typeid=(TextView) view.findViewById(R.id.id);
						TextView type=(TextView) view.findViewById(R.id.type);
						dialog1.dismiss();
						// Types case and comment share one path and member and memberfollow
						// another; any other type only closes the dialog.
						if(type.getText().toString().equals("case"))
						{
							((MyApplication) getApplication()).selectedcase=((MyApplication) getApplication()).db.getSpecificCaseDetails(typeid.getText().toString());
							// A case counts as found only if its id is non-null, non-empty and not
							// the text null. A found case becomes the application's selectedcase
							// and opens in DisplayCase, closing this screen.
							if(((MyApplication) getApplication()).selectedcase.getCaseid()!=null && !((MyApplication) getApplication()).selectedcase.getCaseid().isEmpty() && !((MyApplication) getApplication()).selectedcase.getCaseid().equals("null"))
							{
								finish();
								Intent i=new Intent(Settings.this, DisplayCase.class);
								startActivity(i);
							}
							else
							{
								Toast.makeText(getApplicationContext(), "Case data not found", Toast.LENGTH_LONG).show();
								// When the case is missing, the notification for that id is
								// removed, but only if the id text is present, so a blank id
								// deletes nothing.
								if(typeid.getText().toString()!=null && !typeid.getText().toString().isEmpty() && !typeid.getText().toString().equals("null"))
								{
									((MyApplication) getApplication()).db.deleteCaseNotification(typeid.getText().toString());
								}
							}
						}
						else if(type.getText().toString().equals("memberfollow"))
						{
							Intent i=new Intent(Settings.this, OtherMemberProfile.class);
							i.putExtra("memberid", typeid.getText().toString());
							startActivity(i);
						}
						else if(type.getText().toString().equals("member"))
						{
							Intent i=new Intent(Settings.this, OtherMemberProfile.class);
							i.putExtra("memberid", typeid.getText().toString());
							startActivity(i);
						}
						else if(type.getText().toString().equals("comment"))
						{
							((MyApplication) getApplication()).selectedcase=((MyApplication) getApplication()).db.getSpecificCaseDetails(typeid.getText().toString());
							if(((MyApplication) getApplication()).selectedcase.getCaseid()!=null && !((MyApplication) getApplication()).selectedcase.getCaseid().isEmpty() && !((MyApplication) getApplication()).selectedcase.getCaseid().equals("null"))
							{
								finish();
								Intent i=new Intent(Settings.this, DisplayCase.class);
								startActivity(i);
							}
							else
							{
								Toast.makeText(getApplicationContext(), "Case data not found", Toast.LENGTH_LONG).show();
								if(typeid.getText().toString()!=null && !typeid.getText().toString().isEmpty() && !typeid.getText().toString().equals("null"))
								{
									((MyApplication) getApplication()).db.deleteCaseNotification(typeid.getText().toString());
								}
							}
						}
					}
				});
				
				dialog1.show();
			}
		});

		// Add case and sync both finish this activity after starting the next one, so it is not
		// kept on the back stack.
		addcase.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent i=new Intent(Settings.this, AddCase.class);
				startActivity(i);
				finish();
			}
		});
		sync.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(Settings.this, MemberList.class);
				i.putExtra("page", "Members");
				startActivity(i);
				finish();

			}
		});
		pop_up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Creating the instance of PopupMenu
				PopupMenu popup = new PopupMenu(Settings.this, v);
				// Inflating the Popup using xml file
				popup.getMenuInflater().inflate(R.menu.activity_main_actions,
						popup.getMenu());

				// registering popup with OnMenuItemClickListener
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						// Menu items are matched by their title text, so renaming an entry in the
						// menu resource disables its branch.
						if (item.toString().equals("Members")) {
							Intent i = new Intent(Settings.this, MemberList.class);
							i.putExtra("page", "Members");
							startActivity(i);
							finish();
						} else if (item.toString().equals("Wall")) {
							Intent i = new Intent(Settings.this, Wall.class);
							startActivity(i);
							finish();

						}
						if (item.toString().equals("Add Case")) {
							Intent i = new Intent(Settings.this, AddCase.class);
							startActivity(i);
							finish();
						}

						if (item.toString().equals("Profile")) {
							Intent i = new Intent(Settings.this, Profile.class);
							startActivity(i);
							finish();
						}
						if (item.toString().equals("Followers")) {

							Intent i = new Intent(Settings.this, FollowerList.class);
							i.putExtra("page", "Followers");
							startActivity(i);
							finish();
						}

						if (item.toString().equals("Setting")) {
							finish();
							Intent i = new Intent(Settings.this, ImageSetting.class);
							startActivity(i);

						}
						// Invite Friends is the only matched entry that keeps this activity open;
						// it passes flag 0 to InviteFriends.
						if (item.toString().equals("Invite Friends")) {
							Intent i = new Intent(Settings.this, InviteFriends.class);
							i.putExtra("flag", "0");
							startActivity(i);

						}
						// Sync resets the application's casedata field to 0 before reopening Wall.
						if (item.toString().equals("Sync")) {
							finish();
							((MyApplication) getApplication()).casedata=0;
							Intent i = new Intent(Settings.this, Wall.class);
							startActivity(i);

						}
						// Logout replaces the user with an empty UserModel and deletes all local
						// data, the same steps display() takes after a successful account
						// deletion.
						if (item.toString().equals("Logout")) {
							((MyApplication) getApplication()).user = new UserModel();
							((MyApplication) getApplication()).db.DeleteAllData();
							Intent i = new Intent(Settings.this, StartPage.class);
							startActivity(i);
							finish();

						}
						// Returns true for every item, matched or not, marking the click as
						// handled.
						return true;
					}
				});
				popup.show();// showing popup menu
			}
		});

	}
	@Override
	public void onBackPressed() 
	{
		// The default handling finishes this activity; Wall is then started explicitly so back
		// always lands there.
		super.onBackPressed();
		Intent i=new Intent(Settings.this, Wall.class);
		startActivity(i);
		finish();
	
	}
	
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores the intent's contents and just re-reads the stored count.
			notification_Count.setText("" + ((MyApplication) getApplication()).db.GetNotificationCount());
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so badge broadcasts are handled only while
		// the activity is in the foreground; the count is also read once directly to cover changes
		// made while paused.
		registerReceiver(mMessageReceiver, new IntentFilter("unique_name"));
		int ncount=((MyApplication) getApplication()).db.GetNotificationCount();
		notification_Count.setText(""+ncount);
	}
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mMessageReceiver);
	}
	
	public void display() 
	{
		if (res == 0) {
			Toast.makeText(Settings.this, "Error in deleting account.", Toast.LENGTH_SHORT)
					.show();
		} else {
			((MyApplication) getApplication()).user=new UserModel();
			((MyApplication) getApplication()).db.DeleteAllData();
			Intent i = new Intent(Settings.this, StartPage.class);
			startActivity(i);
			finish();
		}

	}
	/**
	 * onPostExecute decides through the field res rather than through the returned y or n.
	 */
	public class Async extends AsyncTask<String, Integer, String> {
		ProgressDialog dialog;

		protected void onPreExecute() {
			// Indeterminate and not cancelable, so the user waits until onPostExecute dismisses
			// it.
			dialog = ProgressDialog.show(Settings.this, null, null, true, false);
		}

		protected String doInBackground(String... params) {
			String s;
			boolean b = ((MyApplication) getApplication()).isInternetOn();
			if (b) {
				// Runs off the main thread; AsyncTask makes the value written here visible to
				// onPostExecute, which calls display() on the main thread.
				res = ((MyApplication) getApplication()).DeleteAccount();
				s = "y";
			} else {
				s = "n";
			}
			return s;
		}

		protected void onPostExecute(String result) {
			dialog.dismiss();
			display();
		}

	}
}
