/*
 * Handles a tap on a notification: it sets the application's casedata to 1 and then reopens a
 * screen of the app instead of staying open itself. It asks ActivityManager for at most two
 * running tasks, takes the first whose top activity belongs to the app's package and is not this
 * handler, and maps that activity's class name to the screen to start. Some screens map to
 * themselves, while Wall and the three case lists go to StartPage, and About goes to Settings. If
 * no such task is found, or a name matches none of the tests, StartPage is started. The handler
 * finishes itself and starts the target with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.norvitix.liveradiology.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.norvitix.liveradiology.Application.MyApplication;

import java.util.List;

public class NotificationClickHandler extends Activity {

	/**
	 * Starts as StartPage, is replaced by the chosen target, and is launched at the end of
	 * onCreate.
	 */
	Intent notificationIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		((MyApplication) getApplication()).casedata = 1;
		notificationIntent = new Intent(NotificationClickHandler.this,
				StartPage.class);

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// The scan below looks at no more than the two tasks asked for here; index 0 is logged as
		// the current activity.
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(2);
		Log.i("data",
				"CURRENT Activity ::"
						+ taskInfo.get(0).topActivity.getClassName());

		ComponentName componentInfo;
		// activity_flag becomes 1 once a usable task is found, and activityIndex records which
		// task it was.
		int activity_flag = 0, i, activityIndex = 0;

		// Find the first task of this app whose top activity is not this handler
		for (i = 0; i < taskInfo.size(); i++) {

			componentInfo = taskInfo.get(i).topActivity;
			// The package name is compared without regard to case.
			if (componentInfo.getPackageName().equalsIgnoreCase(
					"com.norvitix.liveradiology")) {
				if (!(taskInfo.get(i).topActivity.getClassName()
						.contains("NotificationClickHandler"))) {
					activity_flag++;
					activityIndex = i;
					// The first matching task wins, so a later task is never considered.
					break;
				}
			} else {
				// A task from another package keeps the StartPage default, and the scan moves on
				// to the next task.
				notificationIntent = new Intent(NotificationClickHandler.this,
						StartPage.class);
			}
		}

		if (activity_flag > 0) {
			Log.i("not",
					"classname:"
							+ taskInfo.get(activityIndex).topActivity
									.getClassName());

			// Matching uses contains(), so a name must be tested before any shorter name it
			// contains; for example OtherMemberProfile comes before Profile, and DisplayMemberList
			// and DisplayInviteMemberList come before MemberList. FollowerList and
			// OtherMemberFollowerList are matched whole, as the Display lists contain them.
			if (taskInfo.get(activityIndex).topActivity.getClassName()
					.contains("AddCase")) {
				notificationIntent = new Intent(NotificationClickHandler.this,
						AddCase.class);
			} else if (taskInfo.get(activityIndex).topActivity.getClassName()
					.contains("Wall")) {
				// Wall, MyCases, AllCases and FavouriteCases all land on StartPage rather than on
				// themselves.
				notificationIntent = new Intent(NotificationClickHandler.this,
						StartPage.class);
			} else if (taskInfo.get(activityIndex).topActivity.getClassName()
					.contains("SubmitCase")) {
				notificationIntent = new Intent(NotificationClickHandler.this,
						SubmitCase.class);
			} else if (taskInfo.get(activityIndex).topActivity.getClassName()
					.contains("DisplayCase")) {
				notificationIntent = new Intent(NotificationClickHandler.this,
						DisplayCase.class);
			} else if (taskInfo.get(activityIndex).topActivity.getClassName()
					.contains("MyCases")) {
				notificationIntent = new Intent(NotificationClickHandler.this,
						StartPage.class);
			} else if (taskInfo.get(activityIndex).topActivity.getClassName()
					.contains("AllCases")) {
				notificationIntent = new Intent(NotificationClickHandler.this,
						StartPage.class);
			} else if (taskInfo.get(activityIndex).topActivity.getClassName()
					.contains("FavouriteCases")) {
				notificationIntent = new Intent(NotificationClickHandler.this,
						StartPage.class);
			}  else if (taskInfo.get(activityIndex).topActivity.getClassName()
					.contains("DisplayFullImage")) {
				notificationIntent = new Intent(NotificationClickHandler.this,
						DisplayFullImage.class);
			} else if (taskInfo.get(activityIndex).topActivity.getClassName()
					.contains("DisplayInviteMemberList")) {
				notificationIntent = new Intent(NotificationClickHandler.this,
						DisplayInviteMemberList.class);
			} else if (taskInfo.get(activityIndex).topActivity.getClassName()
					.contains("DisplayMemberList")) {
				notificationIntent = new Intent(NotificationClickHandler.this,
						DisplayMemberList.class);
			} else if (taskInfo.get(activityIndex).topActivity.getClassName()
					.contains("ImageSetting")) {
				notificationIntent = new Intent(NotificationClickHandler.this,
						ImageSetting.class);
			} else if (taskInfo.get(activityIndex).topActivity.getClassName()
					.contains("InterestSetting")) {
				notificationIntent = new Intent(NotificationClickHandler.this,
						InterestSetting.class);
			} else if (taskInfo.get(activityIndex).topActivity.getClassName()
					.contains("InviteMembers")) {
				notificationIntent = new Intent(NotificationClickHandler.this,
						InviteMembers.class);
			} else if (taskInfo.get(activityIndex).topActivity.getClassName()
					.contains("Login")) {
				notificationIntent = new Intent(NotificationClickHandler.this,
						Login.class);
			} else if (taskInfo.get(activityIndex).topActivity.getClassName()
					.contains("MemberList")) {
				notificationIntent = new Intent(NotificationClickHandler.this,
						MemberList.class);
			} else if (taskInfo.get(activityIndex).topActivity.getClassName()
					.contains("NotificationSetting")) {
				notificationIntent = new Intent(NotificationClickHandler.this,
						NotificationSetting.class);
			} else if (taskInfo.get(activityIndex).topActivity.getClassName()
					.contains("OtherMemberProfile")) {
				notificationIntent = new Intent(NotificationClickHandler.this,
						OtherMemberProfile.class);
			} else if (taskInfo.get(activityIndex).topActivity.getClassName()
					.contains("Profile")) {
				notificationIntent = new Intent(NotificationClickHandler.this,
						Profile.class);
			} else if (taskInfo.get(activityIndex).topActivity.getClassName()
					.endsWith(".FollowerList")) {
				// Because of endsWith and the leading dot, "...activities.DisplayFollowerList"
				// fails this test, since its last part is not exactly FollowerList, and it falls
				// through to the DisplayFollowerList branch further down.
				notificationIntent = new Intent(NotificationClickHandler.this,
						FollowerList.class);
			} else if (taskInfo.get(activityIndex).topActivity.getClassName()
					.endsWith(".OtherMemberFollowerList")) {
				notificationIntent = new Intent(NotificationClickHandler.this,
						OtherMemberFollowerList.class);
			}  else if (taskInfo.get(activityIndex).topActivity.getClassName()
					.contains("DisplayOtherMemberFollowerList")) {
				notificationIntent = new Intent(NotificationClickHandler.this,
						DisplayOtherMemberFollowerList.class);
			}else if (taskInfo.get(activityIndex).topActivity.getClassName()
					.contains("DisplayFollowerList")) {
				notificationIntent = new Intent(NotificationClickHandler.this,
						DisplayFollowerList.class);
			}  else if (taskInfo.get(activityIndex).topActivity.getClassName().contains("About")) {
				// A top activity whose name contains About reopens Settings instead.
				notificationIntent=new Intent(NotificationClickHandler.this,Settings.class);
				
			} else if (taskInfo.get(activityIndex).topActivity.getClassName()
					.contains("ChangePassword")) {
				notificationIntent = new Intent(NotificationClickHandler.this,
						ChangePassword.class);
			} else {
				// A class name of the app that matches none of the tests above falls back to
				// StartPage.
				notificationIntent = new Intent(NotificationClickHandler.this,
						StartPage.class);
			}
		}
		// finish() only schedules this handler's end, so the startActivity call below still runs
		// and the handler leaves no screen of its own behind.
		finish();
		// With CLEAR_TOP, if the target already runs in the task, the activities above it are
		// closed so that it ends on top rather than below a new copy.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(notificationIntent);
	}

}
