/*
 * Shows one case held in the application object as selectedcase: the poster's details, the case
 * images in a pager, and the comments, with buttons to comment, like, favourite, repost, report
 * abuse and open other screens. Each user action first writes to the local database, and where a
 * row is created it also queues a typed entry with StoreQurue; DataSendingService is then started
 * with the extra net=on. onCreate has to bind views in order: popupmenu binds the notification
 * counter and initcomponents binds the case views, both before initializeComponents fills them;
 * populatecommentlistFirst binds the comment list before any later populatecommentlist call. A
 * broadcast receiver refreshes the screen while the activity is resumed, and a background task
 * downloads the case images to external storage and refreshes the pager after each file.
 */
package com.norvitix.liveradiology.activities;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.Application.MyApplication.TrackerName;
import com.norvitix.liveradiology.Helper;
import com.norvitix.liveradiology.R;
import com.norvitix.liveradiology.adapters.BitmapLruCache;
import com.norvitix.liveradiology.adapters.CommentAdapter;
import com.norvitix.liveradiology.adapters.FullScreenImageAdapter;
import com.norvitix.liveradiology.model.CaseModel;
import com.norvitix.liveradiology.model.CommentModel;
import com.norvitix.liveradiology.model.UserModel;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Most state is shared through MyApplication (selectedcase, selectedmember, user, db), so every
 * handler reads the current case from there rather than from a field of this class, and several
 * handlers replace selectedcase with a fresh copy from the database.
 */
public class DisplayCase extends AppBaseActivity 
{
	//items of layout
	ImageButton pop_up,addcase,notification,sync,addcomment,next,prev;
	TextView notification_Count,report_abuse;
	ImageView memberpic;
	EditText comment;
	Button caselike,makefavorite,invite,repost;
	TextView name,location,rank,title,history;
	ListView commentlist;
	ViewPager mPager;
    private PagerAdapter mPagerAdapter;
	CommentAdapter commentadapter;
	/**
	 * Comment rows returned by db.getCommentData for the current case; they are handed to a new
	 * CommentAdapter on every refresh.
	 */
	ArrayList commentdata;
	SimpleAdapter sd;
	/**
	 * Text typed into the report-abuse dialog, kept here because the Async task and its "Try
	 * Again" retry both send this value.
	 */
	String msg="";
	ScrollView sc;
	/**
	 * Result of ReportCaseAbuse, written on the background thread by Async and read by display1
	 * after the task finishes; 0 is shown as an error.
	 */
	int res=0;
	/**
	 * Replaced with a new instance before each adapter is built, because an AsyncTask instance can
	 * be executed only once.
	 */
	AsyncLikeComment likecomment;
	/**
	 * Notification rows keyed "Id", "Type" and "Message", filled each time the notification dialog
	 * opens.
	 */
	ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String,String>>();
	//caching for images
	private RequestQueue mRequestQueue;
	/**
	 * Created in onCreate over the same Volley queue that onDestroy stops.
	 */
	private ImageLoader imageLoader;
	
	//Variables
	Boolean networkException,continueRestore;
	
	/**
	 * File names of the case images. They are used both as the suffix of the remote image URL and
	 * as the name of the local copy under the LiveRadiologist folder.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();
	/**
	 * Name of the image on the current pager page, or empty when the case has no images;
	 * ImageViewerDialog builds its local path from it.
	 */
	String selectedimagepath="";
	/**
	 * Zero-based index of the current pager page, updated in onPageSelected and used by the prev
	 * and next buttons.
	 */
	int selectedimageindex=0;
	
