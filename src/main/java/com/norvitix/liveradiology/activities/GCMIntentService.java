/*
 * Receives push messages delivered through Google Cloud Messaging, writes the JSON payload they
 * carry into the app's local database, and posts a status-bar notification when the payload calls
 * for one. onHandleIntent reads the "Data" extra and hands it to generateNotification. That method
 * first calls updateMyActivity, which stores cases, comments, members, locations, titles or
 * settings depending on the payload's Flag, and it builds a notification only when that call
 * returns 1. The notification text comes from the database rather than from the message, and
 * sound, vibration and light follow the stored notification settings list. The static Ncount,
 * taken from the payload, serves as both notification id and PendingIntent request code, so a
 * repeated Ncount replaces the earlier notification.
 */
package com.norvitix.liveradiology.activities;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.R;
import com.norvitix.liveradiology.model.CaseModel;
import com.norvitix.liveradiology.model.CommentModel;
import com.norvitix.liveradiology.model.MemberModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends IntentService {
	private static final String TAG = "data";
	/**
	 * Holds the payload of the intent being handled; it is overwritten on every call to
	 * onHandleIntent.
	 */
	String message = "";
	/**
	 * Ncount is shared static state: updateMyActivity and generateNotification both set it from
	 * the payload's "Ncount" before it is used as the notification id.
	 */
	static Integer NID, Ncount;
	/**
	 * Notification settings as read by generateNotification: index 0 sound on/off, 1 vibration
	 * on/off, 2 light colour hex or "None", 3 sound URI or "Default".
	 */
	ArrayList<String> datan = new ArrayList<String>();

	/**
	 * IntentService uses this name for its worker thread, and it handles queued intents one at a
	 * time.
	 */
	public GCMIntentService() {
		super("GCMIntentService");

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		GoogleCloudMessaging gcm;
		Bundle extra;
		Log.i("data", "Received message");
		gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);
		extra = intent.getExtras();
		// A missing or empty "Data" extra skips all processing, but the wake lock below is still
		// released.
		message = extra.getString("Data");
		if (message != null && !message.isEmpty()) {
			
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			// Only the first entry is read, which is treated as the task currently in front.
			List<RunningTaskInfo> taskInfo = am.getRunningTasks(50);			
			Log.i("data", "CURRENT Activity ::"
					+ taskInfo.get(0).topActivity.getClass().getSimpleName());
			ComponentName componentInfo = taskInfo.get(0).topActivity;
			// Inside the app's own package every message is shown regardless of type. Outside it,
			// only the send-error, deleted and message types reach generateNotification, so any
			// other type is dropped.
			if (componentInfo.getPackageName().equalsIgnoreCase(
					"com.norvitix.liveradiology")) {
				Log.i("data", "in package");
				// in package
				generateNotification(message);

			} else {
				// out of package
				if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
						.equals(messageType)) {
					generateNotification(message.toString());
				} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
						.equals(messageType)) {
					Log.i("data", "message type delete");
					generateNotification(message.toString());

				} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
						.equals(messageType)) {
					Log.i("data", "message type message");
					generateNotification(message);

				}
			}

		}
		// Release the wake lock provided by
		// the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Also publishes the raw payload on MyApplication.Message for other components. The payload is
	 * parsed once here before updateMyActivity runs, so a malformed payload ends in the
	 * JSONException handler with nothing stored.
	 */
	private void generateNotification(String msg) {
		
		
		((MyApplication) getApplication()).Message = msg;
		Log.i("GCMDATA", msg);

		Log.e(TAG, msg);
		String message = msg;
		String title = getString(R.string.app_name);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			// A null payload becomes "", so JSONObject throws a JSONException, which is caught
			// below, instead of a NullPointerException.
			if (message == null) {
				message = "";
			}

			int res;
			JSONObject jsonObj = new JSONObject(message);

			// Returns 1 only for a stored case, any comment, a member found in the contacts, or a
			// follow event; every other result posts nothing.
			res = updateMyActivity(this, message);

			if (res == 1) {
				Ncount = Integer.valueOf(jsonObj.getString("Ncount"));
				// Both the collapsed text and the expanded big-text come from the database's
				// notification message, not from msg.
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
						this)
						.setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle(title)
						.setStyle(
								new NotificationCompat.BigTextStyle()
										.bigText(((MyApplication) getApplication()).db
												.GettNotificationMessage()))
						.setContentText(
								((MyApplication) getApplication()).db
										.GettNotificationMessage());

				
				// With an empty settings list, no sound, vibration or light is set explicitly and
				// the builder keeps its defaults.
				datan = ((MyApplication) getApplication()).db.getNotificationSettings();
				if(datan.size()>0)
				{
					// Index 0 set to "Off" silences the notification; any other value picks a
					// sound from index 3.
					if(datan.get(0).equals("Off"))
					{
						mBuilder.setSound(null);
					}
					else
					{
						
						try {
							if(datan.get(3).equals("Default"))
							{
								// "Default" maps to the bundled raw resource noti through an
								// android.resource URI built from the package name.
								Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.noti);
								 mBuilder.setSound(uri);
							}
							else
							{	
								// Any other value at index 3 is treated as a sound URI string,
								// such as one chosen from a ringtone picker.
								Uri uri = Uri.parse(datan.get(3));
								 mBuilder.setSound(uri);
							}
							
								
						} 
						catch (Exception e)
						{

							// Any failure while reading index 3 or building its URI falls back to
							// the bundled sound.
							Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.noti);
							mBuilder.setSound(uri);
							e.printStackTrace();
						}
						
						
					}
					
					
					
					// The pattern alternates delay and vibration: wait 1000 ms, vibrate 1000 ms,
					// pause 1000 ms, vibrate 1000 ms, pause 1000 ms.
					if(datan.get(1).equals("Off"))
					{
						mBuilder.setVibrate(null);
					}
					else
					{
						long[] v = {1000,1000,1000,1000,1000};
						mBuilder.setVibrate(v);
						
					}
					// Index 2 holds a hex colour without "#", so "FF0000" becomes "#FF0000" and
					// blinks 3000 ms on and 3000 ms off.
					if(!datan.get(2).equals("None"))
					{
						mBuilder.setLights(Color.parseColor("#"+datan.get(2)), 3000, 3000);
					}
				}

				// The notification is removed from the status bar once it is tapped.
				mBuilder.setAutoCancel(true);
				notificationIntent = new Intent(this,
						NotificationClickHandler.class);

				// Ncount is the request code, so notifications with different Ncount values keep
				// separate PendingIntents, while a repeated value is updated in place through
				// FLAG_UPDATE_CURRENT.
				PendingIntent intent = PendingIntent.getActivity(this,
						Ncount, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				mBuilder.setContentIntent(intent);

				// Posting with the same Ncount replaces a notification already shown under that
				// id.
				notificationManager.notify(Ncount, mBuilder.build());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	static Intent notificationIntent;

	/**
	 * Saves the file at downloadUrl as imageName inside a LiveRadiologist folder on external
	 * storage. An existing file counts as already downloaded, so each name is fetched at most
	 * once. Every exception is swallowed and nothing is returned.
	 */
	public static void downloadImagesToSdCard(String downloadUrl,
			String imageName) {
		try {
			URL url = new URL(downloadUrl); /* Making a url object */

			File myDir = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "LiveRadiologist");

			// mkdir creates only the last level, directly under the external storage root.
			if (!myDir.exists()) {
				myDir.mkdir();
				Log.v("", "inside mkdir");
			}

			File file = new File(myDir, imageName);
			// Names that resolve outside the folder, such as "../x.jpg", return silently without a
			// request.
			if (!file.getCanonicalPath().startsWith(
					myDir.getCanonicalPath() + File.separator)) {
				return;
			}

			// An existing file is kept as is, with no size or freshness check.
			if (file.exists()) {
			} else {

				/* Define InputStreams to read from the URLConnection. */
				URLConnection ucon = url.openConnection();
				InputStream is = null;
				HttpURLConnection hucon = (HttpURLConnection) ucon;
				/* MUST be done before calling */
				hucon.setRequestMethod("GET");

				hucon.connect();
				// On any status other than 200 the stream stays null, and the method disconnects
				// and returns before a file is created.
				if (hucon.getResponseCode() == HttpURLConnection.HTTP_OK) {
					is = hucon.getInputStream();
				}
				if (is == null) {
					hucon.disconnect();
					return;
				}

				/* This will be used to write the downloaded data into the file */
				FileOutputStream fos = new FileOutputStream(file);
				try {

				// Each read fills up to 1 MiB, and only the count actually returned is written.
				byte[] data = new byte[1024 * 1024];

				int current = 0;
				int sum_of_current = 0;

				while ((current = is.read(data)) != -1) {
					fos.write(data, 0, current);
					sum_of_current = (sum_of_current + current);
				}

				fos.close();
				} catch (IOException e) {
					// A broken download leaves no partial file behind.
					fos.close();
					file.delete();
				} finally {
					fos.close();
					is.close();
					hucon.disconnect();
				}
			}

		} catch (IOException e) {
			// download failures are ignored
		} catch (Exception e) {
		}
	}

	/**
	 * Stores the data carried by a push message and broadcasts an update.
	 * Returns 1 when a notification should be shown, otherwise 0.
	 * */
	static int updateMyActivity(Context context, String message) {
		int returnvalue;
		try {
			// Starts at 0; only the case, comment, member and memberfollow branches can set it to
			// 1, so AbuseCase and unknown flags never produce a notification.
			returnvalue = 0;
			JSONObject jsonObj = new JSONObject(message);
			// Sets the shared static Ncount as a side effect, before any branch runs.
			Ncount = Integer.valueOf(jsonObj.getString("Ncount"));
			String flag = jsonObj.getString("Flag");
			// The name resolved from MemberId is the sender name stored with comment, member and
			// memberfollow notifications; the case branch resolves its own name from UserId.
			String userid = jsonObj.getString("MemberId");
			((MyApplication) context.getApplicationContext()).db
					.getUserDetails();
			String membername = ((MyApplication) context
					.getApplicationContext()).db.getMemberName(userid);
			membername.equals("");
			// UpdateGR stores a queue entry and starts DataSendingService with net set to "on"; it
			// shows no notification.
			if (flag.equals("UpdateGR")) {
				((MyApplication) context.getApplicationContext()).db
						.StoreQurue("UpdateGR", "50000");
				returnvalue = 0;
				Intent mServiceIntent = new Intent(context,
						DataSendingService.class);
				mServiceIntent.putExtra("net", "on");
				context.startService(mServiceIntent);

			} else if (flag.equals("case")) {

				userid = jsonObj.getString("UserId");
				((MyApplication) context.getApplicationContext()).db
						.getUserDetails();
				membername = ((MyApplication) context.getApplicationContext()).db
						.getMemberName(userid);
				// A case whose poster resolves to an empty, "Unknown" or "null" name is dropped
				// entirely and returns 0.
				if (!membername.equals("") && !membername.equals("Unknown")
						&& !membername.equals("null")) {
					((MyApplication) context.getApplicationContext()).db
							.StoreNotification(jsonObj.getString("Flag"),
									jsonObj.getString("CaseId"), membername,
									jsonObj.getString("Message"));
					CaseModel c = new CaseModel();
					c.setCaseid(jsonObj.getString("CaseId"));
					c.setCommentcount(jsonObj.getString("CommentCount"));
					c.setDate(jsonObj.getString("CreatedDateTime"));
					c.setHistory(jsonObj.getString("History"));
					c.setLikecount(jsonObj.getString("LikeCount"));
					c.setMemberid(jsonObj.getString("MemberId"));
					c.setPostedmethod(jsonObj.getString("PostedMethod"));
					c.setRepostedby(jsonObj.getString("RepostedBy"));
					c.setTitle(jsonObj.getString("Title"));
					c.setOriginalCaseId(jsonObj.getString("OriginalCaseId"));
					c.setLikebyu(jsonObj.getString("LikebyU"));
					c.setFlag(jsonObj.getString("InviteFlag"));
					// Cases arriving by push are marked new and not reposted, whatever the payload
					// says.
					c.setNewcaseflag("New");
					c.setReposted("0");
					((MyApplication) context.getApplicationContext()).db
							.StoreCase(c);
					// Images and Comments arrive as JSON strings and are parsed again. A missing
					// key anywhere throws JSONException and returns 0, but rows already written
					// stay stored.
					JSONObject json1 = new JSONObject(jsonObj.getString("Images"));
					Log.i("Data", "json1:" + json1);
					JSONArray jsonarray1 = json1.getJSONArray("Imagedata");
					for (int j = 0; j < jsonarray1.length(); j++) {
						JSONObject jsonobject1 = jsonarray1.getJSONObject(j);
						Log.i("Data", "Image:" + jsonobject1.getString("ImageUrl"));
						((MyApplication) context.getApplicationContext()).db
								.StoreCaseImage(jsonobject1.getString("CaseId"),
										jsonobject1.getString("ImageUrl"),
										jsonobject1.getString("UploadedDateTime"));
					}
					JSONObject json2 = new JSONObject(jsonObj.getString("Comments"));
					Log.i("Data", "json2:" + json2);
					JSONArray jsonarray2 = json2.getJSONArray("Commentdata");
					for (int k = 0; k < jsonarray2.length(); k++) {
						JSONObject jsonobject2 = jsonarray2.getJSONObject(k);
						CommentModel cmm = new CommentModel();
						cmm.setCaseid(jsonobject2.getString("CaseId"));
						cmm.setComment(jsonobject2.getString("Comment"));
						cmm.setCommentid(jsonobject2.getString("CommentId"));
						cmm.setCorrect(jsonobject2.getString("Correct"));
						cmm.setDatetime(jsonobject2.getString("DateTime"));
						cmm.setLikecount(jsonobject2.getString("LikeCount"));
						cmm.setMemberid(jsonobject2.getString("MemberId"));
						cmm.setLikebyuser(jsonobject2.getString("LikeByUser"));
						Log.i("Data", "Comment:" + jsonobject2.getString("CommentId"));
						((MyApplication) context.getApplicationContext()).db
								.StoreComment(cmm);
					}
					// The thumbnail name is "Thumb_" plus the CaseId, so case 42 becomes
					// Thumb_42.jpg. The download runs on this worker thread before the method
					// returns.
					downloadImagesToSdCard("https://images.example/SmartRadiologist/assets/Images/"
							+ "Thumb_"
							+ jsonObj.getString("CaseId")
							+ ".jpg",
							"Thumb_" + jsonObj.getString("CaseId") + ".jpg");

					returnvalue = 1;
				} else {
					returnvalue = 0;
				}

			} else if (flag.equals("comment")) {

				// Every comment payload stores a notification and returns 1.
				userid = jsonObj.getString("MemberId");
				((MyApplication) context.getApplicationContext()).db
						.StoreNotification(jsonObj.getString("Flag"),
								jsonObj.getString("CaseId"), membername,
								jsonObj.getString("Message"));
				CommentModel cmm = new CommentModel();
				cmm.setCaseid(jsonObj.getString("CaseId"));
				cmm.setComment(jsonObj.getString("Comment"));
				cmm.setCommentid(jsonObj.getString("CommentId"));
				cmm.setCorrect(jsonObj.getString("Correct"));
				cmm.setDatetime(jsonObj.getString("DateTime"));
				cmm.setLikecount(jsonObj.getString("LikeCount"));
				cmm.setMemberid(jsonObj.getString("MemberId"));
				cmm.setLikebyuser(jsonObj.getString("LikeByUser"));

				// When "correct" is "1", the comment is recorded as a correct answer at
				// CurrentDateTime; otherwise it is stored as a new comment and the case's comment
				// count is updated.
				if (jsonObj.getString("correct").equals("1")) {
					((MyApplication) context.getApplicationContext()).db
							.StoreCommentCorrectStatus(cmm,
									jsonObj.getString("CurrentDateTime"));
				} else {
					((MyApplication) context.getApplicationContext()).db
							.StoreComment1(cmm);
					((MyApplication) context.getApplicationContext()).db
							.UpdateCommentCount(jsonObj.getString("CaseId"));
				}
				returnvalue = 1;
			} else if (flag.equals("member")) {

				// A notification is stored and shown only when ContactNo is among the device's
				// contacts, but the member row below is stored either way.
				if (((MyApplication) context.getApplicationContext())
						.contactExists(context, jsonObj.getString("ContactNo"))) {
					((MyApplication) context.getApplicationContext()).db
							.StoreNotification(jsonObj.getString("Flag"),
									jsonObj.getString("MemberID"), membername,
									jsonObj.getString("Message"));
					Log.i("contact", "found");
					returnvalue = 1;
				} else {
					Log.i("contact", "not found");
					returnvalue = 0;
				}
				MemberModel m = new MemberModel();
				m.setAboutme(jsonObj.getString("AboutMe"));
				m.setCasecount(jsonObj.getString("CaseCount"));
				m.setCountry(jsonObj.getString("Country"));
				m.setFollowercount(jsonObj.getString("FollowerCount"));
				m.setHospitalname(jsonObj.getString("HospitalName"));
				m.setIsfollowed(jsonObj.getString("FollowedToU"));
				m.setIsfollowedby(jsonObj.getString("FollowedByU"));
				m.setMemberid(jsonObj.getString("MemberID"));
				m.setName(jsonObj.getString("ContactName"));
				m.setProfilepic(jsonObj.getString("ProfilePic"));
				m.setRank(jsonObj.getString("GR"));
				m.setState(jsonObj.getString("State"));
				m.setStatus(jsonObj.getString("Status"));
				m.setProfilepicupdate(jsonObj.getString("ProfilePicUpdate"));
				((MyApplication) context.getApplicationContext()).db
						.StoreMember(m);

			} else if (flag.equals("memberfollow")) {
				
				// Only a "Follow" event notifies; any other FollowFlag still stores the member
				// below.
				if (jsonObj.getString("FollowFlag").equals("Follow")) {
					((MyApplication) context.getApplicationContext()).db
							.StoreNotification(jsonObj.getString("Flag"),
									jsonObj.getString("MemberID"), membername,
									jsonObj.getString("Message"));
					Log.i("contact", "found");
					returnvalue = 1;
				} else {
					Log.i("contact", "not found");
					returnvalue = 0;
				}
				MemberModel m = new MemberModel();
				m.setAboutme(jsonObj.getString("AboutMe"));
				m.setCasecount(jsonObj.getString("CaseCount"));
				m.setCountry(jsonObj.getString("Country"));
				m.setFollowercount(jsonObj.getString("FollowerCount"));
				m.setHospitalname(jsonObj.getString("HospitalName"));
				m.setIsfollowed(jsonObj.getString("FollowedToU"));
				m.setIsfollowedby(jsonObj.getString("FollowedByU"));
				m.setMemberid(jsonObj.getString("MemberID"));
				m.setName(jsonObj.getString("ContactName"));
				m.setProfilepic(jsonObj.getString("ProfilePic"));
				m.setRank(jsonObj.getString("GR"));
				m.setState(jsonObj.getString("State"));
				m.setStatus(jsonObj.getString("Status"));
				m.setProfilepicupdate(jsonObj.getString("ProfilePicUpdate"));
				((MyApplication) context.getApplicationContext()).db
						.StoreMember(m);

			} else if (flag.equals("memberUpdate")) {
				// Updates an existing member without the follow fields and never notifies.
				MemberModel m = new MemberModel();
				m.setAboutme(jsonObj.getString("AboutMe"));
				m.setCasecount(jsonObj.getString("CaseCount"));
				m.setCountry(jsonObj.getString("Country"));
				m.setFollowercount(jsonObj.getString("FollowerCount"));
				m.setHospitalname(jsonObj.getString("HospitalName"));
				m.setMemberid(jsonObj.getString("MemberID"));
				m.setName(jsonObj.getString("ContactName"));
				m.setProfilepic(jsonObj.getString("ProfilePic"));
				m.setRank(jsonObj.getString("GR"));
				m.setState(jsonObj.getString("State"));
				m.setStatus(jsonObj.getString("Status"));
				m.setProfilepicupdate(jsonObj.getString("ProfilePicUpdate"));
				((MyApplication) context.getApplicationContext()).db
						.UpdateMember(m);
				returnvalue = 0;

			} else if (flag.equals("location")) {
				((MyApplication) context.getApplicationContext()).db
						.StoreLocations(jsonObj.getString("Country"),
								jsonObj.getString("State"),
								jsonObj.getString("Id"));
				returnvalue = 0;
			} else if (flag.equals("casetitle")) {
				((MyApplication) context.getApplicationContext()).db
						.StoreCaseTitles(jsonObj.getString("TitleId"),
								jsonObj.getString("Title"),
								jsonObj.getString("Interest"));
				returnvalue = 0;
			} else if (flag.equals("setting")) {
				((MyApplication) context.getApplicationContext()).db
						.StoreCaseSetting(jsonObj.getString("Parameter"),
								jsonObj.getString("Value"));
				returnvalue = 0;
			}

			else if (flag.equals("blockmember")) {
				((MyApplication) context.getApplicationContext()).db
						.UpdateMemberStatus(jsonObj.getString("MemberId"),
								jsonObj.getString("Status"));
				returnvalue = 0;
			}

			else if (flag.equals("AbuseCase")) {
				((MyApplication) context.getApplicationContext()).db
				.DeleteSpecificCaseData(jsonObj.getString("CaseId"));	
			}
			

			// Every payload that parses without error, including unknown flags, broadcasts
			// "unique_name" with its flag as "type". A JSONException thrown earlier skips this
			// broadcast.
			Intent intent = new Intent("unique_name");
			intent.putExtra("message", "get");
			intent.putExtra("type", flag);
			context.sendBroadcast(intent);

		} catch (JSONException e) {
			e.printStackTrace();
			// Any missing key or malformed JSON yields 0, so no notification follows.
			returnvalue = 0;
		}
		return returnvalue;
	}

}
