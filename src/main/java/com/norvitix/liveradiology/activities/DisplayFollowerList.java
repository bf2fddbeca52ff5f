/*
 * Shows a paged list of members or followers read from the app's local database. The "flag" extra
 * picks the scope (state, country or global) and the "page" extra picks whose list is read. The
 * whole result goes into listdata, search matches go into data1, and data2 holds only the rows on
 * screen, which a MemberAdapter shows. shownitems sets how many rows are visible: it grows by
 * itemsPerPage each time the "load more" footer is clicked, and drops back to 10 whenever a
 * search, a filter, a resume or a broadcast rebuilds the list. The nested Async task stores a
 * follow change in the database, starts a sending service and then refreshes the adapter.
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

public class DisplayFollowerList extends AppBaseActivity implements SearchView.OnQueryTextListener{
	
	
	ListView memberlist;
	/**
	 * listdata is the full result of the last database query, data1 holds the names matching the
	 * current search, and data2 is the slice of either list that the adapter shows.
	 */
	ArrayList<MemberModel>  listdata,  data1,data2;
	
	private RequestQueue mRequestQueue;
	MemberAdapter madapter;
	SearchView search;
	/**
	 * Both come from intent extras and have equals called on them directly, so an activity started
	 * without "flag" or "page" throws.
	 */
	String selectedtab,page;
	/**
	 * The filter choices start at "All" and last across dialog openings; only the country spinner
	 * is set back to its earlier choice.
	 */
	String selectedCountry="All";
	ImageView filter;
	String selectedState="All";
	ArrayList<String> countrydata,statedata;
	String othermemberid;
	/**
	 * This is the row the list jumps to after a footer click, the last row of the page shown
	 * before the click.
	 */
	int scrollno=0;
	/**
	 * itemsPerPage is the step for each footer click and shownitems is the current window size;
	 * every reset uses the literal 10 rather than itemsPerPage.
	 */
	int itemsPerPage=10,shownitems=10;
	private ImageLoader imageLoader;
	View footerView;
	
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.display_member_list);
	getWindow().setSoftInputMode(
              WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	 // Every MemberAdapter created here shares this queue and the bitmap cache behind the image
	 // loader; onDestroy stops the queue.
	 mRequestQueue = Volley.newRequestQueue(this);
     imageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(
             BitmapLruCache.getDefaultLruCacheSize()));
	
	memberlist=(ListView)findViewById(R.id.memberlist);
	LayoutInflater Inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	// The footer is inflated once and reused; each addFooterView call is guarded by
	// getFooterViewsCount so the footer is never added twice.
	footerView = Inflater.inflate(R.layout.load_more, null, false);
	
	search = (SearchView) findViewById(R.id.search);
	filter=(ImageView)findViewById(R.id.filter);
	selectedtab=getIntent().getStringExtra("flag");
	page=getIntent().getStringExtra("page");
	othermemberid=getIntent().getStringExtra("memberid");
	
		 
	// These lists must exist before populateList, which clears and fills data2.
	data1=new ArrayList<MemberModel>();
	data2=new ArrayList<MemberModel>();
	// populateList needs memberlist and filter already looked up. selectedtab must be "state",
	// "country" or "global", or listdata is never assigned before its size is read.
	populateList();
	memberlist.setTextFilterEnabled(true);
	if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
	setupSearchView();
	registerBaseActivityReceiver();
	// "Load more" footer: show the next page of the search results or the full list
	footerView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
       Log.i("loadmore","iiii");
       // Worked example with 25 rows: the first click sets scrollno to 9 and shownitems to 20, so
       // 20 rows show. The next click sets scrollno to 19 and shownitems to 30, and because 30 is
       // more than 25 all 25 rows show.
       scrollno=shownitems-1;
				shownitems=shownitems+itemsPerPage;
				// A non-empty query means a search is active, so paging follows the matches
				// (even none); otherwise it follows the full list.
				if(search.getQuery().length()>0){
					if(shownitems<=data1.size()){
							data2.clear();
							for(int i=0;i< shownitems;i++){
										data2.add(data1.get(i));
									}
								// A new adapter is built for each page, so setSelection is what
								// brings the view back near the row the user was on.
								madapter=new MemberAdapter(data2,DisplayFollowerList.this,imageLoader,mRequestQueue);
								if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
								memberlist.setAdapter(madapter);
								madapter.notifyDataSetChanged();
								memberlist.setSelection(scrollno);
			
						}else{
							
							data2.clear();
							data2.addAll(data1);
							madapter=new MemberAdapter(data2,DisplayFollowerList.this,imageLoader,mRequestQueue);
							if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
							memberlist.setAdapter(madapter);
							madapter.notifyDataSetChanged();
							memberlist.setSelection(scrollno);
						}
			
					}else{
						if(shownitems<=listdata.size()){
							data2.clear();
							for(int i=0;i< shownitems;i++){
										data2.add(listdata.get(i));
									}
								madapter=new MemberAdapter(data2,DisplayFollowerList.this,imageLoader,mRequestQueue);
								if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
								memberlist.setAdapter(madapter);
								madapter.notifyDataSetChanged();
								memberlist.setSelection(scrollno);
			
						}else{
							
							// Once every row is shown, later clicks keep showing the whole list
							// while shownitems keeps growing.
							data2.clear();
							data2.addAll(listdata);
							madapter=new MemberAdapter(data2,DisplayFollowerList.this,imageLoader,mRequestQueue);
							memberlist.setAdapter(madapter);
							if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
							madapter.notifyDataSetChanged();
							memberlist.setSelection(scrollno);
						}
					
				}
						
                    
        }
    });
	
	filter.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		        // A new dialog with freshly loaded spinner data is built each time the filter icon
		        // is clicked.
		        final Dialog dialog = new Dialog(DisplayFollowerList.this);
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.setContentView(R.layout.filter_dialogbox);
		        // Each opening of the dialog sends an Analytics screen view named "Home".
		        Tracker t = ((MyApplication) getApplication()).getTracker(
						MyApplication.TrackerName.APP_TRACKER);
		        t.setScreenName("Home");
		        t.send(new HitBuilders.AppViewBuilder().build());
		        final Spinner country = (Spinner) dialog.findViewById(R.id.country);
		        final Spinner state = (Spinner) dialog.findViewById(R.id.state);
		      
		        // The database countries get "All" put first. If nothing else came back, the size
		        // is 1 and a fixed fallback list is added.
		        countrydata=((MyApplication)getApplication()).db.getCoutries();
		        countrydata.add(0, "All");
				if(countrydata.size()<=1){
					countrydata.add("India");
					countrydata.add("US");
					countrydata.add("China");
					countrydata.add("Pakistan");
					countrydata.add("Japan");
					countrydata.add("Australia");
				}
				    // States follow the same rule: "All" first, then fixed fallback names if the
				    // database returned none.
				    statedata=((MyApplication)getApplication()).db.getState();
				    statedata.add(0, "All");
					if(statedata.size()<=1){
						statedata.add("Maharashtra");
						statedata.add("Kelara");
						statedata.add("Chennai");
					}
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(DisplayFollowerList.this,android.R.layout.simple_spinner_item, countrydata);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				country.setAdapter(dataAdapter);
				country.setSelection(dataAdapter.getPosition(selectedCountry));
				
				ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(DisplayFollowerList.this,android.R.layout.simple_spinner_item, statedata);
				dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				state.setAdapter(dataAdapter1);
				
				final Button ok=(Button)dialog.findViewById(R.id.Ok);
				
				// Choosing a country replaces the state list with that country's states plus
				// "All", and without the fallback names used above.
				country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
						selectedCountry=country.getSelectedItem().toString().trim();
						statedata=((MyApplication)getApplication()).db.getCountryWiseState(selectedCountry);
						statedata.add(0, "All");
						ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(DisplayFollowerList.this,android.R.layout.simple_spinner_item, statedata);
						dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						state.setAdapter(dataAdapter1);
						
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
				});
				
				state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position,
							long id) {
						// The chosen state is kept in a field so the OK handler can read it after
						// the dialog's spinners are gone.
						selectedState=state.getSelectedItem().toString().trim();
						
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
				});
		        
				ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Only page decides which filtered query runs; the tab is not checked,
						// because the filter icon is visible only on the global tab.
						if(page.equals("Followers")){
							
							listdata=((MyApplication)getApplication()).db.getAllFollowersFilter(((MyApplication)getApplication()).user.getUserid(),selectedCountry,selectedState);
						}else if(page.equals("OtherMemberFollowerList")){
							listdata=((MyApplication)getApplication()).db.getAllOtherMemberFollowerFilter(othermemberid,selectedCountry,selectedState);
						}else{
							listdata=((MyApplication)getApplication()).db.getAllMemberFilter(((MyApplication)getApplication()).user.getUserid(),selectedCountry,selectedState);
						}
						
				        // A filtered result always starts again at the first page of 10 rows, with
				        // no search left over from before.
				        search.setQuery("", false);
				        shownitems=10;
				        data2.clear();
				        // The test uses <, so a list of exactly 10 rows takes the addAll branch;
				        // the rows shown are the same either way.
				        if(shownitems<listdata.size()){
							for(int i=0;i< shownitems;i++){
										data2.add(listdata.get(i));
									}
						}else{
							data2.addAll(listdata);
						}
				        
				        
				        
				        // The new adapter replaces the one in use; the footer stays attached
				        // because of the count check.
				        madapter=new MemberAdapter(data2,DisplayFollowerList.this,imageLoader,mRequestQueue);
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
protected void onStart() {
 super.onStart();
 // Report activity start to Analytics
 GoogleAnalytics.getInstance(this).reportActivityStart(this);
}

