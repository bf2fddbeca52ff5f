/*
 * Shows and edits the signed-in user's profile, which is held in the shared user model on
 * MyApplication. Country and state lists come from the local db. The picture is read from the
 * LiveRadiologist folder on external storage, or downloaded there first. Saving copies the form
 * fields into that shared model, then runs Async to resize the chosen picture and send the update,
 * and restarts the screen on success. The header buttons open a notification dialog and a
 * navigation popup. onCreate must call popupmenu before it sets the count, and initcomponents
 * before initializeComponents, because each later step uses views the earlier one finds.
 */
package com.norvitix.liveradiology.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.MediaColumns;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.R;
import com.norvitix.liveradiology.model.UserModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One screen instance keeps the views, the last decoded bitmap and the result of the last save in
 * fields. Its listeners and background tasks read and write those fields.
 */
public class Profile extends AppBaseActivity {

	EditText name,contactno,emailid,hospital;
	TextView gr,casecount, followercount;
	Button save;
	Spinner country,state;
	/**
	 * Trimmed values read from the form when Save is clicked; name1 and hospitalname1 then get
	 * their first letter capitalized.
	 */
	String name1="",emailid1="",contactno1="",hospitalname1="",username1="",password1="", country1, state1;
	
	/**
	 * The most recent save task, created anew on every valid Save click.
	 */
	Async senddata;
	/**
	 * Result of UpdateProfile, written on the background thread and read by display after the task
	 * ends; 0 means the save failed.
	 */
	int res;
	int cnt=0;
	/**
	 * Notification rows for the dialog, each map keyed by Id, Type and Message to match the
	 * SimpleAdapter columns.
	 */
	ArrayList<HashMap<String,String>> data=new ArrayList<HashMap<String,String>>();
	
	
	ImageButton pop_up,sync,addcase,notification;
	ArrayList<String> statedata, countrydata;
	ArrayAdapter<String> dataAdapter,dataAdapter1; 
    SimpleAdapter sd;
    ImageView profilepic;
	
  	/**
  	 * Looked up in popupmenu, not initcomponents, so it is null until popupmenu has run.
  	 */
  	TextView notification_Count;
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or Android throws when it adds
        // the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.profile);
        
        
        // google analytics start 
        Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Profile");
        t.send(new HitBuilders.AppViewBuilder().build());
        // google analytics end
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must come before the count below, since it is what finds notification_Count.
        popupmenu();
        int ncount=((MyApplication) Profile.this.getApplication()).db.GetNotificationCount();
		notification_Count.setText(""+ncount);
		
        // Finds the form views that initializeComponents then fills from the user model.
        initcomponents();
        initializeComponents();
        