	/**
	 * Registered in onResume and unregistered in onPause for the action "unique_name", so it only
	 * fires while the screen is in front.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Refreshes the counter first, then reloads the case and member from the database,
			// then rebuilds the comment list, which relies on commentlist already being bound by
			// populatecommentlistFirst.
			notification_Count.setText(((MyApplication)getApplication()).db.GetNotificationCount()+"");
			initializeComponents();
			populatecommentlist();
			
	    }
	};
	
	/**
	 * The order of the calls below matters: each later step uses views or state set up by an
	 * earlier one.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.display_case);
		Tracker t = ((MyApplication)getApplication()).getTracker(TrackerName.APP_TRACKER);
		t.setScreenName("Home");
		t.send(new HitBuilders.AppViewBuilder().build());
		
		// Reading selectedcase here relies on the caller setting it before starting this activity;
		// every method below dereferences it.
		Log.i("isssssssss", "in display case..."+((MyApplication)getApplication()).selectedcase.getCaseid());
		
		// Keeps the keyboard closed on entry even though the layout contains the comment EditText.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		//To update notification and delete notification
		((MyApplication)getApplication()).db.UpdateNewCaseFlag(((MyApplication)getApplication()).selectedcase.getCaseid());
		((MyApplication)getApplication()).db.deleteCaseNotification(((MyApplication)getApplication()).selectedcase.getCaseid());
		// Opening the case marks it as no longer new, drops its stored notifications and clears
		// the shown status-bar notification with id 1.
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(ns);
		nMgr.cancel(1);
		
		//to cache images
		mRequestQueue = Volley.newRequestQueue(this);
		// The LRU cache is sized by BitmapLruCache.getDefaultLruCacheSize, so decoded bitmaps are
		// reused within this activity's queue.
		imageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(BitmapLruCache.getDefaultLruCacheSize()));
		
		Log.i("indisplay", "in oncreate");
		//To intialize components---------------------
		popupmenu();
		// Binds the case views and wires the action buttons; it must run before
		// initializeComponents, which writes into these views.
		initcomponents();
		// Reloads selectedcase from the database and fills in member details, title, history and
		// the like button.
		initializeComponents();
		// Binds commentlist and the scroll view; later calls to populatecommentlist depend on that
		// binding.
		populatecommentlistFirst();
		// Starts the image pager and the background download of any missing image files.
		LoadImages();
		
		// Registered once here and released in onDestroy, separate from mMessageReceiver, which
		// follows onResume and onPause.
		registerBaseActivityReceiver();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Volley queue so that pending profile-picture requests are not dispatched after
		// the activity is gone.
		mRequestQueue.stop();

		unRegisterBaseActivityReceiver();
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        // Pairs with reportActivityStop in onStop so Google Analytics can measure the visible
        // period.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
	
	/**
	 * Looks up the layout views and installs every action listener. Listeners are only set when
	 * the case has a real member id, so for a case without one the buttons stay inert.
	 */
	public void initcomponents()
	{
		//items of layout
		caselike=(Button)findViewById(R.id.caselike);
		memberpic=(ImageView)findViewById(R.id.memberpic);
		name=(TextView)findViewById(R.id.name);
		location=(TextView)findViewById(R.id.location);
		rank=(TextView)findViewById(R.id.rank);
		title=(TextView)findViewById(R.id.title);
		history=(TextView)findViewById(R.id.history);
		mPager=(ViewPager)findViewById(R.id.pager);
		comment=(EditText)findViewById(R.id.comment);
		prev=(ImageButton)findViewById(R.id.prev);
		next=(ImageButton)findViewById(R.id.next);
		
		addcomment=(ImageButton)findViewById(R.id.addcommnet);
		makefavorite=(Button)findViewById(R.id.addfavourite);
		repost=(Button)findViewById(R.id.repost);
		invite=(Button)findViewById(R.id.invite);
		report_abuse=(TextView)findViewById(R.id.reportabuse);
		
		Log.i("indisplay", "in initcomponents "+((MyApplication)getApplication()).selectedcase.getMemberid()+" "+((MyApplication)getApplication()).user.getUserid());
		
		// A member id that is null, empty, or the literal text "null" counts as missing.
		if(!(((MyApplication)getApplication()).selectedcase.getMemberid()==null || ((MyApplication)getApplication()).selectedcase.getMemberid().isEmpty() || ((MyApplication)getApplication()).selectedcase.getMemberid().equals("null")))
		{
			// Both branches hide the invite button, so it is hidden whether or not the current
			// user posted the case.
			if(((MyApplication)getApplication()).selectedcase.getMemberid().equals(((MyApplication)getApplication()).user.getUserid()))
			{
				invite.setVisibility(View.GONE);
			}
			else
			{
				invite.setVisibility(View.GONE);
			}
			
			Log.i("indisplay", "in initcomponents one");
			
			// IsFavouriteCase returns a count, so any value above zero marks the case as already
			// favourited and colours the button.
			if(((MyApplication)getApplication()).db.IsFavouriteCase(((MyApplication)getApplication()).selectedcase.caseid)>0)
			{
				makefavorite.setBackgroundColor(Color.parseColor("#82be19"));
			}
			
			// Any reposted value other than "0" means this user has already reposted the case, and
			// the button is coloured to show it.
			if(!((MyApplication)getApplication()).selectedcase.getReposted().equals("0"))
			{
				repost.setBackgroundColor(Color.parseColor("#82be19"));
			}
			
			Log.i("indisplay", "in initcomponents two");
			
			// Opens a confirmation dialog. Only "Yes" stores the typed message in msg and sends it
			// through Async; "No" just closes the dialog.
			report_abuse.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					final Dialog dialog1=new Dialog(DisplayCase.this);
					dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog1.setContentView(R.layout.report_case_abuse);
					
					Button no=(Button)dialog1.findViewById(R.id.No);
					Button yes=(Button)dialog1.findViewById(R.id.Yes);
					final EditText message=(EditText)dialog1.findViewById(R.id.message);
					
					no.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog1.dismiss();
						}
					});
					
					yes.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog1.dismiss();
							// The message is copied to the field before the task starts, because
							// doInBackground reads msg rather than receiving it as a parameter.
							msg=message.getText().toString();
							new Async().execute();
						}
					});
					
					dialog1.show();
				}
			});
			
			Log.i("indisplay", "in initcomponents three");
			
			addcomment.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Whitespace-only input is rejected because the text is trimmed before the
					// check; the same trimmed text is what gets stored.
					if(comment.getText().toString().trim().equals(""))
					{
						Toast.makeText(DisplayCase.this, "Please enter comment...", Toast.LENGTH_SHORT).show();
					}
					else
					{
						likecomment=new AsyncLikeComment();
						
						// Writes the pending comment first to get its local row id; the queue
						// entry "comment" points at that id for the sending service.
						int id=((MyApplication)getApplication()).db.StoreTempCaseComment(((MyApplication)getApplication()).selectedcase.getCaseid(), comment.getText().toString().trim(), ((MyApplication)getApplication()).user.getUserid());
						((MyApplication)getApplication()).db.StoreQurue("comment", id+"");
						CommentModel cm=new CommentModel();
						cm.setCaseid(((MyApplication)getApplication()).selectedcase.getCaseid());
						cm.setComment(comment.getText().toString().trim());
						cm.setCorrect("No");
						cm.setDatetime(((MyApplication)getApplication()).getCurrentDateTime());
						cm.setLikecount("0");
						cm.setMemberid(((MyApplication)getApplication()).user.getUserid());
						// The visible comment id is built from the temp row id; for example, row
						// 42 gives "CO42". It is stored locally so the comment shows up before it
						// is sent.
						cm.setCommentid("CO"+id);
						
						((MyApplication)getApplication()).db.StoreComment(cm);
						
						System.gc();
						
						// Hides the keyboard both through the window mode and directly through
						// InputMethodManager for the comment field's window.
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(comment.getWindowToken(), 0);
						
						comment.setText("");
						
						Toast.makeText(DisplayCase.this, "Comment Added", Toast.LENGTH_SHORT).show();
						// Rebuilds the adapter from the database so the new comment is included.
						populatecommentlist();
						// Posted so the selection runs after the list has taken the new adapter;
						// getCount()-1 selects the last row, which is the newest comment.
						commentlist.post(new Runnable() {
						    @Override 
						    public void run() {
						    	commentlist.setSelection(commentadapter.getCount()-1);
						    }
						});
					
						// Starts the sending service with net=on so the queued comment can be
						// sent.
						Intent pushIntent = new Intent(DisplayCase.this, DataSendingService.class);
						pushIntent.putExtra("net", "on");
						startService(pushIntent);
					}
				}
			});
			
			Log.i("indisplay", "in initcomponents four");
			
			makefavorite.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// The database check stops the same case being stored twice as a favourite; a
					// second tap only shows a toast.
					if(((MyApplication)getApplication()).db.IsFavouriteCase(((MyApplication)getApplication()).selectedcase.caseid)>0)
					{
						Toast.makeText(DisplayCase.this, "You already made this case as favourite.", Toast.LENGTH_SHORT).show();
					}					
					else
					{
						((MyApplication)getApplication()).db.StoreFavouriteCase(((MyApplication)getApplication()).selectedcase.caseid);
						
						Toast.makeText(DisplayCase.this, "Done...", Toast.LENGTH_SHORT).show();
						
						makefavorite.setBackgroundColor(Color.parseColor("#82be19"));
					}
				}
			});
			
			Log.i("indisplay", "in initcomponents five");
			
			repost.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Reposting is allowed only while the in-memory case still shows reposted "0";
					// after a repost the flag is set to "1" below and later taps show a toast.
					if(((MyApplication)getApplication()).selectedcase.getReposted().equals("0"))
					{
						int id=0;
						
						// A repost of a repost points back to the first case. For example, if the
						// shown case C5 was itself reposted from C2, the new temp case records C2,
						// not C5.
						if(((MyApplication)getApplication()).selectedcase.getPostedmethod().equals("Repost"))
						{
							id=((MyApplication)getApplication()).db.StoreTempCase(((MyApplication)getApplication()).selectedcase.getTitle(), ((MyApplication)getApplication()).selectedcase.getHistory(),"Repost", ((MyApplication)getApplication()).user.getUserid(),((MyApplication)getApplication()).selectedcase.getOriginalCaseId(),"Repost");
						}
						else
						{
							id=((MyApplication)getApplication()).db.StoreTempCase(((MyApplication)getApplication()).selectedcase.getTitle(), ((MyApplication)getApplication()).selectedcase.getHistory(),"Repost", ((MyApplication)getApplication()).user.getUserid(),((MyApplication)getApplication()).selectedcase.getCaseid(),"Repost");							
						}
						
						// The local case row and its copied images are created only when the temp
						// row was stored (id above zero); the repost flag below is recorded either
						// way.
						if(id>0)
						{
							// The local copy starts with zero likes and comments, is marked New,
							// and keeps the original poster's member id and text.
							CaseModel casem=new CaseModel();
							casem.setCommentcount("0");
							casem.setDate(((MyApplication)getApplication()).getCurrentDateTime());
							casem.setLikecount("0");
							casem.setLikebyu("No");
							casem.setFlag("Normal");
							casem.setNewcaseflag("New");
							casem.setReposted("0");
							casem.setHistory(((MyApplication)getApplication()).selectedcase.getHistory());
							casem.setTitle(((MyApplication)getApplication()).selectedcase.getTitle());
							casem.setMemberid(((MyApplication)getApplication()).selectedcase.getMemberid());
							
							// Image rows are copied from the same source case chosen above, with
							// the new case id "C"+id and the current time.
							if(((MyApplication)getApplication()).selectedcase.getPostedmethod().equals("Repost"))
							{
								((MyApplication)getApplication()).db.repostCaseImages("C"+id, ((MyApplication)getApplication()).selectedcase.getOriginalCaseId(),((MyApplication)getApplication()).getCurrentDateTime());
								
								casem.setOriginalCaseId(((MyApplication)getApplication()).selectedcase.getOriginalCaseId());
								casem.setPostedmethod("Repost");
								casem.setRepostedby(((MyApplication)getApplication()).user.getUserid());
							}
							else
							{
								((MyApplication)getApplication()).db.repostCaseImages("C"+id, ((MyApplication)getApplication()).selectedcase.getCaseid(),((MyApplication)getApplication()).getCurrentDateTime());
					
								casem.setOriginalCaseId(((MyApplication)getApplication()).selectedcase.getCaseid());
								casem.setPostedmethod("Repost");
								casem.setRepostedby(((MyApplication)getApplication()).user.getUserid());
							}
						
							((MyApplication)getApplication()).db.StoreQurue("case", id+"");
							// The id of the local case row follows the same "C" plus temp-row-id
							// pattern that repostCaseImages used.
							casem.setCaseid("C"+id);
							((MyApplication)getApplication()).db.StoreCase(casem);
						}
						
						
						((MyApplication)getApplication()).db.StoreRepostCase(((MyApplication)getApplication()).selectedcase.getCaseid());
						
						((MyApplication)getApplication()).selectedcase.setReposted("1");
			
						// Disabling the button stops a second tap from queuing a duplicate repost
						// while the activity is open.
						repost.setEnabled(false);
						repost.setBackgroundColor(Color.parseColor("#82be19"));
						
						Intent pushIntent = new Intent(DisplayCase.this, DataSendingService.class);
						pushIntent.putExtra("net", "on");
						startService(pushIntent);
						
						Toast.makeText(DisplayCase.this, "Reposted case...", Toast.LENGTH_LONG).show();
					}
					else
					{
						Toast.makeText(DisplayCase.this, "You already reposted this case.", Toast.LENGTH_LONG).show();
					}
				}
			});
			
			Log.i("indisplay", "in initcomponents six");
			
			invite.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					((MyApplication)getApplication()).caseid=((MyApplication)getApplication()).selectedcase.caseid;
					((MyApplication)getApplication()).invited_memberids.delete(0, ((MyApplication)getApplication()).invited_memberids.length());
					// Sets the application's case id and clears invited_memberids first, so
					// InviteMembers starts with an empty list for this case.
					Intent i=new Intent(DisplayCase.this, InviteMembers.class);
					startActivity(i);
				}
			});
			
			Log.i("indisplay", "in initcomponents seven");
			
			caselike.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// The current button text, "Like" or "Unlike", is passed as the action, so one
					// handler toggles in both directions.
					int id=((MyApplication)getApplication()).db.StoreTempCaseLike(((MyApplication)getApplication()).selectedcase.getCaseid(), ((MyApplication)getApplication()).user.getUserid(),caselike.getText().toString().trim());
					
					// A row id above zero is queued as "caselike" for sending; in both branches
					// the case's like state is updated locally.
					if(id>0)
					{
						((MyApplication)getApplication()).db.StoreQurue("caselike", id+"");
						((MyApplication)getApplication()).db.UpdateLikeOfCase(((MyApplication)getApplication()).selectedcase.getCaseid(),caselike.getText().toString().trim());
					}
					else
					{
						((MyApplication)getApplication()).db.UpdateLikeOfCase(((MyApplication)getApplication()).selectedcase.getCaseid(),caselike.getText().toString().trim());
					}
					
					Intent pushIntent = new Intent(DisplayCase.this, DataSendingService.class);
					pushIntent.putExtra("net", "on");
					startService(pushIntent);
					
					((MyApplication)getApplication()).selectedcase=((MyApplication)getApplication()).db.getSpecificCaseDetails(((MyApplication)getApplication()).selectedcase.getCaseid());
					
					// The label and colour are set from likebyu after the case is reloaded, so the
					// button shows the stored state rather than assuming the toggle worked.
					if(((MyApplication)getApplication()).selectedcase.getLikebyu().equals("Yes"))
					{
						caselike.setText("Unlike");
						caselike.setBackgroundColor(Color.parseColor("#82be19"));
					}
					else
					{
						caselike.setText("Like");
					}
				}
			});
			
			Log.i("indisplay", "in initcomponents eight");
			
			memberpic.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					// Only members whose status is exactly "Active" open a profile; anyone else
					// gets a toast.
					if(((MyApplication)getApplication()).selectedmember.getStatus().equals("Active"))
					{
						Intent i=new Intent(DisplayCase.this,OtherMemberProfile.class);
						i.putExtra("memberid",((MyApplication)getApplication()).selectedmember.getMemberid());
						startActivity(i);
					}
					else
					{
						Toast.makeText(DisplayCase.this, "This Member Is Inactive.", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			Log.i("indisplay", "in initcomponents nine");
			
			prev.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The index never goes below zero; the page-change listener then updates
					// selectedimageindex and the arrow visibility.
					if (selectedimageindex > 0)
					{
						mPager.setCurrentItem(selectedimageindex-1);
					}
				}
			});
			
			Log.i("indisplay", "in initcomponents ten");
			
			next.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					try {
						 Integer.valueOf(imagePaths.size());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					catch (NullPointerException e) {
						e.printStackTrace();
					}
					// Moves one page forward; the page-change listener then updates the index and
					// hides the arrow on the last page.
					if(selectedimageindex<imagePaths.size())
					{
						mPager.setCurrentItem(selectedimageindex+1);
					}
				}
			});
		}
	}
	
	/**
	 * Refreshes the notification counter and, for a case with a member id, reloads the case and
	 * its poster from the database and fills in the header, text and button states. The receiver
	 * calls it again on each broadcast.
	 */
	public void initializeComponents()
	{
		Log.i("indisplay", "in initializecomponents");
		
		// Runs before the member-id check, so the counter is refreshed even for a case with no
		// member.
		int ncount=((MyApplication)getApplication()).db.GetNotificationCount();
		notification_Count.setText(ncount+"");
		
		Log.i("indisplay", "in initializecomponents one");
		
		// Same missing-member test as initcomponents: null, empty or the text "null" skips
		// everything below.
		if(!(((MyApplication)getApplication()).selectedcase.getMemberid()==null || ((MyApplication)getApplication()).selectedcase.getMemberid().isEmpty() || ((MyApplication)getApplication()).selectedcase.getMemberid().equals("null")))
		{
			((MyApplication)getApplication()).selectedcase=((MyApplication)getApplication()).db.getSpecificCaseDetails(((MyApplication)getApplication()).selectedcase.getCaseid());
		
			// Just above, selectedcase is replaced with the stored row so that likes, reposts and
			// flags reflect the latest local changes, and dataT is cleared before the member
			// lookup.
			Log.i("indisplay", "in initializecomponents two");
		
			((MyApplication)getApplication()).dataT.clear();
			((MyApplication)getApplication()).selectedmember=((MyApplication)getApplication()).db.getMemberDetails(((MyApplication)getApplication()).selectedcase.getMemberid());
		
			Log.i("indisplay", "in initializecomponents three");
			// The name is shown with each word capitalised by titleize.
			name.setText(titleize(((MyApplication)getApplication()).selectedmember.getName()));
		
			name.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					if(((MyApplication)getApplication()).selectedmember.getStatus().equals("Active"))
					{
						Intent i=new Intent(DisplayCase.this,OtherMemberProfile.class);
						i.putExtra("memberid",((MyApplication)getApplication()).selectedmember.getMemberid());
						startActivity(i);
					}
					else
					{
						Toast.makeText(DisplayCase.this, "This Member Is Inactive.", Toast.LENGTH_SHORT).show();
					}
				}
			});
		
			// The location is shown as "state,country" with no space after the comma.
			location.setText(((MyApplication)getApplication()).selectedmember.getState()+","+((MyApplication)getApplication()).selectedmember.getCountry());
			// The member's rank is shown with the fixed prefix "GR-".
			rank.setText("GR-"+((MyApplication)getApplication()).selectedmember.getRank());
			// The local copy of the profile picture is looked up by file name in the
			// LiveRadiologist folder on external storage.
			File f=new File(Environment.getExternalStorageDirectory() +File.separator+"LiveRadiologist"+File.separator+((MyApplication)getApplication()).selectedmember.getProfilepic());
		
			// When a local copy exists, the remote URL is handed to UniversalImageLoader;
			// otherwise Volley fetches the image and writes it to that file for next time.
			if(f.exists())
			{   
			    ((MyApplication)getApplication()).UniversalImageLoader.displayImage("https://media.example/SmartRadiologist/assets/Images/"+((MyApplication)getApplication()).selectedmember.getProfilepic(),memberpic, new SimpleImageLoadingListener() {
			    	
			    	@Override
			    	public void onLoadingStarted(String imageUri, View view) 
			    	{
			    		super.onLoadingStarted(imageUri, view);
			    	}
			       
			    });
			}
			else
			{
				 // maxWidth and maxHeight of 0 ask Volley for the image without scaling, and the
				 // null config leaves decoding at the default.
				 ImageRequest ir = new ImageRequest("https://media.example/SmartRadiologist/assets/Images/"+((MyApplication)getApplication()).selectedmember.getProfilepic(), 
							
					new Response.Listener<Bitmap>() {
						
					        @Override
					        public void onResponse(Bitmap response) {
					        	Log.i("image","in not exists");
					            // A null bitmap falls through to the placeholder drawable; a real
					            // one is shown first and then saved.
					            if(response!=null){
					                memberpic.setImageBitmap(response);
					                
					               if(response!=null)
					               {
					            	   try 
					            	   {
					            		   File picDir = new File(Environment.getExternalStorageDirectory() + File.separator+"LiveRadiologist");
					            		   File picFile = new File(picDir, ((MyApplication)getApplication()).selectedmember.getProfilepic());
					            		   
					            		   // The file is written only when its canonical path lies
					            		   // inside the picture folder, so a profile-picture name
					            		   // cannot point it elsewhere.
					            		   if(isInsideFolder(picDir, picFile))
					            		   {
					            			   OutputStream stream = new FileOutputStream(picFile);
					            			   
					            			   // Saved as JPEG at quality 100 regardless of the
					            			   // original format; an IOException is only printed,
					            			   // and the image stays on screen.
					            			   response.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					            			   stream.close();
					            		   }
					            	   } catch (IOException e) {
					            	    	e.printStackTrace();
					            	   }
					               }
					            }
					            else{
					                	// Uses the same user placeholder as the Volley error
					                	// listener below.
					                	memberpic.setImageResource(R.drawable.user);
					            }
					        }
				        }, 0, 0, null, new Response.ErrorListener() {
				 
					        @Override
					        public void onErrorResponse(VolleyError error) {
					                memberpic.setImageResource(R.drawable.user);
					        }
					 } 
				 ); 
				 
				 // The request is added to the queue created in onCreate, which is stopped in
				 // onDestroy.
				 mRequestQueue.add(ir);
			}
		
			title.setText(((MyApplication)getApplication()).selectedcase.getTitle());
			history.setText(((MyApplication)getApplication()).selectedcase.getHistory());
		
			// A repost made by the current user gets the coloured, disabled repost button,
			// matching the state right after a repost in initcomponents.
			if(((MyApplication)getApplication()).selectedcase.getPostedmethod().equals("Repost"))
			{
				if(((MyApplication)getApplication()).selectedcase.repostedby.equals(((MyApplication)getApplication()).user.getUserid()))
				{
					repost.setBackgroundColor(Color.parseColor("#82be19"));
					repost.setEnabled(false);
				}
			}
		
			// likebyu "Yes" means the current user already liked the case, so the button offers
			// "Unlike".
			if(((MyApplication)getApplication()).selectedcase.getLikebyu().equals("Yes"))
			{
				caselike.setText("Unlike");
				caselike.setBackgroundColor(Color.parseColor("#82be19"));
			}
			else
			{
				caselike.setText("Like");
			}
		}
	}
	
	/**
	 * Rebuilds the comment adapter from the database for the current case. Unlike
	 * populatecommentlistFirst it does not rebind commentlist, so it needs that method to have run
	 * first.
	 */
	public void populatecommentlist()
	{
		Log.i("data", "Reposted:+"+((MyApplication)getApplication()).selectedcase.getRepostedby()+" and OCaseId:"+((MyApplication)getApplication()).selectedcase.getOriginalCaseId());
		
		// A new AsyncLikeComment is made for the adapter, since each task instance can only run
		// once.
		likecomment=new AsyncLikeComment();
		// Both branches load comments by the shown case's own id, so a repost shows its own
		// comments.
		if(((MyApplication)getApplication()).selectedcase.getPostedmethod().equals("Repost"))
    	{
			commentdata=((MyApplication)getApplication()).db.getCommentData(((MyApplication)getApplication()).selectedcase.getCaseid());
		}
		else
		{
			commentdata = ((MyApplication)getApplication()).db.getCommentData(((MyApplication)getApplication()).selectedcase.getCaseid());
		}
		
		// The last adapter argument is "1" when the current user posted the case and "0"
		// otherwise.
		if(((MyApplication)getApplication()).selectedcase.getMemberid().equals(((MyApplication)getApplication()).user.getUserid()))
		{
			commentadapter=new CommentAdapter(commentdata,DisplayCase.this,likecomment,"1");
		}
		else
		{
			commentadapter=new CommentAdapter(commentdata,DisplayCase.this,likecomment,"0");
		}
		
		// A new adapter replaces the old one instead of notifying it, so the list always matches
		// the stored rows.
		commentlist.setAdapter(commentadapter);	
		// Helper.setCommentListView is called 400 ms after the adapter is set, on the list's
		// message queue.
		commentlist.postDelayed(new Runnable() {
	        @Override 
	        public void run() {
	        	Helper.setCommentListView(commentlist);
	        }
		}, 400);
	}
	
	/**
	 * Runs once from onCreate: binds the scroll view and comment list, then loads comments the
	 * same way as populatecommentlist, but only when the case has a member id.
	 */
	public void populatecommentlistFirst()
	{
		Log.i("indisplay", "in populatecommentlistFirst");
		
		likecomment=new AsyncLikeComment();
		
		// These bindings happen even when the member-id check below fails, so later refreshes
		// still have a list to work on.
		sc=(ScrollView)findViewById(R.id.scrollview);
		commentlist=(ListView)findViewById(R.id.commentlist);
	
		Log.i("data", "Reposted:+"+((MyApplication)getApplication()).selectedcase.getRepostedby()+" and OCaseId:"+((MyApplication)getApplication()).selectedcase.getOriginalCaseId());
		
		// Same missing-member test as the other setup methods; without a member no adapter is set.
		if(!(((MyApplication)getApplication()).selectedcase.getMemberid()==null || ((MyApplication)getApplication()).selectedcase.getMemberid().isEmpty() || ((MyApplication)getApplication()).selectedcase.getMemberid().equals("null")))
		{
			if(((MyApplication)getApplication()).selectedcase.getPostedmethod().equals("Repost"))
	    	{ 
				commentdata=((MyApplication)getApplication()).db.getCommentData(((MyApplication)getApplication()).selectedcase.getCaseid());
			} 
			else 
			{
				commentdata= ((MyApplication)getApplication()).db.getCommentData(((MyApplication)getApplication()).selectedcase.getCaseid());
			}
		   
		    if(((MyApplication)getApplication()).selectedcase.getMemberid().equals(((MyApplication)getApplication()).user.getUserid()))
		    {
		    	commentadapter=new CommentAdapter(commentdata,DisplayCase.this,likecomment,"1");
		    }
		    else
		    {
		    	commentadapter=new CommentAdapter(commentdata,DisplayCase.this,likecomment,"0");
		    }
		    		    
		    commentlist.setAdapter(commentadapter);
		    commentlist.postDelayed(new Runnable() {
		        @Override 
		        public void run() {
		        	Helper.setCommentListView(commentlist);
		        }
		    }, 400);
		}
	}
	
	/**
	 * Loads the case image names, sets up the pager and arrow visibility, and starts ImageLoadTask
	 * to download any files not yet on disk.
	 */
	public void LoadImages()
	{
		Log.i("indisplay", "in loadimages");
		
		if(!(((MyApplication)getApplication()).selectedcase.getMemberid()==null || ((MyApplication)getApplication()).selectedcase.getMemberid().isEmpty() || ((MyApplication)getApplication()).selectedcase.getMemberid().equals("null")))
		{
			// Both branches load images by the shown case's own id; a repost's images were copied
			// to its id by repostCaseImages.
			if(((MyApplication)getApplication()).selectedcase.getPostedmethod().equals("Repost"))
	    	{
				imagePaths=((MyApplication)getApplication()).db.getCaseImages(((MyApplication)getApplication()).selectedcase.getCaseid());
			} 
			else
			{ 
				imagePaths = ((MyApplication)getApplication()).db.getCaseImages(((MyApplication)getApplication()).selectedcase.getCaseid());
			}
			  
			  // The pager starts on page 0, so prev is hidden at first.
			  if(selectedimageindex==0)
		  	  {
		  		 prev.setVisibility(View.INVISIBLE);
		  	  }
			  // With zero or one image there is no next page, so next is hidden; for example,
			  // three images leave it visible.
			  if(imagePaths.size()<=1)
		  	  {
		  		 next.setVisibility(View.INVISIBLE);
		  	  }
			  
			  Log.i("data", "Paths:"+imagePaths);
			  
			  // The adapter receives the same list object that ImageLoadTask later iterates, and
			  // RefreshViewPager notifies it after each download.
			  mPagerAdapter = new FullScreenImageAdapter(DisplayCase.this, imagePaths,0);

			  // attaching adapter to pager
			  mPager.setAdapter(mPagerAdapter);
			  
			  // selectedimagepath stays at its previous value, empty on first load, when the case
			  // has no images.
			  if(imagePaths.size()>0)
			  {
				  selectedimagepath=imagePaths.get(0);
			  }
			  
			  // Only page selection is handled; scroll callbacks are left empty.
			  mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		        	
		            @Override
			            public void onPageScrolled(int arg0, float v, int i1) {
		            }
			
		            @Override
		            public void onPageScrollStateChanged(int arg0) {
		            }
		            
		            @Override
		            public	 void onPageSelected(int arg0) {
		            
		            	// The size check keeps get(arg0) from running on an empty list.
		            	if(imagePaths.size()>0)
				        {
			            	selectedimagepath = imagePaths.get(arg0);
			            	selectedimageindex=arg0;
			            	
			            	// Example with three images: page 0 hides prev, pages 1 and 2 show it.
			            	if(arg0==0)
					    	{
					    		prev.setVisibility(View.INVISIBLE);
					    	}
					    	else
					    	{
					    		prev.setVisibility(View.VISIBLE);
					    	}
				            
				            Log.i("data", "arg0:"+arg0+" image:"+imagePaths.size());
				            
				            // The last page, index size-1 (2 when there are three images), hides
				            // next; every other page shows it.
				            if(arg0 == (imagePaths.size()-1))
				        	{
				        		next.setVisibility(View.INVISIBLE);
				        	}
				        	else
				        	{
				        		next.setVisibility(View.VISIBLE);
				        	}
				        }	
		            }
		        });
			  
			  	// Downloads run off the main thread; each finished image triggers onProgressUpdate
			  	// and a pager refresh.
			  	new ImageLoadTask().execute();
		}
	}
	
	/**
	 * Opens the current image from its local copy; the path is the external-storage
	 * LiveRadiologist folder plus selectedimagepath.
	 */
	public void ImageViewerDialog()
	{
		Intent i=new Intent(DisplayCase.this,DisplayFullImage.class);
		// The path points at the local file, which exists only once downloadImagesToSdCard has
		// saved it.
		i.putExtra("path",Environment.getExternalStorageDirectory() +File.separator+"LiveRadiologist"+File.separator+selectedimagepath);
		startActivity(i);
	}

	/**
	 * Makes sure one image exists locally. A missing file is downloaded; an existing file is
	 * downloaded again only when the server's Content-Length is more than 500 bytes larger than
	 * the file. Network failures set networkException and clear continueRestore instead of
	 * throwing.
	 */
	private void downloadImagesToSdCard(String downloadUrl,String imageName)
	{ 
	    try
	    {
	    	
	        URL url = new URL(downloadUrl); 
	        File myDir = new File(Environment.getExternalStorageDirectory() +File.separator+"LiveRadiologist");
	        
	        // mkdir creates only the last folder level, under the external storage root.
	        if(!myDir.exists())
	        {
	        	myDir.mkdir();
	        	Log.v("", "inside mkdir");
	        }
	        
	        
	        // imageName comes from the database, so the resolved file is checked to lie inside
	        // myDir before anything is written.
	        File file = new File (myDir, imageName);
	        
	        // A name that resolves outside the folder, such as one with "../", is skipped without
	        // any network call.
	        if (!isInsideFolder(myDir, file))
	        {
	        	return;
	        }
	        
	        // A missing file takes a plain GET; an existing file only has its remote length
	        // checked below.
	        if (!file.exists ()) 
	        {
	        	URLConnection ucon = url.openConnection(); //here you connects to the server

	        	InputStream inputStream = null;
	        	HttpURLConnection httpConn = (HttpURLConnection)ucon; 
	        	// Any status other than HTTP_OK leaves inputStream null, and the method returns
	        	// before creating the output file.
	        	httpConn.setRequestMethod("GET"); 
	        	httpConn.connect(); 

	        	if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK)
	        	{ 
	        	    inputStream = httpConn.getInputStream(); 
	        	} 
	        	// Returning here means no empty file is created, so the next call tries again.
	        	if (inputStream == null) { httpConn.disconnect(); return; }

	        	// Creating the stream truncates or creates the file, so it happens only once a
	        	// readable response exists.
	        	FileOutputStream fos = new FileOutputStream(file); //you are creating an empty file 
	        	try {

	            // Copies the stream in chunks of up to 1048576 bytes (1 MiB); each read writes
	            // only bufferLength bytes, so a short final read is handled.
	            int totalSize = 1048576;        
	            byte[] buffer = new byte[totalSize]; 
	            int bufferLength = 0; //used to store a temporary size of the buffer        
	            int downloaded = 0; 

	            //now, read through the input buffer and write the contents to the file 
	            while ( (bufferLength = inputStream.read(buffer)) != -1 )
	            {             
	                //add the data in the buffer to the file in the file output stream (the file on the sd card) 
	                fos.write(buffer, 0, bufferLength);                
	                //add up the size so we know how much is downloaded           
	                downloaded += bufferLength;
	            }         
	            //close the output stream when done     
	            fos.close();
	        	} catch (IOException e) {
	        	    // A broken download leaves no partial file behind.
	        	    fos.close();
	        	    file.delete();
	        	} finally {
	        	    fos.close();
	        	    inputStream.close();
	        	    httpConn.disconnect();
	        	}
	        }
	        else
	        {
		        //if file already exists
	        	URLConnection ucon = url.openConnection(); //here you connects to the server
	        	ucon.connect();
	        	
		    	int len = ucon.getContentLength();
		    	Log.i("image","len:"+len+" len2:"+file.length());
		    	
		    	// Example: a server length of 20000 against a 19000-byte file differs by 1000,
		    	// over 500, so the file is fetched again. If the server sends no length,
		    	// getContentLength returns -1, the difference is negative, and the file is kept.
		    	if(((len) - file.length())>500)
		    	{
		    		// Deletion is tried three ways, on the file, on its canonical file, and
		    		// through the app's private file store, each only if the previous one left the
		    		// file in place.
		    		file.delete();
		    		
		    		if(file.exists())
		    		{
		    		    file.getCanonicalFile().delete();
		    		    
		    		    if(file.exists())
		    		    {
		    		        getApplicationContext().deleteFile(file.getName());
		    		    }
		    		}
		    		
		    		InputStream inputStream = null;
		    		//a fresh connection, the one above is already connected
		        	HttpURLConnection httpConn = (HttpURLConnection)url.openConnection(); 
		        	httpConn.setRequestMethod("GET"); 
		        	httpConn.connect(); 

		        	if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK)
		        	{ 
		        	    inputStream = httpConn.getInputStream(); 
		        	} 
		        	// Without a reply no file is written; the next visit downloads it again.
		        	if (inputStream == null) { httpConn.disconnect(); return; }

		        	FileOutputStream fos = new FileOutputStream(file); //you are creating an empty file 
		        	try {

		            int totalSize = 1048576;        
		            byte[] buffer = new byte[totalSize]; 
		            int bufferLength = 0; //used to store a temporary size of the buffer        
		            int downloaded = 0; 

		            //now, read through the input buffer and write the contents to the file 
		            while ( (bufferLength = inputStream.read(buffer)) != -1 )
		            {             
		                //add the data in the buffer to the file in the file output stream (the file on the sd card) 
		                fos.write(buffer, 0, bufferLength);                
		                //add up the size so we know how much is downloaded           
		                downloaded += bufferLength;
		            }         
		            //close the output stream when done     
		            fos.close();
		        	} catch (IOException e) {
		        	    fos.close();
		        	    file.delete();
		        	} finally {
		        	    fos.close();
		        	    inputStream.close();
		        	    httpConn.disconnect();
		        	}
		    	}
	        }
	    } 
	    catch (IOException e)
	    { 
	    	networkException=true;
	    	continueRestore=false;	    	
	    }
	    catch (Exception e)
	    {
	    	continueRestore=false;
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * Downloads every case image in order on a background thread and asks the UI thread to refresh
	 * the pager after each one.
	 */
	private class ImageLoadTask extends AsyncTask<Void, String, Boolean> {

	    @Override
	    protected void onPreExecute() {
	    	Log.i("ImageLoadTask", "Loading image...");
	    }

	    protected Boolean doInBackground(final Void... args) {
	        Log.i("ImageLoadTask", "Attempting to load image URL: ");
	        try {
	        	// When offline no download is attempted and the pager shows only the files already
	        	// stored.
	        	if(((MyApplication)getApplication()).isInternetOn())
	        	{
			        for(int i=0;i<imagePaths.size();i++)
			        {
			        	downloadImagesToSdCard("https://media.example/SmartRadiologist/assets/Images/"+imagePaths.get(i), imagePaths.get(i));
			        	
			        	// Published after each image, so the pager refreshes once per file, for
			        	// example three times for three images.
			        	publishProgress("progress");
			        }
	        	} 

		    	
		    } catch (Exception e) {
		        e.printStackTrace();
		    }

	        // The Boolean result is always null and onPostExecute is not overridden, so nothing
	        // happens when the task ends.
	        return null;
	    }

	    @Override
	    protected void onProgressUpdate(String... progress) {
	    	Log.i("data", "finished");
	        // onProgressUpdate runs on the UI thread, which is where the pager adapter may be
	        // notified.
	        RefreshViewPager();
	    }

	}
	
	/**
	 * Tells the pager adapter its data changed so pages are redrawn with newly downloaded files.
	 */
	public void RefreshViewPager()
	{
		mPagerAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns true only when file resolves to a path under folder. Both are made canonical, which
	 * resolves "." and ".." parts, and the folder path gets a trailing separator, so a sibling
	 * such as "LiveRadiologist2/a.jpg" does not pass the prefix test; any IOException gives false.
	 */
	private boolean isInsideFolder(File folder, File file)
	{
		try
		{
			// Without the trailing separator a folder named "LiveRadiologist" would also match the
			// start of "LiveRadiologistX".
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	
	/**
	 * Binds the header buttons and notification counter and wires the notification dialog, add
	 * case, sync and overflow menu. It runs first in onCreate because initializeComponents and
	 * onResume write to notification_Count.
	 */
	public void popupmenu()
	{
		Log.i("indisplay", "in popupmenu");
		
		pop_up=(ImageButton)findViewById(R.id.popup);
		sync=(ImageButton)findViewById(R.id.sync);
		addcase=(ImageButton)findViewById(R.id.addcase);
		
		notification_Count=(TextView)findViewById(R.id.notification);
		notification=(ImageButton)findViewById(R.id.notification_image);
        
        // Each tap builds a new dialog and reloads the notification list from the database.
        notification.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				final Dialog dialog1=new Dialog(DisplayCase.this);
				dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog1.setContentView(R.layout.notification);
				
				ListView lv=(ListView)dialog1.findViewById(R.id.nlist);
				Button clear=(Button)dialog1.findViewById(R.id.clear);
				
			    // The field data is replaced each time, so the dialog always shows the current
			    // stored notifications.
			    data=((MyApplication)getApplication()).db.GettNotificationMessageList();
			    String[] from ={"Id","Type","Message"};
			    
			    // "Id", "Type" and "Message" map, in order, onto the row views id, type and
			    // message; the click handler reads the id and type back from those views.
			    sd=new SimpleAdapter(DisplayCase.this.getBaseContext(), data,R.layout.notification_list_row,from,new int[]{R.id.id,R.id.type,R.id.message});
			    lv.setAdapter(sd);
			    
			    clear.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						((MyApplication)getApplication()).db.deleteAllNotification();
						 
						int ncount=((MyApplication)getApplication()).db.GetNotificationCount();
					          
						notification_Count.setText(""+ncount);
						dialog1.dismiss();
					}
				});
			    
			    // Navigation follows the row's type text: "case" and "comment" open a case, and
			    // "memberfollow" and "member" open a profile.
			    lv.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						TextView typeid=(TextView)view.findViewById(R.id.id);
						TextView type=(TextView)view.findViewById(R.id.type);
						
						dialog1.dismiss();
						
						// The id of a "case" notification is used directly as a case id for
						// getSpecificCaseDetails.
						if(type.getText().toString().equals("case"))
						{
							((MyApplication)getApplication()).selectedcase=((MyApplication)getApplication()).db.getSpecificCaseDetails(typeid.getText().toString());
							// A found case restarts this activity, finishing the current one and
							// starting a new DisplayCase, which reads the new selectedcase in
							// onCreate.
							if(!(((MyApplication)getApplication()).selectedcase.getCaseid()==null || ((MyApplication)getApplication()).selectedcase.getCaseid().isEmpty() || ((MyApplication)getApplication()).selectedcase.getCaseid().equals("null")))
							{
								DisplayCase.this.finish();
							
								Intent i=new Intent(DisplayCase.this,DisplayCase.class);
								startActivity(i);
							}
							else
							{
								 Toast.makeText(getApplicationContext(), "Case data not found", Toast.LENGTH_LONG).show();
								 
								 // When the case is gone, the stale notification is deleted unless
								 // its id is null, empty or the text "null".
								 if(!(typeid.getText().toString()==null || typeid.getText().toString().isEmpty() || typeid.getText().toString().equals("null")))
								 {
									 ((MyApplication)getApplication()).db.deleteCaseNotification(typeid.getText().toString());
								 }
							}
						}
						else if(type.getText().toString().equals("memberfollow"))
						{
							// Profile notifications pass the row id as the member id, and this
							// screen is not finished.
							Intent i=new Intent(DisplayCase.this,OtherMemberProfile.class);
							i.putExtra("memberid",typeid.getText().toString());
							startActivity(i);
						}
						else if(type.getText().toString().equals("member"))
						{
							Intent i=new Intent(DisplayCase.this,OtherMemberProfile.class);
							i.putExtra("memberid",typeid.getText().toString());
							startActivity(i);
						}
						else if(type.getText().toString().equals("comment"))
						{
							// A comment notification's id is also used as a case id, so it opens
							// the case the comment belongs to in the same way.
							Log.i("newdata", "data is:"+type.getText().toString());
							((MyApplication)getApplication()).selectedcase=((MyApplication)getApplication()).db.getSpecificCaseDetails(typeid.getText().toString());
							if(!(((MyApplication)getApplication()).selectedcase.getCaseid()==null || ((MyApplication)getApplication()).selectedcase.getCaseid().isEmpty() || ((MyApplication)getApplication()).selectedcase.getCaseid().equals("null")))
							{	
								DisplayCase.this.finish();
							
								Intent i=new Intent(DisplayCase.this,DisplayCase.class);
								startActivity(i);
							}
							else
							{
								 Toast.makeText(getApplicationContext(), "Case data not found", Toast.LENGTH_LONG).show();
								 
								 if(!(typeid.getText().toString()==null || typeid.getText().toString().isEmpty() || typeid.getText().toString().equals("null")))
								 {
									 ((MyApplication)getApplication()).db.deleteCaseNotification(typeid.getText().toString());
								 }
							}
						} 
					}
				});
				dialog1.show();
			}
        }); 
		
        // Opens AddCase and finishes this screen, so back does not return to the case.
        addcase.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent i=new Intent(DisplayCase.this,AddCase.class);
				startActivity(i);
				DisplayCase.this.finish();
			}
		});
        
        // The sync button opens the member list with page "Members" and finishes this screen.
        sync.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent i=new Intent(DisplayCase.this,MemberList.class);
				i.putExtra("page", "Members");
				startActivity(i);
				DisplayCase.this.finish();
			}
		});
        	
        // Menu items are matched by their title text, so renaming an item in the menu resource
        // breaks its action here.
        pop_up.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
		        	PopupMenu popup = new PopupMenu(DisplayCase.this, v);
		        	popup.getMenuInflater().inflate(R.menu.activity_main_actions, popup.getMenu());
		        	
		        	popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							 // Every branch except "Invite Friends" finishes this screen; that one
							 // leaves it on the back stack.
							 if(item.toString().equals("Members"))
							 {
								 Intent i=new Intent(DisplayCase.this,MemberList.class);
									i.putExtra("page", "Members");
									startActivity(i);
									DisplayCase.this.finish();
							 }
							 
							 else if(item.toString().equals("Wall"))
							 {
								 Intent i=new Intent(DisplayCase.this,Wall.class);
									startActivity(i);
									DisplayCase.this.finish();
							 }
							 
							 // Later checks are separate ifs rather than else-ifs, but each title
							 // equals at most one string, so at most one branch runs.
							 if(item.toString().equals("Add Case"))
							 {
								 Intent i=new Intent(DisplayCase.this,AddCase.class);
									startActivity(i);
									DisplayCase.this.finish();
							 }
							 
							 if(item.toString().equals("Profile"))
							 {
								 Intent i=new Intent(DisplayCase.this,Profile.class);
								 startActivity(i);
								 DisplayCase.this.finish();
							 }
							 
							 if(item.toString().equals("Followers"))
							 {
								 Intent i=new Intent(DisplayCase.this,FollowerList.class);
								 i.putExtra("page","Followers");
								 startActivity(i);
								 DisplayCase.this.finish();
							 }
							 
							 if(item.toString().equals("Setting"))
							 {
								 Intent i=new Intent(DisplayCase.this,Settings.class);
								 startActivity(i);
								 DisplayCase.this.finish();
							 }
							 
							 if(item.toString().equals("Invite Friends"))
							 {
								 Intent i=new Intent(DisplayCase.this,InviteFriends.class);
								 i.putExtra("flag", "0");
								 startActivity(i);
							 }
							 
							 // casedata is set to 0 before Wall starts; Wall may read it to decide
							 // whether to reload.
							 if(item.toString().equals("Sync"))
							 {
								 DisplayCase.this.finish();
								
								 ((MyApplication)getApplication()).casedata=0;
								
								 Intent i=new Intent(DisplayCase.this,Wall.class);
								 startActivity(i);
							 }
							 
							 // Logout swaps in an empty UserModel and deletes all local data
							 // before going to StartPage.
							 if(item.toString().equals("Logout"))
							 {
								 ((MyApplication)getApplication()).user=new UserModel();
							  
								 ((MyApplication)getApplication()).db.DeleteAllData();
							  
								 Intent i1=new Intent(DisplayCase.this, StartPage.class);
								 startActivity(i1);
					     
								 DisplayCase.this.finish();
							 }
							 
							 return true;
						}
					});
		            
		            popup.show();
			}
        });
        
	}

	/**
	 * Back always goes to Wall and finishes this screen, whatever screen opened the case.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		
		Intent i=new Intent(DisplayCase.this,Wall.class);
		startActivity(i);
		finish();
	}
	
	/**
	 * Redraws the current comment adapter without reloading rows from the database.
	 */
	public void display1()
	{
		commentadapter.notifyDataSetChanged();
	}
	
	/**
	 * Offline dialog for comment actions; both buttons only close it, so "Try Again" does not
	 * retry anything.
	 */
	public void DisplayNoInternetDailog() {
		final Dialog dialog1=new Dialog(DisplayCase.this);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.exitdialogbox);
		
		TextView msg=(TextView)dialog1.findViewById(R.id.exittext);
		
		Button no=(Button)dialog1.findViewById(R.id.No);
		Button yes=(Button)dialog1.findViewById(R.id.Yes);
				
		no.setText("OK");
		yes.setText("Try Again");
		
		msg.setText("Internet is not available...");
					
		no.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
					
		yes.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
					
		dialog1.show();
	}
	
	/**
	 * Called from AsyncLikeComment.onPostExecute: "n" shows the offline dialog, and any other
	 * value reloads the comment list from the database.
	 */
	public void display(String result)
	{
		// AsyncLikeComment always returns "y", so in the shown code this call takes the reload
		// branch.
		if(result.equals("n"))
		 {
			 DisplayNoInternetDailog();
		 }
		else
		{
			System.gc();
			
			populatecommentlist();
		}
	}
	
	/**
	 * The receiver is registered here and removed in onPause; the counter is also refreshed
	 * because notifications may have changed while the screen was away.
	 */
	@Override
	public void onResume() {
        super.onResume();
        registerReceiver(mMessageReceiver, new IntentFilter("unique_name"));
        
        int ncount=((MyApplication)getApplication()).db.GetNotificationCount();
        notification_Count.setText(ncount+"");
    }
	
	/**
	 * Must stay balanced with registerReceiver in onResume, because unregistering a receiver that
	 * is not registered throws IllegalArgumentException.
	 */
	@Override
    protected void onPause() {
        // Unregister since the activity is not visible
        unregisterReceiver(mMessageReceiver);
        super.onPause();
    }
	
	/**
	 * Sends the abuse report for the current case with the text in msg, showing a blocking
	 * progress dialog meanwhile.
	 */
	public class Async extends AsyncTask<String, Integer, String> {
	    ProgressDialog dialog;
	    
	    protected void onPreExecute() {
	        // The arguments make the dialog indeterminate and not cancellable, so the user waits
	        // until onPostExecute dismisses it.
	        dialog = ProgressDialog.show(DisplayCase.this, null, null, true, false);
	    }
	    
	    protected String doInBackground(String... params) {
	    	String s="";
	    	
	        // Without a connection no report is sent and "n" is returned, so display1 shows the
	        // retry dialog.
	        if (((MyApplication)getApplication()).isInternetOn()) 
	        {
	            // The server result goes into the field res instead of the task result; display1
	            // reads it on the UI thread after this finishes.
	            res=((MyApplication)getApplication()).ReportCaseAbuse(((MyApplication)getApplication()).selectedcase.getCaseid(),msg);
	            s="y";
	        }
	        else
	        {
	        	s="n";
	        }
	        
	        return s;
	    }
	    
	    /**
	     * The progress dialog is closed before display1 may open another dialog or leave the
	     * screen.
	     */
	    protected void onPostExecute(final String result) {
	        dialog.dismiss();
	        display1(result);
	    }
	}
	
	/**
	 * Capitalises the first character after each run of whitespace and leaves the rest as they
	 * are. For example "john  smith" gives "John  Smith" and "mARY" gives "MARY"; a null source
	 * throws NullPointerException.
	 */
	String titleize(String source) {
	    boolean cap = true;

	    char[] out = source.toCharArray();
	    for (int i = 0, len = source.length(); i < len; ++i) {
	        // Any whitespace character, including tabs and newlines, arms capitalisation for the
	        // next non-whitespace character.
	        if (Character.isWhitespace(out[i]))
	            cap = true;
	        else if (cap) {
	            out[i] = Character.toUpperCase(out[i]);
	            cap = false;
	        }
	    }
	    return new String(out);
	}
	
	/**
	 * Offline dialog for the abuse report. Unlike DisplayNoInternetDailog, its "Try Again" starts
	 * Async again with the message already stored in msg.
	 */
	public void DisplayNoInternetDailog1() {
		final Dialog dialog1=new Dialog(DisplayCase.this);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.exitdialogbox);
		
		TextView msg=(TextView)dialog1.findViewById(R.id.exittext);
		
		Button no=(Button)dialog1.findViewById(R.id.No);
		Button yes=(Button)dialog1.findViewById(R.id.Yes);
				
		no.setText("OK");
		yes.setText("Try Again");
		
		msg.setText("Internet is not available...");
					
		no.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
					
		yes.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				dialog1.dismiss();
				
				new Async().execute();
			}
		});
					
		dialog1.show();
	}
	
	/**
	 * "n" shows the offline dialog whose "Try Again" resends the report. Otherwise res 0 reports
	 * an error and any other value returns to Wall.
	 */
	public void display1(String result)
	{
		 if(result.equals("n"))
		 {
			 DisplayNoInternetDailog1();
		 }
		 else
		 {
			 // res is 0 both when the server call returned 0 and when no call has stored a value
			 // yet, since the field starts at 0.
			 if(res==0)
			 {
				 Toast.makeText(DisplayCase.this,"Error",Toast.LENGTH_SHORT).show();
			 }
			 else
			 {
				 Toast.makeText(DisplayCase.this,"Your complaint has been reported to the Admin.", Toast.LENGTH_SHORT).show();
				 
				 Intent i=new Intent(DisplayCase.this,Wall.class);
				 startActivity(i);
				 finish();
			 }
		 }
	}
	
	/**
	 * Runs a comment like or "correct" change in the local database. params[0] picks the action
	 * and params[1..3] carry the identifiers; afterwards the sending service is started and the
	 * comment list reloaded.
	 */
	public class AsyncLikeComment extends AsyncTask<String, Integer, String> {
	    ProgressDialog dialog;
	       
	    protected String doInBackground(String... params) {
	    	
	    	// Only the exact text "like" takes this branch; any other first parameter is treated
	    	// as a correct-status change.
	    	if(params[0].equals("like"))
	    	{
	    		// This branch passes params[2] then params[1] to the database, while the correct
	    		// branch passes params[3] then params[1]; callers must order their arguments for
	    		// each action to match these calls.
	    		int id=((MyApplication)getApplication()).db.StoreTempCommentLike(params[2], params[1], ((MyApplication)getApplication()).user.getUserid(), params[3]);
				
				if(id>0)
				{
					((MyApplication)getApplication()).db.StoreQurue("commentlike", id+"");
					((MyApplication)getApplication()).db.UpdateCommentLike(params[2], params[1], params[3]);
				}
				else
				{
					((MyApplication)getApplication()).db.UpdateCommentLike(params[2], params[1], params[3]);
				}
	    	}
	    	else
	    	{
	    		// As with likes, a row id above zero is also queued (here as "commentcorrect"),
	    		// and the stored status is updated in both branches.
	    		int id=((MyApplication)getApplication()).db.StoreTempCommentCorrect(params[3], params[1], ((MyApplication)getApplication()).user.getUserid(), params[2]);
				
				if(id>0)
				{
					((MyApplication)getApplication()).db.StoreQurue("commentcorrect", id+"");
					((MyApplication)getApplication()).db.UpdateCommentCorrectStatus(params[3], params[1], params[2]);
				}
				else
				{
					((MyApplication)getApplication()).db.UpdateCommentCorrectStatus(params[3], params[1], params[2]);
				}
	    	}
	       
	    	// Always "y", since this task makes no network check; display therefore always reloads
	    	// the list.
	    	return "y";
	           
	    }
	       
	    protected void onPreExecute() {

    	}
	       
	    /**
	     * Starts the sending service before reloading the list, so the queued change can be sent
	     * while the UI refreshes.
	     */
	    protected void onPostExecute(final String result) {
	           
	    	Intent pushIntent = new Intent(DisplayCase.this, DataSendingService.class);
			pushIntent.putExtra("net", "on");
			startService(pushIntent);
			
	    	display(result);
	    }
	}
	
}