@Override
protected void onStop() {
 super.onStop();
 // Stop the analytics tracking
 GoogleAnalytics.getInstance(this).reportActivityStop(this);
}

private void setupSearchView()
{

    search.setIconifiedByDefault(false);
    search.setOnQueryTextListener(this);
    search.setSubmitButtonEnabled(true);
    search.setQueryHint("Search Here");
    
}


public void populateList(){
	
	
	
	if (selectedtab.equals("state")) {
		// state
		
		filter.setVisibility(View.GONE);
		
		if(page.equals("Followers")){
					listdata=((MyApplication)getApplication()).db.getStateWiseFollower(((MyApplication)getApplication()).user.getState(),((MyApplication)getApplication()).user.getUserid());	
			}else if(page.equals("OtherMemberFollowerList")){
					listdata=((MyApplication)getApplication()).db.getStateWiseOtherMemberFollower(((MyApplication)getApplication()).user.getState(),othermemberid);
				
			}else{
					listdata=((MyApplication)getApplication()).db.getStateWiseMember(((MyApplication)getApplication()).user.getState(),((MyApplication)getApplication()).user.getUserid());
					
			}
			
	} else if (selectedtab.equals("country")) {

		filter.setVisibility(View.GONE);
		if(page.equals("Followers")){
				listdata=((MyApplication)getApplication()).db.getCountryWiseFollowers(((MyApplication)getApplication()).user.getCountry(),((MyApplication)getApplication()).user.getUserid());	
			}else if(page.equals("OtherMemberFollowerList")){
					listdata=((MyApplication)getApplication()).db.getCountryWiseOtherMemberFollower(((MyApplication)getApplication()).user.getCountry(),othermemberid);
				
			}else{
					listdata=((MyApplication)getApplication()).db.getCountryWiseMember(((MyApplication)getApplication()).user.getCountry(),((MyApplication)getApplication()).user.getUserid());
			}
		
	} else if (selectedtab.equals("global")) {

		filter.setVisibility(View.VISIBLE);
		if(page.equals("Followers")){
				listdata=((MyApplication)getApplication()).db.getAllFollowers(((MyApplication)getApplication()).user.getUserid());	
			}else if(page.equals("OtherMemberFollowerList")){
					listdata=((MyApplication)getApplication()).db.getAllOtherMemberFollower(othermemberid);
				
			}else{
					listdata=((MyApplication)getApplication()).db.getAllMember(((MyApplication)getApplication()).user.getUserid());
			}
	} 
			
			shownitems=10; 
			data2.clear();
			if(shownitems<listdata.size()){
						for(int i=0;i< shownitems;i++){
							data2.add(listdata.get(i));
						}
			}else{
						data2.addAll(listdata);
					}
			madapter=new MemberAdapter(data2,DisplayFollowerList.this,imageLoader,mRequestQueue);
			if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
			memberlist.setAdapter(madapter);
			
			
			
			
}
@Override
public void onBackPressed() {
	
	// super.onBackPressed runs first. The Members and Followers pages then open Wall, and every
	// other page deletes the temporary follower table before finishing.
	super.onBackPressed();
	if (page.equals("Members") ||page.equals("Followers")) {
		Intent i=new Intent(DisplayFollowerList.this,Wall.class);
		startActivity(i);
		finish();
	} else {
		
		((MyApplication)getApplication()).db.DeleteTempFollowerTable();
		finish();
	}
}
@Override
protected void onDestroy() {
	super.onDestroy();
	// Pending Volley requests stop here, and the base-activity receiver registered in onCreate is
	// released.
	mRequestQueue.stop();
	unRegisterBaseActivityReceiver();
}
/**
 * Called from Async.onPostExecute; only the result "n" brings up the no-internet dialog, and in
 * every case the adapter is told to redraw.
 */
