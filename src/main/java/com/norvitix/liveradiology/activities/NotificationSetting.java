/*
 * Lets the user view and change the notification preferences held in the application's database:
 * sound on or off, vibration, a light colour and a notification ringtone. onCreate reads the
 * stored values once to fill the three labels and the current ringtone, and then wires each row to
 * an editor. Sound, vibration and light each open a single-choice dialog that writes the choice
 * through StoreNotificationSetting at once and updates its label. The ringtone row opens the
 * system ringtone picker, and onActivityResult stores the URI that was picked.
 */
package com.norvitix.liveradiology.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.R;

import java.util.ArrayList;

public class NotificationSetting extends AppBaseActivity {
	LinearLayout tone, vibrate, light, ringtone;
	TextView tone1, vibrate1, light1;
	/**
	 * Holds whichever choice dialog was created last; each item handler dismisses the dialog held
	 * here, so picking a choice closes the dialog that was last shown.
	 */
	AlertDialog levelDialog;
	/**
	 * Read by position, as the code below uses it: index 0 is sound, 1 vibration, 2 the light name
	 * and 3 the ringtone.
	 */
	ArrayList<String> data;
	/**
	 * String form of the ringtone URI; null means no existing selection is passed to the picker.
	 */
	String chosenRingtone = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_notification);
		tone = (LinearLayout) findViewById(R.id.tone);
		vibrate = (LinearLayout) findViewById(R.id.vibrate);
		light = (LinearLayout) findViewById(R.id.light);
		ringtone = (LinearLayout) findViewById(R.id.ringtonelayout);

		tone1 = (TextView) findViewById(R.id.tone1);
		vibrate1 = (TextView) findViewById(R.id.vibrate1);
		light1 = (TextView) findViewById(R.id.light1);

		// Paired with the unregister call in onDestroy.
		registerBaseActivityReceiver();

		data = ((MyApplication) getApplication()).db
				.getNotificationSetting();
		Log.i("Notification","data is" + (data));
		
        // An empty result keeps the layout's own label text; a non-empty one must hold at least
        // four entries, since indexes up to 3 are read.
        if (data.size()>0)
        {
		// Values other than "On" or "Off" leave the tone label unchanged.
		if (data.get(0).equals("On")) {
			tone1.setText("Notification Tone : Ringing");
			Log.i("Notification", "on "+ data.get(0));
			
		} else if (data.get(0).equals("Off")) {
			tone1.setText("Notification Tone : Mute");
			Log.i("Notification","off "+  data.get(0));
			
		}
		// Any value but "On", including an unexpected one, is shown as Off.
		if (data.get(1).equals("On")) {
			vibrate1.setText("Vibrate : On");
		} else {
			vibrate1.setText("Vibrate : Off");
		}

		light1.setText("Light : " + data.get(2));
		// A stored "Default" keeps chosenRingtone null, so the picker opens with no tone
		// preselected.
		if (!data.get(3).equals("Default")) {
			chosenRingtone = data.get(3);
		}
        }
		ringtone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
						RingtoneManager.TYPE_NOTIFICATION);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
						"Select Tone");
				intent.putExtra(
						RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
						chosenRingtone == null ? null : Uri
								.parse(chosenRingtone));
				// Request code 5 is the one onActivityResult checks for.
				startActivityForResult(intent, 5);

			}
		});
		tone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The item index picks the stored value: 0 stores "Off" for Mute and 1 stores "On"
				// for Ringing, the same strings onCreate compares against.
				CharSequence[] items = { " Mute ", " Ringing " };
				AlertDialog.Builder builder = new AlertDialog.Builder(
						NotificationSetting.this);
				builder.setTitle("Select Ringing Type");
				// -1 leaves no item checked, so the dialog does not mark the current setting.
				builder.setSingleChoiceItems(items, -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								switch (item) {
								case 0:
									((MyApplication) getApplication()).db
											.StoreNotificationSetting("Sound",
													"Off");
									tone1.setText("Notification Tone : Mute");
									break;
								case 1:
									((MyApplication) getApplication()).db
											.StoreNotificationSetting("Sound",
													"On");
									tone1.setText("Notification Tone : Ringing");
									break;
								}
								levelDialog.dismiss();
							}
						});
				// An empty handler is enough, as an AlertDialog button dismisses the dialog after
				// its listener runs.
				builder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				levelDialog = builder.create();
				levelDialog.show();
			}
		});
		vibrate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CharSequence[] items = { " Off ", " On " };
				AlertDialog.Builder builder = new AlertDialog.Builder(
						NotificationSetting.this);
				builder.setTitle("Vibrate");
				builder.setSingleChoiceItems(items, -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								switch (item) {
								case 0:
									((MyApplication) getApplication()).db
											.StoreNotificationSetting(
													"Vibrate", "Off");
									vibrate1.setText("Vibrate : Off");
									break;
								case 1:
									((MyApplication) getApplication()).db
											.StoreNotificationSetting(
													"Vibrate", "On");
									vibrate1.setText("Vibrate : On");
									break;
								}
								levelDialog.dismiss();
							}
						});
				builder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				levelDialog = builder.create();
				levelDialog.show();
			}
		});
		light.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The item order must match the switch cases below; for example, index 2 is " Red
				// " and stores the name Red with the colour "FFFF0000".
				CharSequence[] items = { " None ", " White ", " Red ",
						" Yellow ", " Green ", " Cyan ", " Blue ", " Purple " };
				AlertDialog.Builder builder = new AlertDialog.Builder(NotificationSetting.this);
				builder.setTitle("Light");
				builder.setSingleChoiceItems(items, -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								switch (item) {
								// The Light key takes a third argument, the colour as eight hex
								// digits with alpha first and then red, green and blue; None
								// stores "None" in both places.
								case 0:
									((MyApplication) getApplication()).db
											.StoreNotificationSetting("Light",
													"None","None");
									light1.setText("Light : None");
									break;
								case 1:
									((MyApplication) getApplication()).db
											.StoreNotificationSetting("Light",
													"White","FFFFFFFF");
									light1.setText("Light : White");
									break;
								case 2:
									((MyApplication) getApplication()).db
											.StoreNotificationSetting("Light",
													"Red","FFFF0000");
									light1.setText("Light : Red");
									break;
								case 3:
									((MyApplication) getApplication()).db
											.StoreNotificationSetting("Light",
													"Yellow","FFFFFF00");
									light1.setText("Light : Yellow");
									break;
								case 4:
									((MyApplication) getApplication()).db
											.StoreNotificationSetting("Light",
													"Green","FF008000");
									light1.setText("Light : Green");
									break;
								case 5:
									((MyApplication) getApplication()).db
											.StoreNotificationSetting("Light",
													"Cyan","FF00FFFF");
									light1.setText("Light : Cyan");
									break;
								case 6:
									((MyApplication) getApplication()).db
											.StoreNotificationSetting("Light",
													"Blue","FF0000FF");
									light1.setText("Light : Blue");
									break;
								case 7:
									((MyApplication) getApplication()).db
											.StoreNotificationSetting("Light",
													"Purple","FF800080");
									light1.setText("Light : Purple");
									break;

								}
								levelDialog.dismiss();
							}
						});
				builder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
				levelDialog = builder.create();
				levelDialog.show();
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("ring", "tone:" + chosenRingtone);
		// Only a confirmed pick from the request started by the ringtone row is handled; a
		// cancelled picker changes nothing.
		if (resultCode == RESULT_OK && requestCode == 5) {
			Uri uri = data
					.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if (uri != null) {
				// The URI string is stored as both values of the Ringtone setting.
				chosenRingtone = uri.toString();
				((MyApplication) getApplication()).db
						.StoreNotificationSetting("Ringtone",
								chosenRingtone,chosenRingtone);
			} else {
				// A null picked URI clears the choice held in memory, but nothing is written, so
				// the database keeps the previous ringtone.
				chosenRingtone = null;
			}

			Log.i("ring", "tone:" + chosenRingtone);

		}

	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the base receiver that onCreate registered.
		unRegisterBaseActivityReceiver();
	}
}
