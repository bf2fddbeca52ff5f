/*
 * Shows the case titles held in the local database as a list of check boxes, lets the user tick
 * interests, and sends the ticked ids when Save is pressed. Ticking a box flips the selected flag
 * on that row's InterestModel, and the adapter's own list holds the same objects, so the save
 * handler reads the choices straight from that list. The save handler writes the "~"-joined ids
 * into the subjects field. An Async task then reads that field on a background thread and hands it
 * to the application object when the device is online.
 */
package com.norvitix.liveradiology.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.Application.MyApplication.TrackerName;
import com.norvitix.liveradiology.R;
import com.norvitix.liveradiology.model.InterestModel;

import java.util.ArrayList;

public class InterestSetting extends AppBaseActivity{

	/**
	 * Set in onCreate before the save button is wired, because the save handler reads its
	 * subjectList.
	 */
	MyCustomAdapter dataAdapter = null; 
	Async senddata;
	/**
	 * Joined title ids of the ticked rows. It is rebuilt on each Save click and read later by
	 * Async off the main thread.
	 */
	StringBuffer subjects=new StringBuffer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.interest_setting);
		Tracker t = ((MyApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
		t.setScreenName("Home");
		t.send(new HitBuilders.AppViewBuilder().build());

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		ArrayList<InterestModel> interestlist = ((MyApplication) this.getApplication()).db.getCaseTitlesList();

		dataAdapter = new MyCustomAdapter(this,
				R.layout.interest_list_row, interestlist);
		ListView listView = (ListView) findViewById(R.id.listView1);
		// Assign adapter to ListView
		listView.setAdapter(dataAdapter);

		checkButtonClick();
		// Paired with the unregister call in onDestroy.
		registerBaseActivityReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBaseActivityReceiver();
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
	
	private class MyCustomAdapter extends ArrayAdapter<InterestModel> {

		/**
		 * Holds the same InterestModel objects as the list given to the constructor, so selection
		 * changes made through the check box tags show up here.
		 */
		private ArrayList<InterestModel> subjectList =new ArrayList<InterestModel>();

		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<InterestModel> subjects) {
			super(context, textViewResourceId, subjects);
			this.subjectList.addAll(subjects);
		}

		private class ViewHolder {
			TextView casetitle;
			CheckBox name;
			TextView titleid;
		}

		@SuppressLint("InflateParams")
		@Override
		public android.view.View getView(int position, android.view.View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;

			// Rows are recycled. A new row is inflated and gets its holder and click listener
			// once, while a reused row only gets new data below.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.interest_list_row, null);

				holder = new ViewHolder();
				holder.casetitle = (TextView) convertView.findViewById(R.id.subject);
				holder.name = (CheckBox) convertView.findViewById(R.id.checkBox1);
				convertView.setTag(holder);

				// A click listener rather than a checked-change listener, so the setChecked calls
				// made while binding below never write back into a model.
				holder.name.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						InterestModel country = (InterestModel) cb.getTag();
						country.setSelected(cb.isChecked());
					}
				});
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			InterestModel subjectrow = subjectList.get(position);
			holder.casetitle.setText(subjectrow.getCasetitle());
			holder.name.setText(subjectrow.getCasetitle());
			holder.name.setChecked(subjectrow.getSelected());
			// The tag is reset on every bind, so a recycled check box updates the model of the row
			// it now shows, not the row it first showed.
			holder.name.setTag(subjectrow);
			return convertView;

		}

	}

	private void checkButtonClick() {

		Button myButton = (Button) findViewById(R.id.save);
		myButton.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {

				ArrayList<InterestModel> subjectList = dataAdapter.subjectList;

				// subjects is a field reused across clicks, so it is cleared first.
				subjects.setLength(0);
				for (int i = 0; i < subjectList.size(); i++) {

					InterestModel sub = (InterestModel) subjectList
							.get(i);

					if (sub.getSelected()) {
						// The "~" separator is left off the last list entry, and one left after
						// the last ticked entry is cut below. For example, ids 4, 7 and 9 give "4~7~9".
						if(i==subjectList.size()-1)
						{
							subjects.append(sub.getTitleid());
						}
						else
						{
							subjects.append(sub.getTitleid()+"~");
						}
					}
				}

				if (subjects.length() > 0 && subjects.charAt(subjects.length() - 1) == '~') subjects.setLength(subjects.length() - 1);
				Log.i("data", "List:"+subjects);

				// A fresh task is made on each click, since an AsyncTask instance can be executed
				// only once.
				senddata=new Async();
				senddata.execute();
			}
		});
	}  


	public void display(String result)
	{

	}

	public class Async extends AsyncTask<String , Integer, String>
	{
		/**
		 * Shown in onPreExecute as an indeterminate, non-cancelable dialog and dismissed in
		 * onPostExecute, so the screen is blocked while the send runs.
		 */
		ProgressDialog dialog;
		public void onPreExecute() {
			dialog = ProgressDialog.show(InterestSetting.this,
					"Wait..", "Sending data from server...", true,
					false);
		}
		/**
		 * Returns "y" after handing subjects to AddUserInterest when isInternetOn reports a
		 * connection. Otherwise it returns "n" and sends nothing.
		 */
		protected String doInBackground(String... params) {

			String response="y";
			if(((MyApplication) InterestSetting.this.getApplication())
					.isInternetOn())
			{
				((MyApplication) InterestSetting.this.getApplication()).AddUserInterest(subjects.toString());
				response="y";
			}
			else
			{
				response="n";
			}
			return response;
		}

		protected void onPostExecute(String result) {

			dialog.dismiss();
			display(result);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
