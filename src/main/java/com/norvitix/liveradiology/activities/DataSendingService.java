/*
 * Uploads user actions that were queued in the local database, handling the queue entries in order
 * on the IntentService worker thread. Each entry's "Type" selects which temporary table to read
 * with its "TypeID" and which MyApplication background upload method receives the stored fields.
 * For most types, a result of 1 leads to a "unique_name" broadcast, which open screens such as
 * AllCases use to reload. Connectivity is checked before each entry; once it drops, a "pageone"
 * entry at that position is still handled and the loop stops. A "pageone" entry loads country data
 * from a file when the countries table is empty.
 */
package com.norvitix.liveradiology.activities;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.norvitix.liveradiology.Application.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class DataSendingService extends IntentService {
	/**
	 * Snapshot of the queue rows, each read through its "Type" and "TypeID" keys; it is reloaded
	 * in onHandleIntent and onDestroy.
	 */
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	public DataSendingService() {
		super("DataSendingService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i("service", "in service");
		// Online, the loop walks the whole queue; offline, only the leading run of "pageone"
		// entries is handled.
		if (((MyApplication) getApplication()).isInternetOn()) {
			list = ((MyApplication) getApplication()).db.getQueueList();
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					// Rechecked for every entry because the connection can drop mid-run; in that
					// case the else branch ends the loop.
					if (((MyApplication) getApplication()).isInternetOn()) {
						Log.i("service", "in loop " +list.get(i).get("Type"));

						// Fetches member data and calls DeleteQueue("UpdateGR") only when
						// getMemberData returns 1; any other result leaves the entry queued for a
						// later run.
						if (list.get(i).get("Type").equals("UpdateGR")) {
							int res = ((MyApplication) getApplication())
									.getMemberData();
							if (res == 1) {
								((MyApplication) getApplication()).db
										.DeleteQueue("UpdateGR");
							
							}
						}else if (list.get(i).get("Type").equals("case")) {
							Log.i("service", "in case " + i);


							// An empty map means no stored case for this TypeID, and the entry is
							// skipped without an upload.
							HashMap<String, String> map = ((MyApplication) getApplication()).db
									.getTempCases(list.get(i).get("TypeID"));
							if (map.size() > 0) {
								int res = ((MyApplication) getApplication())
										.AddCaseToServerBackground(
												map.get("Id"),
												map.get("title"),
												map.get("history"),
												map.get("userid"),
												map.get("postedmethod"),
												map.get("originalcaseid"),
												map.get("flag"));
								if (res == 1) {
									Log.i("data",
											"res is from addcasetoserver" + res);
									// Tells listeners that a case went up; AllCases reacts by
									// rebuilding its list.
									Intent intent2 = new Intent("unique_name");
									intent2.putExtra("message", "send");
									intent2.putExtra("type", "case");
									sendBroadcast(intent2);
								}
							}
						} else if (list.get(i).get("Type").equals("caseimage")) {
							Log.i("service", "in caseimage " + i);

							HashMap<String, String> map = ((MyApplication) getApplication()).db
									.getTempCasesImage(list.get(i).get(
											"TypeID"));
							if (map.size() > 0) {
								int res = ((MyApplication) getApplication())
										.AddCaseImageToServerBackground(
												map.get("Id"),
												map.get("CaseID"),
												map.get("imageurl"),
												map.get("Count"),
												map.get("LastFlag"));
								Log.i("data",
										"res is from AddCaseImageToServerBackground"
												+ res);
								if (res == 1) {
									// Images broadcast only after the entry flagged "Last", so
									// listeners refresh once per case rather than once per image.
									if (map.get("LastFlag").equals("Last")) {
										Intent intent2 = new Intent(
												"unique_name");
										intent2.putExtra("message", "send");
										intent2.putExtra("type", "case");
										sendBroadcast(intent2);
									}
								}
							}
						} else if (list.get(i).get("Type").equals("comment")) {
							HashMap<String, String> map = ((MyApplication) getApplication()).db
									.getTempComments(list.get(i).get("TypeID"));
							if (map.size() > 0) {
								int res = ((MyApplication) getApplication())
										.AddCommentToServerBackground(
												map.get("CaseID"),
												map.get("Comment"),
												map.get("MemberID"),
												map.get("Id"));
								if (res == 1) {
									// Comment likes and comment corrections below also broadcast
									// with type "comment", so listeners treat all three alike.
									Intent intent2 = new Intent("unique_name");
									intent2.putExtra("message", "send");
									intent2.putExtra("type", "comment");
									sendBroadcast(intent2);
								}
							}
						} else if (list.get(i).get("Type").equals("commentlike")) {
							HashMap<String, String> map = ((MyApplication) getApplication()).db
									.getTempCommentLike(list.get(i).get("TypeID"));
							if (map.size() > 0) {
								int res = ((MyApplication) getApplication())
										.AddCommentLikeToServerBackground(
												map.get("CommentID"),
												map.get("CaseID"),
												map.get("LikeFlag"),
												map.get("MemberID"),
												map.get("Id"));
								if (res == 1) {
									Intent intent2 = new Intent("unique_name");
									intent2.putExtra("message", "send");
									intent2.putExtra("type", "comment");
									sendBroadcast(intent2);
								}
							}
						}  else if (list.get(i).get("Type").equals("commentcorrect")) {
							HashMap<String, String> map = ((MyApplication) getApplication()).db
									.getTempCommentCorrect(list.get(i).get("TypeID"));
							if (map.size() > 0) {
								int res = ((MyApplication) getApplication())
										.CorrectCommentToServerBackground(
												map.get("CommentID"),
												map.get("CorrectFlag"),
												map.get("CaseID"),
												map.get("Id"));
								if (res == 1) {
									Intent intent2 = new Intent("unique_name");
									intent2.putExtra("message", "send");
									intent2.putExtra("type", "comment");
									sendBroadcast(intent2);
								}
							}
						}else if (list.get(i).get("Type").equals("caselike")) {
							HashMap<String, String> map = ((MyApplication) getApplication()).db
									.getTempCaselike(list.get(i).get("TypeID"));
							if (map.size() > 0) {
								int res = ((MyApplication) getApplication())
										.AddCaseLikeToServerBackground(
												map.get("CaseID"),
												map.get("LikeFlag"),
												map.get("MemberID"),
												map.get("Id"));
								if (res == 1) {
									Intent intent2 = new Intent("unique_name");
									intent2.putExtra("message", "send");
									intent2.putExtra("type", "caselike");
									sendBroadcast(intent2);
								}
							}
						} else if (list.get(i).get("Type")
								.equals("caseInvitation")) {
							HashMap<String, String> map = ((MyApplication) getApplication()).db
									.getTempCaseInvitation(list.get(i).get(
											"TypeID"));
							// The invitation upload's result is ignored, and no broadcast follows
							// it.
							if (map.size() > 0) {
								((MyApplication) getApplication())
										.AddCaseInvitationToServerBackground(
												map.get("CaseID"),
												map.get("MemberList"),
												map.get("MemberID"),
												map.get("Id"));

							}
						} else if (list.get(i).get("Type").equals("follower")) {
							HashMap<String, String> map = ((MyApplication) getApplication()).db
									.getTempFollower(list.get(i).get("TypeID"));
							System.out.println("DS_" + map);
							Log.i("DS_MapSize", map.size() + "");
							if (map.size() > 0) {
								int res = ((MyApplication) getApplication())
										.SendFollowedDataBackground(map
												.get("UserID"), map.get("MemberID"), map
												.get("Flag"), map.get("Id"));
								if (res == 1) {
									Intent intent2 = new Intent("unique_name");
									intent2.putExtra("message", "send");
									intent2.putExtra("type", "follower");
									sendBroadcast(intent2);

								}

							}
						} else if (list.get(i).get("Type").equals("pageone")) {

								Log.i("inservice", "in data sending service");

								ArrayList<HashMap<String, String>> countries = ((MyApplication) getApplication()).db
										.getCoutries();
								// Country data is read from file only while the countries table is
								// empty, so later "pageone" entries skip the load. The broadcast
								// with type "follower" is sent either way.
								if (countries.size() <= 0) {
									int res = ((MyApplication) getApplication())
											.getLocationDataFromFile();
									Log.i("inservice", "res is for countrydata" + res);
								}
								Intent intent2 = new Intent("unique_name");
								intent2.putExtra("message", "send");
								intent2.putExtra("type", "follower");
								sendBroadcast(intent2);
						  }
					}else{
						// Loading country data needs no network, so a "pageone" entry reached
						// after the connection drops is still handled.
						if ((list.get(i).get("Type")).equals("pageone")) {

							Log.i("inservice", "in data sending service");

							ArrayList<HashMap<String, String>> countries = ((MyApplication) getApplication()).db
									.getCoutries();
							if (countries.size() <= 0) {
								int res = ((MyApplication) getApplication())
										.getLocationDataFromFile();
								Log.i("inservice", "res is for countrydata" + res);
							}
							Intent intent2 = new Intent("unique_name");
							intent2.putExtra("message", "send");
							intent2.putExtra("type", "follower");
							sendBroadcast(intent2);
					  }
						// Ends the run at the first entry reached while offline; that entry and
						// the ones after it stay for a later run.
						break ;
					}
				}

			}
		}else{

			// The queue is read again here because the online branch was skipped.
			list = ((MyApplication) getApplication()).db.getQueueList();
			if (list.size() > 0) {
				Log.i("inservice","no internet");
				// Only the leading "pageone" entries are handled while offline
				for (int i = 0; i < list.size()
						&& (list.get(i).get("Type")).equals("pageone"); i++) {

					Log.i("inservice", "in data sending service");

					ArrayList<HashMap<String, String>> countries = ((MyApplication) getApplication()).db
							.getCoutries();
					if (countries.size() <= 0) {
						int res = ((MyApplication) getApplication())
								.getLocationDataFromFile();
						Log.i("inservice", "res is for countrydata" + res);
					}
					Intent intent2 = new Intent("unique_name");
					intent2.putExtra("message", "send");
					intent2.putExtra("type", "follower");
					sendBroadcast(intent2);
				}
				
			}
			
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("service", "stopped");
		// If any entries are still queued when the service stops, it broadcasts
		// "com.norvitix.techtrainner" to announce that work remains.
		list = ((MyApplication) getApplication()).db.getQueueList();
		if (list.size() > 0) {
			Intent intent = new Intent("com.norvitix.techtrainner");
			sendBroadcast(intent);
		}
	}

}
