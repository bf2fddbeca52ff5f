/*
 * Main wall screen: it hosts three case tabs as child activities and a top bar with a notification
 * count, a notification dialog, shortcut buttons and a navigation menu. When the application's
 * casedata counter is 0, an Async task downloads case, member and case title data in the
 * background. It passes a status letter to display, which reports failures, refreshes the count
 * and builds the tabs; otherwise display runs at once with "y". Expired cases are deleted from the
 * local database on creation and again in display. While resumed, a broadcast receiver keeps the
 * count current, and tapping a notification opens a case or a member profile according to its
 * type.
 */
package com.norvitix.liveradiology.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.R;
import com.norvitix.liveradiology.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;

public class Wall extends TabActivity {
	TabHost tabHost;
	/**
	 * Bound in popupmenu; the notification button's screen position also anchors showPopup.
	 */
	ImageButton pop_up,sync, addcase, notification;
	TextView notification_Count;
	PopupWindow pwindo;
	Async getdata;
	SimpleAdapter sd;
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
/**
 * Screen position of the notification button, refreshed on each window focus change.
 */
Point p;
    /**
     * Status code of the latest download call; 11 is read as slow internet.
     */
    int response=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wall);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		((MyApplication) getApplication()).db.DeleteExpiredCase(((MyApplication) getApplication()).getCurrentDateTime());

		Log.i("isssss", "oncreate");
		// Must run before display, because display writes to notification_Count, which popupmenu
		// binds.
		popupmenu();
		// casedata counts finished downloads; 0 means none yet in this process, so data is
		// fetched, while any other value reuses local data as if the download had succeeded.
		if (((MyApplication) getApplication()).casedata == 0) {
			getdata = new Async();
			getdata.execute();
		} else {
			display("y");
		}

	}

	public void display(String res) {
		// "n" means no connection and "x" a slow one; both still go on to build the tabs from
		// local data, and any other value shows no dialog.
		if (res.equals("n"))
			DisplayNoInternetDailog("Internet is not available...");
		else if (res.equals("x"))
			DisplayNoInternetDailog("Internet is slow...");

		int ncount =((MyApplication) getApplication()).db.GetNotificationCount();
		notification_Count.setText("" + ncount);
		((MyApplication) getApplication()).db.DeleteExpiredCase(((MyApplication) getApplication()).getCurrentDateTime());
		maketabview();
		
		
		}

	public void DisplayNoInternetDailog(String message) {
		final Dialog dialog1 = new Dialog(Wall.this);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.exitdialogbox);
		TextView msg = (TextView) dialog1.findViewById(R.id.exittext);
		Button no = (Button) dialog1.findViewById(R.id.No);
		Button yes = (Button) dialog1.findViewById(R.id.Yes);
		no.setText("OK");
		yes.setText("Try Again");
		msg.setText(message);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();

			}
		});

		// Resets casedata to 0 and starts a fresh Wall, whose onCreate then downloads again; this
		// instance is finished first.
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				finish();
				((MyApplication) getApplication()).casedata=0;
				Intent i = new Intent(Wall.this, Wall.class);
				startActivity(i);

			}
		});
		dialog1.show();

	}

	public void maketabview() {

		// Each call adds three more tabs; display is its only caller and runs once per activity.
		tabHost = getTabHost();
		// All Cases tab
		Intent intentAll = new Intent().setClass(this, AllCases.class);
		TabHost.TabSpec tabSpecAllcases = tabHost
				.newTabSpec("AllCases")
				.setIndicator("All Cases", null)
				.setContent(intentAll);

		// MyCases tab
		Intent intentMycases = new Intent().setClass(this, MyCases.class);
		TabHost.TabSpec tabSpecMycases = tabHost
				.newTabSpec("MyCases")
				.setIndicator("My Cases", null)
				.setContent(intentMycases);

		// FavouriteCases tab
		Intent intentFavouriteCases = new Intent().setClass(this,
				FavouriteCases.class);
		TabHost.TabSpec tabSpecFavouriteCases = tabHost
				.newTabSpec("FavouriteCases")
				.setIndicator("Favourite Cases", null)
				.setContent(intentFavouriteCases);

		// add all tabs
		tabHost.addTab(tabSpecAllcases);
		tabHost.addTab(tabSpecMycases);
		tabHost.addTab(tabSpecFavouriteCases);
		
		Log.i("tab","selected tab:"+((MyApplication)getApplication()).selectedtab);
		

		// set Text-color for tabs
		for (int index = 0; index < tabHost.getTabWidget().getChildCount(); index++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(index)
					.findViewById(android.R.id.title);
			tv.setTextColor(Color.parseColor("#ffffff"));
		}
		// selectedtab in the application restores the last chosen tab and must be an index from 0
		// to 2.
		tabHost.setCurrentTab(((MyApplication)getApplication()).selectedtab);
		// Runs after setCurrentTab so the highlight matches the shown tab; the listener below
		// repeats it on every change.
		setTabColor(tabHost);

		// set selected tab color and set non selected tab
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				setTabColor(tabHost);
			}
		});

	}
	
	@Override
	  public void onWindowFocusChanged(boolean hasFocus) {

	        // Screen coordinates are valid only after layout, and this runs whenever the window
	        // gains or loses focus, so the anchor is recomputed each time.
	        final int[] loc = new int[2];
	        notification.getLocationOnScreen(loc);
            p=new Point();
	        p.x=loc[0];
	        p.y=loc[1];
	    }
	

	// Colours all tabs and highlights the selected one
	public void setTabColor(TabHost tabhost) {

		for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
			tabhost.getTabWidget()
					.getChildAt(i)
					.setBackgroundColor(Color.parseColor("#22b8d9"));
		}
		// Every tab gets the base colour first, so the previously selected tab loses its highlight
		// before the current one is lit.
		tabhost.getTabWidget()
				.getChildAt(tabhost.getCurrentTab())
				.setBackgroundColor(
						Color.parseColor("#31c2e2")); 
	}
	
	/**
	 * Shows the notification list in a 500x500 focusable popup placed 30 pixels right of and below
	 * p, which onWindowFocusChanged must have set.
	 */
	private void showPopup(final Activity context, Point p) {
	    int popupWidth = 500;
	    int popupHeight = 500;

	    // Inflate the notification_popup layout
	    LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.popupl);
	    LayoutInflater layoutInflater = (LayoutInflater) context
	            .getSystemService(LAYOUT_INFLATER_SERVICE);
	    final View layout = layoutInflater.inflate(R.layout.notification_popup, viewGroup);

	    
	    // Creating the PopupWindow
	    final PopupWindow popup = new PopupWindow(context);
	    popup.setContentView(layout);
	    popup.setWidth(popupWidth);
	    popup.setHeight(popupHeight);
	    popup.setFocusable(true);

	    // Some offset to align the popup a bit to the right, and a bit down, relative to button's position.
	    int OFFSET_X = 30;
	    int OFFSET_Y = 30;

	    // Clear the default translucent background
	    popup.setBackgroundDrawable(new BitmapDrawable());

	    // Displaying the popup at the specified location, + offsets.
	    popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y + OFFSET_Y);
	    
	    
		ListView lv = (ListView) layout.findViewById(R.id.nlist);
		Button clear = (Button) layout.findViewById(R.id.clear);
		// Each row is a map whose "Id", "Type" and "Message" values fill the views at the same
		// positions in the to array.
		data = ((MyApplication)getApplication()).db.GettNotificationMessageList();

		String[] from = { "Id", "Type", "Message" };
		sd = new SimpleAdapter(getBaseContext(), data,
				R.layout.notification_list_row, from, new int[] { R.id.id,
						R.id.type, R.id.message });
		lv.setAdapter(sd);
		
		clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MyApplication)getApplication()).db.deleteAllNotification();
				int ncount = ((MyApplication)getApplication()).db.GetNotificationCount();
				notification_Count.setText(""+ncount);
				popup.dismiss();

			}
		});
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				TextView typeid = (TextView) view.findViewById(R.id.id);
				TextView type = (TextView) view.findViewById(R.id.type);
				popup.dismiss();

				// The row's Type picks the target: "case" and "comment" load the case into
				// selectedcase and open DisplayCase, "member" and "memberfollow" open
				// OtherMemberProfile with the id, and any other type only closes the popup.
				if (type.getText().toString().equals("case")) {
					((MyApplication)getApplication()).selectedcase=((MyApplication)getApplication()).db.getSpecificCaseDetails(typeid.getText().toString());
					finish();
					Intent i = new Intent(Wall.this,DisplayCase.class);
					startActivity(i);
				} else if (type.getText().toString().equals("member")) {
					Intent i = new Intent(Wall.this, OtherMemberProfile.class);
					i.putExtra("memberid", typeid.getText().toString());
					startActivity(i);

				} 
				else if (type.getText().toString().equals("memberfollow")) {
					Intent i = new Intent(Wall.this, OtherMemberProfile.class);
					i.putExtra("memberid", typeid.getText().toString());
					startActivity(i);

				}
				else if (type.getText().toString().equals("comment")) {
					Log.i("newdata","data is:"+type.getText().toString());
					((MyApplication)getApplication()).selectedcase=((MyApplication)getApplication()).db.getSpecificCaseDetails(typeid.getText().toString());
					Intent intent=new Intent(Wall.this,DisplayCase.class);
					startActivity(intent);
					finish();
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
		
		notification.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View vwindo) {
				final Dialog dialog1 = new Dialog(Wall.this);

				dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog1.setContentView(R.layout.notification);

				ListView lv = (ListView) dialog1.findViewById(R.id.nlist);
				Button clear = (Button) dialog1.findViewById(R.id.clear);
				// Reloaded on every open so the list matches the database at that moment.
				data = ((MyApplication)getApplication()).db.GettNotificationMessageList();

				Log.i("isssssss","..is"+ data);
				String[] from = { "Id", "Type", "Message" };
				sd = new SimpleAdapter(getBaseContext(), data,
						R.layout.notification_list_row, from, new int[] { R.id.id,
								R.id.type, R.id.message });
				lv.setAdapter(sd);
				clear.setOnClickListener(new View.OnClickListener() 
				{

					@Override
					public void onClick(View v) {
						((MyApplication)getApplication()).db.deleteAllNotification();
						int ncount = ((MyApplication)getApplication()).db.GetNotificationCount();
						notification_Count.setText(""+ncount);
						dialog1.dismiss();

					}
				});
				
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						TextView typeid = (TextView) view.findViewById(R.id.id);
						TextView type = (TextView) view.findViewById(R.id.type);
						dialog1.dismiss();
						Log.i("isssssss",".type is"+type.getText().toString());

						if (type.getText().toString().equals("case")) {
							((MyApplication)getApplication()).selectedcase=((MyApplication)getApplication()).db.getSpecificCaseDetails(typeid.getText().toString());
							// The loaded case counts as found only if its id is not null, not
							// empty and not the text "null"; otherwise a toast is shown and that
							// notification is deleted so the missing case is not offered again.
							if (((MyApplication)getApplication()).selectedcase.getCaseid()!=null && !((MyApplication)getApplication()).selectedcase.getCaseid().isEmpty() && !((MyApplication)getApplication()).selectedcase.getCaseid().equals("null"))
							{
							finish();
							
							Intent i = new Intent(Wall.this,DisplayCase.class);
							startActivity(i);
							}
							else
								{
								Toast.makeText(getApplicationContext(),"Case data not found",
					                    Toast.LENGTH_LONG).show();
								 if (typeid.getText().toString()!=null && !typeid.getText().toString().isEmpty() && !typeid.getText().toString().equals("null"))
								 ((MyApplication)getApplication()).db.deleteCaseNotification(typeid.getText().toString());
								}
						} 
						else if (type.getText().toString().equals("member")) {
							Intent intent = new Intent(Wall.this, OtherMemberProfile.class);
							intent.putExtra("memberid", typeid.getText().toString());
							startActivity(intent);

						} 
						else if (type.getText().toString().equals("memberfollow")) {
							Intent intent = new Intent(Wall.this, OtherMemberProfile.class);
							intent.putExtra("memberid", typeid.getText().toString());
							startActivity(intent);

						} 
						else if (type.getText().toString().equals("comment")) {
							Log.i("newdata","data is:"+type.getText().toString());
							((MyApplication)getApplication()).selectedcase=((MyApplication)getApplication()).db.getSpecificCaseDetails(typeid.getText().toString());
							if (((MyApplication)getApplication()).selectedcase.getCaseid()!=null && !((MyApplication)getApplication()).selectedcase.getCaseid().isEmpty() && !((MyApplication)getApplication()).selectedcase.getCaseid().equals("null"))
							{
							Intent intent=new Intent(Wall.this,DisplayCase.class);
							startActivity(intent);
							finish();
							}
							else
							{
								Toast.makeText(getApplicationContext(),"Case data not found",
					                    Toast.LENGTH_LONG).show();
								 if (typeid.getText().toString()!=null && !typeid.getText().toString().isEmpty() && !typeid.getText().toString().equals("null"))
								 ((MyApplication)getApplication()).db.deleteCaseNotification(typeid.getText().toString());
								
							}
						}
					}
				});

				dialog1.show();

		}
		});

		addcase.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Wall.this, AddCase.class);
				startActivity(i);
				finish();

			}

		});

		// Opens the member list page, the same target as the Members menu item, and closes the
		// wall.
		sync.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				finish();
				Intent i = new Intent(Wall.this, MemberList.class);
				i.putExtra("page", "Members");
				startActivity(i);

			}
		});
		

		pop_up.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				PopupMenu popup = new PopupMenu(Wall.this, v);

				popup.getMenuInflater().inflate(R.menu.activity_main_actions,
						popup.getMenu());
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {

						// Items are matched by title text through toString, so these strings must
						// equal the menu resource titles exactly; "Wall" does nothing because this
						// screen is already shown.
						if (item.toString().equals("Members")) {
							Intent i = new Intent(Wall.this, MemberList.class);
							i.putExtra("page", "Members");
							startActivity(i);
							finish();
						} else if (item.toString().equals("Wall")) {

						}
						if (item.toString().equals("Add Case")) {
							Intent i = new Intent(Wall.this, AddCase.class);
							startActivity(i);
							finish();
						}
						if (item.toString().equals("Profile")) {
							Intent i = new Intent(Wall.this, Profile.class);
							startActivity(i);
							finish();
						}
						if (item.toString().equals("Followers")) {
							
							Intent i = new Intent(Wall.this, FollowerList.class);
							i.putExtra("page", "Followers");
							startActivity(i);
							finish();
							}
						if (item.toString().equals("Setting")) {
							
							Intent i = new Intent(Wall.this, Settings.class);
							startActivity(i);
							finish();
						}
						// The wall is not finished here, so going back returns to it.
						if (item.toString().equals("Invite Friends")) {
							
							Intent i = new Intent(Wall.this, InviteFriends.class);
							i.putExtra("flag", "0");
							startActivity(i);
						}
						// Resetting casedata and restarting the wall forces a fresh download in
						// the new onCreate.
						if (item.toString().equals("Sync")) {
							
							finish();
							((MyApplication)getApplication()).casedata=0;
							Intent i = new Intent(Wall.this, Wall.class);
						   startActivity(i);
						}
						// Replaces the user with an empty model and wipes the local database
						// before going to the start page.
						if (item.toString().equals("Logout")) {
							((MyApplication)getApplication()).user= new UserModel();
							((MyApplication)getApplication()).db.DeleteAllData();
							Intent i = new Intent(Wall.this, StartPage.class);
							startActivity(i);
							finish();
						}
						return true;
					}
				});

				popup.show();

			}
		});

	}

	public class Async extends AsyncTask<String, Integer, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute( ) {

			// Indeterminate, non-cancelable progress dialog shown on the UI thread before the
			// background work starts.
			dialog = ProgressDialog.show(Wall.this, "Wait..", "", true, false);
		}

		@Override
		protected String doInBackground(String... params) {
			// The three downloads run in order and stop at the first that returns 11, giving "x";
			// for example, if getCaseData returns 11, member data is never fetched. No connection
			// gives "n", and all three succeeding gives "y".
			String result="";
			if (((MyApplication)getApplication()).isInternetOn()) {
				
				Wall.this.response=((MyApplication)getApplication()).getCaseData();
				if(Wall.this.response==11) {
					result="x";
				}
				else 
					{
					Wall.this.response=((MyApplication)getApplication()).getMemberData();
					if(Wall.this.response==11) {
						result="x";
					}
					else 
					{
					Wall.this.response=((MyApplication)getApplication()).getCaseTitleData();
					if(Wall.this.response==11) {
						result="x";
					}
					
				// Repeats the check on the title download's code, so "y" is set only when that
				// call did not return 11.
				if(Wall.this.response==11) {
					result="x";
				}
				else {
					result="y";
				}
							
					}
				}

			}
			else
				
				result="n";

			return result;

		}

		@Override
		protected void onPostExecute(final String result) {
			((MyApplication)getApplication()).casedata++;
			dialog.dismiss();
			Wall.this.display(result);
		

		}

	}

	
	 @Override
	    public void onResume() {
	        super.onResume();

	        // Registered only while resumed and unregistered in onPause, so the two calls stay
	        // paired.
	        registerReceiver(mMessageReceiver, new IntentFilter("unique_name"));

	    }

	    @Override
	    protected void onPause() {
	        super.onPause();
	        unregisterReceiver(mMessageReceiver);
	    }
	    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        // The count is read back from the database on each broadcast rather than taken from
	        // the intent.
	        notification_Count.setText(""+((MyApplication)getApplication()).db.GetNotificationCount());		
	        }
	    };
}
