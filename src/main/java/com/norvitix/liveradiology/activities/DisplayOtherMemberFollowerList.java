/*
 * Shows a paged list of members or followers read from the app's local database. The intent extras
 * "flag" and "page" pick which query runs. listdata holds the full result, data1 the search
 * matches, and data2 the rows bound to a MemberAdapter. The footer grows that slice by ten, typing
 * in the search view rebuilds data1, and the filter dialog re-queries by country and state.
 * onResume reloads the list and listens for "unique_name" broadcasts that reload it again until
 * onPause. Async writes a follow change to the database, starts DataSendingService, then refreshes
 * the rows.
 */
package com.norvitix.liveradiology.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.R;
import com.norvitix.liveradiology.adapters.BitmapLruCache;
import com.norvitix.liveradiology.adapters.MemberAdapter;
import com.norvitix.liveradiology.model.MemberModel;

import java.util.ArrayList;

public class DisplayOtherMemberFollowerList extends AppBaseActivity implements SearchView.OnQueryTextListener 
{
	/**
	 * selectedtab (state, country or global) and page choose the database query that fills
	 * listdata. selectedCountry and selectedState keep the filter dialog's last picks and start at
	 * "All". othermemberid is used when page is "OtherMemberFollowerList".
	 */
	String selectedtab,page,selectedCountry="All",selectedState="All",othermemberid;
	ListView memberlist;
	ImageView filter;
	/**
	 * data2 is cleared and refilled in place, never replaced, so every MemberAdapter built here
	 * wraps the same list object.
	 */
	ArrayList<MemberModel> listdata,data1,data2;
	MemberAdapter madapter;
	View footerView;
	ArrayList<String> countrydata,statedata;
	SearchView search;
	private RequestQueue mRequestQueue;
	private ImageLoader imageLoader;
	/**
	 * Every reload resets shownitems to 10 and each footer click adds 10. scrollno keeps the last
	 * row of the previous slice so the list can scroll back to it.
	 */
	int itemsPerPage=10,shownitems=10,scrollno=0;
	
	/**
	 * Runs a follow or unfollow off the main thread; params are the member id and then the flag.
	 */
	public class Async extends AsyncTask<String, Integer, String>
	{
		
		ProgressDialog dialog;
		String flag="",memberid="";
		
		@Override
		protected void onPreExecute() 
		{
		}

		@Override
		protected String doInBackground(String... params) 
		{
			memberid=params[0];
			flag=params[1];
			// Only a positive id from StoreTempFollowerData is queued under "follower". In both
			// branches UpdateUserFollowes applies the change to the local data, so a reload shows
			// it.
			int id=((MyApplication) getApplication()).db.StoreTempFollowerData(((MyApplication) getApplication()).user.getUserid(), memberid, flag);
			
			if(id>0){
				((MyApplication) getApplication()).db.StoreQurue("follower", id+"");
				((MyApplication) getApplication()).db.UpdateUserFollowes(((MyApplication) getApplication()).user.getUserid(), memberid, flag);
			}else{
				((MyApplication) getApplication()).db.UpdateUserFollowes(((MyApplication) getApplication()).user.getUserid(), memberid, flag);
			}
			
			// The result is always "y", so display never opens the no-internet dialog from this
			// task.
			return "y";
		}

