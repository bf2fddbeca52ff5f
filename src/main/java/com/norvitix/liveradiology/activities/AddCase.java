/*
 * Collects a new case: the user picks a title from titles stored in the local database, types a
 * history and gathers images from a multi-pick screen or from repeated camera shots. The chosen
 * images build up in dataT, which is saved and restored across recreation together with the
 * pending camera file name. Preview checks that a title is set and that there are between one and
 * four images, then leaves the case and image list in application-wide fields and opens
 * SubmitCase. A shared top bar shows a live notification count, a notification dialog that routes
 * to cases or member profiles, and a popup menu for navigation. popupmenu must run before
 * initcomponents, because initcomponents writes to the count view that popupmenu looks up.
 */
package com.norvitix.liveradiology.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.Application.MyApplication.TrackerName;
import com.norvitix.liveradiology.Helper;
import com.norvitix.liveradiology.R;
import com.norvitix.liveradiology.adapters.AddCaseShowImageAdapter;
import com.norvitix.liveradiology.model.CaseModel;
import com.norvitix.liveradiology.model.CustomGallery;
import com.norvitix.liveradiology.model.UserModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

public class AddCase extends AppBaseActivity{
	
	    Spinner title;
	    EditText history;
	    Button preview;
	    ImageButton sync,addcase,pop_up,notification,gallery,takephoto;               
	    ListView gridGallery;
	    Handler handler;
	    AddCaseShowImageAdapter adapter;
	    TextView notification_Count;
	    public ArrayList<CustomGallery> dataT;
	    SimpleAdapter sd;
	    /**
	     * Rows for the notification dialog, replaced from the database each time the dialog opens.
	     */
	    ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String,String>>();
	    ImageView viewImage;
	   