public void display(String res) {
    if(res.equals("n")){
    	DisplayNoInternetDailog();
    }
    // madapter must be non-null here; populateList sets it during onCreate.
    madapter.notifyDataSetChanged();
}
/**
 * Reuses the exit dialog layout with its text and button labels replaced; both buttons only
 * dismiss it.
 */
public void DisplayNoInternetDailog(){
	final Dialog dialog = new Dialog(DisplayFollowerList.this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.exitdialogbox);
    TextView msg=(TextView)dialog.findViewById(R.id.exittext);	
    Button no=(Button)dialog.findViewById(R.id.No);
    Button yes=(Button)dialog.findViewById(R.id.Yes);
    no.setText("OK");
    yes.setText("Try Again");
    msg.setText("Internet is not available...");
 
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
	



/**
 * Runs the same scope and page queries as populateList, but keeps the current adapter and swaps
 * its data instead of building a new one.
 */
public void RefreshMemberList()
{
	
	if (selectedtab.equals("state")) {
		// state
		
		filter.setVisibility(View.GONE);
		
		if(page.equals("Followers")){
					listdata=((MyApplication)getApplication()).db.getStateWiseFollower(((MyApplication)getApplication()).user.getState(),((MyApplication)getApplication()).user.getUserid());	
			}else if(page.equals("OtherMemberFollowerList")){
					listdata=((MyApplication)getApplication()).db.getStateWiseOtherMemberFollower(((MyApplication)getApplication()).user.getState(),othermemberid);
				
			}else{
					listdata=((MyApplication)getApplication()).db.getStateWiseMember(((MyApplication)getApplication()).user.getState(),((MyApplication)getApplication()).user.getUserid());
					
			}
			
	} else if (selectedtab.equals("country")) {

		filter.setVisibility(View.GONE);
		if(page.equals("Followers")){
				listdata=((MyApplication)getApplication()).db.getCountryWiseFollowers(((MyApplication)getApplication()).user.getCountry(),((MyApplication)getApplication()).user.getUserid());	
			}else if(page.equals("OtherMemberFollowerList")){
					listdata=((MyApplication)getApplication()).db.getCountryWiseOtherMemberFollower(((MyApplication)getApplication()).user.getCountry(),othermemberid);
				
			}else{
					listdata=((MyApplication)getApplication()).db.getCountryWiseMember(((MyApplication)getApplication()).user.getCountry(),((MyApplication)getApplication()).user.getUserid());
			}
		
	} else if (selectedtab.equals("global")) {

		filter.setVisibility(View.VISIBLE);
		if(page.equals("Followers")){
				listdata=((MyApplication)getApplication()).db.getAllFollowers(((MyApplication)getApplication()).user.getUserid());	
			}else if(page.equals("OtherMemberFollowerList")){
					listdata=((MyApplication)getApplication()).db.getAllOtherMemberFollower(othermemberid);
				
			}else{
					listdata=((MyApplication)getApplication()).db.getAllMember(((MyApplication)getApplication()).user.getUserid());
			}
	} 
			
			shownitems=10; 
			// Any search text is cleared, so the rebuilt rows come from the fresh full list and
			// not from old matches.
			search.setQuery("", false);
			data2.clear();
			if(shownitems<listdata.size()){
						for(int i=0;i< shownitems;i++){
							data2.add(listdata.get(i));
						}
			}else{
						data2.addAll(listdata);
			}
			// setListData hands the adapter the same data2 list that was just refilled, and
			// notifyDataSetChanged redraws it.
			madapter.setListData(data2);
			madapter.notifyDataSetChanged();
			
			
			
			
}
@Override
protected void onResume() {
	super.onResume();
	getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	// Each return to the foreground reloads from the database, clears the search and resets paging
	// to the first 10 rows.
	RefreshMemberList();
	 // Registered here and unregistered in onPause, so a broadcast with this action refreshes the
	 // list only while the activity is in the foreground.
	 registerReceiver(mMessageReceiver, new IntentFilter("unique_name"));
	
	
}
/**
 * The receiver ignores the intent's contents; any matching broadcast simply triggers a full
 * refresh.
 */
private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
		
		RefreshMemberList();
	}
};

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit handling to SearchView's default action; filtering already
		// happens as the text changes.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		
		// Matching is a case-insensitive substring test on each member's name. For example, "an"
		// matches both "Anand" and "Joan".
		if (!TextUtils.isEmpty(newText)) {
			Log.i("data", "msg:" + newText.toString());
			int textlength = newText.length() ;
	        data1.clear();
	        
	        for (int i = 0; i < listdata.size(); i++) {
	            // Names shorter than the query cannot contain it, so they are skipped before the
	            // indexOf test.
	            if (textlength <= listdata.get(i).getName().length() ) {
	                if (listdata.get(i).getName().toLowerCase().indexOf(newText.toLowerCase()) != -1) {
	                   
	                	data1.add(listdata.get(i));        	
	                }
	            }
	        }
	        // Each change to the text starts the matches again at their first 10 rows, with a new
	        // adapter.
	        shownitems=10;
	        data2.clear();
	        if(shownitems<data1.size()){
				for(int i=0;i< shownitems;i++){
							data2.add(data1.get(i));
						}
			}else{
				data2.addAll(data1);
			}
	        
	        
	        
	        madapter=new MemberAdapter(data2,DisplayFollowerList.this,imageLoader,mRequestQueue);
			memberlist.setAdapter(madapter);
			 if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
		}
		else {
			    // When the text is empty, the matches are dropped and the first 10 rows of the
			    // full list are shown again.
			    memberlist.clearTextFilter();
		        data1.clear();
		        data2.clear();
		        shownitems=10;
	       if(shownitems<listdata.size()){
				for(int i=0;i< shownitems;i++){
							data2.add(listdata.get(i));
						}
			}else{
				data2.addAll(listdata);
			}
	       
	       madapter=new MemberAdapter(data2,DisplayFollowerList.this,imageLoader,mRequestQueue);
			memberlist.setAdapter(madapter);
			if(memberlist.getFooterViewsCount()==0) memberlist.addFooterView(footerView);
		}
		
		// Returning true marks the text change as handled by this listener.
		return true;
}

