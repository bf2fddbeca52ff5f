/*
 * Shows a paged, searchable list of members read from the application's local database, where the
 * "flag" intent extra picks state, country or global members. populateList loads the full result
 * into listdata and shows the first 100 entries through data2. Search text filters listdata into
 * data1, and each footer click shows 100 more entries of whichever list is active. Every refresh
 * builds a new InviteMemberAdapter over data2, handing it the current Async task and the full
 * listdata. The Async task stores a follow change, starts DataSendingService and reloads the list;
 * the list also reloads on resume and on a "unique_name" broadcast.
 */
package com.norvitix.liveradiology.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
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
import com.norvitix.liveradiology.adapters.InviteMemberAdapter;
import com.norvitix.liveradiology.model.MemberModel;

import java.util.ArrayList;

public class DisplayInviteMemberList extends AppBaseActivity implements SearchView.OnQueryTextListener {
	InviteMemberAdapter madapter;
	ListView memberlist;
	SearchView search;
	Spinner filter;
	String page;
	String selectedtab;
	String othermemberid;
	/**
	 * Task passed to each adapter. populateList replaces it on every reload, because an AsyncTask
	 * instance can be executed only once.
	 */
	Async senddata;
	/**
	 * data1 holds the current search matches; data2 is the page actually shown, a prefix of data1
	 * or listdata.
	 */
	ArrayList<MemberModel> data1,data2;
	ArrayList<String> countrydata,statedata;
	String selectedCountry="All",selectedState="All";
	private ImageLoader imageLoader;
	private RequestQueue mRequestQueue;
    View footerView;
    /**
     * shownitems is the page size in use and grows by 100 per footer click; scrollno is the row to
     * scroll back to after the adapter is replaced.
     */
    int scrollno=0;
    int itemsPerPage=100;
    int shownitems=100;
    /**
     * Full member list for the chosen scope; search and paging only copy from it.
     */
    ArrayList<MemberModel> listdata;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.display_invite_member_list);
        
        Tracker t = ((MyApplication)getApplication()).getTracker(
			      MyApplication.TrackerName.APP_TRACKER);
  		t.setScreenName("Home");
  		t.send(new HitBuilders.AppViewBuilder().build());
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		footerView =  inflater.inflate(R.layout.load_more, null, false);
        mRequestQueue = Volley.newRequestQueue(DisplayInviteMemberList.this);
		imageLoader = new ImageLoader(mRequestQueue,new BitmapLruCache(BitmapLruCache.getDefaultLruCacheSize()));
        memberlist = (ListView)findViewById(R.id.memberlist);
		search = (SearchView)findViewById(R.id.search);
		filter = (Spinner)findViewById(R.id.filter);
		selectedtab = getIntent().getStringExtra("flag");
		
		data1 = new ArrayList<MemberModel>();
	    data2 = new ArrayList<MemberModel>();
	    // The footer is added before the first setAdapter call, since older platform versions
	    // reject footers added afterwards. The count check stops it being added twice.
	    if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView,null,false);
		populateList();
		memberlist.setTextFilterEnabled(true);
		 
        setupSearchView();
        registerBaseActivityReceiver();
        
        
        footerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// load the next 100 items of the filtered or full list
				Log.i("loadmore", "iiii");
				// Example: from 100 shown rows, scrollno becomes 99 and shownitems 200. With 150
				// matches, 200 exceeds 150, so the else branch shows all 150 and the list stays at
				// row 99.
				scrollno=shownitems-1;
				shownitems+=100;
				
				
				// data1 holds the current search matches. With no search text, paging runs over the
				// full listdata.
				if (search.getQuery().length() > 0) {
					if (shownitems <= data1.size()) {
						data2.clear();
						for (int i = 0; i < shownitems; i++) {
							data2.add(data1.get(i));
						}
						
						// A new adapter replaces the old one, so the list jumps to the top.
						// setSelection afterwards restores the old position.
						madapter= new InviteMemberAdapter(data2, DisplayInviteMemberList.this, senddata, imageLoader, mRequestQueue, listdata);
						memberlist.setAdapter(madapter);
						if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
					    madapter.notifyDataSetChanged();
						 memberlist.setSelection(scrollno);
					} else {
						data2.clear();
						data2.addAll(data1);
						madapter= new InviteMemberAdapter(data2, DisplayInviteMemberList.this, senddata, imageLoader, mRequestQueue, listdata);
						memberlist.setAdapter(madapter);
						if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
					    madapter.notifyDataSetChanged();
						memberlist.setSelection(scrollno);
						
						
					}
				} else {
					if (shownitems <= listdata.size()) {
						data2.clear();
						for (int i = 0; i < shownitems; i++) {
							data2.add(listdata.get(i));
						}
						
						madapter= new InviteMemberAdapter(data2, DisplayInviteMemberList.this, senddata, imageLoader, mRequestQueue, listdata);
						memberlist.setAdapter(madapter);
						if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
					    madapter.notifyDataSetChanged();
						 memberlist.setSelection(scrollno);
					} else {
						data2.clear();
						data2.addAll(listdata);
						madapter= new InviteMemberAdapter(data2, DisplayInviteMemberList.this, senddata, imageLoader, mRequestQueue, listdata);
						memberlist.setAdapter(madapter);
						if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
					    madapter.notifyDataSetChanged();
						memberlist.setSelection(scrollno);
						
						
					}
				
				}
				    
			}
		});
		
        ((MyApplication)getApplication()).ischecked="";
        ArrayList<String> filterItems = new ArrayList<String>();
        filterItems.add("Select");
        filterItems.add("Select all");
        filterItems.add("Unselect all");
        ArrayAdapter<String> a = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,filterItems);
        a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filter.setAdapter(a);
       
        filter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				
				// The choice is stored only on the application object as "yes", "no" or "". The
				// adapter is then told to redraw, so its rows can read the new value.
				String val = filter.getSelectedItem().toString();
			   if(val.equals("Select all")){
					((MyApplication)getApplication()).ischecked="yes";
					madapter.notifyDataSetChanged();
				}else if(val.equals("Unselect all")){
					((MyApplication)getApplication()).ischecked="no";
					madapter.notifyDataSetChanged();
				}else if(val.equals("Select")){
					((MyApplication)getApplication()).ischecked="";
					madapter.notifyDataSetChanged();
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
        	
        });
       
        
        
        
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Volley queue that this activity created and shared with every adapter.
        mRequestQueue.stop();
        unRegisterBaseActivityReceiver();
    }
    private void setupSearchView() {
        search.setIconifiedByDefault(false);
        search.setOnQueryTextListener(this);
        search.setSubmitButtonEnabled(true);
        search.setQueryHint("Search Here");
        
    }
    
    public void populateList(){
    	senddata = new Async();
    	// Only the global scope shows the select-all spinner. For state and country, the user's
    	// own state or country and user id pick the rows.
    	if(selectedtab.equals("state")){
    		filter.setVisibility(View.GONE);
    		 listdata = ((MyApplication)getApplication()).db.getStateWiseMember(((MyApplication)getApplication()).user.getState(),
    				 ((MyApplication)getApplication()).user.getUserid());
    	}else if(selectedtab.equals("country")){
    		filter.setVisibility(View.GONE);
    		listdata =((MyApplication)getApplication()).db.getCountryWiseMember(((MyApplication)getApplication()).user.getCountry()
    				,((MyApplication)getApplication()).user.getUserid());
    	}else if(selectedtab.equals("global")){
    		filter.setVisibility(View.VISIBLE);
    		listdata = ((MyApplication)getApplication()).db.getAllMember(((MyApplication)getApplication()).user.getUserid());
    	}  
        shownitems = 100;
		// Clears any old search so the fresh list is shown unfiltered.
		search.setQuery("", false);
		data2.clear();
		// At 100 or fewer members, the else branch copies the whole list. At exactly 100, both
		// branches give the same result.
		if (shownitems < listdata.size()) {
			for (int i = 0; i < shownitems; i++) {
				data2.add(listdata.get(i));
			}
		} else {
			data2.addAll(listdata);
		}
    	madapter= new InviteMemberAdapter(data2, DisplayInviteMemberList.this, senddata, imageLoader, mRequestQueue, listdata);
    	memberlist.setAdapter(madapter);
    	
    }
	

	public void onBackPressed() {
		super.onBackPressed();
	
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
	 * Called with the Async result. A result of "n" shows the no-internet dialog first, and the
	 * list is reloaded in either case.
	 */
	public void display(String res) {
		if (res.equals("n")) {
		DisplayNoInternetDailog();
		}
		populateList();
	}

	/**
	 * Reuses the exit dialog layout with relabelled text. Both buttons only dismiss it and start
	 * no retry.
	 */
	public void DisplayNoInternetDailog() {
		final Dialog dialog = new Dialog(DisplayInviteMemberList.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.exitdialogbox);

		TextView msg = (TextView) dialog.findViewById(R.id.exittext);
		Button no = (Button) dialog.findViewById(R.id.No);
		Button yes = (Button) dialog.findViewById(R.id.Yes);
		no.setText("OK");
		yes.setText("Try Again");
		msg.setText("Internet is not available...");

		no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit to the SearchView's default handling, because filtering
		// already happens on each text change.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		Log.i("intextchange", "intextchange");
		if (!TextUtils.isEmpty(newText)) {
			Log.i("data", "msg:" + newText.toString());
			int textlength = newText.length();
			data1.clear();
			// Case-insensitive substring match on the name. Names shorter than the query are
			// skipped, since they cannot contain it. Example: "an" matches "Anand" after
			// lowercasing.
			for (int i = 0; i < listdata.size(); i++) {
				String name = listdata.get(i).getName();
				if (textlength <= name.length()) {
					if (name.toLowerCase().indexOf(newText.toLowerCase()) != -1) {
						data1.add(listdata.get(i));
					}
				}
			}

			// A new search restarts paging at 100 rows of the matches.
			shownitems = 100;
			data2.clear();
			if (shownitems < data1.size()) {
				for (int i = 0; i < shownitems; i++) {
					data2.add(data1.get(i));
				}
			} else {
				data2.addAll(data1);
			}
			madapter = new InviteMemberAdapter(data2, DisplayInviteMemberList.this, senddata, imageLoader, mRequestQueue, listdata);
			memberlist.setAdapter(madapter);
			if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
			// Returning true marks the text change as handled. In both branches the footer stays
			// clickable and the list is rebuilt from the first page.
			footerView.setClickable(true);

		} else {
			// clear text filter to remove the filter and bring back the
			// complete list.
			memberlist.clearTextFilter();

			// Emptying data1 makes footer paging fall back to listdata.
			data1.clear();
			data2.clear();
			shownitems = 100;
			if (shownitems < listdata.size()) {
				for (int i = 0; i < shownitems; i++) {
					data2.add(listdata.get(i));
				}
			} else {
				data2.addAll(listdata);
			}
			madapter = new InviteMemberAdapter(data2, DisplayInviteMemberList.this, senddata, imageLoader, mRequestQueue, listdata);
			memberlist.setAdapter(madapter);
			if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
			footerView.setClickable(true);
		}
		return true;
	}
	/**
	 * Records one follow or unfollow change off the UI thread, then starts the sending service and
	 * reloads the list on the UI thread.
	 */
	public class Async extends AsyncTask<String, Integer, String> {
		String memberid="",flag="";
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {	
		
		}

		@Override
		protected String doInBackground(String... urls) {
			 // Expects two arguments: member id first, then the flag.
			 memberid=urls[0];
			 flag = urls[1];
			 int i = ((MyApplication)getApplication()).db.StoreTempFollowerData(((MyApplication)getApplication()).user.getUserid(), memberid, flag);
			 // A positive id from the temporary store is queued under "follower". The user's
			 // follow record is updated in both branches.
			 if(i > 0){
			 ((MyApplication)getApplication()).db.StoreQurue("follower", ""+i);
			 ((MyApplication)getApplication()).db.UpdateUserFollowes(((MyApplication)getApplication()).user.getUserid(), memberid, flag);
			 }
			 else{
			 ((MyApplication)getApplication()).db.UpdateUserFollowes(((MyApplication)getApplication()).user.getUserid(), memberid, flag);
			 }
			 // Always "y", so display never shows the no-internet dialog for this task.
			 return "y";
			 
			 
		}

		protected void onPostExecute(String result) {
			Intent intent = new Intent(DisplayInviteMemberList.this,DataSendingService.class);
			intent.putExtra("net", "on");
			startService(intent);
			display(result);
		
		}

	}
	 
	    /**
	     * Reloads the list when a "unique_name" broadcast arrives. It is only registered between
	     * onResume and onPause.
	     */
	    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
	    	        @Override
	    	        public void onReceive(Context context, Intent intent) {
	    	        	populateList();
	    	        }
	    	      };
	    	      
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume; unregistering a receiver that is not
		// registered throws.
		unregisterReceiver(mMessageReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Reloads from the database on every return to the activity, so changes made elsewhere
		// show up.
		populateList();
	    registerReceiver(mMessageReceiver, new IntentFilter("unique_name"));
	}
    
}