	    /**
	     * history1 is the trimmed text as typed; history2 is the same text with its first letter
	     * upper-cased.
	     */
	    String history1="",history2="";
	    /**
	     * Name of the file the camera was last told to write; it is needed again when the camera
	     * result comes back.
	     */
	    String filename="";
		 /**
		  * Refreshes the badge from the database count whenever a broadcast with action
		  * "unique_name" arrives. It is registered only between onResume and onPause, so counts
		  * that change while the screen is hidden are picked up by onResume's own refresh.
		  */
		 private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					notification_Count.setText(""+((MyApplication)getApplication()).db.GetNotificationCount());
				}
			};
			
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
		    requestWindowFeature(Window.FEATURE_NO_TITLE);
		    setContentView(R.layout.add_case);
		    
		        // Sends a screen-view hit to the application's app tracker every time the screen
		        // is created, including after recreation.
		        Tracker t = ((MyApplication) this.getApplication()).getTracker(TrackerName.APP_TRACKER);
			    t.setScreenName("Home");
			    t.send(new HitBuilders.AppViewBuilder().build());
			    getWindow().setSoftInputMode(LayoutParams. SOFT_INPUT_STATE_HIDDEN );
	       
				dataT = new ArrayList<CustomGallery>();
		   	    // popupmenu looks up notification_Count, and initcomponents writes to it, so
		   	    // swapping these two calls would throw a NullPointerException.
		   	    popupmenu();
		   	    initcomponents();
		   	    registerBaseActivityReceiver();
		   	    // A screen rebuilt while the camera was open gets back its pending file name and
		   	    // the images chosen so far.
		   	    if (savedInstanceState != null) {
		   	        // This runs after initcomponents because the adapter is created there. The
		   	        // keys match those written in onSaveInstanceState.
		   	        filename = savedInstanceState.getString("filename");
		   	        for (String path : savedInstanceState.getStringArrayList("paths")) {
		   	            CustomGallery item = new CustomGallery();
		   	            item.sdcardPath = path;
		   	            dataT.add(item);
		   	        }
		   	        adapter.addAll(dataT);
		   	    }
	    }

	    @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        // Only the pending file name and each item's sdcardPath go into the Bundle, so
	        // restored CustomGallery items carry nothing but their path.
	        outState.putString("filename", filename);
	        ArrayList<String> paths = new ArrayList<String>();
	        for (CustomGallery item : dataT) paths.add(item.sdcardPath);
	        outState.putStringArrayList("paths", paths);
	    }
	    
	    @Override
		protected void onStart() {
			super.onStart();
			// Paired with the report in onStop, so analytics sees when the screen becomes visible
			// and when it stops being visible.
			GoogleAnalytics.getInstance(AddCase.this).reportActivityStart(this);
		}
		@Override
		protected void onStop() {
			super.onStop();
			GoogleAnalytics.getInstance(AddCase.this).reportActivityStop(this);
		}
	    
	    public void initcomponents()
	    {
	    	title = (Spinner)findViewById(R.id.title);
	    	history = (EditText)findViewById(R.id.history);
	    	gallery=(ImageButton)findViewById(R.id.gallery);
	    	takephoto=(ImageButton)findViewById(R.id.camera);
	    	preview=(Button)findViewById(R.id.preview);
	    	
	    	// The count is shown at once from the database; onResume refreshes it again each time
	    	// the screen returns.
	    	int ncount = ((MyApplication)getApplication()).db.GetNotificationCount();
			notification_Count.setText(""+ncount);
	    	
	    	// The spinner offers only the titles already stored in the database, so no free-text
	    	// title can be entered.
	    	ArrayList<String> titledata = ((MyApplication)getApplication()).db.getCaseTitles();
	    	ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, titledata);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			title.setAdapter(dataAdapter);
			
			gridGallery = (ListView) findViewById(R.id.gridGallery);

			// The adapter must exist before onCreate restores saved paths into it.
			adapter = new AddCaseShowImageAdapter(this);
			gridGallery.setAdapter(adapter);
	    	
			preview.setOnClickListener(new OnClickListener() {
				
				@SuppressLint("DefaultLocale")
				@Override
				public void onClick(View v) {
				
					// Checks run in order: blank title, then no images, then more than four. Only
					// the first failing check shows its message, in the same one-button dialog
					// with the No button hidden.
					if(title.getSelectedItem().toString().trim().equals("")){
						final Dialog dialog = new Dialog(AddCase.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.exitdialogbox);
						((TextView)dialog.findViewById(R.id.exittext)).setText("Please enter title...");
						
						Button no=(Button)dialog.findViewById(R.id.No);
						Button yes=(Button)dialog.findViewById(R.id.Yes);
						no.setVisibility(View.GONE);
						yes.setText("OK");
						
						yes.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
						else if(dataT.size()<=0){
							final Dialog dialog = new Dialog(AddCase.this);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.exitdialogbox);
							((TextView)dialog.findViewById(R.id.exittext)).setText("Upload at least one images.");
							
							Button no=(Button)dialog.findViewById(R.id.No);
							Button yes=(Button)dialog.findViewById(R.id.Yes);
							no.setVisibility(View.GONE);
							yes.setText("OK");
							
							yes.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.show();
					}
						else if(dataT.size()>4){
							final Dialog dialog = new Dialog(AddCase.this);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.exitdialogbox);
							((TextView)dialog.findViewById(R.id.exittext)).setText("Upload maximum 4 images.");
							
							Button no=(Button)dialog.findViewById(R.id.No);
							Button yes=(Button)dialog.findViewById(R.id.Yes);
							no.setVisibility(View.GONE);
							yes.setText("OK");
							
							yes.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.show();
					}
					else{
						// Before leaving, the adapter's cache and rows are cleared and the list's
						// drawing cache is dropped, while dataT itself is kept and passed on.
						adapter.clearCache();
						adapter.clear();
						gridGallery.destroyDrawingCache();
						
						((MyApplication)getApplication()).dataT = dataT;
						history1 = history.getText().toString().trim();
						// Only the first character is upper-cased, so "chest pain" becomes "Chest
						// pain". An empty history stays empty, which keeps substring from running
						// on an empty string.
						if (history1.length() > 0) 
						    {
							 history2 = history1.substring(0, 1).toUpperCase() + history1.substring(1);
						    }
						else
						    {
							    history2 = history1; 
						    }
						
					    ((MyApplication)getApplication()).selectedcase = new CaseModel();
					    ((MyApplication)getApplication()).selectedcase.setHistory(history2);
					    ((MyApplication)getApplication()).selectedcase.setTitle(title.getSelectedItem().toString().trim());
					    ((MyApplication)getApplication()).selectedcase.setMemberid(((MyApplication)getApplication()).user.userid);
					    ((MyApplication)getApplication()).selectedcase.setPostedmethod("Original");
					    ((MyApplication)getApplication()).selectedcase.setRepostedby("");
						    
						    // finish after startActivity removes this form from the back stack, so
						    // Back on SubmitCase does not return to it.
						    Intent i= new Intent(AddCase.this,SubmitCase.class);
						    System.gc();
						    startActivity(i);
						    finish();
					}
				}
			});
			
			takephoto.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Through EXTRA_OUTPUT the camera writes the full image to the named file, and
					// the result branch rebuilds the same path from filename. The LiveRadiologist
					// folder on external storage is created first if it is missing.
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					File myDir=new File(Environment.getExternalStorageDirectory()+ File.separator +"LiveRadiologist");    
					
					 if(!myDir.exists())
			         {
			             myDir.mkdir();  
			             Log.v("","inside mkdir");
			         }
					// The name is the current time in milliseconds plus ".jpg", so shots taken in
					// different milliseconds get distinct files.
					filename =String.valueOf(System.currentTimeMillis())+".jpg";
				    intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory()+File.separator +"LiveRadiologist", filename))) ;
				    // Request code 1 selects the camera branch in onActivityResult.
				    startActivityForResult(intent, 1);
				}
			});
			
			gallery.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Request code 200 selects the multi-pick branch, which reads the chosen paths
					// from the string-array extra "all_path".
					Intent i = new Intent("norvitix.ACTION_MULTIPLE_PICK");
	                startActivityForResult(i, 200);
				}
			});
	    }
	    
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);

	        // Only RESULT_OK is handled, so a cancelled pick or shot changes nothing. Each picked
	        // path is appended to dataT, so picking twice keeps both batches, and Preview's
	        // four-image limit applies to the total.
	        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
	            
	            String[] all_path = data.getStringArrayExtra("all_path");
	            for (String string : all_path) {
	                CustomGallery item = new CustomGallery();
	                Log.i("data", "Path:"+string);
	                item.sdcardPath = string;

	                dataT.add(item);
	            }    
	            

	            // The whole accumulated list is passed to the adapter each time, not only the
	            // newly added items.
	            adapter.addAll(dataT);
	            // Helper.setCommentListView is posted to run on the list 400 ms after the result
	            // is handled.
	            gridGallery.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                    Helper.setCommentListView(gridGallery);
	                }
	            },400);
	        }
	        
	        else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
	            // Any exception in this branch is only printed, which leaves the list and the
	            // screen as they were.
	            try {
	            	
	            		CustomGallery item1 = new CustomGallery();
	  	                // The path is built from the same folder and file name the camera was told
	  	                // to use, which is why filename survives recreation.
	  	                item1.sdcardPath = Environment.getExternalStorageDirectory()+File.separator +"LiveRadiologist"+File.separator +filename;

	  	                Log.i("data", "CameraPath:"+item1.sdcardPath);
	  	              
	  	                dataT.add(item1);
	  	          
	  	                adapter.addAll(dataT);
	  	                gridGallery.postDelayed(new Runnable() {
	  	                    @Override
	  	                    public void run() {
	  	                        Helper.setCommentListView(gridGallery);
	  	                    }
	  	                },400);
	  	               
	            	
	            	// After each saved shot the camera opens again with a new file name, so the
	            	// user keeps shooting until they cancel. A cancelled shot returns a result
	            	// other than OK, which ends the loop.
	            	Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					File myDir=new File(Environment.getExternalStorageDirectory()+ File.separator +"LiveRadiologist");    
					
					 if(!myDir.exists())
			         {
			             myDir.mkdir();  
			             Log.v("","inside mkdir");
			         }
					filename =String.valueOf(System.currentTimeMillis())+".jpg";
				    intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory()+File.separator +"LiveRadiologist", filename))) ;
				    startActivityForResult(intent, 1);
				    
	                
	               
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	        
	 }
	    
	    /**
	     * Looks up the top-bar views and wires the notification dialog, the add-case and sync
	     * buttons, and the popup menu.
	     */
	    public void popupmenu()
	    {
	    	pop_up= (ImageButton)findViewById(R.id.popup);
	    	sync= (ImageButton)findViewById(R.id.sync);
			addcase= (ImageButton)findViewById(R.id.addcase);
			notification_Count=(TextView)findViewById(R.id.notification);
			notification=(ImageButton)findViewById(R.id.notification_image);
			
			notification.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final Dialog dialog1 = new Dialog(AddCase.this);
					dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog1.setContentView(R.layout.notification);
					ListView lv= (ListView) dialog1.findViewById(R.id.nlist);
					Button clear= (Button) dialog1.findViewById(R.id.clear);
					
					// Each map's "Id", "Type" and "Message" values fill the row views listed in
					// the same order in the second array.
					data= ((MyApplication)getApplication()).db.GettNotificationMessageList();
					
					String[] from = { "Id","Type","Message"};
					
					sd = new SimpleAdapter(getBaseContext(),data, R.layout.notification_list_row,from,new int[] { R.id.id,R.id.type,R.id.message});
					lv.setAdapter(sd);
					
					 clear.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							((MyApplication)getApplication()).db.deleteAllNotification();
							int ncount = ((MyApplication)getApplication()).db.GetNotificationCount();
					    	notification_Count.setText(""+ncount);
							dialog1.dismiss();
						}
					});
					
						 lv.setOnItemClickListener(new OnItemClickListener() {
					
						@Override
						public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
							
							// Routing reads the id and type back from the tapped row's text views,
							// not from the data list.
							TextView typeid = (TextView) view.findViewById(R.id.id);
							TextView type = (TextView) view.findViewById(R.id.type);
							
							dialog1.dismiss();
							
							// "case" and "comment" entries behave the same: load the case by id,
							// then open it or report it missing.
							if(type.getText().toString().equals("case"))
							  {
								((MyApplication)getApplication()).selectedcase = ((MyApplication)getApplication()).db.getSpecificCaseDetails(typeid.getText().toString());
								
								// A case counts as found only if its id is non-null, non-empty and
								// not the literal text "null". Otherwise a toast is shown and the
								// notifications for that id are deleted, so the dead entry
								// disappears from the list.
								if(((MyApplication)getApplication()).selectedcase.getCaseid()!= null && !((MyApplication)getApplication()).selectedcase.getCaseid().isEmpty() && !((MyApplication)getApplication()).selectedcase.getCaseid().equals("null"))
								{
									finish();
									 Intent i = new Intent(AddCase.this,DisplayCase.class);
								     startActivity(i);
								}
								 
								else
								{
									Toast.makeText(getApplicationContext(), "Case data not found", Toast.LENGTH_LONG).show();
									
									if(typeid.getText().toString()!= null && !typeid.getText().toString().isEmpty() && !typeid.getText().toString().equals("null"))
									{
										((MyApplication)getApplication()).db.deleteCaseNotification(typeid.getText().toString());
									}
									
								}
							}
							
							else if(type.getText().toString().equals("member"))
							{
								// "member" and "memberfollow" entries both open the member's
								// profile, passing the row id as "memberid".
								Intent i = new Intent(AddCase.this,OtherMemberProfile.class);
								i.putExtra("memberid",typeid.getText().toString());
								startActivity(i);
							}
							else if(type.getText().toString().equals("memberfollow"))
							{
								Intent i = new Intent(AddCase.this,OtherMemberProfile.class);
								i.putExtra("memberid",typeid.getText().toString());
								startActivity(i);
							}
							else if(type.getText().toString().equals("comment"))
							{
								Log.i("newdata","data is:"+type.getText().toString());
								((MyApplication)getApplication()).selectedcase = ((MyApplication)getApplication()).db.getSpecificCaseDetails(typeid.getText().toString());
								if(((MyApplication)getApplication()).selectedcase.getCaseid()!= null && !((MyApplication)getApplication()).selectedcase.getCaseid().isEmpty() && !((MyApplication)getApplication()).selectedcase.getCaseid().equals("null"))
								{
									finish();
									Intent i = new Intent(AddCase.this,DisplayCase.class);
									startActivity(i);
								}
								else
								{
									Toast.makeText(getApplicationContext(), "Case data not found", Toast.LENGTH_LONG).show();
									if(typeid.getText().toString()!= null && !typeid.getText().toString().isEmpty() && !typeid.getText().toString().equals("null"))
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
			
			addcase.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				    // Finishing and restarting this screen gives a fresh, empty form, because the
				    // new instance starts without saved state.
				    Intent i= new Intent(AddCase.this,AddCase.class);
				    startActivity(i);	
				}
			});
			
			sync.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The sync button opens the member list with page "Members" and closes this
					// screen.
					Intent i= new Intent(AddCase.this,MemberList.class);
					i.putExtra("page","Members");
					startActivity(i);	
					finish();
				}
			});
			
			pop_up.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PopupMenu popup = new PopupMenu(AddCase.this, v);	
					popup.getMenuInflater().inflate(R.menu.activity_main_actions, popup.getMenu());
					
					popup.setOnMenuItemClickListener(new OnMenuItemClickListener() {
					
					@Override
					public boolean onMenuItemClick(MenuItem item) {
					// Menu items are matched by their title text, so a changed title no longer
					// matches any branch. "Invite Friends" is the only choice that keeps this
					// screen open, and it passes flag "0".
					if(item.toString().equals("Members"))
						{
						Intent i= new Intent(AddCase.this,MemberList.class);
						i.putExtra("page","Members");
						startActivity(i);	
						finish();
						}
				   else if(item.toString().equals("Wall"))
				    {
					Intent i= new Intent(AddCase.this,Wall.class);
					startActivity(i);	
					finish();
					}
				   if(item.toString().equals("Add Case"))
					{
					finish();
					Intent i= new Intent(AddCase.this, AddCase.class);
					startActivity(i);	
					}
				if(item.toString().equals("Profile"))
				  {
				   Intent i= new Intent(AddCase.this,Profile.class);
				   startActivity(i);
				   finish();
				  }
				if(item.toString().equals("Followers"))
				{
					Intent i= new Intent(AddCase.this,FollowerList.class);
					i.putExtra("page","Followers");
					startActivity(i);	
					finish();
				}
				   if(item.toString().equals("Setting"))
				   {
					 Intent i= new Intent(AddCase.this,Settings.class);
				     startActivity(i); 
				     finish();
				   }
				 if(item.toString().equals("Invite Friends"))
				    {
				      Intent i= new Intent(AddCase.this,InviteFriends.class);
				      i.putExtra("flag", "0");
					  startActivity(i);
					}	
			   	   // "Sync" resets the application's casedata to 0 before opening Wall.
			   	   if(item.toString().equals("Sync"))
				   {
			   		finish();
			   		((MyApplication)getApplication()).casedata = 0;
					Intent i= new Intent(AddCase.this,Wall.class);
				    startActivity(i); 
			   	   }
			   	  
			   	   // Logout replaces the session user with an empty model and deletes all local
			   	   // data before returning to the start page.
			   	   if(item.toString().equals("Logout"))
			   	   {
					   ((MyApplication)getApplication()).user = new UserModel();
					   ((MyApplication)getApplication()).db.DeleteAllData();
					  	Intent i= new Intent(AddCase.this,StartPage.class);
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
	   
		/**
		 * Decodes an image file at reduced size in two passes: the first reads only its
		 * dimensions, and the second decodes at the power-of-two sample size that still meets both
		 * required sizes.
		 */
		public Bitmap decodeFile(File f1,int WIDTH,int HIGHT){
	        Bitmap b = null;
	        try {
	            //Decode image size
	            BitmapFactory.Options o = new BitmapFactory.Options();
	            // With inJustDecodeBounds only outWidth and outHeight are filled, and no pixels
	            // are allocated.
	            o.inJustDecodeBounds = true;
	            try (FileInputStream in = new FileInputStream(f1)) { BitmapFactory.decodeStream(in, null, o); }

	            int REQUIRED_WIDTH = WIDTH;
	            int REQUIRED_HIGHT = HIGHT;
	            int scale = 1;
	            // Scale doubles while halving again would still meet both limits. For a 4000x3000
	            // image with 500x500 required: scale 2 gives 2000x1500 and scale 4 gives 1000x750,
	            // but 8 would give 500x375, which is below 500 in height, so the image is decoded
	            // at scale 4, about 1000x750.
	            while (o.outWidth / scale / 2 >= REQUIRED_WIDTH && o.outHeight / scale / 2 >= REQUIRED_HIGHT)
	                scale *= 2;

	            //Decode with inSampleSize
	            BitmapFactory.Options o2 = new BitmapFactory.Options();
	            o2.inSampleSize = scale;

	            try (FileInputStream in = new FileInputStream(f1)) { b = BitmapFactory.decodeStream(in, null, o2); }

	            return b;

	        } catch (IOException e) {
	        }
	        // On an IOException the method returns null, or whatever bitmap had been decoded
	        // before the failure.
	        return b;
	    }
		
		/**
		 * Both buttons only close the dialog; "Try Again" starts no retry here.
		 */
		public void DisplayNoInternetDailog()
		{
			final Dialog dialog = new Dialog(AddCase.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.exitdialogbox);
			
			TextView msg=(TextView)dialog.findViewById(R.id.exittext);
			Button no=(Button)dialog.findViewById(R.id.No);
			Button yes=(Button)dialog.findViewById(R.id.Yes);
			no.setText("OK");
			yes.setText("Try Again");
			msg.setText("Internet is not available...");
			
			no.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			yes.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			dialog.show();
		}
		
		public void display(String result)
		{
			// The exact string "n" shows the no-internet dialog; any other result opens Wall and
			// closes this screen.
			if(result.equals("n"))
			{
				DisplayNoInternetDailog();
			}
			else
			{
				System.gc();
				Intent i= new Intent(AddCase.this, Wall.class);
			    startActivity(i);	
				finish();
			}	
	    	
		}
		
		@Override
		public void onBackPressed() {
			// super.onBackPressed finishes this screen, and Wall is started in its place, so Back
			// always leads to Wall.
			super.onBackPressed();
			System.gc();
			Intent i= new Intent(AddCase.this, Wall.class);
		    startActivity(i);	
			finish();
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			System.gc();
			// Paired with registerBaseActivityReceiver in onCreate.
			unRegisterBaseActivityReceiver();
		}
		
		@Override
		public void onResume() {
			super.onResume();
	       
	        // Registered here and unregistered in onPause, so the badge receiver is active only
	        // while the screen is in front.
	        registerReceiver(mMessageReceiver, new IntentFilter("unique_name"));
	        
	        int ncount = ((MyApplication)getApplication()).db.GetNotificationCount();
			// Refreshing on every resume picks up counts that changed while the receiver was
			// unregistered.
			notification_Count.setText(""+ncount);
			
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			unregisterReceiver(mMessageReceiver);
		}
	   
}