/**
 * Expects two parameters: the member id first and the follow flag second.
 */
public class Async extends AsyncTask<String, Integer, String> {

    ProgressDialog dialog;
    String flag="",memberid="";
    
@Override
protected void onPreExecute() {
 }

@Override
protected String doInBackground(String... params) {
	
	memberid=params[0];
	flag=params[1];
	// The temporary row's id decides whether the change is also queued under "follower" for
	// sending. The user's follow record is updated in both branches.
	int id=((MyApplication)getApplication()).db.StoreTempFollowerData(((MyApplication)getApplication()).user.getUserid(),memberid,flag);
	
	if(id>0)
	{
		((MyApplication)getApplication()).db.StoreQurue("follower",id+"");
		((MyApplication)getApplication()).db.UpdateUserFollowes(((MyApplication)getApplication()).user.getUserid(),memberid,flag);
	}
	else{
		((MyApplication)getApplication()).db.UpdateUserFollowes(((MyApplication)getApplication()).user.getUserid(),memberid,flag);
		
	}
	
	
	
	
	// The shown code always returns "y", so display never opens the no-internet dialog from here.
	return "y";
}

@Override
protected void onPostExecute(String result) {
	
	
	// Runs on the UI thread once the database work is finished; it starts DataSendingService with
	// "net" set to "on" and then redraws the list.
	Intent pushIntent = new Intent(DisplayFollowerList.this, DataSendingService.class);
	pushIntent.putExtra("net", "on");
	startService(pushIntent);	
	display(result);
}
}

@Override
protected void onPause() {
	super.onPause();
	// This undoes the registration done in onResume, keeping the two calls paired across pause and
	// resume.
	unregisterReceiver(mMessageReceiver);
}
}