		@Override
		protected void onPostExecute(String result)
		{
			// The "net" = "on" extra is handed to DataSendingService after the writes finish;
			// display then redraws the adapter's rows.
			Intent pushIntent = new Intent(DisplayOtherMemberFollowerList.this, DataSendingService.class);
			pushIntent.putExtra("net", "on");
			startService(pushIntent);
			DisplayOtherMemberFollowerList.this.display(result);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.display_member_list);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Inflated once and reused. Every add is guarded by getFooterViewsCount, so the footer is
		// never attached twice.
		footerView =  ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.load_more, null, false);
		// One queue and image cache are shared by every MemberAdapter this screen creates;
		// onDestroy stops the queue.
		mRequestQueue = Volley.newRequestQueue(this);
		imageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(BitmapLruCache.getDefaultLruCacheSize()));
		memberlist=(ListView)findViewById(R.id.memberlist);
		search=(SearchView)findViewById(R.id.search);
		filter=(ImageView)findViewById(R.id.filter);
		selectedtab=getIntent().getStringExtra("flag");
		page=getIntent().getStringExtra("page");
		othermemberid=getIntent().getStringExtra("memberid");
		// Both lists must exist before populateList, which clears data2.
		data1=new ArrayList<MemberModel>();
		data2=new ArrayList<MemberModel>();
		// Added before the first setAdapter call, with no data and not selectable.
		if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView,null,false);
		populateList();
		memberlist.setTextFilterEnabled(true);
		setupSearchView();
		// Pairs with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();
		
		// "Load more" footer: show ten more items of the search result, or of the full list when not searching
		footerView.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				Log.i("loadmore", "iiii");
				// Example: with 10 rows shown, scrollno becomes 9 and shownitems becomes 20. A
				// list of 25 then gets rows 0 to 19, a list of 15 gets all 15, and the view
				// scrolls to row 9.
				scrollno=shownitems-1;
				shownitems+=10;
				// Search text means its matches are showing, so paging continues through them
				// (even none) and not through the full list.
				if(search.getQuery().length()>0){
					if(shownitems<=data1.size()){
						data2.clear();
						for(int i=0;i<shownitems;i++){
							data2.add(data1.get(i));
						}
						// The adapter is rebuilt around data2 and set again rather than only
						// notified.
						madapter=new MemberAdapter(data2, DisplayOtherMemberFollowerList.this,imageLoader,mRequestQueue);
						memberlist.setAdapter(madapter);
						if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
						madapter.notifyDataSetChanged();
						memberlist.setSelection(scrollno);
					}else{
						// When fewer rows remain than shownitems, all of them are shown.
						// shownitems keeps growing on later clicks, and the size check keeps the
						// copy within bounds.
						data2.clear();
						data2.addAll(data1);
						madapter=new MemberAdapter(data2, DisplayOtherMemberFollowerList.this,imageLoader,mRequestQueue);
						memberlist.setAdapter(madapter);
						if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
						madapter.notifyDataSetChanged();
						memberlist.setSelection(scrollno);
					}
				}else{
					// Same paging as the search branch, but over the full listdata.
					if(shownitems<=listdata.size()){
						data2.clear();
						for(int i=0;i<shownitems;i++){
							data2.add(listdata.get(i));
						}
						madapter=new MemberAdapter(data2, DisplayOtherMemberFollowerList.this,imageLoader,mRequestQueue);
						memberlist.setAdapter(madapter);
						if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
						madapter.notifyDataSetChanged();
						memberlist.setSelection(scrollno);
					}else{
						data2.clear();
						data2.addAll(listdata);
						madapter=new MemberAdapter(data2, DisplayOtherMemberFollowerList.this,imageLoader,mRequestQueue);
						memberlist.setAdapter(madapter);
						if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
						madapter.notifyDataSetChanged();
						memberlist.setSelection(scrollno);
					}
				}
			}
		});
		
		filter.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				final Dialog dialog = new Dialog(DisplayOtherMemberFollowerList.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.filter_dialogbox);
				// Each opening of the dialog sends a screen view named "Home" to the app tracker.
				Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
				/* Set screen name.*/
				t.setScreenName("Home");
				/* Send a screen view.*/
				t.send(new HitBuilders.AppViewBuilder().build()); 
				final Spinner country=(Spinner)dialog.findViewById(R.id.country);
				final Spinner state=(Spinner)dialog.findViewById(R.id.state);
				// Country names come from the database with "All" inserted first. If the database
				// returns none, a fixed set of names is appended so the spinner offers more than
				// "All".
				countrydata=((MyApplication)getApplication()).db.getCoutries();
				countrydata.add(0, "All");
				
				if(countrydata.size()<=1)
				{
					countrydata.add("India");
					countrydata.add("US");
					countrydata.add("China");
					countrydata.add("Pakistan");
					countrydata.add("Japan");
					countrydata.add("Australia");
				}
				
				// The state list is built the same way, with "All" first and a fixed fallback set
				// when the database returns none.
				statedata=((MyApplication)getApplication()).db.getState();
				statedata.add(0, "All");
				
				if(statedata.size()<=1)
				{
					statedata.add("Maharashtra");
					statedata.add("Kelara");
					statedata.add("Chennai");
				}
				
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(DisplayOtherMemberFollowerList.this,android.R.layout.simple_spinner_item,countrydata);
				dataAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item);
				country.setAdapter(dataAdapter);
				// Restores the previous country pick. The state spinner is not given a selection
				// and starts at its first entry.
				country.setSelection(dataAdapter.getPosition(selectedCountry));
				ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(DisplayOtherMemberFollowerList.this,android.R.layout.simple_spinner_item,statedata);
				dataAdapter1.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item);
				state.setAdapter(dataAdapter1);
				
				Button ok = (Button)dialog.findViewById(R.id.Ok);
				
				// Each country selection stores the trimmed name and swaps the state spinner's
				// adapter for that country's states, again led by "All".
				country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
				{

					@Override
					public void onItemSelected(AdapterView<?> parent,View view, int position, long id) 
					{
						selectedCountry=country.getSelectedItem().toString().trim();
						statedata=((MyApplication)getApplication()).db.getCountryWiseState(selectedCountry);
						statedata.add(0, "All");
						ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(DisplayOtherMemberFollowerList.this,android.R.layout.simple_spinner_item,statedata);
						dataAdapter1.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item);
						state.setAdapter(dataAdapter1);
						
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
					}
				});
				
				state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
				{

					@Override
					public void onItemSelected(AdapterView<?> parent,View view, int position, long id) 
					{
						// Kept in the field until OK applies it.
						selectedState=state.getSelectedItem().toString().trim();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
					}
				});
				
				ok.setOnClickListener(new View.OnClickListener() 
				{
					
					@Override
					public void onClick(View v){
						// Re-queries listdata with the chosen country and state for the current
						// page, resets to the first ten rows and clears the search text without
						// submitting it.
						if(page.equals("Followers")){
							listdata=((MyApplication) getApplication()).db.getAllFollowersFilter(((MyApplication) getApplication()).user.getUserid(), selectedCountry, selectedState);
						}else if(page.equals("OtherMemberFollowerList")){
							listdata=((MyApplication) getApplication()).db.getAllOtherMemberFollowerFilter(othermemberid, selectedCountry, selectedState);
						}else{
							listdata=((MyApplication) getApplication()).db.getAllMemberFilter(((MyApplication) getApplication()).user.getUserid(),selectedCountry,selectedState);
						}
						shownitems=10;
						search.setQuery("", false);
						data2.clear();
						// Example: 25 filtered rows put rows 0 to 9 in data2; 10 or fewer go in
						// whole.
						if(shownitems<listdata.size()){
							for(int i=0;i<shownitems;i++){
								data2.add(listdata.get(i));
							}
						}else{
							data2.addAll(listdata);
						}
						madapter=new MemberAdapter(data2, DisplayOtherMemberFollowerList.this,imageLoader,mRequestQueue);
						memberlist.setAdapter(madapter);
						if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
						madapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				});
				
				dialog.show();
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the shared Volley queue so pending image requests end with the screen.
		mRequestQueue.stop();
		unRegisterBaseActivityReceiver();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Pairs with reportActivityStop in onStop so analytics sees when the screen is visible.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	private void setupSearchView()
	{
		// Shows an always-expanded field with a submit button. Text changes go to
		// onQueryTextChange on this activity.
		search.setIconifiedByDefault(false);
		search.setOnQueryTextListener(this);
		search.setSubmitButtonEnabled(true);
		search.setQueryHint("Search Here");
	}
	
	/**
	 * Picks the query by scope, then by page. "Followers" uses the signed-in user's id,
	 * "OtherMemberFollowerList" uses othermemberid, and any other page lists members for the
	 * signed-in user. The state and country scopes use the signed-in user's own state or country
	 * and hide the filter icon; global shows it.
	 */
	public void populateList()
	{
		if(selectedtab.equals("state"))
		{
			filter.setVisibility(View.GONE);
			if(page.equals("Followers")){
				listdata=((MyApplication) getApplication()).db.getStateWiseFollower(((MyApplication) getApplication()).user.getState(),((MyApplication) getApplication()).user.getUserid());
			}else if(page.equals("OtherMemberFollowerList")){
				listdata=((MyApplication) getApplication()).db.getStateWiseOtherMemberFollower(((MyApplication) getApplication()).user.getState(),othermemberid);
			}else{
				listdata=((MyApplication) getApplication()).db.getStateWiseMember(((MyApplication) getApplication()).user.getState(),((MyApplication) getApplication()).user.getUserid());
			}
		}
		else if(selectedtab.equals("country"))
		{
			filter.setVisibility(View.GONE);
			if(page.equals("Followers")){
				listdata=((MyApplication) getApplication()).db.getCountryWiseFollowers(((MyApplication) getApplication()).user.getCountry(),((MyApplication) getApplication()).user.getUserid());
			}else if(page.equals("OtherMemberFollowerList")){
				listdata=((MyApplication) getApplication()).db.getCountryWiseOtherMemberFollower(((MyApplication) getApplication()).user.getCountry(),othermemberid);
			}else{
				listdata=((MyApplication) getApplication()).db.getCountryWiseMember(((MyApplication) getApplication()).user.getCountry(),((MyApplication) getApplication()).user.getUserid());
			}
		}
		else if(selectedtab.equals("global"))
		{
			filter.setVisibility(View.VISIBLE);
			if(page.equals("Followers")){
				listdata=((MyApplication) getApplication()).db.getAllFollowers(((MyApplication) getApplication()).user.getUserid());
			}else if(page.equals("OtherMemberFollowerList")){
				listdata=((MyApplication) getApplication()).db.getAllOtherMemberFollower(othermemberid);
			}else{
				listdata=((MyApplication) getApplication()).db.getAllMember(((MyApplication) getApplication()).user.getUserid());
			}
		}
		// Starts from the first page of ten rows.
		shownitems=10;
		data2.clear();
		if(shownitems<listdata.size()){
			for(int i=0;i<shownitems;i++){
				data2.add(listdata.get(i));
			}
		}else{
			data2.addAll(listdata);
		}
		// Creates the adapter that RefreshMemberList later updates through setListData, so this
		// must run before onResume.
		madapter=new MemberAdapter(data2, DisplayOtherMemberFollowerList.this,imageLoader,mRequestQueue);
		memberlist.setAdapter(madapter);
		if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
	}
	
	@Override
	public void onBackPressed() 
	{
		// super runs first and finishes the activity. "Members" and "Followers" then open Wall;
		// other pages clear the temp follower table.
		super.onBackPressed();
		if(page.equals("Members") || page.equals("Followers")){
			Intent i = new Intent(this,Wall.class);
			startActivity(i);
			finish();
		}else{
			((MyApplication) getApplication()).db.DeleteTempFollowerTable();
			finish();
		}
	}
	
	/**
	 * "n" opens the no-internet dialog. Any result redraws the current rows so a follow change
	 * shows.
	 */
	public void display(String res)
	{
		if(res.equals("n"))
		{
			DisplayNoInternetDailog();
		}
		madapter.notifyDataSetChanged();
	}
	
	/**
	 * Both buttons only dismiss; "Try Again" starts no retry.
	 */
	public void DisplayNoInternetDailog()
	{
		final Dialog dialog = new Dialog(DisplayOtherMemberFollowerList.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.exitdialogbox);
		TextView msg = (TextView)dialog.findViewById(R.id.exittext);
		Button no = (Button)dialog.findViewById(R.id.No);
		Button yes = (Button)dialog.findViewById(R.id.Yes);
		no.setText("OK");
		yes.setText("Try Again");
		msg.setText("Internet is not available...");
		no.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		yes.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		
		
		dialog.show();
				
	}
	
	/**
	 * Registered in onResume and removed in onPause, so "unique_name" broadcasts reload the list
	 * only while the screen is in front.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
	{
        @Override
        public void onReceive(Context context, Intent intent)
        {
           RefreshMemberList();
        }
    };
    
    /**
     * Runs the same query choice as populateList but keeps the existing adapter, handing it the
     * refilled data2. The search text is also cleared so the full list shows.
     */
    public void RefreshMemberList()
	{
		if(selectedtab.equals("state"))
		{
			filter.setVisibility(View.GONE);
			if(page.equals("Followers")){
				listdata=((MyApplication) getApplication()).db.getStateWiseFollower(((MyApplication) getApplication()).user.getState(),((MyApplication) getApplication()).user.getUserid());
			}else if(page.equals("OtherMemberFollowerList")){
				listdata=((MyApplication) getApplication()).db.getStateWiseOtherMemberFollower(((MyApplication) getApplication()).user.getState(),othermemberid);
			}else{
				listdata=((MyApplication) getApplication()).db.getStateWiseMember(((MyApplication) getApplication()).user.getState(),((MyApplication) getApplication()).user.getUserid());
			}
		}
		else if(selectedtab.equals("country"))
		{
			filter.setVisibility(View.GONE);
			if(page.equals("Followers")){
				listdata=((MyApplication) getApplication()).db.getCountryWiseFollowers(((MyApplication) getApplication()).user.getCountry(),((MyApplication) getApplication()).user.getUserid());
			}else if(page.equals("OtherMemberFollowerList")){
				listdata=((MyApplication) getApplication()).db.getCountryWiseOtherMemberFollower(((MyApplication) getApplication()).user.getCountry(),othermemberid);
			}else{
				listdata=((MyApplication) getApplication()).db.getCountryWiseMember(((MyApplication) getApplication()).user.getCountry(),((MyApplication) getApplication()).user.getUserid());
			}
		}
		else if(selectedtab.equals("global"))
		{
			filter.setVisibility(View.VISIBLE);
			if(page.equals("Followers")){
				listdata=((MyApplication) getApplication()).db.getAllFollowers(((MyApplication) getApplication()).user.getUserid());
			}else if(page.equals("OtherMemberFollowerList")){
				listdata=((MyApplication) getApplication()).db.getAllOtherMemberFollower(othermemberid);
			}else{
				listdata=((MyApplication) getApplication()).db.getAllMember(((MyApplication) getApplication()).user.getUserid());
			}
		}
		shownitems=10;
		// Cleared without submitting so the visible rows match the unsearched listdata.
		search.setQuery("", false);
		data2.clear();
		if(shownitems<listdata.size()){
			for(int i=0;i<shownitems;i++){
				data2.add(listdata.get(i));
			}
		}else{
			data2.addAll(listdata);
		}
		madapter.setListData(data2);
		madapter.notifyDataSetChanged();
	}
    
	@Override
	protected void onResume()
	{
		super.onResume();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Runs on every resume, so changes made on other screens show when the user returns.
		RefreshMemberList();
		registerReceiver(mMessageReceiver, new IntentFilter("unique_name"));
	}
	
	@Override
	public boolean onQueryTextSubmit(String query) 
	{
		// Returning false leaves submit handling to the SearchView; the filtering happens on each
		// text change instead.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) 
	{
		// Empty text drops the matches and shows the first ten rows of listdata again.
		if (TextUtils.isEmpty(newText)) 
		{
			memberlist.clearTextFilter();
			data1.clear();
			data2.clear();
			shownitems=10;
			if(shownitems<listdata.size()){
				for(int i=0;i<shownitems;i++){
					data2.add(listdata.get(i));
				}
			}else{
				data2.addAll(listdata);
			}
			madapter=new MemberAdapter(data2, DisplayOtherMemberFollowerList.this,imageLoader,mRequestQueue);
			memberlist.setAdapter(madapter);
			if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
		} 
		else
		{
			// Matches are rebuilt from scratch on every change, so deleting characters widens the
			// result.
			data1.clear();
			int count=newText.length();
			if(count>=0)
			{
				Log.i("data", "msg:"+newText.toString());
				for(int i=0;i<listdata.size();i++)
				{
					String name=listdata.get(i).getName();
					// Skips names shorter than the query, since they cannot contain it. The match
					// ignores case and can occur anywhere in the name: "an" matches "Plan" and
					// "ANT".
					if(count<=name.length())
					{
						if(name.toLowerCase().indexOf(newText.toLowerCase()) != -1)
						{
							data1.add(listdata.get(i));
						}
					}
				}
				
				// Each keystroke resets paging to the first ten matches.
				shownitems=10;
				data2.clear();
				if(shownitems<data1.size()){
					for(int i=0;i<shownitems;i++){
						data2.add(data1.get(i));
					}
				}else{
					data2.addAll(data1);
				}
				madapter=new MemberAdapter(data2, DisplayOtherMemberFollowerList.this,imageLoader,mRequestQueue);
				memberlist.setAdapter(madapter);
				if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
			}
		}
		return true;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Pairs with registerReceiver in onResume; unregistering a receiver that was never
		// registered would throw.
		unregisterReceiver(mMessageReceiver);
	}

}
