/*
 * Holds app-wide state and connects server calls to the local database for a radiology
 * case-sharing client. onCreate builds the shared HTTP settings, ServerCall, database, image
 * loader and stored user once. Most methods call a ServerCall method, read the reply's "success"
 * field, copy the result into SmartRadiologistDatabase and return a code: 1 done, 0 server said
 * "false", 2 exception, 11 raw reply "2", 100 no registration id. "Background" variants take ids
 * of queued local rows; on success they swap temporary ids for server ids and dequeue the rows.
 * Resize helpers fill the shared ByteArray and phototostring, which uploads then consume.
 */
package com.norvitix.liveradiology.Application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.norvitix.liveradiology.Base64;
import com.norvitix.liveradiology.R;
import com.norvitix.liveradiology.activities.DataSendingService;
import com.norvitix.liveradiology.database.SmartRadiologistDatabase;
import com.norvitix.liveradiology.model.CaseModel;
import com.norvitix.liveradiology.model.CommentModel;
import com.norvitix.liveradiology.model.CustomGallery;
import com.norvitix.liveradiology.model.MemberModel;
import com.norvitix.liveradiology.model.UserModel;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {													

	/**
	 * The one ServerCall every network method goes through. onCreate builds it from httpParameters
	 * after both timeouts have been set.
	 */
	public ServerCall servercall;
	
	/**
	 * Local store that successful server replies are copied into. onCreate opens it before the
	 * stored user is read.
	 */
	public SmartRadiologistDatabase db;
	public ImageLoader UniversalImageLoader;
	
	/**
	 * Signed-in user. Nearly every request sends its user id, and registerUser, Login,
	 * UpdateProfile and ChangePassword write it back to the database.
	 */
	public UserModel user;
	/**
	 * Case the UI is working on. AddCaseToServer posts it, and AddCaseInvitationToServer sends
	 * invitations for its case id.
	 */
	public CaseModel selectedcase;
	public CommentModel cm;
	public MemberModel selectedmember;	
	/**
	 * Emptied together with invited_memberids after AddCaseInvitationToServer succeeds.
	 */
	public ArrayList<String> memberlist;
	public int casedata=1;
	/**
	 * Server id of the latest case posted by AddCaseToServerBackground.
	 */
	public String caseid="";
	public byte[] ba;
	String Response;
	/**
	 * Gallery picks for a new case. AddCaseToServer uploads them in list order and flags the last
	 * one.
	 */
	public ArrayList<CustomGallery> dataT;
	/**
	 * Shared compression buffer. The resize methods leave JPEG bytes here, and UpdateProfilePic
	 * writes them to disk and resets it, so a second resize before that call replaces the bytes.
	 */
	public ByteArrayOutputStream ByteArray=new ByteArrayOutputStream();
	public CaseModel casemodel;
	
	public int itemposition;
	public String ischecked="";
	
	String deviceid;
	public int Totalarray;
	/**
	 * Base64 of the last resized image. The upload loops set it back to empty once each image call
	 * returns.
	 */
	public String phototostring="";
	public LinearLayout row;
	public MemberModel member;
	
	/**
	 * Timeouts for the ServerCall client, filled in onCreate before ServerCall is built.
	 */
	public HttpParams httpParameters = new BasicHttpParams();	
	private static final String PROPERTY_ID = "UA-00000000-0";
	
	/**
	 * getLocationDataFromFile sets this to "running" while it loads and back to "notrunning" only
	 * when the load succeeds.
	 */
	public String Flag="notrunning";
	/**
	* Enum used to identify the tracker that needs to be used for tracking.
	*
	* A single tracker is usually enough for most purposes. In case you do need multiple trackers,
	* storing them all in Application object helps ensure that they are created only once per
	* application instance.
	*/
	public Bitmap bitmap=null;
	/**
	 * Keys of mTrackers; getTracker builds at most one tracker per value.
	 */
	public enum TrackerName {
	APP_TRACKER, // Tracker used only in this app.
	GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg: roll-up tracking.
	ECOMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a company.
	}
	/**
	 * Same layout that change_date_format parses. getCurrentDateTime reuses this one instance for
	 * every call.
	 */
	@SuppressLint("SimpleDateFormat")
	DateFormat formatdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //formatting date in yyyy-mm-dd format.
	public	 int scrollX=0;
	public String Message="";
	/**
	 * Member ids that AddCaseInvitationToServer sends as one string. It is emptied only after a
	 * successful send.
	 */
	public StringBuffer invited_memberids=new StringBuffer();

	UrlEncodedFormEntity EntityToSend;
	HttpClient mClient;
	HttpPost httppost;
	ResponseHandler<String> ResponseHandler1;
	BasicNameValuePair NameAndValue,NameAndValue1,NameAndValue2,
	NameAndValue3,NameAndValue4,NameAndValue5,NameAndValue6,
	NameAndValue7,NameAndValue8,NameAndValue9,NameAndValue10;
	ArrayList<NameValuePair> SendingData;
	
	JSONObject json;
	String CurDate;
	String ServerOutput,ResponseCodeString;
	JSONArray jsonarray;
	JSONObject jsonobject;
	Integer ResponseCode;
	/**
	 * Filled lazily by getTracker, one entry per TrackerName.
	 */
	public HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	public int selectedtab=0;
	public int selectedpage=1;	
	TelephonyManager mTelephonyMgr;	
	 
	@Override 
	public void onCreate()
	{
/* onCreate is called when application is first created either from an activity or service in the application .*/
		super.onCreate();
		memberlist=new ArrayList<String>();
/* To set connection timeout to 1 min. */
	    HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
/* To set socket timeout to 5 min. */	    
	    HttpConnectionParams.setSoTimeout(httpParameters, 5*60000);	
	    // ServerCall receives httpParameters, so the two timeouts must be set first. It gets the
	    // application context, which lives as long as the process.
	    servercall=new ServerCall(httpParameters,getApplicationContext());
	    // Fills deviceid before registerUser or Login can send it. A return of 0 leaves deviceid
	    // null.
	    GetDeviceID();
	    db=new SmartRadiologistDatabase(getApplicationContext());
	    user=new UserModel();
	    // The stored user replaces the fresh model, so db has to be created on the line above
	    // first.
	    user=db.getUserDetails();
	    dataT=new ArrayList<CustomGallery>();
	    Date date = new Date();
		CurDate = formatdate.format(date);	
		selectedcase=new CaseModel();
	    // Initialises the ImageLoader singleton once. Later ImageLoader.getInstance() calls return
	    // this configured instance.
	    initImageLoader();
	    Intent inetnt=new Intent(MyApplication.this,DataSendingService.class);
	    // The upload service is started last, after every field above is set.
	    startService(inetnt);
	    
	}
	  /**
	   * Synchronized so that two threads asking for the same tracker cannot both create it. The
	   * first call for a TrackerName builds the tracker, and later calls return the cached one.
	   */
	  synchronized public Tracker getTracker(TrackerName trackerId) {
			if (!mTrackers.containsKey(trackerId)) {
			    GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);			    
			    // APP_TRACKER uses the property id and GLOBAL_TRACKER the global_tracker XML. Any
			    // other value, which here means ECOMMERCE_TRACKER, uses the ecommerce XML.
			    Tracker t = (trackerId == TrackerName.APP_TRACKER) ? analytics.newTracker(PROPERTY_ID)
			            : (trackerId == TrackerName.GLOBAL_TRACKER) ? analytics.newTracker(R.xml.global_tracker)
			            : analytics.newTracker(R.xml.ecommerce_tracker);
			    mTrackers.put(trackerId, t);

			}
			return mTrackers.get(trackerId);
		    }

	
	
	/**
	 * Formats the current time with formatdate and also leaves it in CurDate. The upload methods
	 * use it as the local timestamp for stored case images.
	 */
	public String getCurrentDateTime()
	{
		Date date = new Date();
		CurDate = formatdate.format(date);
		return CurDate;
	}	
	/**
	 * Replaces the shared row field with a new empty layout, dropping the reference to the
	 * previous row.
	 */
	public void CreateNewRow()
	{
		
	row=new LinearLayout(this);		
	}

	/**
	 * Returns a new white TextView with 25 px side padding, 5 px top and bottom padding, and text
	 * size 20 (setTextSize(float) uses sp).
	 */
	public TextView CreateNewTextView(TextView textview)
	{
		TextView tv;		
		tv=new TextView(this);
		tv.setPadding(25,5,25,5);
		tv.setTextSize(20);
		tv.setTextColor(Color.WHITE);
		return tv;		
	}	
	/**
	 * Tries the telephony device id first and falls back to Settings.Secure.ANDROID_ID. Returns 1
	 * when either yields a value and 0 when both are null.
	 */
	public int GetDeviceID()
	{		
/*Application class provides a generic context which can be used from other classes.
		this context can be used for accessing information related to the environment such as getting system services,root directory of the file system and resolving queries coming from the current
		content providers or registered broadcast listeners.*/

		mTelephonyMgr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);

		deviceid = mTelephonyMgr.getDeviceId();
		Log.i("data", "deviceid:"+deviceid);
		// A null telephony id switches to ANDROID_ID; only when that is also null does the method
		// return 0.
		if (deviceid == null)
		{		
			Log.e("FATAL", "Can't get device id");
			deviceid = Settings.Secure.getString(getContentResolver(), 
					Settings.Secure.ANDROID_ID);
			if (deviceid == null)
			{		
			Log.i("FATAL", "Can't get Android id");
			return 0;
			}
			else
			Log.i("Obtained", " device id");
			}
			else
			Log.i("Obtained", " device id");
			return 1;

			}
	/**
	 * Images are scaled exactly and decoded as RGB_565, which takes 2 bytes per pixel instead of
	 * 4. The shared memory cache holds weak references, so the garbage collector can reclaim
	 * cached bitmaps. Five threads load images in parallel.
	 */
	private void initImageLoader() 
	{
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheInMemory(false)
		.cacheOnDisc(false)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
			
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
		.defaultDisplayImageOptions(defaultOptions)
		.memoryCache(new WeakMemoryCache())
		.threadPoolSize(5);
		ImageLoaderConfiguration config = builder.build();
		UniversalImageLoader = ImageLoader.getInstance();
		UniversalImageLoader.init(config);
	}		
		/**
		 * Posts the stored user with gcmregisterid and deviceid. Returns 100 when the stored user
		 * has no registration id; the gcmregisterid argument itself is not length-checked. Returns
		 * 0 for "false", 5 or 6 as sent by the server, 2 on any exception, and 1 otherwise,
		 * including a null reply. On success the server user id is saved with follower and case
		 * counts of zero.
		 */
		public int registerUser(String gcmregisterid)
		{
			if(user.getGcmregid().length()>0)
			{
			ServerOutput=servercall.RegisterUser(user,"",gcmregisterid,deviceid);
		
			Log.i( "JSon", "JSon"+ServerOutput);
			/*****Converting JSON String into required values******/
			if(ServerOutput!=null)
			{
				try
				{
					json = new JSONObject(ServerOutput);
					ResponseCodeString=json.getString("success");
					Log.i("Data", "JSon=ResponseCodeString is="+ResponseCodeString);
					// "success" can carry numeric codes as well as "false". "5" and "6" become the
					// return value, so callers can tell them apart from other failures.
					if(ResponseCodeString.equals("false"))
					{
						return 0;
					}
					if(ResponseCodeString.equals("5"))
					{
						return 5;
					}
					if(ResponseCodeString.equals("6"))
					{
						return 6;
					}
					// A reply without "userid" throws JSONException and returns 2 before anything
					// is stored.
					String userId=json.getString("userid");
					user.setFollowercount("0");
					user.setCasecount("0");
					user.setUserid(userId);
					db.StoreUser(user);					
				}
			    catch (JSONException e) {
			        e.printStackTrace();
			        Log.i("Data","Error"+e.getMessage());
			        return 2;
			    }	
			    catch(Exception k)
			    {
			    	k.printStackTrace();
			    	 Log.i("Data","ExceptionError"+k.getMessage());
			    	 return 2;
			    }
			  }
			return 1;
			}
			else
			{
				return 100;
			}
	    }
		/**
		 * Sends the profile with phototostring as it stands: whatever the last resize produced, or
		 * an empty string. On success it stores the returned user id. Returns 0 for "false", 2 on
		 * an exception, and 1 otherwise, including a null reply.
		 */
		public int UpdateProfile()
		{
			ServerOutput=servercall.UpdateProfile(user,phototostring);
			Log.i( "JSon", "JSon"+ServerOutput);
			/*****Converting JSON String into required values******/
			if(ServerOutput!=null)
			{
				try
				{
					json = new JSONObject(ServerOutput);
					ResponseCodeString=json.getString("success");
					Log.i("Data", "JSon=Response is="+ResponseCodeString);
					if(ResponseCodeString.equals("false"))
					{
						return 0;
					}
					String userId=json.getString("userid");
					user.setUserid(userId);
					db.StoreUser(user);
				}
			    catch (JSONException e) {
			        e.printStackTrace();
			        Log.i("Data","Error"+e.getMessage());
			        return 2;
			    }	
			    catch(Exception k)
			    {
			    	k.printStackTrace();
			    	 Log.i("Data","ExceptionError"+k.getMessage());
			    	 return 2;
			    }
			  }
			return 1;
	    }		
		
		/**
		 * Uploads phototostring for the current user, then replaces the local copy under
		 * LiveRadiologist with the bytes still in ByteArray. A resize that fills both fields, such
		 * as resizeProfilePicture, must therefore run just before. Return codes match
		 * UpdateProfile.
		 */
		public int UpdateProfilePic()
		{			
			ServerOutput=servercall.UpdateProfilePic(user.getUserid(),phototostring);
			Log.i( "JSon", "JSon"+ServerOutput);
			/*****Converting JSON String into required values******/
			if(ServerOutput!=null)
			{
				try
				{
					json = new JSONObject(ServerOutput);
					ResponseCodeString=json.getString("success");
					Log.i("Data", "JSon=Response is="+ResponseCodeString);
					if(ResponseCodeString.equals("false"))
					{
						return 0;
					}
					// The value is not kept. Reading it makes a reply without "userid" throw,
					// which returns 2.
					json.getString("userid");
					// The file name comes from the server reply, so the next step checks it before
					// any file is touched.
					String profilepicname=json.getString("imagename");
					File f=new File(Environment.getExternalStorageDirectory()+File.separator+"LiveRadiologist"+File.separator+profilepicname);		
					// Rejects any name whose canonical path leaves the LiveRadiologist folder. The
					// IOException thrown here is caught below and returns 2.
					if(!isInsideFolder(new File(Environment.getExternalStorageDirectory()+File.separator+"LiveRadiologist"), f))
					{
						throw new IOException("Invalid image name: "+profilepicname);
					}
					// Makes three delete attempts in turn: the plain path, the canonical path,
					// then deleteFile by bare name in app-private storage. The old file has to be
					// gone for createNewFile below to return true.
					f.delete();
					if(f.exists())
					{
						 f.getCanonicalFile().delete();
				            if(f.exists()){
				            	getApplicationContext().deleteFile(f.getName());
				            }
					}
					if(f.exists())
					{
						Log.i("image","again exist");
					}
					File file=new File(Environment.getExternalStorageDirectory()+File.separator+"LiveRadiologist"+File.separator+profilepicname);						
					// createNewFile returns false when the file still exists. In that case nothing
					// is written and ByteArray keeps its bytes.
					if(file.createNewFile())
				       {
				         
				         try (FileOutputStream fo = new FileOutputStream(file)) {
				         fo.write(ByteArray.toByteArray());
				         fo.flush();
				         Log.i("insert","image");
				         // Empties the shared buffer once its bytes are on disk, so a later call
				         // does not write them again.
				         ByteArray.reset();
				         fo.close();
				         }
				       }
				}
			    catch (JSONException e) {
			        e.printStackTrace();
			        Log.i("Data","Error"+e.getMessage());
			        return 2;
			    }	
			    catch(Exception k)
			    {
			    	k.printStackTrace();
			    	 Log.i("Data","ExceptionError"+k.getMessage());
			    	 return 2;
			    }
			  }
			return 1;
	    }		
	/**
	 * Sends a case that was saved offline under tempcaseid. Once the server returns a case id,
	 * every local reference keyed "C"+tempcaseid is rewritten to that id: case, images,
	 * invitations, comments, likes and corrects. The temp case is then dequeued. Unless
	 * postedmethod is "Repost", its queued images are resized and uploaded one by one. Returns 0
	 * on a "false" reply for the case or any image, 2 on an exception, and 1 otherwise.
	 */
	public int AddCaseToServerBackground(String tempcaseid,String title,String history,String userid,String postedmethod,String originalcaseid,String flag)
	{
		Log.i("service","title:"+title+" history:"+history+" userid:"+userid);
		/*Flag is set to Original when posting case to server for the first time .
		 * Flag is set to Repost when posting images to server if only the case is reposted*/
		if(flag.equals("Original"))
		{
			ServerOutput=servercall.AddCaseOnServer(title,history,userid,"Original","");			
		}
		else
		{
			ServerOutput=servercall.AddCaseOnServer(title,history,userid,"Repost",originalcaseid);
		}
		Log.i( "JSon", "JSon"+ServerOutput);
		if(ServerOutput!=null)
		{
			try
			{
				json = new JSONObject(ServerOutput);
				ResponseCodeString=json.getString("success");
				Log.i("Data", "JSon=Response is="+ResponseCodeString);
				if(ResponseCodeString.equals("false"))
				{
					return 0;
				}				
				String caseid=json.getString("data");
				if(!caseid.equals(""))
				{
					Log.i("datafromserver","iis case id is"+caseid);
					
					// Only reposts re-key the case images here, and they do it before the case row
					// itself is updated.
					if(!flag.equals("Original"))
					{
					db.UpdateCaseImage(caseid,"C"+tempcaseid,json.getString("datetime"));  //update case for first time posted
					}
					db.UpdateCaseId(caseid,"C"+tempcaseid,json.getString("datetime")); //update case for first time posted
					// Must run before getTempCaseImages(caseid) below, which looks the temp images
					// up by the new server id.
					db.UpdateTempCaseImages(caseid, tempcaseid+"");
					db.DeleteTempCase(tempcaseid);
					db.DeleteQueue("case",tempcaseid);
					
					// The local caseid shadows the field, hence the this prefix.
					this.caseid=caseid;
					
					db.UpdateTempCaseInvitationID(caseid,"C"+tempcaseid);  //update invitation for first time case posted
					
					db.UpdateTempCommentCaseID(caseid,"C"+tempcaseid);	//update comments for first time case posted
					
					db.UpdateTempCommentLikeCaseID(caseid,"C"+tempcaseid);
					
					db.UpdateTempCaseLikeCaseID(caseid,"C"+tempcaseid);
					
					db.UpdateTempCommentCorrectCaseID(caseid,"C"+tempcaseid);
					
					db.UpdateCommentCaseID(caseid, "C"+tempcaseid);					
					Log.i("invite","update:C"+tempcaseid);
					
					if(!postedmethod.equals("Repost")) //post images to server.
					{
					ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String, String>>();
	        	 
					Log.i("Data", "bbb");
					// Settings are read by position as width, height, quality and size in KB, and
					// any non-empty list is assumed to hold at least four entries. The defaults
					// are 800x600, quality 50 and 150 KB.
					ArrayList<String> settingdata=db.getSetting();
							String width,height,squality,size;
							if(settingdata.size()>0)
							{
								width=settingdata.get(0);
								height=settingdata.get(1);
								squality = settingdata.get(2);
								size=settingdata.get(3);
						}				    
					else
					{
						width="800";
						height="600";
						squality = "50";
						size="150";
					}				    
				   
				    String url="https://radiology-api.example/SmartRadiologist/assets/Images/Thumb_"+caseid+".jpg";
					String filename="Thumb_"+caseid+".jpg";
					// The thumbnail is requested before the images are sent.
					// downloadImagesToSdCard skips it if the file already exists and ignores any
					// failure.
					downloadImagesToSdCard(url,filename);
					data=db.getTempCaseImages(caseid);
					int lastcount=data.size();
					Log.i("Data","lastcount:"+lastcount);
					for(int k=0;k<data.size();k++)
					{					
				        String path=data.get(k).get("imageurl");
				        Log.i("Data", "ccc");	
				        // Leaves the compressed picture in ByteArray and phototostring for the
				        // upload call that follows.
				        resizePicture(path, Integer.parseInt(width), Integer.parseInt(height), Integer.parseInt(squality), Integer.parseInt(size));
				        String flagstr;
				        // Only the final index is sent as "Last". For three images, k=0 and k=1 go
				        // as "NoLast" and k=2 as "Last".
				        if(k==lastcount-1)
				             {
				        	ServerOutput=servercall.AddCaseImageOnServer(caseid,user.getUserid(),String.valueOf(k),"Last");
				        	flagstr="Last";
				             }
				             else
				             {
				            	 ServerOutput=servercall.AddCaseImageOnServer(caseid,user.getUserid(),String.valueOf(k),"NoLast");
				            	 flagstr="NoLast";
				             }
				        phototostring="";
				         json = new JSONObject(ServerOutput);
				        ResponseCodeString=json.getString("success");
 						Log.i("Data", "JSon= Response is = "+ResponseCodeString);
				        // On "true", the local image row is replaced by one keyed with the server
				        // image id. The temp row and its queue entry, keyed by the row's "id", are
				        // removed, and the notification carries the same Last/NoLast flag.
				        if(ResponseCodeString.equals("true"))
				        {
				        	Log.i("datafromserver","iis "+ResponseCodeString);
				        	String imageid=json.getString("data");
				        	db.DeleteCaseImage(caseid,path);
				        	db.StoreCaseImage(caseid, imageid,getCurrentDateTime());
				        	db.DeleteTempCaseImage(caseid, path);
				        	db.DeleteQueue("caseimage", data.get(k).get("id")); // successfully posted case removed from queue.
				        	servercall.sendnotificationaftercasesubmit(caseid,user.getUserid(),flagstr); //send notification to user.
				        }
				        else
				        if(ResponseCodeString.equals("false"))
				        {
				        	// A "false" stops the loop at once, so later images stay queued for
				        	// the next pass. Any reply other than "true" or "false" moves on
				        	// without dequeuing this image.
				        	Log.i("datafromserver","iis in else "+ResponseCodeString);
				        	return 0;
				        }
				        
				        }
					}
				}
				else
				{
					Log.i("datafromserver","iis in else caseid null"+caseid);
				}
			}
		    catch (JSONException e) {
		        e.printStackTrace();
		        Log.i("Data","Error"+e.getMessage());
		        return 2;
		    }	
		    catch(Exception k)
		    {
		    	k.printStackTrace();
		    	 Log.i("Data","ExceptionError"+k.getMessage());
		    	 return 2;
		    }
		  } 
		return 1;
	}
	
	/**
	 * Uploads one queued image of a case that is already on the server. It resizes imageurl with
	 * the stored or default settings and posts it under count and lastflag. On "true" it swaps the
	 * local row for the server image id and dequeues tempimgid. Returns 0 for "false", 2 on an
	 * exception, and 1 otherwise.
	 */
	public int AddCaseImageToServerBackground(String tempimgid,String caseid,String imageurl,String count,String lastflag)
	{
		// called when only images are posted to server.
		ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String, String>>();
 	 
		Log.i("Data", "bbb");
		ArrayList<String> settingdata=db.getSetting();
				String width,height,squality,size;
				// Same positional settings and defaults as in AddCaseToServerBackground.
				if(settingdata.size()>0)
				{
					width=settingdata.get(0);
					height=settingdata.get(1);
					squality = settingdata.get(2);
					size=settingdata.get(3);
			}				    
		else
		{
			width="800";
			height="600";
			squality = "50";
			size="150";
		}				    
	  	
        String path=imageurl;
        Log.i("Data", "ccc");	
        resizePicture(path, Integer.parseInt(width), Integer.parseInt(height), Integer.parseInt(squality), Integer.parseInt(size));
        
    	// This call sits outside the try, so anything it throws goes straight to the caller.
    	ServerOutput=servercall.AddCaseImageOnServer(caseid,user.getUserid(),count,lastflag);
    	try
		{    
        phototostring="";
         json = new JSONObject(ServerOutput);
        ResponseCodeString=json.getString("success");
			Log.i("Data", "JSon=Response is for imAGE="+ResponseCodeString);
        if(ResponseCodeString.equals("true"))
        {
        	Log.i("dataa","res is true");
        	String imageid=json.getString("data");
        	db.DeleteCaseImage(caseid,path);
        	db.StoreCaseImage(caseid, imageid,getCurrentDateTime());
        	db.DeleteTempCaseImage(caseid, path);
        	db.DeleteQueue("caseimage", tempimgid);
        	if(lastflag.equals("Last"))
			{
			// The case thumbnail is requested only after the image flagged "Last" succeeds.
			String url="https://radiology-api.example/SmartRadiologist/assets/Images/Thumb_"+caseid+".jpg";
			String filename="Thumb_"+caseid+".jpg";
			downloadImagesToSdCard(url,filename);
			}
        }
        else
        if(ResponseCodeString.equals("false"))
        {
        	return 0;
        }

		}
	    catch (JSONException e) {
	        e.printStackTrace();
	        Log.i("Data","Error"+e.getMessage());
	        return 2;
	    }	
	    catch(Exception k)
	    {
	    	k.printStackTrace();
	    	 Log.i("Data","ExceptionError"+k.getMessage());
	    	 return 2;
	    }
		return 1;
	 
	}
	
	/**
	 * Posts selectedcase while online. "Original" posts it as a new case. Otherwise it is
	 * reposted, pointing at its original case id if it is already a repost, or at its own id if
	 * not, so a repost of a repost still points at the first case. On success the case gets zeroed
	 * counters and the server time and is stored under the new id. For non-reposts, each dataT
	 * image is then resized and uploaded.
	 */
	public int AddCaseToServer(String postmethod)
	{
		if(postmethod.equals("Original"))
		{
		ServerOutput=servercall.AddCaseOnServer(selectedcase.getTitle(),selectedcase.getHistory(),user.getUserid(),"Original",""); //normal case 
		}
		else
		{
			if(selectedcase.getPostedmethod().equals("Repost"))
			{
				ServerOutput=servercall.AddCaseOnServer(selectedcase.getTitle(),selectedcase.getHistory(),user.getUserid(),"Repost",selectedcase.getOriginalCaseId());					
			}
			else
			ServerOutput=servercall.AddCaseOnServer(selectedcase.getTitle(),selectedcase.getHistory(),user.getUserid(),"Repost",selectedcase.getCaseid());// case is reposted.
		}
		Log.i( "JSon", "JSon"+ServerOutput);
		if(ServerOutput!=null)
		{
			try
			{
				json = new JSONObject(ServerOutput);
				ResponseCodeString=json.getString("success");
				Log.i("Data", "JSon=Response is="+ResponseCodeString);
				if(ResponseCodeString.equals("false"))
				{
					return 0;
				}				
				String caseid=json.getString("data");
				if(!caseid.equals(""))
				{					
					casemodel=new CaseModel();
					selectedcase.setCommentcount("0");					
					selectedcase.setDate(json.getString("datetime"));
					selectedcase.setLikecount("0");	
					selectedcase.setLikebyu("No");
					selectedcase.setFlag("Normal");
					selectedcase.setNewcaseflag("New");
					Log.i("Data","aaa");					
					// This branch reads selectedcase.getCaseid() as the source case, so it has to
					// run before setCaseid below overwrites it with the new id.
					if(!postmethod.equals("Original"))
					{
					if(selectedcase.getPostedmethod().equals("Repost"))
					{
						// Copies the source case's local images under the new case id.
						db.repostCaseImages(caseid,selectedcase.getOriginalCaseId(),getCurrentDateTime());	
						selectedcase.setOriginalCaseId(selectedcase.getOriginalCaseId());
						selectedcase.setPostedmethod("Repost");
						selectedcase.setRepostedby(user.getUserid());
					}
					else
					{
						db.repostCaseImages(caseid,selectedcase.getCaseid(),getCurrentDateTime());
						selectedcase.setOriginalCaseId(selectedcase.getCaseid());
						selectedcase.setPostedmethod("Repost");
						selectedcase.setRepostedby(user.getUserid());
					}
					}					
					selectedcase.setCaseid(caseid);
					db.StoreCase(selectedcase);
					// Reposts reuse the copied images, so only original posts upload dataT.
					if(!selectedcase.getPostedmethod().equals("Repost"))
					{					
					ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String, String>>();					
					Log.i("Data", "bbb");					
					ArrayList<String> settingdata=db.getSetting();
							String width,height,squality,size;
							// Requires more than three entries, unlike the size()>0 check in the
							// background methods. Otherwise the defaults are 800x600, quality 50
							// and 150 KB.
							if(settingdata.size()>3)
							{
								width=settingdata.get(0);
								height=settingdata.get(1);
								squality = settingdata.get(2);
								size=settingdata.get(3);
						}				    
					else
					{
						width="800";
						height="600";
						squality = "50";
						size="150";
					}				    
					int lastcount=dataT.size();					
					Log.i("Data","lastcount:"+lastcount);					
					for(int k=0;k<dataT.size();k++)
					{					
				        String path=dataT.get(k).sdcardPath;
				        Log.i("Data", "ccc");
				        resizePicture(path, Integer.parseInt(width), Integer.parseInt(height), Integer.parseInt(squality), Integer.parseInt(size));
				        if(k==lastcount-1)
				             {
				        	ServerOutput=servercall.AddCaseImageOnServer(caseid,user.getUserid(),String.valueOf(k),"Last");
				             }
				             else
				             {
				            	 ServerOutput=servercall.AddCaseImageOnServer(caseid,user.getUserid(),String.valueOf(k),"NoLast");
				             }				        	
				        phototostring="";
				        json = new JSONObject(ServerOutput);
				        ResponseCodeString=json.getString("success");
				        Log.i("Data", "JSon=Response is in getimage="+ResponseCodeString);
				        // A "false" for any image returns 0 at once. The case is already stored
				        // locally, and the images sent before it stay on the server.
				        if(ResponseCodeString.equals("false"))
				        {
				        	return 0;
				        }
				        String imageid=json.getString("data");
				        db.StoreCaseImage(caseid, imageid,getCurrentDateTime());
				        }
					// The thumbnail is requested only after the image loop has finished.
					String url="https://radiology-api.example/SmartRadiologist/assets/Images/Thumb_"+caseid+".jpg";
					String filename="Thumb_"+caseid+".jpg";
					downloadImagesToSdCard(url,filename);
				}
				}
			}
		    catch (JSONException e) {
		        e.printStackTrace();
		        Log.i("Data","Error"+e.getMessage());
		        return 2;
		    }	
		    catch(Exception k)
		    {
		    	k.printStackTrace();
		    	 Log.i("Data","ExceptionError"+k.getMessage());
		    	 return 2;
		    }
		  } 
		return 1;
	}	
	/**
	 * Posts a comment as the current user. On a non-empty server comment id, it stores the comment
	 * locally as not correct, with zero likes and the server time, and increments the case's
	 * comment count. The new comment is left in cm. Return codes match the other posting methods.
	 */
	public int AddCommentToServer(String caseid,String comment)
	{
		ServerOutput=servercall.AddCommentOnServer(caseid,comment,user.getUserid());
		Log.i( "JSon", "JSon"+ServerOutput);
		if(ServerOutput!=null)
		{
			try
			{
				json = new JSONObject(ServerOutput);
				ResponseCodeString=json.getString("success");
				Log.i("Data", "JSon=Response is="+ResponseCodeString);
				if(ResponseCodeString.equals("false"))
				{					
					return 0;
				}
				String commentid=json.getString("data");
				if(!commentid.equals(""))
					{
					Log.i("Data","Commentid"+commentid);					
					cm=new CommentModel();					
					cm.setCaseid(caseid);
					cm.setComment(comment);
					cm.setCorrect("No");
					cm.setDatetime(json.getString("datetime"));
					cm.setLikecount("0");
					cm.setMemberid(user.getUserid());
					cm.setCommentid(commentid);
					db.StoreComment(cm);	
					db.UpdateCommentCount(caseid);
					}
			}
		    catch (JSONException e) {
		        e.printStackTrace();
		        Log.i("Data","Error"+e.getMessage());
		        return 2;
		    }	
		    catch(Exception k)
		    {
		    	k.printStackTrace();
		    	 Log.i("Data","ExceptionError"+k.getMessage());
		    	 return 2;
		    }
		  } 
		return 1;	
	}
	
	/**
	 * Sends a queued comment; id is the queue row id, and the offline comment is keyed "CO"+id
	 * locally. On success that key is replaced by the server comment id in the comment row and in
	 * queued likes and corrects, the temp comment and queue entry are removed, and the count is
	 * incremented.
	 */
	public int AddCommentToServerBackground(String caseid,String comment,String userid,String id)
	{
		ServerOutput=servercall.AddCommentOnServer(caseid,comment,userid);
		Log.i( "JSon", "JSon"+ServerOutput);
		if(ServerOutput!=null)
		{
			try
			{
				json = new JSONObject(ServerOutput);
				ResponseCodeString=json.getString("success");
				Log.i("Data", "JSon=Response is="+ResponseCodeString);
				if(ResponseCodeString.equals("false"))
				{					
					return 0;
				}
				String commentid=json.getString("data");
				if(!commentid.equals(""))
					{
					Log.i("Data","Commentid"+commentid);											
					db.DeleteTempCaseComment(id);
					db.UpdateCommentID("CO"+id,commentid,json.getString("datetime"),caseid);
					db.UpdateCommentCount(caseid);
					db.DeleteQueue("comment", id);					
					db.UpdateTempCommentLikeCommentID(commentid, "CO"+id);					
					db.UpdateTempCommentCorrectCommentID(commentid, "CO"+id);
					}
			}
		    catch (JSONException e) {
		        e.printStackTrace();
		        Log.i("Data","Error"+e.getMessage());
		        return 2;
		    }	
		    catch(Exception k)
		    {
		    	k.printStackTrace();
		    	 Log.i("Data","ExceptionError"+k.getMessage());
		    	 return 2;
		    }
		  } 
		return 1;	
	}	
	/**
	 * Invites the members in invited_memberids to selectedcase. On success, memberlist and the
	 * buffer are both emptied so the next invitation starts blank. On "false" or an exception they
	 * are kept.
	 */
	public int AddCaseInvitationToServer()
	{
		ServerOutput=servercall.AddCaseInvitationOnServer(selectedcase.getCaseid(),invited_memberids.toString(),user.getUserid());
		Log.i( "JSon", "JSon"+ServerOutput);
		if(ServerOutput!=null)
		{
			try
			{
				json = new JSONObject(ServerOutput);
				ResponseCodeString=json.getString("success");
				Log.i("Data", "JSon=Response is="+ResponseCodeString);
				if(ResponseCodeString.equals("false"))
				{					
					return 0;
				}
				memberlist.clear();
				invited_memberids.delete(0, invited_memberids.length());
			}
		    catch (JSONException e) {
		        e.printStackTrace();
		        Log.i("Data","Error"+e.getMessage());
		        return 2;
		    }	
		    catch(Exception k)
		    {
		    	k.printStackTrace();
		    	 Log.i("Data","ExceptionError"+k.getMessage());
		    	 return 2;
		    }
		  } 
		return 1;	
	}	
	
	/**
	 * The memberlist parameter shadows the field and is sent as given. Success removes the queue
	 * entry and the temp invitation with the same id.
	 */
	public int AddCaseInvitationToServerBackground(String caseid,String memberlist,String userid,String id)
	{
		ServerOutput=servercall.AddCaseInvitationOnServer(caseid,memberlist,userid);
		Log.i( "JSon", "JSon"+ServerOutput);
		if(ServerOutput!=null)
		{
			try
			{
				json = new JSONObject(ServerOutput);
				ResponseCodeString=json.getString("success");
				Log.i("Data", "JSon=Response is="+ResponseCodeString);
				if(ResponseCodeString.equals("false"))
				{					
					return 0;
				}
				db.DeleteQueue("caseInvitation",id);
				db.DeleteTempCaseInvitation(id);
			}
		    catch (JSONException e) {
		        e.printStackTrace();
		        Log.i("Data","Error"+e.getMessage());
		        return 2;
		    }	
		    catch(Exception k)
		    {
		    	k.printStackTrace();
		    	 Log.i("Data","ExceptionError"+k.getMessage());
		    	 return 2;
		    }
		  } 
		return 1;	
	}	
	
	/**
	 * Sends a like or unlike, chosen by likeflag, for a comment. Each element of the reply's
	 * "data" array carries the server's "commentlike" count, which overwrites the local count.
	 */
	public int AddCommentLikeToServer(String commentid,String caseid,String likeflag)
	{
		ServerOutput=servercall.AddCommentLikeOnServer(commentid,caseid, user.getUserid(),likeflag);
		Log.i( "JSon", "JSon"+ServerOutput);
		if(ServerOutput!=null)
		{
			try
			{
				json = new JSONObject(ServerOutput);
				ResponseCodeString=json.getString("success");
				Log.i("Data", "JSon=Response is="+ResponseCodeString);
				if(ResponseCodeString.equals("false"))
				{					
					return 0;
				}				
				jsonarray=json.getJSONArray("data");
                for (int i = 0; i <jsonarray.length(); i++) 
				{
                jsonobject = jsonarray.getJSONObject(i);
                Log.i("Case", "Json Data "+jsonarray.length());                 
                db.UpdateCommentLikeCount(caseid,commentid,jsonobject.getString("commentlike"),likeflag);
				}
			}
		    catch (JSONException e) {
		        e.printStackTrace();
		        Log.i("Data","Error"+e.getMessage());
		        return 2;
		    }	
		    catch(Exception k)
		    {
		    	k.printStackTrace();
		    	 Log.i("Data","ExceptionError"+k.getMessage());
		    	 return 2;
		    }
		  } 
		return 1;	
	}	
	
	/**
	 * Queue rows are removed inside the loop, so a reply with an empty "data" array returns 1 but
	 * leaves the like queued.
	 */
	public int AddCommentLikeToServerBackground(String commentid,String caseid,String likeflag,String userid,String id)
	{
		ServerOutput=servercall.AddCommentLikeOnServer(commentid,caseid, userid,likeflag);
		Log.i( "JSon", "JSon"+ServerOutput);
		if(ServerOutput!=null)
		{
			try
			{
				json = new JSONObject(ServerOutput);
				ResponseCodeString=json.getString("success");
				Log.i("Data", "JSon=Response is="+ResponseCodeString);
				if(ResponseCodeString.equals("false"))
				{					
					return 0;
				}				
				jsonarray=json.getJSONArray("data");
                for (int i = 0; i <jsonarray.length(); i++) 
				{
                jsonobject = jsonarray.getJSONObject(i);
                Log.i("Case", "Json Data "+jsonarray.length());                 
                db.UpdateCommentLikeCount(caseid,commentid,jsonobject.getString("commentlike"),likeflag);
                db.DeleteQueue("commentlike",id);
                db.DeleteTempCommentLike(id);
				}
			}
		    catch (JSONException e) {
		        e.printStackTrace();
		        Log.i("Data","Error"+e.getMessage());
		        return 2;
		    }	
		    catch(Exception k)
		    {
		    	k.printStackTrace();
		    	 Log.i("Data","ExceptionError"+k.getMessage());
		    	 return 2;
		    }
		  } 
		return 1;	
	}	
	
	/**
	 * Marks a comment correct or not on the server. On any reply but "false" it records
	 * correctflag locally.
	 */
	public int CorrectCommentToServer(String commentid,String correctflag,String caseid)
	{
		ServerOutput=servercall.AddCommentCorrectOnServer(commentid,correctflag,caseid);
		Log.i( "JSon", "JSon"+ServerOutput);
		if(ServerOutput!=null)
		{
			try
			{
				json = new JSONObject(ServerOutput);
				ResponseCodeString=json.getString("success");
				Log.i("Data", "JSon=Response is="+ResponseCodeString);
				if(ResponseCodeString.equals("false"))
				{					
					return 0;
				}		
				db.UpdateCommentCorrectStatus(caseid,commentid,correctflag);
			}
		    catch (JSONException e) {
		        e.printStackTrace();
		        Log.i("Data","Error"+e.getMessage());
		        return 2;
		    }	
		    catch(Exception k)
		    {
		    	k.printStackTrace();
		    	 Log.i("Data","ExceptionError"+k.getMessage());
		    	 return 2;
		    }
		  } 
		return 1;	
	}	
	/**
	 * Only dequeues the entry and drops the temp row; this method does not touch the local correct
	 * status.
	 */
	public int CorrectCommentToServerBackground(String commentid,String correctflag,String caseid,String id)
	{
		ServerOutput=servercall.AddCommentCorrectOnServer(commentid,correctflag,caseid);
		Log.i( "JSon", "JSon"+ServerOutput);
		if(ServerOutput!=null)
		{
			try
			{
				json = new JSONObject(ServerOutput);
				ResponseCodeString=json.getString("success");
				Log.i("Data", "JSon=Response is="+ResponseCodeString);
				if(ResponseCodeString.equals("false"))
				{					
					return 0;
				}		
				db.DeleteQueue("commentcorrect",id);
				db.DeleteTempCommentCorrect(id);
			}
		    catch (JSONException e) {
		        e.printStackTrace();
		        Log.i("Data","Error"+e.getMessage());
		        return 2;
		    }	
		    catch(Exception k)
		    {
		    	k.printStackTrace();
		    	 Log.i("Data","ExceptionError"+k.getMessage());
		    	 return 2;
		    }
		  } 
		return 1;	
	}	
	
	
	/**
	 * Works like AddCommentLikeToServer but for a case: the server's "caselike" count replaces the
	 * local one.
	 */
	public int AddCaseLikeToServer(String caseid,String likeflag)
	{
		ServerOutput=servercall.AddCaseLikeOnServer(caseid,user.getUserid(),likeflag);
		Log.i( "JSon", "JSon"+ServerOutput);
		if(ServerOutput!=null)
		{
			try
			{
				json = new JSONObject(ServerOutput);
				ResponseCodeString=json.getString("success");
				Log.i("Data", "JSon=Response is="+ResponseCodeString);
				if(ResponseCodeString.equals("false"))
				{					
					return 0;
				}
				jsonarray=json.getJSONArray("data");
                for (int i = 0; i <jsonarray.length(); i++) 
				{
                jsonobject = jsonarray.getJSONObject(i);
                Log.i("Case", "Json Data "+jsonarray.length());                 
                db.UpdateLikeCountOfCase(caseid,jsonobject.getString("caselike"),likeflag);
				}
			}
		    catch (JSONException e) {
		        e.printStackTrace();
		        Log.i("Data","Error"+e.getMessage());
		        return 2;
		    }	
		    catch(Exception k)
		    {
		    	k.printStackTrace();
		    	 Log.i("Data","ExceptionError"+k.getMessage());
		    	 return 2;
		    }
		  } 
		return 1;	
	}
	
	/**
	 * Dequeues inside the loop, as AddCommentLikeToServerBackground does, so an empty "data" array
	 * leaves the like queued.
	 */
	public int AddCaseLikeToServerBackground(String caseid,String likeflag,String userid,String id)
	{
		ServerOutput=servercall.AddCaseLikeOnServer(caseid,userid,likeflag);
		Log.i( "JSon", "JSon"+ServerOutput);
		if(ServerOutput!=null)
		{
			try
			{
				json = new JSONObject(ServerOutput);
				ResponseCodeString=json.getString("success");
				Log.i("Data", "JSon=Response is="+ResponseCodeString);
				if(ResponseCodeString.equals("false"))
				{					
					return 0;
				}
				jsonarray=json.getJSONArray("data");
                for (int i = 0; i <jsonarray.length(); i++) 
				{
                jsonobject = jsonarray.getJSONObject(i);
                Log.i("Case", "Json Data "+jsonarray.length());                 
                db.UpdateLikeCountOfCase(caseid,jsonobject.getString("caselike"),likeflag);
                db.DeleteQueue("caselike",id);
                db.DeleteTempCaseLike(id);
				}
			}
		    catch (JSONException e) {
		        e.printStackTrace();
		        Log.i("Data","Error"+e.getMessage());
		        return 2;
		    }	
		    catch(Exception k)
		    {
		    	k.printStackTrace();
		    	 Log.i("Data","ExceptionError"+k.getMessage());
		    	 return 2;
		    }
		  } 
		return 1;	
	}
	
	
	/**
	 * Returns 100 when gcmregisterid is empty. Otherwise it copies every field of each "data"
	 * element into user, keeps gcmregisterid, stores the user, and returns 1 even when the array
	 * is empty. Unlike the posting methods, exceptions and a null reply end in 0 rather than 2.
	 */
	public int Login(String username,String password,String gcmregisterid)
	{
		if(gcmregisterid.length()>0)
		{
		
		ServerOutput=servercall.LoginFromServer(username,password,deviceid,gcmregisterid);
		Log.i( "JSon", "JSon"+ServerOutput);
		if(ServerOutput!=null)
		{
			try
			{
				json = new JSONObject(ServerOutput);
				ResponseCodeString=json.getString("success");
				Log.i("Data", "JSon=Response is="+ResponseCodeString);
				if(ResponseCodeString.equals("false"))
				{
					return 0;
				}
				jsonarray=json.getJSONArray("data");
                for (int i = 0; i <jsonarray.length(); i++) 
				{
                jsonobject = jsonarray.getJSONObject(i);
                Log.i("Case", "Json Data "+jsonarray.length()); 
                user.setAboutme(jsonobject.getString("AboutMe"));
                user.setCasecount(jsonobject.getString("CaseCount"));
                user.setCountry(jsonobject.getString("Country"));
                user.setFollowercount(jsonobject.getString("FollowerCount"));
                user.setHospitalname(jsonobject.getString("HospitalName"));
                user.setCasecount(jsonobject.getString("CaseCount"));
                user.setContactno(jsonobject.getString("ContactNo"));
                user.setUserid(jsonobject.getString("MemberID"));
                user.setContactname(jsonobject.getString("ContactName"));
                user.setProfilepic(jsonobject.getString("ProfilePic"));
                user.setRank(jsonobject.getString("GR"));
                user.setState(jsonobject.getString("State"));
                user.setEmailid(jsonobject.getString("EmailId"));
                user.setGcmregid(gcmregisterid);
                user.setLoginwithfacebook(jsonobject.getString("LoginWithFacebook"));
                user.setPassword(jsonobject.getString("Password"));
                user.setUsername(jsonobject.getString("UserName"));                
                db.StoreUser(user);
				}
				// Clearing the scratch fields stops the application object from holding the reply
				// and the parsed objects.
				json = null;
				jsonobject = null;
				jsonarray = null;		
				ServerOutput = null;
				return 1;													
			}
		    catch (JSONException e) {
		        e.printStackTrace();
		        Log.i("Data","Error"+e.getMessage());
		    }	
		    catch(Exception k)
		    {
		    	k.printStackTrace();
		    	 Log.i("Data","ExceptionError"+k.getMessage());
		    }
			
		  } 
		}
		else
		{
			return 100;
		}
		return 0;
	}
	/**
	 * Returns 1 for any reply whose "success" is not "false". Returns 0 for "false", a null reply
	 * or any exception. Nothing is stored locally.
	 */
	public int ForgetPassword(String emailid)
	{
		ServerOutput=servercall.GetPasswordFromServer(emailid);
		Log.i( "JSon", "JSon"+ServerOutput);
		if(ServerOutput!=null)
		{
			try
			{
				json = new JSONObject(ServerOutput);
				ResponseCodeString=json.getString("success");
				Log.i("Data", "JSon=Response is="+ResponseCodeString);
				if(ResponseCodeString.equals("false"))
				{
					return 0;
				}
				json = null;
				jsonobject = null;
				jsonarray = null;		
				ServerOutput = null;
				return 1;													
			}
		    catch (JSONException e) {
		        e.printStackTrace();
		        Log.i("Data","Error"+e.getMessage());
		    }	
		    catch(Exception k)
		    {
		    	k.printStackTrace();
		    	 Log.i("Data","ExceptionError"+k.getMessage());
		    }		
		  } 
		return 0;
	}
	/**
	 * Sends msg with the user's id, contact name and email. Same 1/0 rule as ForgetPassword.
	 */
	public int SendMsg(String msg)
	{
		ServerOutput=servercall.SendMsgToServer(msg,user.getUserid(),user.getContactname(),user.getEmailid());
		Log.i( "JSon", "JSon"+ServerOutput);
		if(ServerOutput!=null)
		{
			try
			{
				json = new JSONObject(ServerOutput);
				ResponseCodeString=json.getString("success");
				Log.i("Data", "JSon=Response is="+ResponseCodeString);
				if(ResponseCodeString.equals("false"))
				{
					return 0;
				}
				json = null;
				jsonobject = null;
				jsonarray = null;		
				ServerOutput = null;
				return 1;													
			}
		    catch (JSONException e) {
		        e.printStackTrace();
		        Log.i("Data","Error"+e.getMessage());
		    }	
		    catch(Exception k)
		    {
		    	k.printStackTrace();
		    	 Log.i("Data","ExceptionError"+k.getMessage());
		    }		
		  } 
		return 0;
	}
	/**
	 * Only asks the server to delete the account; this method leaves the local user and database
	 * rows as they are.
	 */
	public int DeleteAccount()
	{
		ServerOutput=servercall.DeleteAccountFromServer(user.getUserid());
		Log.i( "JSon", "JSon"+ServerOutput);
		if(ServerOutput!=null)
		{
			try
			{
				json = new JSONObject(ServerOutput);
				ResponseCodeString=json.getString("success");
				Log.i("Data", "JSon=Response is="+ResponseCodeString);
				if(ResponseCodeString.equals("false"))
				{
					return 0;
				}
				json = null;
				jsonobject = null;
				jsonarray = null;		
				ServerOutput = null;
				return 1;													
			}
		    catch (JSONException e) {
		        e.printStackTrace();
		        Log.i("Data","Error"+e.getMessage());
		    }	
		    catch(Exception k)
		    {
		    	k.printStackTrace();
		    	 Log.i("Data","ExceptionError"+k.getMessage());
		    }		
		  } 
		return 0;
	}
	
	/**
	 * The new password goes into the in-memory user and the database only after the server accepts
	 * it.
	 */
	public int ChangePassword(String password)
	{
		ServerOutput=servercall.ChangePasswordToServer(user.getUserid(),password);
		Log.i( "JSon", "JSon"+ServerOutput);
		if(ServerOutput!=null)
		{
			try
			{
				json = new JSONObject(ServerOutput);
				ResponseCodeString=json.getString("success");
				Log.i("Data", "JSon=Response is="+ResponseCodeString);
				if(ResponseCodeString.equals("false"))
				{
					return 0;
				}
				user.setPassword(password);
				db.UpdatePassword(user.getUserid(), password);
				json = null;
				jsonobject = null;
				jsonarray = null;		
				ServerOutput = null;
				return 1;													
			}
		    catch (JSONException e) {
		        e.printStackTrace();
		        Log.i("Data","Error"+e.getMessage());
		    }	
		    catch(Exception k)
		    {
		    	k.printStackTrace();
		    	 Log.i("Data","ExceptionError"+k.getMessage());
		    }		
		  } 
		return 0;
	}
	
	/**
	 * Reports the case with reason under the current user. Returns 1 or 0 by the same rule as
	 * ForgetPassword.
	 */
	public int ReportCaseAbuse(String caseid,String reason)
	{
		ServerOutput=servercall.ReportCaseAbuseToServer(caseid,user.getUserid(),reason);
		Log.i( "JSon", "JSon"+ServerOutput);
		if(ServerOutput!=null)
		{
			try
			{
				json = new JSONObject(ServerOutput);
				ResponseCodeString=json.getString("success");
				Log.i("Data", "JSon=Response is="+ResponseCodeString);
				if(ResponseCodeString.equals("false"))
				{
					return 0;
				}
				json = null;
				jsonobject = null;
				jsonarray = null;		
				ServerOutput = null;
				return 1;													
			}
		    catch (JSONException e) {
		        e.printStackTrace();
		        Log.i("Data","Error"+e.getMessage());
		    }	
		    catch(Exception k)
		    {
		    	k.printStackTrace();
		    	 Log.i("Data","ExceptionError"+k.getMessage());
		    }		
		  } 
		return 0;
	}
	
	
	/**
	 * Follows or unfollows memberid according to flag, and records the change locally once the
	 * server accepts it.
	 */
	public int SendFollowedData(String memberid,String flag)
	{
		ServerOutput=servercall.SendFollwerDataFromServer(user.getUserid(),memberid,flag);
		Log.i( "JSon", "JSon"+ServerOutput);
		if(ServerOutput!=null)
		{
			try
			{
				json = new JSONObject(ServerOutput);
				ResponseCodeString=json.getString("success");
				Log.i("Data", "JSon=Response is="+ResponseCodeString);
				if(ResponseCodeString.equals("false"))
				{
					return 0;
				}	
				db.UpdateUserFollowes(user.getUserid(),memberid, flag);
				json = null;
				jsonobject = null;
				jsonarray = null;		
				ServerOutput = null;
				return 1;												
			}
		    catch (JSONException e) {
		        e.printStackTrace();
		        Log.i("Data","Error"+e.getMessage());
		    }	
		    catch(Exception k)
		    {
		    	k.printStackTrace();
		    	 Log.i("Data","ExceptionError"+k.getMessage());
		    }		
		  } 
		return 0;
	}	
	/**
	 * Queued variant. Success removes the queue entry and the temp follower row; the local follow
	 * state is not updated here.
	 */
	public int SendFollowedDataBackground(String userid,String memberid,String flag,String id)
	{
		ServerOutput=servercall.SendFollwerDataFromServer(userid,memberid,flag);
		Log.i( "JSon", "JSon"+ServerOutput);
		if(ServerOutput!=null)
		{
			try
			{
				json = new JSONObject(ServerOutput);
				ResponseCodeString=json.getString("success");
				Log.i("Data", "JSon=Response is="+ResponseCodeString);
				if(ResponseCodeString.equals("false"))
				{
					return 0;
				}	
				db.DeleteQueue("follower", id);
				db.DeleteTempFollower(id);
				json = null;
				jsonobject = null;
				jsonarray = null;		
				ServerOutput = null;
				return 1;												
			}
		    catch (JSONException e) {
		        e.printStackTrace();
		        Log.i("Data","Error"+e.getMessage());
		    }	
		    catch(Exception k)
		    {
		    	k.printStackTrace();
		    	 Log.i("Data","ExceptionError"+k.getMessage());
		    }		
		  } 
		return 0;
	}	
	/**
	 * Saves a download into the LiveRadiologist folder at most once, because an existing file with
	 * that name is never fetched again. Every exception is swallowed, so callers cannot tell a
	 * failed download from a skipped one.
	 */
	public void downloadImagesToSdCard(String downloadUrl,String imageName)
	{
	    try
	    {
	        URL url= new URL(downloadUrl);
	        File myDir=new File(Environment.getExternalStorageDirectory()+File.separator+"LiveRadiologist");
	        if(!myDir.exists())
	        {
	        myDir.mkdir();
	        Log.v("", "inside mkdir");
	        }
	        File file = new File (myDir, imageName);
	        if (file.exists ()) return;
	        URLConnection ucon = url.openConnection();
	        InputStream is = null;
	        HttpURLConnection httpConn = (HttpURLConnection)ucon;
	        httpConn.setRequestMethod("GET");
	        httpConn.connect();
	        // Any status other than 200 leaves is null, so the connection is closed and nothing is
	        // written.
	        if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) { 
	            is = httpConn.getInputStream();
	        }
	        if (is == null) { httpConn.disconnect(); return; }
	        FileOutputStream fos = new FileOutputStream(file);
	        try {
	        // Copies in 1 MB chunks; a read returning 0 or -1 ends the copy.
	        int totalSize = 1024 * 1024;
	        byte[] buffer = new byte[totalSize];
	        int bufferLength = 0;
	        while((bufferLength = is.read(buffer)) >0 ){
	        fos.write(buffer, 0, bufferLength);
	        }
	        fos.close();
	        } catch (IOException e) {
	        // A broken download leaves no partial file behind.
	        fos.close();
	        file.delete();
	        } finally {
	        fos.close();
	        is.close();
	        httpConn.disconnect();
	        }

	    }
	    catch(IOException e)
	    {
	    }
	    catch(final Exception e)
	    {
	    }
	}	
	/**
	 * Pulls the user's cases and stores each one with its images, comments and thumbnail. A raw
	 * reply of "2" returns 11 before any JSON parsing. "Images" and "Comments" hold JSON text, so
	 * each is parsed again before its "Imagedata" or "Commentdata" array is walked. An exception
	 * on any case returns 0, but cases stored before it remain.
	 */
	public int getCaseData()
	{
		ServerOutput=servercall.GetCaseDetailsFromServer("",user.getUserid());
		Log.i( "JSon", "JSon"+ServerOutput);
		if(ServerOutput!=null)
		{
			if(ServerOutput.equals("2"))
			{
				return 11;
			}
			else
		try
		{
			json = new JSONObject(ServerOutput);
			ResponseCodeString=json.getString("success");
			Log.i("Data", "JSon=Response is="+ResponseCodeString);
			if(ResponseCodeString.equals("false"))
			{
				return 0;
			}
			jsonarray=json.getJSONArray("data");
            for (int i = 0; i <jsonarray.length(); i++) 
			{	            
            	CaseModel c=new CaseModel();
			jsonobject = jsonarray.getJSONObject(i);			      
            Log.i("Case", "Json Data "+jsonarray.length());            
            c.setCaseid(jsonobject.getString("CaseId"));
            c.setCommentcount(jsonobject.getString("CommentCount"));
            c.setDate(jsonobject.getString("CreatedDateTime"));          
            c.setHistory(jsonobject.getString("History"));
            c.setLikecount(jsonobject.getString("LikeCount"));
            c.setMemberid(jsonobject.getString("MemberId"));
            c.setPostedmethod(jsonobject.getString("PostedMethod"));
            c.setRepostedby(jsonobject.getString("RepostedBy"));
            c.setTitle(jsonobject.getString("Title"));
            c.setOriginalCaseId(jsonobject.getString("OriginalCaseId"));            
            c.setLikebyu(jsonobject.getString("LikebyU"));            
            c.setFlag(jsonobject.getString("InviteFlag"));            
            // Every case fetched here is marked "New".
            c.setNewcaseflag("New");			
            db.StoreCaseFirstTime(c);				
            JSONObject json1=new JSONObject(jsonobject.getString("Images"));
            Log.i("Data", "json1:"+json1);
            
            JSONArray jsonarray1=json1.getJSONArray("Imagedata");
            
            for (int j = 0; j <jsonarray1.length(); j++) 
			{
            JSONObject jsonobject1 = jsonarray1.getJSONObject(j);
            Log.i("Data", "Image:"+jsonobject1.getString("ImageUrl"));
       		db.StoreCaseImage(jsonobject1.getString("CaseId"),jsonobject1.getString("ImageUrl"),jsonobject1.getString("UploadedDateTime"));
			}     
            
            JSONObject json2=new JSONObject(jsonobject.getString("Comments"));
            Log.i("Data", "json2:"+json2);
            
            JSONArray jsonarray2=json2.getJSONArray("Commentdata");            
            for (int k = 0; k <jsonarray2.length(); k++) 
			{
            JSONObject jsonobject2 = jsonarray2.getJSONObject(k);
            CommentModel cmm=new CommentModel();
            cmm.setCaseid(jsonobject2.getString("CaseId"));
            cmm.setComment(jsonobject2.getString("Comment"));            
            cmm.setCommentid(jsonobject2.getString("CommentId"));
            cmm.setCorrect(jsonobject2.getString("Correct"));            
            cmm.setDatetime(jsonobject2.getString("DateTime"));
            cmm.setLikecount(jsonobject2.getString("LikeCount"));
            cmm.setMemberid(jsonobject2.getString("MemberId")); 
            cmm.setLikebyuser(jsonobject2.getString("LikeByUser"));
            Log.i("Data", "Comment:"+jsonobject2.getString("CommentId"));
       		db.StoreComment(cmm);
			} 
            // Uses the same Thumb_<CaseId>.jpg name as the posting methods, so a thumbnail already
            // on disk is not downloaded again.
            String url="https://radiology-api.example/SmartRadiologist/assets/Images/Thumb_"+jsonobject.getString("CaseId")+".jpg";
            String filename="Thumb_"+jsonobject.getString("CaseId")+".jpg";
        	
        	downloadImagesToSdCard(url,filename);            
			}
			json = null;
			jsonobject = null;
			jsonarray = null;		
			ServerOutput = null;
                return 1;		
		}
	    catch (JSONException e) {
	        e.printStackTrace();
	        Log.i("Data","Error"+e.getMessage());
	    }	
	    catch(Exception k)
	    {
	    	k.printStackTrace();
	    	 Log.i("Data","ExceptionError"+k.getMessage());
	    }		
	  }
		return 0;
		
	}
	
	/**
	 * Stores the id, title and user-interest flag of every case title. A reply of "2" gives 11;
	 * "false" or an exception gives 0.
	 */
	public int getCaseTitleData()
	{
		ServerOutput=servercall.GetCaseTilesUserInterest(user.getUserid());
		Log.i( "JSon", "JSon"+ServerOutput);
		if(ServerOutput!=null)
		{
			if(ServerOutput.equals("2"))
			{
				return 11;
			}
			else
			try
			{
				json = new JSONObject(ServerOutput);
				ResponseCodeString=json.getString("success");
				Log.i("Data", "JSon=Response is="+ResponseCodeString);
				if(ResponseCodeString.equals("false"))
				{
					return 0;
				}
				jsonarray=json.getJSONArray("data");
	            for (int i = 0; i <jsonarray.length(); i++) 
				{	            
				jsonobject = jsonarray.getJSONObject(i);			      
				db.StoreCaseTitles(jsonobject.getString("Id"),jsonobject.getString("Title"),jsonobject.getString("UserInterest"));				
				}
				json = null;
				jsonobject = null;
				jsonarray = null;		
				ServerOutput = null;
	                return 1;		
			}
		    catch (JSONException e) {
		        e.printStackTrace();
		        Log.i("Data","Error"+e.getMessage());
		    }	
		    catch(Exception k)
		    {
		    	k.printStackTrace();
		    	 Log.i("Data","ExceptionError"+k.getMessage());
		    }		
		  }
		return 0;
		
	}	
	
	/**
	 * After saving the interests it reloads the titles. That reload's result is not checked, so 1
	 * means only that the interest call was accepted.
	 */
	public int AddUserInterest(String interestedcases)
	{
		ServerOutput=servercall.AddUserInterestToServer(user.getUserid(),interestedcases);
		Log.i( "JSon", "JSon"+ServerOutput);
		if(ServerOutput!=null)
		{
		try
		{
			json = new JSONObject(ServerOutput);
			ResponseCodeString=json.getString("success");
			Log.i("Data", "JSon=Response is="+ResponseCodeString);
			if(ResponseCodeString.equals("false"))
			{
				return 0;
			}			
			getCaseTitleData();
			json = null;
			jsonobject = null;
			jsonarray = null;		
			ServerOutput = null;
                return 1;		
		}
	    catch (JSONException e) {
	        e.printStackTrace();
	        Log.i("Data","Error"+e.getMessage());
	    }	
	    catch(Exception k)
	    {
	    	k.printStackTrace();
	    	 Log.i("Data","ExceptionError"+k.getMessage());
	    }		
	  }
    return 0;
		
	}	
	
	
	
	/**
	 * Stores every member with follow flags in both directions and profile picture details. A
	 * reply of "2" gives 11; "false" or an exception gives 0.
	 */
	public int getMemberData()
	{
		ServerOutput=servercall.GetMemberDetailsFromServer(user.getUserid());
		Log.i( "JSon", "JSon"+ServerOutput);
		if(ServerOutput!=null)
		{
			if(ServerOutput.equals("2"))
			{
				return 11;
			}
			else
		try
		{
			json = new JSONObject(ServerOutput);
			ResponseCodeString=json.getString("success");
			Log.i("Data", "JSon=Response is="+ResponseCodeString);
			if(ResponseCodeString.equals("false"))
			{
				return 0;
			}
			jsonarray=json.getJSONArray("data");
            for (int i = 0; i <jsonarray.length(); i++) 
			{
            	MemberModel m=new MemberModel();
			jsonobject = jsonarray.getJSONObject(i);			      
            Log.i("Case", "Json Data "+jsonarray.length());            
            m.setAboutme(jsonobject.getString("AboutMe"));
            m.setCasecount(jsonobject.getString("CaseCount"));
            m.setCountry(jsonobject.getString("Country"));         
            m.setFollowercount(jsonobject.getString("FollowerCount"));
            m.setHospitalname(jsonobject.getString("HospitalName"));
            m.setIsfollowed(jsonobject.getString("FollowedToU"));
            m.setIsfollowedby(jsonobject.getString("FollowedByU"));
            m.setMemberid(jsonobject.getString("MemberID"));
            m.setName(jsonobject.getString("ContactName"));
            m.setProfilepic(jsonobject.getString("ProfilePic"));
            m.setRank(jsonobject.getString("GR"));
            m.setState(jsonobject.getString("State"));
            m.setStatus(jsonobject.getString("Status"));
            m.setProfilepicupdate(jsonobject.getString("ProfilePicUpdate"));
            db.StoreMember(m);
			}
			json = null;
			jsonobject = null;
			jsonarray = null;		
			ServerOutput = null;
                return 1;		
		}
	    catch (JSONException e) {
	        e.printStackTrace();
	        Log.i("Data","Error"+e.getMessage());
	    }	
	    catch(Exception k)
	    {
	    	k.printStackTrace();
	    	 Log.i("Data","ExceptionError"+k.getMessage());
	    }		
	  }
		return 0;
		
	}	
	
	/**
	 * Loads the bundled locations from a raw resource and runs them through the same parser as
	 * getLocationData. Totalarray records how many rows were found. Flag returns to "notrunning"
	 * only on the success path; any early return or exception leaves it at "running".
	 */
	public int getLocationDataFromFile()
	{
		Flag="running";
		InputStream is = getResources().openRawResource(R.raw.locations);
		        Writer writer = new StringWriter();

		        char[] buffer = new char[1024];
		        // Decodes as UTF-8 in 1024-char chunks. A read failure is only printed, and
		        // whatever was read so far is still parsed below.
		        try {
		            Reader reader = new BufferedReader(
		                    new InputStreamReader(is, "UTF-8"));
		            int n;
		            while ((n = reader.read(buffer)) != -1) {
		                writer.write(buffer, 0, n);
		            }
		        } 
		        catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		        catch (IOException e) {
					e.printStackTrace();
				}
		        finally {
		            try {
						is.close();
					} 				        
		            catch (IOException e) {
						e.printStackTrace();
					}
		        }				 
		    ServerOutput=writer.toString();
		if(ServerOutput!=null)
		{
			if(ServerOutput.equals("2"))
			{
				return 11;
			}
			else
		try
		{
			json = new JSONObject(ServerOutput);
			ResponseCodeString=json.getString("success");
			Log.i("Data", "JSon=Response is="+ResponseCodeString);
			if(ResponseCodeString.equals("false"))
			{
				return 0;
			}
			jsonarray=json.getJSONArray("data");
			Log.i("arr_size",String.valueOf(jsonarray.length()));
			Totalarray=jsonarray.length();
            for (int i = 0; i <jsonarray.length(); i++) 
			{
			jsonobject = jsonarray.getJSONObject(i);			      
            db.StoreLocations(jsonobject.getString("Country"),jsonobject.getString("State"),jsonobject.getString("Id"));
            
			}
			json = null;
			jsonobject = null;
			jsonarray = null;		
			ServerOutput = null;
			Flag="notrunning";
                return 1;		
		}
	    catch (JSONException e) {
	        e.printStackTrace();
	        Log.i("Data","Error"+e.getMessage());
	    }	
	    catch(Exception k)
	    {
	    	k.printStackTrace();
	    	 Log.i("Data","ExceptionError"+k.getMessage());
	    }		
	  }
		return 0;
		
	}
	/**
	 * Server version of getLocationDataFromFile that sets neither Flag nor Totalarray. A reply of
	 * "2" gives 11.
	 */
	public int getLocationData()
	{
		ServerOutput=servercall.GetLocationDetailsFromServer();
		Log.i( "JSon", "JSon"+ServerOutput);
		if(ServerOutput!=null)
		{
			if(ServerOutput.equals("2"))
			{
				return 11;
			}
			else
		try
		{
			json = new JSONObject(ServerOutput);
			ResponseCodeString=json.getString("success");
			Log.i("Data", "JSon=Response is="+ResponseCodeString);
			if(ResponseCodeString.equals("false"))
			{
				return 0;
			}
			jsonarray=json.getJSONArray("data");
            for (int i = 0; i <jsonarray.length(); i++) 
			{
			jsonobject = jsonarray.getJSONObject(i);			      
            db.StoreLocations(jsonobject.getString("Country"),jsonobject.getString("State"),jsonobject.getString("Id"));
			}
			json = null;
			jsonobject = null;
			jsonarray = null;		
			ServerOutput = null;
                return 1;		
		}
	    catch (JSONException e) {
	        e.printStackTrace();
	        Log.i("Data","Error"+e.getMessage());
	    }	
	    catch(Exception k)
	    {
	    	k.printStackTrace();
	    	 Log.i("Data","ExceptionError"+k.getMessage());
	    }		
	  }
		return 0;
		
	}	
	
	/**
	 * Stores each Parameter/Value pair. There is no "2" check here; "2" is not a JSON object, so
	 * such a reply fails parsing and returns 0.
	 */
	public int getSettingData()
	{
		ServerOutput=servercall.GetSettingDetailsFromServer();
		Log.i( "JSon", "JSon"+ServerOutput);
		if(ServerOutput!=null)
		{
		try
		{
			json = new JSONObject(ServerOutput);
			ResponseCodeString=json.getString("success");
			Log.i("Data", "JSon=Response is="+ResponseCodeString);
			if(ResponseCodeString.equals("false"))
			{
				return 0;
			}
			jsonarray=json.getJSONArray("data");
            for (int i = 0; i <jsonarray.length(); i++) 
			{
			jsonobject = jsonarray.getJSONObject(i);			      
            db.StoreCaseSetting(jsonobject.getString("Parameter"),jsonobject.getString("Value"));
			}
			json = null;
			jsonobject = null;
			jsonarray = null;		
			ServerOutput = null;
                return 1;		
		}
	    catch (JSONException e) {
	        e.printStackTrace();
	        Log.i("Data","Error"+e.getMessage());
	    }	
	    catch(Exception k)
	    {
	    	k.printStackTrace();
	    	 Log.i("Data","ExceptionError"+k.getMessage());
	    }		
	  }
		return 0;
		
	}	
	
	/**
	 * Stores who follows memberid, skipping entries with an empty "FollowedBy".
	 */
	public int getOtherMemberFollowersData(String memberid)
	{
		ServerOutput=servercall.GetOtherMemberFollowerFromServer(memberid);
		Log.i( "JSon", "JSon"+ServerOutput);
		if(ServerOutput!=null)
		{
		try
		{
			json = new JSONObject(ServerOutput);
			ResponseCodeString=json.getString("success");
			Log.i("Data", "JSon=Response is="+ResponseCodeString);
			if(ResponseCodeString.equals("false"))
			{
				return 0;
			}
			jsonarray=json.getJSONArray("data");
            for (int i = 0; i <jsonarray.length(); i++) 
			{
            jsonobject = jsonarray.getJSONObject(i);
            Log.i("Case", "Json Data "+jsonarray.length());             
			 if(!jsonobject.getString("FollowedBy").equals(""))
			 {
			 db.StoreOtherMemberFollowers(memberid,jsonobject.getString("FollowedBy"));
			 }
			}
			
			json = null;
			jsonobject = null;
			jsonarray = null;		
			ServerOutput = null;
                return 1;		
		}
	    catch (JSONException e) {
	        e.printStackTrace();
	        Log.i("Data","Error"+e.getMessage());
	    }	
	    catch(Exception k)
	    {
	    	k.printStackTrace();
	    	 Log.i("Data","ExceptionError"+k.getMessage());
	    }		
	  }
		return 0;
		
	}
	/**
	 * Posts imagestring as the form field "image" on a new client each time. The reply is not
	 * read, errors are only logged, and the connection manager is shut down in finally either way.
	 */
	public void sendData(String imagestring)
	{
		mClient=new DefaultHttpClient();
		httppost=new HttpPost("https://image-upload.example/SmartRadiologist/CreateImg.php"); //server url

		ResponseHandler1= new BasicResponseHandler();
		
		NameAndValue=new BasicNameValuePair("image",imagestring); 
		SendingData=new ArrayList<NameValuePair>();
		SendingData.add(NameAndValue);
		try
		{
			EntityToSend=new UrlEncodedFormEntity(SendingData);
			httppost.setEntity(EntityToSend);
			Log.i("File","innn");
			mClient.execute(httppost);
			Log.i("File","end");
		}
		catch(ClientProtocolException E)
		{
			Log.i("File","Exception:"+E.getMessage());	
			E.printStackTrace();
		}
		catch(IOException E)
		{
			Log.i("File","Exception:"+E.getMessage());	
			E.printStackTrace();
		}
		catch(Exception E)
		{
			Log.i("File","Exception:"+E.getMessage());	
			E.printStackTrace();
		}
		finally
		{
			mClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Posts a new original case as a form with empty Datetime and OriginalCaseId. The reply is
	 * only logged, nothing is stored locally, and the client is shut down afterwards.
	 */
	public void sendCaseData(String casetitle,String casehistory)
	{
		mClient=new DefaultHttpClient();
		httppost=new HttpPost("https://radiology-api.example/SmartRadiologist/api/CaseController/addCase"); //server url

		ResponseHandler1= new BasicResponseHandler();
		
		NameAndValue=new BasicNameValuePair("title",casetitle); 
		NameAndValue1=new BasicNameValuePair("history",casehistory); 
		NameAndValue2=new BasicNameValuePair("MemberId",user.getUserid()); 
		NameAndValue3=new BasicNameValuePair("Datetime",""); 
		NameAndValue4=new BasicNameValuePair("PostedMethod","Original"); 
		NameAndValue5=new BasicNameValuePair("OriginalCaseId",""); 			
		SendingData=new ArrayList<NameValuePair>();
		SendingData.add(NameAndValue);
		SendingData.add(NameAndValue1);
		SendingData.add(NameAndValue2);
		SendingData.add(NameAndValue3);
		SendingData.add(NameAndValue4);
		SendingData.add(NameAndValue5);
		try
		{
			EntityToSend=new UrlEncodedFormEntity(SendingData);
			httppost.setEntity(EntityToSend);
			Log.i("File","innn");
			HttpResponse Response1=mClient.execute(httppost);
			Log.i("File","end:"+Response1);
		}
		catch(ClientProtocolException E)
		{
			Log.i("File","Exception:"+E.getMessage());	
			E.printStackTrace();
		}
		catch(IOException E)
		{
			Log.i("File","Exception:"+E.getMessage());	
			E.printStackTrace();
		}
		catch(Exception E)
		{
			Log.i("File","Exception:"+E.getMessage());	
			E.printStackTrace();
		}
		finally
		{
			mClient.getConnectionManager().shutdown();
		}
	}

	
	/**
	 * Decodes with power-of-two sampling, then scales to fit 800x600 while keeping the aspect
	 * ratio. The result is written as ProfilePic<userid>.jpg under LiveRadiologist. It is also
	 * compressed again into ByteArray, whose Base64 goes to phototostring.
	 */
	public void resizeProfilePic(String imgpath,int iwidth,int iheight,int squality)
	{
	try
	{
		BitmapFactory.Options options = new BitmapFactory.Options(); 
		options.inJustDecodeBounds = true; 
		BitmapFactory.decodeFile(imgpath, options); 
		options.inSampleSize=calculateInSampleSize(options, iwidth, iheight);
		options.inJustDecodeBounds = false; 
		bitmap=BitmapFactory.decodeFile(imgpath, options);
		if(bitmap!=null)
		{			
		float actualHeight = bitmap.getHeight();
		float actualWidth = bitmap.getWidth();
		float maxHeight = 600.0f;
		float maxWidth = 800.0f;
		float imgRatio = actualWidth / actualHeight;
		float maxRatio = maxWidth / maxHeight;

		// For 1600x900 the ratio 1.78 is above 1.33, so it scales by 800/1600 to 800x450. For
		// 900x1600 the ratio is 0.56, so it scales by 600/1600 to 337x600 after the int cast.
		// Images already within both bounds keep their size.
		if (actualHeight > maxHeight || actualWidth > maxWidth) {
		  if (imgRatio < maxRatio) {
		     imgRatio = maxHeight / actualHeight;
		     actualWidth = imgRatio * actualWidth;
		     actualHeight = maxHeight;
		  }
		  else if (imgRatio > maxRatio) {
		     imgRatio = maxWidth / actualWidth;
		     actualHeight = imgRatio * actualHeight;
		     actualWidth = maxWidth;
		 }
		  else {
		     actualHeight = maxHeight;
		     actualWidth = maxWidth;

		 }
		}
		bitmap=Bitmap.createScaledBitmap(bitmap, (int)actualWidth,(int)actualHeight, true);
		 try (OutputStream fOut = new FileOutputStream( Environment.getExternalStorageDirectory()+File.separator+"LiveRadiologist"+File.separator+"ProfilePic"+user.getUserid()+".jpg")) {
		 // getByteCount is the uncompressed size. 800x450 at 4 bytes per pixel is 1,440,000 bytes,
		 // far above 102,400, so squality is used; only very small bitmaps are saved at quality
		 // 100.
		 if(bitmap.getByteCount()>100*1024)
		 {
			 bitmap.compress(Bitmap.CompressFormat.JPEG, squality,fOut);   	
		 }
		 else
		 {
			 bitmap.compress(Bitmap.CompressFormat.JPEG, 100,fOut);   	
		 }
		 fOut.close();		 		
		 }
		// Emptied first so the bytes below are not appended to what an earlier resize left.
		ByteArray.reset();
		if(bitmap.getByteCount()>100*1024)
		 {
			 bitmap.compress(Bitmap.CompressFormat.JPEG, squality,ByteArray);   	
		 }
		 else
		 {
			 bitmap.compress(Bitmap.CompressFormat.JPEG, 100,ByteArray);   	
		 }
		// Recycled only after both compress calls, since both need its pixels.
		bitmap.recycle();
		bitmap=null;
		imagebytearray = ByteArray.toByteArray();
		phototostring = Base64.encodeBytes(imagebytearray);
		imagebytearray=null;
		}	
	}
	catch(FileNotFoundException e)
	{
		e.printStackTrace();
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}


	}	
	
	public byte[] imagearray;
	/**
	 * Holds the bytes being Base64 encoded and is set back to null right after.
	 */
	public byte[] imagebytearray;

	/**
	 * True only when f's canonical path starts with the folder's canonical path plus a separator.
	 * ".." segments and symbolic links are resolved before the comparison, and a sibling folder
	 * whose name merely begins with the same text does not match.
	 */
	private static boolean isInsideFolder(File folder, File f) throws IOException
	{
		String basePath = folder.getCanonicalPath() + File.separator;
		return f.getCanonicalPath().startsWith(basePath);
	}
/**
 * Picks a power-of-two decode factor from the bounds that decodeFile stored in options, or 1 when
 * the image already fits. For 4000x3000 with 800x600, the halves are 2000 and 1500. Factor 1
 * passes (1500>=600, 2000>=800) and becomes 2, and factor 2 passes (750, 1000) and becomes 4.
 * Factor 4 fails (375<600), so 4 is returned and the decode comes out at 1000x750.
 */
public int  calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) { 
	// Raw height and width of image 
	final int height = options.outHeight; 
	final int width = options.outWidth; 
	int inSampleSize = 1; 

	if (height > reqHeight || width > reqWidth) {
		final int heightRatio = height/2; 
		final int widthRatio = width/2; 
		// Largest power of two that keeps both dimensions at least
		// the requested height and width.
	while((heightRatio/inSampleSize) >= reqHeight && (widthRatio/inSampleSize) >=reqWidth){
		inSampleSize*=2;
		}
	} 
	return inSampleSize; 
} 
	/**
	 * Decodes imgpath sampled toward iwidth x iheight, then JPEG-compresses it into ByteArray. It
	 * starts at quality 90 and steps down until the bytes fit within imagesize KB or the floor
	 * squality is reached. The bytes stay in ByteArray, and their Base64 goes to phototostring. If
	 * decoding throws OutOfMemoryError, bitmap is not assigned by this call, and compression runs
	 * only when bitmap is non-null.
	 */
	public void resizePicture(String imgpath,int iwidth,int iheight,int squality,int imagesize)
	{
	try
	{
		Log.i("Error","aaa");
		BitmapFactory.Options options = new BitmapFactory.Options(); 
		options.inJustDecodeBounds = true; 
		BitmapFactory.decodeFile(imgpath, options); 
		options.inSampleSize=calculateInSampleSize(options, iwidth, iheight);
		options.inJustDecodeBounds = false; 
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inTempStorage = new byte[16 * 1024];
		  try{
		   bitmap=BitmapFactory.decodeFile(imgpath, options);
		  }
		  catch(OutOfMemoryError exception)
		  {
			  exception.printStackTrace();
			                  
		  }
		Log.i("Error","bbb");
		if(bitmap!=null)
		{			
		Log.i("Error","ccc");
		Log.i("Error","ddd");
		 ByteArray.reset();
		 Log.i("Error","dee"+bitmap.getByteCount());
		 int quality=90;		
		 bitmap.compress(Bitmap.CompressFormat.JPEG, quality,ByteArray);
		 Log.i("Error","ByteArray1::"+ByteArray.size());
		 // Lower the quality step by step until the image fits the size limit.
		 if(ByteArray.size()>(imagesize*1024))
		 {
			 // With imagesize 150 and squality 50, the limit is 153,600 bytes. Quality tries 85,
			 // 80 and so on down to 55; when it reaches 50 the image is compressed at squality and
			 // the loop stops whatever the size. If squality is 52, the step to 50 already passes
			 // the floor, so 52 is used.
			 while(ByteArray.size()>(imagesize*1024))
			 {
				 quality-=5;
				 Log.i("Error","ByteArray2::"+ByteArray.size());
				 ByteArray.reset();
				 if(quality<=squality)
					{
					 	bitmap.compress(Bitmap.CompressFormat.JPEG, squality,ByteArray);
					 	Log.i("Error","ByteArray4::"+ByteArray.size());
					 	break;
					}
				 else
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality,ByteArray);
				 Log.i("Error","ByteArray3::"+ByteArray.size());
				}
		  }
		 Log.i("Error","eee");
		 // Recycled after the final compress, since the bytes in ByteArray are all the later steps
		 // need.
		 bitmap.recycle();
		 bitmap=null;
		 Log.i("Error","fff");
		 imagebytearray = ByteArray.toByteArray();
		 Log.i("Error","ggg");
		phototostring = Base64.encodeBytes(imagebytearray);
		Log.i("Error","hhh");
		imagebytearray = null;
		System.gc();
		}
	}
	catch(Exception e)
	{
		Log.i("Error","Error in resizing image:"+e.getMessage());
		e.printStackTrace();
	}
	}	
	
	
	/**
	 * Runs the same compression loop as resizePicture, but sampling targets a fixed 200x200. The
	 * result is also written to the file named by user.getProfilepic() under LiveRadiologist, but
	 * only when that name resolves inside the folder.
	 */
	public void resizeProfilePicture(String imgpath,int iwidth,int iheight,int squality,int imagesize)
	{
	try
	{
		Log.i("Error","aaa");
		BitmapFactory.Options options = new BitmapFactory.Options(); 
		options.inJustDecodeBounds = true; 
		BitmapFactory.decodeFile(imgpath, options); 
		options.inSampleSize=calculateInSampleSize(options, 200, 200);
		options.inJustDecodeBounds = false; 
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inTempStorage = new byte[16 * 1024];
		  try{
		   bitmap=BitmapFactory.decodeFile(imgpath, options);
		  }
		  catch(OutOfMemoryError exception)
		  {
			  exception.printStackTrace();
			                  
		  }
		Log.i("Error","bbb");
		if(bitmap!=null)
		{			
		Log.i("Error","ccc");
		Log.i("Error","ddd");
		 ByteArray.reset();
		 Log.i("Error","dee"+bitmap.getByteCount());
		 int quality=90;		
		 bitmap.compress(Bitmap.CompressFormat.JPEG, quality,ByteArray);
		 Log.i("Error","ByteArray1::"+ByteArray.size());
		 // Lower the quality step by step until the image fits the size limit.
		 if(ByteArray.size()>(imagesize*1024))
		 {
			 while(ByteArray.size()>(imagesize*1024))
			 {
				 quality-=5;
				 Log.i("Error","ByteArray2::"+ByteArray.size());
				 ByteArray.reset();
				 if(quality<=squality)
					{
					 	bitmap.compress(Bitmap.CompressFormat.JPEG, squality,ByteArray);
					 	Log.i("Error","ByteArray4::"+ByteArray.size());
					 	break;
					}
				 else
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality,ByteArray);
				 Log.i("Error","ByteArray3::"+ByteArray.size());
				}
		  }
		 // Writes the file only when the name passes isInsideFolder; otherwise it just logs. In
		 // both cases the compressed bytes stay in ByteArray and reach phototostring.
		 File f=new File(Environment.getExternalStorageDirectory()+File.separator+"LiveRadiologist"+File.separator+user.getProfilepic());
		 if(isInsideFolder(new File(Environment.getExternalStorageDirectory()+File.separator+"LiveRadiologist"), f))
		 {
		 f.createNewFile();
		 FileOutputStream fo = new FileOutputStream(f);
		 fo.write(ByteArray.toByteArray());
		 fo.close();
		 }
		 else
		 {
			 Log.i("Error","Invalid profile picture name");
		 }
		 Log.i("Error","eee");
		 bitmap.recycle();
		 bitmap=null;
		 Log.i("Error","fff");
		 imagebytearray = ByteArray.toByteArray();
		 Log.i("Error","ggg");
		phototostring = Base64.encodeBytes(imagebytearray);
		Log.i("Error","hhh");
		imagebytearray = null;
		System.gc();
		}
	}
	catch(Exception e)
	{
		Log.i("Error","Error in resizing image:"+e.getMessage());
		e.printStackTrace();
	}
	}	
		
	/**
	 * Scales the longer side down to iwidth (landscape or square) or iheight (portrait), keeping
	 * the ratio with integer math, then compresses once at squality and sets phototostring. For
	 * example, 1000x500 with iwidth 800 gives a=(800*500)/1000=400, so 800x400. Smaller images are
	 * compressed at their own size. Each branch declares its own buffer, so the shared ByteArray
	 * is left untouched.
	 */
	public void resizeImage(String imgpath,int iwidth,int iheight,int squality)
	{
	try
	{
	bitmap=BitmapFactory.decodeFile(imgpath);
	if(bitmap.getWidth()>=bitmap.getHeight())
	{
		if(bitmap.getWidth()>iwidth)
		{
			int a=(iwidth*bitmap.getHeight())/bitmap.getWidth();
			bitmap=Bitmap.createScaledBitmap(bitmap, iwidth,a, true);
			ByteArrayOutputStream ByteArray=new ByteArrayOutputStream();
			ByteArray.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, squality,ByteArray);
			bitmap.recycle();
			bitmap=null;
			byte[] imagearray = ByteArray.toByteArray();
			ByteArray.close();
			phototostring = Base64.encodeBytes(imagearray);
		}
		else
		{
		ByteArrayOutputStream ByteArray=new ByteArrayOutputStream();
		ByteArray.reset();
		bitmap.compress(Bitmap.CompressFormat.JPEG, squality,ByteArray);
		bitmap.recycle();
		bitmap=null;
		byte[] imagearray = ByteArray.toByteArray();
		ByteArray.close();
		phototostring = Base64.encodeBytes(imagearray);
		}
	}
	else
	{
		if(bitmap.getHeight()>iheight)
		{
			int a=(iheight*bitmap.getWidth())/bitmap.getHeight();
			bitmap=Bitmap.createScaledBitmap(bitmap, a, iheight, true);
			ByteArrayOutputStream ByteArray=new ByteArrayOutputStream();
			ByteArray.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, squality,ByteArray);		
			bitmap.recycle();
			bitmap=null;
			byte[] imagearray = ByteArray.toByteArray();
			ByteArray.close();
			phototostring = Base64.encodeBytes(imagearray);
		}
		else
		{
		ByteArrayOutputStream ByteArray=new ByteArrayOutputStream();
		ByteArray.reset();
		bitmap.compress(Bitmap.CompressFormat.JPEG, squality,ByteArray);
		bitmap.recycle();
		bitmap=null;
		byte[] imagearray = ByteArray.toByteArray();
		ByteArray.close();
		phototostring = Base64.encodeBytes(imagearray);
		}
	}
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
	}	
	
	
	/**
	 * Returns false when there is no active network or it is not available; otherwise the result
	 * depends on resolving the API host name. An InetAddress never equals a String, so any
	 * successful lookup sets resp to true, while UnknownHostException gives false.
	 */
	public boolean isInternetOn() {
	 
	    // get Connectivity Manager object to check connection
	    ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	 
	    // Check for network connections
	    boolean resp=false;
	    if(connec.getActiveNetworkInfo() == null )
	    {
	    	return false;
	    }
	    else if( !connec.getActiveNetworkInfo().isAvailable() )
	    {
	    	return false;
	    }
	    else
	    {
	    InetAddress addr;
		try {
			addr = InetAddress.getByName("radiology-api.example");
			if(!addr.equals(""))
				{
				resp=true;
				}
		} catch (UnknownHostException e) {
			Log.i("data","Exception");
			e.printStackTrace();
			resp=false;
		}
	    }

	    return resp;
	 
	}		
	/**
	 * Converts "yyyy-MM-dd HH:mm:ss" text into "dd-MMM-yy HH:mm". A parse failure leaves d null,
	 * formatting null throws, and the outer catch returns dt unchanged. A null dt ends the same
	 * way.
	 */
	@SuppressLint("SimpleDateFormat")
	public String change_date_format(String dt)
     {
	String resp;
     try
     {  	 
     String inputPattern = "yyyy-MM-dd HH:mm:ss"; 
     SimpleDateFormat sdf = new SimpleDateFormat(inputPattern);
     Date d=null;
     try {
    	 d = sdf.parse(dt);
     } catch (ParseException e) {
         e.printStackTrace();
}   
     String outputPattern = "dd-MMM-yy HH:mm";
     sdf.applyPattern(outputPattern);
     resp=sdf.format(d);	
    
      }
     catch(Exception ex){
    	 resp=dt;
      }
	 return resp;
	}	
	 /**
	  * Returns true when the phone lookup finds at least one contact matching number. A null or
	  * empty number returns false without a query. The cursor is closed in finally even when
	  * moveToFirst throws.
	  */
	 public boolean contactExists(Context context, String number) {
		 boolean b=false;
		 
		 if(number!=null)
		 {
			 if(number.equals(""))
			 {
				 b=false;
			 }
			 else
			 {
		 Uri lookupUri = Uri.withAppendedPath(
		            ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
		            Uri.encode(number));
		    final String[] mPhoneNumberProjection = 
		{ ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, 
		    ContactsContract.PhoneLookup.DISPLAY_NAME };
		    Cursor cur = context.getContentResolver().query(
		            lookupUri, mPhoneNumberProjection, null, null, null);
		    try {
		        if (cur.moveToFirst()) {
		        	b=true;
		        }
		        else
		        {
		        	b=false;
		        }
		    } finally {
		        if (cur != null)
		        {
		            cur.close();
		        }
		    }
			 }
		 }
	    
	    return b;
	}
}