        // Paired with unRegisterBaseActivityReceiver in onDestroy.
        registerBaseActivityReceiver();
    }
    
    //google analytics start
    @Override
    protected void onStart() {
      super.onStart();
      // Paired with reportActivityStop in onStop so the analytics library sees when this screen is
      // visible.
      GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
      super.onStop();
      GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
    // google analytics end
    
    
	public void initcomponents(){
		gr=(TextView) findViewById(R.id.gr);
		casecount=(TextView) findViewById(R.id.casecount);
		followercount=(TextView) findViewById(R.id.followercount);
		save=(Button) findViewById(R.id.save);
		name=(EditText) findViewById(R.id.name);
		contactno=(EditText) findViewById(R.id.contactno);
		emailid=(EditText) findViewById(R.id.emailid);
		hospital=(EditText) findViewById(R.id.hospital);
		country=(Spinner) findViewById(R.id.country);
		state=(Spinner) findViewById(R.id.state);
		
		profilepic=(ImageView) findViewById(R.id.profilepic);
		
		// only letters and spaces are allowed in the name
		name.setFilters(new InputFilter[] { new InputFilter() {
            @Override
            public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                // An empty source means a deletion and is let through. Any inserted chunk that is
                // not all letters and spaces is replaced by nothing, so the whole chunk is
                // dropped. Pasting "Ann2" adds none of its four characters, not just the digit.
                if(src.equals("") || (src.toString().matches("[a-zA-Z ]+")))
                    return src; 
                return "";
            }
        }});

		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SuppressLint("DefaultLocale") public void onClick(View arg0) {
				name1=name.getText().toString().trim();
				emailid1=emailid.getText().toString().trim();
				contactno1=contactno.getText().toString().trim();
				hospitalname1=hospital.getText().toString().trim();
				country1 = country.getSelectedItem().toString().trim();
				state1 = state.getSelectedItem().toString().trim();
				
				if(name1.length()>0){
					// Only the first character is raised: "dr smith" becomes "Dr smith".
					String capitalizedName=name1.substring(0, 1).toUpperCase() + name1.substring(1);
					name1=capitalizedName;
					name.setError(null);
				}else{
					name1.equals("null");
					// Shows the error but does not stop the click; the check further down blocks
					// sending.
					name.setError("Enter Name");
				}
				// Only emptiness is flagged here; the format is checked after the model is
				// updated.
				if(emailid1.length()==0){
					emailid.setError("Enter Email Id");
				}else{
					emailid.setError(null);
				}
				if(hospitalname1.length()>0){
					String capitalizedHospitalName = hospitalname1.substring(0, 1).toUpperCase() + hospitalname1.substring(1);
					hospitalname1=capitalizedHospitalName;
				}else{
					hospitalname1.equals("null");
				}
				
				
				((MyApplication) Profile.this.getApplication()).user.setContactname(name1);
				((MyApplication) Profile.this.getApplication()).user.setCountry(country.getSelectedItem().toString());
				((MyApplication) Profile.this.getApplication()).user.setEmailid(emailid.getText().toString().trim());
				((MyApplication) Profile.this.getApplication()).user.setGcmregid("");
				((MyApplication) Profile.this.getApplication()).user.setHospitalname(hospitalname1);
				((MyApplication) Profile.this.getApplication()).user.setLoginwithfacebook("");
				((MyApplication) Profile.this.getApplication()).user.setState(state.getSelectedItem().toString());
				((MyApplication) Profile.this.getApplication()).user.setContactno(contactno.getText().toString());
				
				
				// The fields were already copied into the shared user model above, so this check
				// only decides whether the update is sent.
				if(name1.equals("")||emailid1.equals("")){
					Toast.makeText(Profile.this, "Please enter required fields...", Toast.LENGTH_LONG).show();
				}else{
					// The address must match Android's email pattern before anything is sent;
					// otherwise only the field error is shown.
					if(Patterns.EMAIL_ADDRESS.matcher(emailid1).matches()){ 
						emailid.setError(null);
							System.gc();
							// "Register" is the one state under which Async calls UpdateProfile.
							senddata=new Async("Register");
							senddata.execute();
					}else{
						emailid.setError("Enter valid email address");
					}
				}
				
			}
		});
		
		profilepic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				((MyApplication) Profile.this.getApplication()).phototostring="";
				finish();
				Intent i=new Intent(Profile.this,ProfilePic.class);
				startActivity(i);
			}
		});
	}

	public void initializeComponents() {
		((MyApplication) Profile.this.getApplication()).phototostring="";
		gr.setText("Global Rank: "+((MyApplication) Profile.this.getApplication()).user.getRank());
		name.setText(((MyApplication) Profile.this.getApplication()).user.getContactname());
		contactno.setText(((MyApplication) Profile.this.getApplication()).user.getContactno());
		emailid.setText(((MyApplication) Profile.this.getApplication()).user.getEmailid());
		hospital.setText(((MyApplication) Profile.this.getApplication()).user.getHospitalname());
		casecount.setText(((MyApplication) Profile.this.getApplication()).user.getCasecount());
		followercount.setText(((MyApplication) Profile.this.getApplication()).user.getFollowercount());
		// The state list starts with every state from the db; the country listener below narrows
		// it.
		countrydata=((MyApplication) Profile.this.getApplication()).db.getCoutries();
		statedata=((MyApplication) Profile.this.getApplication()).db.getState();
		
		dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, countrydata);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        country.setAdapter(dataAdapter);
        
        dataAdapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, statedata);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        state.setAdapter(dataAdapter1);
        
		// Selects the stored country and state by matching their text against the adapter entries.
		country.setSelection(dataAdapter.getPosition(((MyApplication) Profile.this.getApplication()).user.getCountry()));
        state.setSelection(dataAdapter1.getPosition(((MyApplication) Profile.this.getApplication()).user.getState()));
        
        
        
        // Spinner also reports the selection it holds once it is laid out, so this also runs right
        // after setup. It then replaces the full state list with the chosen country's states and
        // selects the stored state again.
        country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// reload the states of the selected country
				statedata=((MyApplication) Profile.this.getApplication()).db.getCountryWiseState(country.getSelectedItem().toString());
				dataAdapter1 = new ArrayAdapter<String>(Profile.this,android.R.layout.simple_spinner_item, statedata);
		        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        state.setAdapter(dataAdapter1);
				state.setSelection(dataAdapter1.getPosition(((MyApplication) Profile.this.getApplication()).user.getState()));
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
        
        
        // The picture file name on the user model is resolved inside the LiveRadiologist folder on
        // external storage.
        File f=new File(Environment.getExternalStorageDirectory()+File.separator + "LiveRadiologist"+ File.separator +((MyApplication) Profile.this.getApplication()).user.getProfilepic());
		Log.i("image", Environment.getExternalStorageDirectory()+File.separator + "LiveRadiologist"+ File.separator +((MyApplication) Profile.this.getApplication()).user.getProfilepic());
        // A local copy is decoded down to about 200x200. With no local copy, ImageLoadTask
        // downloads it and then shows it through refreshimage.
        if(f.exists()){
        	bitmap=decodeFile(f, 200, 200);
        	if(bitmap != null){
				Log.i("data","Bitmap:"+bitmap.toString());
				profilepic.setImageBitmap(bitmap);
			}
        }else{
        	new ImageLoadTask().execute();
        }
        
	}
	
	
	 String selectedImagePath="";
	 Bitmap bitmap=null;
	 @Override  
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
	        // Only a successful result for request code 1 is handled; anything else leaves the
	        // current picture.
	        if (resultCode == RESULT_OK) {  
	            if (requestCode == 1) {  
	                // Get the Uri of the selected file   
	                Uri selectedImageUri = data.getData(); 
	                // The path is kept in a field because Async later passes it to
	                // resizeProfilePicture; it stays "" when no picture was picked.
	                selectedImagePath=getPath(selectedImageUri,Profile.this);
	                Log.i("data","Path:"+selectedImagePath);
	                File f=new File(selectedImagePath);
	                
	                // The preview is updated only when the resolved path points to an existing
	                // file that decodes.
	                if(f.exists()){
	                	bitmap=decodeFile(f, 200, 200);
	                	if(bitmap != null){
	        				Log.i("data","Bitmap:"+bitmap.toString());
	        				profilepic.setImageBitmap(bitmap);
	        			}
	                }
	                
	            }  
	        }  
	    }  
	    
	    
	    /**
	     * Resolves a content Uri to a file path by reading the DATA column of the first row the
	     * query returns.
	     */
	    public String getPath(Uri uri, Activity activity) {
			String[] projection = { MediaColumns.DATA };
			Cursor cursor = activity.managedQuery(uri, projection, null, null,null);
			int column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
			// Reads only the first row; a single picked item is expected.
			cursor.moveToFirst();
			return cursor.getString(column_index);
		}

  
	/**
	 * Wires the header buttons: notifications, add case, members and the navigation popup.
	 */
	public void popupmenu(){
		pop_up=(ImageButton)findViewById(R.id.popup);
		sync=(ImageButton) findViewById(R.id.sync);
		addcase=(ImageButton) findViewById(R.id.addcase);
		notification_Count = (TextView) findViewById(R.id.notification);
		notification=(ImageButton) findViewById(R.id.notification_image);
		
		notification.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Builds a fresh dialog on every click, so the list reflects the db at that
				// moment.
				final Dialog dialog1 = new Dialog(Profile.this);
	        	dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
	            dialog1.setContentView(R.layout.notification);
	            ListView lv=(ListView) dialog1.findViewById(R.id.nlist);
	            Button clear=(Button) dialog1.findViewById(R.id.clear);
	            data=((MyApplication) Profile.this.getApplication()).db.GettNotificationMessageList();
		        
		        String[] from={"Id","Type","Message"};
		        
		        // Maps the Id, Type and Message keys of each row to the id, type and message text
		        // views of the row layout.
		        sd=new SimpleAdapter(Profile.this.getBaseContext(), data, R.layout.notification_list_row, from, new int[]{ R.id.id,R.id.type,R.id.message});
		        lv.setAdapter(sd);
		        clear.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						((MyApplication) Profile.this.getApplication()).db.deleteAllNotification();
						int ncount=((MyApplication) Profile.this.getApplication()).db.GetNotificationCount();
						notification_Count.setText(""+ncount);
						dialog1.dismiss();
						
					}
				});
		        
		        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		            @Override
		            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		            	
		            	// The id and type are read back from the clicked row's text views, not
		            	// from the data list.
		            	TextView typeid=(TextView) view.findViewById(R.id.id);
		            	TextView type=(TextView) view.findViewById(R.id.type);
		            	
		            	dialog1.dismiss();
		            	// "case" and "comment" both load the case with that id into the shared
		            	// selected case. They open DisplayCase only if its id is present, not
		            	// empty and not the text "null". Otherwise they show a toast and delete
		            	// that case's notification. "member" and "memberfollow" both open the
		            	// member's profile with the id as memberid.
		            	if(type.getText().toString().equals("case")){
		        			((MyApplication) Profile.this.getApplication()).selectedcase=((MyApplication) Profile.this.getApplication()).db.getSpecificCaseDetails(typeid.getText().toString());
		        			if(((MyApplication) Profile.this.getApplication()).selectedcase.getCaseid()!=null && !((MyApplication) Profile.this.getApplication()).selectedcase.getCaseid().isEmpty() && !((MyApplication) Profile.this.getApplication()).selectedcase.getCaseid().equals("null")){
		        				
		        				// Finishes before starting DisplayCase so this screen is not kept
		        				// on the back stack.
		        				finish();
		        		    	Intent i=new Intent(Profile.this,DisplayCase.class);
		        		    	startActivity(i);
		        			}else{
		        				Toast.makeText(getApplicationContext(), "Case data not found", Toast.LENGTH_LONG).show();
		        				if(typeid.getText().toString()!=null && !typeid.getText().toString().isEmpty() && !typeid.getText().toString().equals("null")){
		        					((MyApplication) Profile.this.getApplication()).db.deleteCaseNotification(typeid.getText().toString());
		        				}
		        			}
		        		}else if(type.getText().toString().equals("member")){
		        			Intent i=new Intent(Profile.this,OtherMemberProfile.class);
		        			i.putExtra("memberid", typeid.getText().toString());
		        			startActivity(i);
		        		}else if(type.getText().toString().equals("memberfollow")){
		        			Intent i=new Intent(Profile.this,OtherMemberProfile.class);
		        			i.putExtra("memberid", typeid.getText().toString());
		        			startActivity(i);
		        		}else if(type.getText().toString().equals("comment")){
		        			
		        			Log.i("newdata", "data is:"+type.getText().toString());
		        			((MyApplication) Profile.this.getApplication()).selectedcase=((MyApplication) Profile.this.getApplication()).db.getSpecificCaseDetails(typeid.getText().toString());
		        			if(((MyApplication) Profile.this.getApplication()).selectedcase.getCaseid()!=null && !((MyApplication) Profile.this.getApplication()).selectedcase.getCaseid().isEmpty() && !((MyApplication) Profile.this.getApplication()).selectedcase.getCaseid().equals("null")){
		        				finish();
		        		    	Intent i1=new Intent(Profile.this,DisplayCase.class);
		        		    	startActivity(i1);
		        			}else{
		        				Toast.makeText(getApplicationContext(), "Case data not found", Toast.LENGTH_LONG).show();
		        				if(typeid.getText().toString()!=null && !typeid.getText().toString().isEmpty() && !typeid.getText().toString().equals("null")){
		        					((MyApplication) Profile.this.getApplication()).db.deleteCaseNotification(typeid.getText().toString());
		        				}
		        			}
		        		}
		            }
		        });
	            dialog1.show();
				
			}
		});

				// Each header button starts its screen and finishes this one.
				addcase.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent i=new Intent(Profile.this,AddCase.class);
						 startActivity(i);
						 finish();
					}
				});
				
				sync.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// This button opens the member list, passing "Members" as the page.
						Intent i=new Intent(Profile.this,MemberList.class);
						i.putExtra("page", "Members");
						startActivity(i);
						finish();
					}
				});
				
		pop_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Menu items are matched by their title text, so these strings must equal the
				// titles in the menu resource.
				PopupMenu popup = new PopupMenu(Profile.this, v);
				popup.getMenuInflater().inflate(R.menu.activity_main_actions,	popup.getMenu());

				// registering popup with OnMenuItemClickListener
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						
						// Only Members and Wall are chained with else; the rest are separate ifs,
						// and since titles differ at most one branch runs.
						if (item.toString().equals("Members")) {
							Intent i = new Intent(Profile.this,MemberList.class);
							i.putExtra("page", "Members");
							 startActivity(i);
							 finish();
						}else if(item.toString().equals("Wall")){
							Intent i = new Intent(Profile.this,Wall.class);
							 startActivity(i);
							 finish();
						}
						
						if (item.toString().equals("Add Case")) {
							Intent i = new Intent(Profile.this, AddCase.class);
							startActivity(i);
							finish();
						}
						
						// Restarts this screen so it reloads from the user model.
						if (item.toString().equals("Profile")) {
							finish();
							Intent i = new Intent(Profile.this, Profile.class);
							startActivity(i);
						}
						if (item.toString().equals("Followers")) {
							Intent i = new Intent(Profile.this, FollowerList.class);
							i.putExtra("page", "Followers");
							startActivity(i);
							finish();
						}
						if (item.toString().equals("Setting")) {
							Intent i = new Intent(Profile.this, Settings.class);
							 startActivity(i);
							 finish();
						}
						// The only destination that leaves this screen open beneath it.
						if (item.toString().equals("Invite Friends")) {
							Intent i = new Intent(Profile.this, InviteFriends.class);
							i.putExtra("flag", "0");
							startActivity(i);
						}
						 if(item.toString().equals("Sync")){
							 finish();
							 ((MyApplication) Profile.this.getApplication()).casedata=0;
							 Intent i = new Intent(Profile.this,Wall.class);
							 startActivity(i);
						 }
						 
						 // Logout replaces the shared user with an empty model and clears all
						 // local data before going to the start page.
						 if(item.toString().equals("Logout")){
							 ((MyApplication) Profile.this.getApplication()).user =new UserModel();
	           				((MyApplication) Profile.this.getApplication()).db.DeleteAllData();
							Intent i=new Intent(Profile.this,StartPage.class);
							startActivity(i);
							finish();
						 }
						// Returns true for every item, so the popup treats each click as handled,
						// even one that matched no title.
						return true;
					}
				});

				popup.show();// showing popup menu
			}
		});// closing the setOnClickListener method
	}
	
	
	/**
	 * Back always leads to the wall and finishes this screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i=new Intent(this,Wall.class);
		startActivity(i);
		finish();
		
	}
	
	/**
	 * Runs the profile save off the UI thread; state picks the action and only "Register" sends
	 * the update.
	 */
	public class Async extends AsyncTask<String, Integer, String>{
		ProgressDialog dialog;
		String state="";
		public Async(String state) {
			super();
			this.state = state;
		}
		@Override
		protected void onPreExecute() {
			// Indeterminate and not cancelable, so the user waits until onPostExecute dismisses
			// it.
			dialog = ProgressDialog.show(Profile.this, "Working..", "Sending data to server...", true, false);
		}
		@Override
		protected String doInBackground(String... params) {
			// Nothing is resized or sent without a connection.
			if(((MyApplication) Profile.this.getApplication()).isInternetOn()){
				ArrayList<String> settingdata = new ArrayList<String>();
				// Defaults apply when no setting row exists. A stored row must list width, height,
				// quality and size in that order, as numeric strings, or parseInt below throws.
				String width="800",height="600",quality="50",size="150";
				settingdata=((MyApplication) Profile.this.getApplication()).db.getSetting();
				if(settingdata.size()>0){
					width=settingdata.get(0);
			    	height=settingdata.get(1);
			    	quality=settingdata.get(2);
			    	size=settingdata.get(3);
				}
				
				((MyApplication) Profile.this.getApplication()).resizeProfilePicture(selectedImagePath, Integer.parseInt(width), Integer.parseInt(height), Integer.parseInt(quality), Integer.parseInt(size));
				if(state.equals("Register")){
					res=((MyApplication) Profile.this.getApplication()).UpdateProfile();
				}
			}
			return "y";
		}
		
		
		
		@Override
		protected void onPostExecute(String result) {
			// Closes the progress dialog before display reads res on the UI thread.
			dialog.dismiss();	
			display();
		}
		
	}
	
	/**
	 * Any non-zero res counts as success: it shows a toast and restarts this screen so the fields
	 * reload from the updated model.
	 */
	public void display(){
		if(res==0){
			Toast.makeText(this, "Failed...", Toast.LENGTH_LONG).show();
		}else{
			
			Toast.makeText(this, "Successfully saved...", Toast.LENGTH_LONG).show();
			
			finish();
			Intent i=new Intent(Profile.this,Profile.class);
	    	startActivity(i);
		}
		
		
	}
	
	
	/**
	 * Saves an image into the LiveRadiologist folder under the given name. It skips names that
	 * leave the folder and files already present. It writes only on an HTTP 200 reply, and any
	 * exception ends it quietly with no file written.
	 */
	private void downloadImagesToSdCard(String downloadUrl,String imageName)
	    {

	        try{

	            URL url = new URL(downloadUrl);
	            File myDir = new File(Environment.getExternalStorageDirectory() + File.separator + "LiveRadiologist");
	            
	            if(!myDir.exists()){
	                myDir.mkdir();
	                Log.v("", "inside mkdir");
	            }

	            File file = new File (myDir, imageName);
	            // A name such as "../x.png" resolves outside the folder, fails this prefix test
	            // and is skipped.
	            if (!file.getCanonicalPath().startsWith(myDir.getCanonicalPath() + File.separator)) return;
	            // An existing file is kept as is and never downloaded again.
	            if (file.exists ()) return;
	            
	            URLConnection ucon = url.openConnection (); 
				HttpURLConnection httpConn = (HttpURLConnection) ucon; 
				httpConn.setRequestMethod("GET"); 
				httpConn.connect(); 
				
				if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) { 
					InputStream is = httpConn.getInputStream(); 
					FileOutputStream fos = new FileOutputStream(file);
					try {
		            // Copies in chunks of up to 1 MiB until read returns -1 at end of stream.
		            int size=1024*1024;
					byte[] buf = new byte[size];  
					int byteRead;
					int bytesDownloaded=0;  
					while (((byteRead = is.read(buf)) != -1)) {  
						fos.write(buf, 0, byteRead); 
						bytesDownloaded += byteRead;
					} 
					 fos.close(); 
					} catch (IOException e) {
						// A broken download leaves no partial file behind.
						fos.close();
						// A copy error deletes the file so a truncated image is not later taken as
						// cached.
						file.delete();
					} finally {
						fos.close();
						is.close();
					}
				}
				// Reached after a non-200 reply too, so the connection is closed either way.
				httpConn.disconnect();
	            
	        }catch(IOException e){
	        }catch(final Exception e){
	        }
	 
	    }
	
	/**
	 * Shows the cached picture if the file exists and decodes; unlike initializeComponents it
	 * never falls back to downloading.
	 */
	public void refreshimage(){
		File f=new File(Environment.getExternalStorageDirectory()+File.separator + "LiveRadiologist"+ File.separator +((MyApplication) Profile.this.getApplication()).user.getProfilepic());
		if(f.exists()){
        	bitmap=decodeFile(f, 200, 200);
        	if(bitmap != null){
				Log.i("data","Bitmap:"+bitmap.toString());
				profilepic.setImageBitmap(bitmap);
			}
        }
	}
	
	
	 /**
	  * Downloads the profile picture in the background, then shows it on the UI thread.
	  */
	 private class ImageLoadTask extends AsyncTask<Void, String, Boolean>{
	 
	        @Override
	        protected void onPreExecute() {
	            Log.i("ImageLoadTask", "Loading image...");

	        }
	 
	        // Call after onPreExecute method
	        @Override
	        protected Boolean doInBackground(Void... params) {
	 
	            Log.i("ImageLoadTask", "Attempting to load image URL: ");
		        try{
		        	if(((MyApplication) Profile.this.getApplication()).isInternetOn()){
		        		// The picture name from the user model, trimmed, is used both in the
		        		// download address and as the local file name.
		        		downloadImagesToSdCard("https://images.example/NewRadiology/assets/Images/"+((MyApplication) Profile.this.getApplication()).user.getProfilepic().trim(), ((MyApplication) Profile.this.getApplication()).user.getProfilepic().trim());
		        		// onProgressUpdate shows the downloaded picture.
		        		publishProgress("progress");
		        	}
		        } catch (Exception e) {
		            e.printStackTrace();
		 
		        }
		        // The result is not used; there is no onPostExecute.
		        return null;
		    }
			@Override
	        protected void onProgressUpdate(String... progress) {
			 	Log.i("data", "finished");
			 	refreshimage();
	        }
	    }
	 
	
		
	 @Override
	 protected void onDestroy() {
		    super.onDestroy();
		    // Frees the pixels of the last decoded picture; the field is cleared so it is not used
		    // after recycling.
		    if(bitmap!=null){
		    	bitmap.recycle();
		    	bitmap=null;
		    }
		    // Paired with registerBaseActivityReceiver in onCreate.
		    unRegisterBaseActivityReceiver();
		}
	 
	 
	 @Override
		public void onResume() {
			super.onResume();
			// Registered here and removed in onPause, so the badge only updates from broadcasts
			// while the screen is in the foreground.
			registerReceiver(mMessageReceiver, new IntentFilter("unique_name"));
			// Refreshes the badge on return, since notifications may have changed while paused.
			int ncount=((MyApplication) Profile.this.getApplication()).db.GetNotificationCount();
			notification_Count.setText(""+ncount);
		}

		@Override
		protected void onPause() {
			super.onPause();
		    unregisterReceiver(mMessageReceiver);
		}
		
		
		private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
			  @Override
			  public void onReceive(Context context, Intent intent) {
				// Each "unique_name" broadcast re-reads the count from the db rather than trusting
				// any data in the intent.
				int ncount=((MyApplication) Profile.this.getApplication()).db.GetNotificationCount();
				notification_Count.setText(""+ncount);
			    
			  }
			};
			
		 	/**
		 	 * Decodes an image file at reduced size. The first pass reads only the bounds. The
		 	 * second decodes with the largest power-of-two sample size that keeps both sides at or
		 	 * above WIDTH x HIGHT. It returns null if the file can't be read or decoded.
		 	 */
		 	public Bitmap decodeFile(File f, int WIDTH, int HIGHT) {  
			    Bitmap b = null;  
			    try {  
			        //Decode image size  
			        BitmapFactory.Options o = new BitmapFactory.Options();  
			        o.inJustDecodeBounds = true;  
			        try (FileInputStream in = new FileInputStream(f)) { BitmapFactory.decodeStream(in, null, o); }  
			   
			        int REQUIRED_WIDTH=WIDTH;  
			        int REQUIRED_HIGHT=HIGHT;  
			        int scale=1;  
			        // Doubles scale while halving again still meets both limits. For 1600x1200 at
			        // 200x200: scale 2 gives 800x600, 4 gives 400x300, and the next step would
			        // give 200x150, below 200, so it stops at 4 and decodes 400x300.
			        while (true) {  
			            if (o.outWidth / scale/2 >= REQUIRED_WIDTH  
			                    && o.outHeight / scale/2 >= REQUIRED_HIGHT)  
			                scale *= 2;  
			            else  
			                break;  
			        }  
			        //Decode with inSampleSize  
			        BitmapFactory.Options o2 = new BitmapFactory.Options();  
			        // A file whose bounds could not be read leaves outWidth negative, so the loop
			        // stops at once and scale stays 1.
			        o2.inSampleSize = scale;  
			        try (FileInputStream in = new FileInputStream(f)) { b = BitmapFactory.decodeStream(in, null, o2); }  
			   
			    } catch (IOException e) {  
			    }  
			    return b;  
			}  

}
