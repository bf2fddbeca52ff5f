/*
 * Shows a paged list of members read from the application's `db`, with the query chosen by the
 * intent extras "flag" (the state, country or global scope) and "page" (the user's followers,
 * another member's followers, or members). `listdata` holds the full result, `data1` holds the
 * name matches for the current search text, and `data2` holds the visible slice that every
 * `MemberAdapter` receives. `shownitems` sets that slice's size: it is reset to 30 whenever a list
 * is rebuilt and grows by `itemsPerPage` on each click of the "load more" footer. The search box
 * filters by name, and the filter dialog, which is visible only on the global scope, requeries by
 * country and state. `onResume` reloads the list and registers a broadcast receiver that redraws
 * the adapter, and `onPause` unregisters it.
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
import android.widget.AbsListView;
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

public class DisplayMemberList extends AppBaseActivity implements SearchView.OnQueryTextListener {

	/**
	 * `listdata` is the full result for the current scope, page and filter; `data1` holds the
	 * search matches taken from it; `data2` is the slice actually shown.
	 */
	ArrayList<MemberModel> listdata,data1,data2;
	/**
	 * `shownitems` is how many rows the slice should hold. `scrollno` is the row selected after a
	 * page load. `firstvisible` is written by the scroll listener and read by `RefreshMemberList`
	 * to restore the position.
	 */
	int scrollno=0,itemsPerPage=30,shownitems=30,firstvisible;
	ListView memberlist;
	MemberAdapter madapter;
	/**
	 * `selectedCountry` and `selectedState` start at "All" and keep the last dialog choice, so the
	 * country spinner reopens on it.
	 */
	String selectedtab,page,othermemberid,selectedCountry="All",selectedState="All";
	SearchView search;
	
	private RequestQueue mRequestQueue;
    private ImageLoader imageLoader;
    View footerView;
    ImageView filter;
    /**
     * Rebuilt from the `db` each time the filter dialog opens.
     */
    ArrayList<String> countrydata,statedata;
	
	/**
	 * The extras must be read and `data2` created before `populateList`, because it branches on
	 * `selectedtab` and `page` and then clears `data2`. Both "flag" and "page" must be present,
	 * since `equals` is called on them.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.display_member_list);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		LayoutInflater inflator  =  (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    footerView = inflator.inflate(R.layout.load_more, null, false);
	    
	    // One Volley queue and one `ImageLoader` with an LRU bitmap cache are shared by every
	    // adapter this activity creates; the queue is cancelled and stopped in `onDestroy`.
	    mRequestQueue = Volley.newRequestQueue(this);
		imageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(BitmapLruCache.getDefaultLruCacheSize()));
		memberlist = (ListView) findViewById(R.id.memberlist);
		
		footerView.setBottom(2);
		search = (SearchView)findViewById(R.id.search);
		filter = (ImageView) findViewById(R.id.filter);
		
		selectedtab=getIntent().getStringExtra("flag");
		page=getIntent().getStringExtra("page");
		othermemberid=getIntent().getStringExtra("memberid");
		
		data1 = new ArrayList<MemberModel>();
		data2 = new ArrayList<MemberModel>();
		
		// The footer is added before the first `setAdapter`, which older `ListView` versions
		// require. Passing false makes the footer row unselectable as a list item.
		if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView, null, false);
		populateList();
		
		memberlist.setTextFilterEnabled(true);
		
		Log.i("indisplay","in display ");
		setupSearchView();
		// Paired with `unRegisterBaseActivityReceiver` in `onDestroy`.
		registerBaseActivityReceiver();
		
		// "Load more" footer: show the next page of members (search results if a search is active)
		footerView.setOnClickListener(new View.OnClickListener() {
	    	
	            @Override
	            public void onClick(View v) {
	            	
	            	Log.i("loadmore", "iiii");
	            	
	            	// The new selection is the last row of the old page. For example, with 30
	            	// shown, `scrollno` becomes 29 and `shownitems` becomes 60.
	            	scrollno=shownitems-1;
	            	shownitems=shownitems+itemsPerPage;
	            	
	            	// Search text means paging runs over its matches, even none; otherwise
	            	// it runs over the full listdata.
	            	if(search.getQuery().length()>0)
	            	{
	            		// If the enlarged page fits in the matches, the first `shownitems` are
	            		// copied. Otherwise all matches are shown and the footer is made
	            		// unclickable. For example, with 45 matches and `shownitems` at 60, all 45
	            		// are shown.
	            		if(shownitems<=data1.size())
	            		{
	            			data2.clear();
	            			for(int i=0;i<shownitems;i++)
	            			    data2.add(data1.get(i));
	            			// A new adapter is set rather than notifying the old one, so the
	            			// selection has to be restored afterwards.
	            			madapter=new MemberAdapter(data2, DisplayMemberList.this, imageLoader, mRequestQueue);
	        		        memberlist.setAdapter(madapter);
	        		        if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
	        		        
	                    	madapter.notifyDataSetChanged();
	                    	memberlist.setSelection(scrollno);
	        		        Log.i("scroll",""+scrollno);
	                    	footerView.setClickable(true);
	            		}
	            		else
	            		{
	            			data2.clear();
	            			data2.addAll(data1);
	            			madapter=new MemberAdapter(data2, DisplayMemberList.this, imageLoader, mRequestQueue);
	        		        memberlist.setAdapter(madapter);
	        		        if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
	                    	
	        		        madapter.notifyDataSetChanged();
	                    	memberlist.setSelection(scrollno);
	        		        Log.i("scroll",""+scrollno);
	                    	footerView.setClickable(false);
	            		}
	            		
	            	}
	            	else
	            	{
	            		// Paging over the full list, using the same rule as the search branch.
	            		if(shownitems<=listdata.size())
	            		{
	            			data2.clear();
	            			for(int i=0;i<shownitems;i++)
	            			    data2.add(listdata.get(i));
	            			madapter=new MemberAdapter(data2, DisplayMemberList.this, imageLoader, mRequestQueue);
	        		        memberlist.setAdapter(madapter);
	        		        if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
	        		        
	                    	madapter.notifyDataSetChanged();
	                    	memberlist.setSelection(scrollno);
	        		        Log.i("scroll",""+scrollno);
	                    	footerView.setClickable(true);
	            		}
	            		else
	            		{
	            			data2.clear();
	            			data2.addAll(listdata);
	            			madapter=new MemberAdapter(data2, DisplayMemberList.this, imageLoader, mRequestQueue);
	        		        memberlist.setAdapter(madapter);
	        		        if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
	                    	
	        		        madapter.notifyDataSetChanged();
	                    	memberlist.setSelection(scrollno);
	        		        Log.i("scroll",""+scrollno);
	                    	footerView.setClickable(false);
	            		}
	            		
	            	}
	            }
	    });
		filter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Dialog to filter members by country and state
				final Dialog dialog = new Dialog(DisplayMemberList.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.filter_dialogbox);
				// An analytics hit with screen name "Home" is sent each time the dialog opens.
				Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
	            t.setScreenName("Home");
	            t.send(new HitBuilders.AppViewBuilder().build());
	           
				final Spinner country=(Spinner) dialog.findViewById(R.id.country);
				final Spinner state=(Spinner) dialog.findViewById(R.id.state);
				
				countrydata=((MyApplication) getApplication()).db.getCoutries();
				// "All" goes at index 0 so the first spinner item means no country filter.
				countrydata.add(0,"All");
				
				// A size of 1 or less means the `db` returned no countries, so a fixed list is
				// used instead.
				if(countrydata.size()<=1)
				{
					countrydata.add("India");
					countrydata.add("US");
					countrydata.add("China");
					countrydata.add("Pakistan");
					countrydata.add("Japan");
					countrydata.add("Australia");
				}
				
				statedata=((MyApplication) getApplication()).db.getState();
				// The same leading "All" and empty-result fallback are applied to states.
				statedata.add(0,"All");
				
				if(statedata.size()<=1)
				{
					statedata.add("Maharashtra");
					statedata.add("Kelara");
					statedata.add("Chennai");
				}
				
				
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(DisplayMemberList.this,
						android.R.layout.simple_spinner_item, countrydata);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				country.setAdapter(dataAdapter);
				// `getPosition` restores the previously chosen country in the spinner.
				country.setSelection(dataAdapter.getPosition(selectedCountry));
				
				ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(DisplayMemberList.this,
						android.R.layout.simple_spinner_item,  statedata);
				dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				state.setAdapter(dataAdapter1);
				
				Button ok=(Button) dialog.findViewById(R.id.Ok);
				
				country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						
						// Each country pick is stored, and the state spinner's adapter is replaced
						// by that country's states from the `db`, again headed by "All".
						selectedCountry=country.getSelectedItem().toString().trim();
						statedata=((MyApplication) getApplication()).db.getCountryWiseState(selectedCountry);
						statedata.add(0,"All");
						ArrayAdapter<String> dataAdapter1 = new  ArrayAdapter<String>(DisplayMemberList.this,
								android.R.layout.simple_spinner_item, statedata);
						dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						state.setAdapter(dataAdapter1);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});
				
				
				state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						
						// Stored here and read only when OK is pressed.
						selectedState=state.getSelectedItem().toString().trim();
						
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});
								
				
				ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						
						// `page` picks the filter query: the user's followers, `othermemberid`'s
						// followers, or all members. Each query takes the stored country and
						// state.
						if(page.equals("Followers"))
						{
							listdata = ((MyApplication) getApplication()).db.getAllFollowersFilter(((MyApplication) getApplication()).user.getUserid(),selectedCountry,selectedState);
						}
						else if(page.equals("OtherMemberFollowerList"))
						{
							listdata = ((MyApplication) getApplication()).db.getAllOtherMemberFollowerFilter(othermemberid,selectedCountry,selectedState);
						}
						else
						{
							listdata = ((MyApplication) getApplication()).db.getAllMemberFilter(((MyApplication) getApplication()).user.getUserid(),selectedCountry,selectedState);
						}
						
						
						// Rebuilding resets paging to 30 and clears the search text without
						// submitting it, so paging runs over the new `listdata`.
						shownitems=30;
		        		search.setQuery("", false);
		        		data2.clear();
		        		
		        		// If there are more than 30 rows, only the first 30 are shown; otherwise
		        		// all are. For example, 12 rows show 12.
		        		if(shownitems<listdata.size())
						{
							for(int i=0;i<shownitems;i++)
				        		data2.add(listdata.get(i));
						}
						else
						{
							data2.addAll(listdata);
						}
		        			
		        	    madapter=new MemberAdapter(data2, DisplayMemberList.this, imageLoader, mRequestQueue);
		        	    memberlist.setAdapter(madapter);
		        	    if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
		        	    madapter.notifyDataSetChanged();
		        	    footerView.setClickable(true);
						dialog.dismiss();
					}
				});
				 
				dialog.show(); 
			}
		});
		
			// Only `firstVisibleItem` is used; it is kept so a refresh can scroll back to the same
			// row.
			memberlist.setOnScrollListener(new AbsListView.OnScrollListener() {
		    
		    public void onScrollStateChanged(AbsListView listView, int scrollState) {
		       
		    }
		    
		    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
		    	Log.i("firstVisibleItem", firstVisibleItem+"");
		    	firstvisible=firstVisibleItem;

		        Log.i("visibleItemCount", visibleItemCount+"");
		        Log.i("totalItemCount", totalItemCount+"");
		    }
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	    // Paired with `reportActivityStop` in `onStop`, so analytics sees the visible span of the
	    // activity.
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	  @Override
	  protected void onStop() {
	    super.onStop();
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	  }
	
	private void setupSearchView(){
	    // The search field stays expanded with a submit button, and query changes go to this
	    // activity's listener methods.
	    search.setIconifiedByDefault(false);
	    search.setOnQueryTextListener(this);
	    search.setSubmitButtonEnabled(true);
	    search.setQueryHint("Search Here");
	}
     //Code to display memberlist according to tab selected  
	public void populateList() {
		Log.i("scroll ","in populate list");
		// `selectedtab` sets the scope: the user's state, the user's country, or global. Only the
		// global scope shows the filter button. Any other value leaves `listdata` as it was.
		if (selectedtab.equals("state")) {
			filter.setVisibility(View.GONE);
			if(page.equals("Followers"))
			{
				// On the "Followers" page, the query uses the logged-in user's id; on
				// "OtherMemberFollowerList", it uses the "memberid" extra.
				listdata = ((MyApplication) getApplication()).db.getStateWiseFollower(((MyApplication) getApplication()).user.getState(),((MyApplication) getApplication()).user.getUserid());
			}
			else if(page.equals("OtherMemberFollowerList"))
			{
				listdata = ((MyApplication) getApplication()).db.getStateWiseOtherMemberFollower(((MyApplication) getApplication()).user.getState(),othermemberid);
			}
			else
			{
				listdata = ((MyApplication) getApplication()).db.getStateWiseMember(((MyApplication) getApplication()).user.getState(),((MyApplication) getApplication()).user.getUserid());
			}
			
		} 
		else if(selectedtab.equals("country"))
		{
			filter.setVisibility(View.GONE);
			if(page.equals("Followers"))
			{
				listdata = ((MyApplication) getApplication()).db.getCountryWiseFollowers(((MyApplication) getApplication()).user.getCountry(),((MyApplication) getApplication()).user.getUserid());
			}
			else if(page.equals("OtherMemberFollowerList"))
			{
				listdata = ((MyApplication) getApplication()).db.getCountryWiseOtherMemberFollower(((MyApplication) getApplication()).user.getCountry(),othermemberid);
			}
			else
			{
				listdata = ((MyApplication) getApplication()).db.getCountryWiseMember(((MyApplication) getApplication()).user.getCountry(),((MyApplication) getApplication()).user.getUserid());
			}
		}
		else if(selectedtab.equals("global"))
		{
			filter.setVisibility(View.VISIBLE);
			if(page.equals("Followers"))
			{
				listdata = ((MyApplication) getApplication()).db.getAllFollowers(((MyApplication) getApplication()).user.getUserid());
			}
			else if(page.equals("OtherMemberFollowerList"))
			{
				listdata = ((MyApplication) getApplication()).db.getAllOtherMemberFollower(othermemberid);
			}
			else
			{
				listdata = ((MyApplication) getApplication()).db.getAllMember(((MyApplication) getApplication()).user.getUserid());
				
				for(MemberModel mm:listdata)
				{
					Log.i("Member name: ", mm.name);
				}
			}
		}
		
		// Always starts from the first page of 30 rows.
		shownitems=30;
		data2.clear();
		
		if(shownitems<listdata.size())
		{
			for(int i=0;i<shownitems;i++)
        		data2.add(listdata.get(i));
		}
		else
		{
			data2.addAll(listdata);
		}
		
		// The footer is added only if it is absent, so rebuilding never stacks duplicate footers.
		madapter = new MemberAdapter(data2,this, imageLoader, mRequestQueue);
		memberlist.setAdapter(madapter);
		if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
		footerView.setClickable(true);
	}

	@Override
	protected void onDestroy() {
	    
        // `cancelAll(this)` drops the requests tagged with this activity before the queue is
        // stopped. Clearing the adapter releases the member views.
        mRequestQueue.cancelAll(this);
        mRequestQueue.stop();
        memberlist.setAdapter(null);
        unRegisterBaseActivityReceiver();
        super.onDestroy();
	} 

	@Override
	public void onBackPressed() {
		
		// `super.onBackPressed` already finishes the activity. After it, the "Members" and
		// "Followers" pages open `Wall`, and other pages call `DeleteTempFollowerTable` on the
		// `db`.
		super.onBackPressed();
		
		if (page.equals("Members") || page.equals("Followers"))
		{
			Intent i = new Intent(DisplayMemberList.this, Wall.class);
			startActivity(i);
			finish();
		} 
		else
		{
			((MyApplication) getApplication()).db.DeleteTempFollowerTable();
			finish();
		}
	}

	/**
	 * Reached from `Async.onPostExecute`. Only "n" shows the no-internet dialog, and the adapter
	 * is redrawn in every case.
	 */
	public void display(String res) 
	{
		if (res.equals("n")) 
		{
			DisplayNoInternetDailog();
		} 
		madapter.notifyDataSetChanged();
	}

	public void DisplayNoInternetDailog()
	{
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.exitdialogbox);
		
		TextView msg=(TextView) dialog.findViewById(R.id.exittext);
		Button no=(Button) dialog.findViewById(R.id.No);
		Button yes=(Button) dialog.findViewById(R.id.Yes);
		
		no.setText("OK");
		yes.setText("Try Again");
		msg.setText("Internet is not available...");
		
		// Both buttons only dismiss the dialog; nothing is retried.
		no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	//This Method Is For Refresh Listview After Changes In Data 
	public void RefreshMemberList()
	{
		// Runs the same queries as `populateList` but keeps `shownitems`, so the user's paging
		// depth survives. It updates the existing adapter through `setListData` instead of
		// creating a new one.
		if (selectedtab.equals("state")) {
			filter.setVisibility(View.GONE);
			if(page.equals("Followers"))
			{
				listdata = ((MyApplication) getApplication()).db.getStateWiseFollower(((MyApplication) getApplication()).user.getState(),((MyApplication) getApplication()).user.getUserid());
			}
			else if(page.equals("OtherMemberFollowerList"))
			{
				listdata = ((MyApplication) getApplication()).db.getStateWiseOtherMemberFollower(((MyApplication) getApplication()).user.getState(),othermemberid);
			}
			else
			{
				listdata = ((MyApplication) getApplication()).db.getStateWiseMember(((MyApplication) getApplication()).user.getState(),((MyApplication) getApplication()).user.getUserid());
			}
			
		} 
		else if(selectedtab.equals("country"))
		{
			filter.setVisibility(View.GONE);
			if(page.equals("Followers"))
			{
				listdata = ((MyApplication) getApplication()).db.getCountryWiseFollowers(((MyApplication) getApplication()).user.getCountry(),((MyApplication) getApplication()).user.getUserid());
			}
			else if(page.equals("OtherMemberFollowerList"))
			{
				listdata = ((MyApplication) getApplication()).db.getCountryWiseOtherMemberFollower(((MyApplication) getApplication()).user.getCountry(),othermemberid);
			}
			else
			{
				listdata = ((MyApplication) getApplication()).db.getCountryWiseMember(((MyApplication) getApplication()).user.getCountry(),((MyApplication) getApplication()).user.getUserid());
			}
		}
		else if(selectedtab.equals("global"))
		{
			filter.setVisibility(View.VISIBLE);
			if(page.equals("Followers"))
			{
				listdata = ((MyApplication) getApplication()).db.getAllFollowers(((MyApplication) getApplication()).user.getUserid());
			}
			else if(page.equals("OtherMemberFollowerList"))
			{
				listdata = ((MyApplication) getApplication()).db.getAllOtherMemberFollower(othermemberid);
			}
			else
			{
				listdata = ((MyApplication) getApplication()).db.getAllMember(((MyApplication) getApplication()).user.getUserid());
			}
		}
		// Clearing the search means the refreshed slice is taken from `listdata`, not from
		// `data1`.
		search.setQuery("", false);
		data2.clear();
		// For example, after two footer clicks `shownitems` is 90, so up to 90 rows are reloaded.
		if(shownitems<listdata.size())
		{
			for(int i=0;i<shownitems;i++)
        		data2.add(listdata.get(i));
		}
		else
		{
			data2.addAll(listdata);
		}
        madapter.setListData(data2);
        // `firstvisible` comes from the scroll listener, so the list reopens near the row last at
        // the top.
        memberlist.setSelection(firstvisible);
        madapter.notifyDataSetChanged();
	}
	
	public void RefreshMemberList2()
	{
		Log.i("scroll", "scroll position in refresh"+shownitems);
		
		Log.i("scroll", "in refresh list");
		// Only redraws from the current `data2` without querying the `db`; it is called by the
		// broadcast receiver.
		madapter.notifyDataSetChanged();
		
		Log.i("scroll", "scroll position"+shownitems);
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Because `onResume` also follows `onCreate`, this refresh runs right after `populateList`
		// on first launch.
		RefreshMemberList();
		// Registered here and unregistered in `onPause`, so the receiver is live only while the
		// activity is in the foreground.
		registerReceiver(mMessageReceiver, new IntentFilter("unique_name"));
	}
	
	/**
	 * Expects `params[0]` as the member id and `params[1]` as the flag, and always returns "y".
	 */
	public class Async extends AsyncTask<String, Integer, String> {

		ProgressDialog dialog;
		String flag = "";
		String memberid = "";

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			
			String result;

			memberid = params[0];
			flag = params[1];
			
			// A positive id from `StoreTempFollowerData` is also queued under "follower" before
			// the user's follow data is updated. Otherwise only the update runs.
			int id=((MyApplication) getApplication()).db.StoreTempFollowerData( ((MyApplication) getApplication()).user.getUserid() , memberid , flag);
			if(id>0)
			{
				((MyApplication) getApplication()).db.StoreQurue("follower", id+"");
				((MyApplication) getApplication()).db.UpdateUserFollowes(((MyApplication) getApplication()).user.getUserid(), memberid, flag);
			}
			else
			{
				
				((MyApplication) getApplication()).db.UpdateUserFollowes(((MyApplication) getApplication()).user.getUserid(), memberid, flag);
			}
			result="y";
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// After each run, `DataSendingService` is started with net "on", and then `display`
			// redraws the list.
			Intent pushIntent = new Intent(DisplayMemberList.this, DataSendingService.class);
    		pushIntent.putExtra("net", "on");
			startService(pushIntent);
			display(result);
		}

	}
	 
	/**
	 * Listens for the "unique_name" action registered in `onResume`.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	      
	    	Log.i("br","br");
	    	RefreshMemberList2();
	    	
	    }
	};

	/* On Search For Queries In Text It Gives Relationed Data */
	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit handling to the `SearchView`, because filtering happens as
		// the text changes.
		return false;
	}
	@Override
	public boolean onQueryTextChange(String newText) {
		
		// Empty text drops all matches and rebuilds the first 30 rows of `listdata` with a new
		// adapter.
		if (TextUtils.isEmpty(newText)) {	
			memberlist.clearTextFilter();
			data1.clear();
    		data2.clear();
    		
    		shownitems=30;
    		if(shownitems<listdata.size())
			{
				for(int i=0;i<shownitems;i++)
	        		data2.add(listdata.get(i));
			}
			else
			{
				data2.addAll(listdata);
			}
				
    		madapter=new MemberAdapter(data2, DisplayMemberList.this, imageLoader, mRequestQueue);
	        memberlist.setAdapter(madapter);
	        if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
	        footerView.setClickable(true);
    	} 
    	else 
    	{
    		Log.i("data","msg:"+newText.toString());
    		// Matching is a case-insensitive substring test on `getName`. Names shorter than the
    		// query are skipped, since they cannot contain it. For example, "AN" matches any name
    		// containing "an" in any case.
    		int textlength = newText.length();
            data1.clear();
            for (int i = 0; i < listdata.size(); i++) 
            {
                String name = listdata.get(i).getName();
                if (textlength <= name.length()) 
                {
                	
            		if (name.toLowerCase().indexOf(newText.toLowerCase()) != -1) {
        		
            			data1.add(listdata.get(i));
                    }
                }
            }
            // Each text change restarts paging at 30 over the new matches, and the footer then
            // pages through `data1`.
            shownitems=30;
    		data2.clear();
    		if(shownitems<data1.size())
			{
				for(int i=0;i<shownitems;i++)
	        		data2.add(data1.get(i));
			}
			else
			{
				data2.addAll(data1);
			}
				
    		madapter=new MemberAdapter(data2, DisplayMemberList.this, imageLoader, mRequestQueue);
	        memberlist.setAdapter(madapter);
	        if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
	        footerView.setClickable(true);
    	}
		// Returning true marks the change as handled here.
		return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mMessageReceiver);
	}

	
}
