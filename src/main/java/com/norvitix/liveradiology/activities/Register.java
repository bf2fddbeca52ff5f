/*
 * Collects sign-up details, validates them, obtains a GCM registration id and registers the user
 * through the application object. Country and state spinners and the interest checklist are filled
 * from the application's db, and picking a country reloads the state list. On a register click the
 * form is copied into the shared user object and the ticked interest ids are joined. Async then
 * registers with GCM and calls registerUser off the UI thread, leaving the server's code in res.
 * display maps the task's letter result and res to a toast, a retry dialog, a Play Services dialog
 * or the move to Wall.
 */
package com.norvitix.liveradiology.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.Application.MyApplication.TrackerName;
import com.norvitix.liveradiology.Helper;
import com.norvitix.liveradiology.R;
import com.norvitix.liveradiology.model.InterestModel;

import java.io.IOException;
import java.util.ArrayList;

public class Register extends AppBaseActivity {
	EditText name, emailid, contactno, hospitalname, username, password;
	/**
	 * Trimmed copies of the form fields, taken again on each register click; name1 and
	 * hospitalname1 get their first letter uppercased before being stored on the user.
	 */
	String name1 = "", emailid1 = "", contactno1 = "", hospitalname1 = "",
			country1, state1, username1 = "", password1 = "";
	Spinner country, state;
	ArrayAdapter<String> dataAdapter, dataAdapter1;
	ArrayList<String> countrydata, statedata;
	Button register;
	/**
	 * Launch mode read from the intent's "flag" extra; "facebook" turns on prefilling and marks
	 * the user as a Facebook login.
	 */
	String flag = "";
	ListView interest_list;
	MyCustomAdapter interestAdapter = null;
	// ids of all selected interests, joined with "~"
	StringBuffer subjects = new StringBuffer();
	final Context context = this;
	String msg = "";

	/**
	 * GCM sender ID (project number).
	 */
	public static final String SENDER_ID = "YOUR_SENDER_ID";

	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	GoogleCloudMessaging gcm;
	String regid = "";
	/**
	 * Outcome code shared between the background task and display: checkPlayServices sets it when
	 * Play Services are not available, and registerUser sets it otherwise. 1 means success, 0, 5,
	 * 6 and 100 have fixed messages, and display passes any other value to Play Services as an
	 * error code.
	 */
	int res;
	/**
	 * Latest registration task; a new one is created for each attempt because an AsyncTask can
	 * execute only once.
	 */
	Async senddata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		Tracker t = ((MyApplication) getApplication())
				.getTracker(TrackerName.APP_TRACKER);
		t.setScreenName("Register");
		t.send(new HitBuilders.AppViewBuilder().build());
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Paired with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();
		initcomponents();
		componentListeners();

		// The launching intent must carry a "flag" extra, since equals is called on it; SecondPage
		// sends "normal".
		flag = getIntent().getStringExtra("flag");
		if (flag.equals("facebook"))
			initializecomponents();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBaseActivityReceiver();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Report the activity start to Analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stop the analytics tracking
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	public void initcomponents() {
		register = (Button) findViewById(R.id.register);
		name = (EditText) findViewById(R.id.name);
		emailid = (EditText) findViewById(R.id.emailid);
		contactno = (EditText) findViewById(R.id.contactno);
		country = (Spinner) findViewById(R.id.country);
		state = (Spinner) findViewById(R.id.state);
		hospitalname = (EditText) findViewById(R.id.hospital);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		interest_list = (ListView) findViewById(R.id.interest_list);
		
	    // Initial spinner contents; the country listener below replaces statedata and dataAdapter1
	    // whenever a country is selected.
	    countrydata = ((MyApplication) getApplication()).db.getCoutries();
	    
		statedata = ((MyApplication) getApplication()).db.getState();

		dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, countrydata);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		country.setAdapter(dataAdapter);
		
		dataAdapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, statedata);
		dataAdapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		state.setAdapter(dataAdapter1);

		country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
			public void onItemSelected(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
    		// Replaces the state list with the selected country's states, and a new adapter is set
    		// so the spinner shows the new list.
    		statedata=((MyApplication) getApplication()).db.getCountryWiseState(country.getSelectedItem().toString());
    	
    		dataAdapter1 =   new ArrayAdapter<String>(Register.this, android.R.layout.simple_spinner_item, statedata);
    		dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		state.setAdapter(dataAdapter1);
    		// A state passed in with the country (Facebook prefill) stays chosen.
    		if (statedata.contains(getIntent().getStringExtra("state"))) state.setSelection(statedata.indexOf(getIntent().getStringExtra("state")));
                }
		              
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		

        // Each InterestModel here is shared with MyCustomAdapter, whose checkboxes set its
        // selected flag; the register click later reads those flags.
        ArrayList<InterestModel> interestlist = ((MyApplication)getApplication()).db.getCaseTitlesListRegister();

        Log.i("data","list:"+interestlist.size());
        interestAdapter = new MyCustomAdapter(Register.this,R.layout.interest_list_row, interestlist);
        interest_list.setAdapter(interestAdapter);
        Helper.setListViewHeightBasedOnChildren(interest_list);
		
		 name.setFilters(new InputFilter[] { new InputFilter()
		  {
		  // Returning an empty string drops the whole inserted chunk and returning cs keeps it, so
		  // typing "Ann" passes while pasting "Ann2" inserts nothing.
		  public CharSequence filter(CharSequence cs, int start, int end, Spanned spanned, int dStart, int dEnd) {
		  // only letters and spaces are allowed in the name
		  if (!cs.equals("") && !cs.toString().matches("[a-zA-Z ]+"))
		  return "";
		  return cs;
		  }
		  }  }); 
	}

	public void initializecomponents() {
		// Prefills from the Facebook extras; the email also becomes the username.
		name.setText(getIntent().getStringExtra("name"));
		emailid.setText(getIntent().getStringExtra("email"));
		username.setText(getIntent().getStringExtra("email"));
		
		// A selection is applied only when the passed country or state is in the loaded list;
		// otherwise that spinner is left as it is.
		if (countrydata.contains(getIntent().getStringExtra("country"))) country.setSelection(countrydata.indexOf(getIntent().getStringExtra("country")));
		if (statedata.contains(getIntent().getStringExtra("state"))) state.setSelection(statedata.indexOf(getIntent().getStringExtra("state")));
        
		((MyApplication) getApplication()).user.setLoginwithfacebook("Yes");
	}

	public void componentListeners() {
		register.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("DefaultLocale")
			public void onClick(View v) {
				// Every click rereads all fields, so corrections made between attempts are picked
				// up.
				name1 = name.getText().toString().trim();
				emailid1 = emailid.getText().toString().trim();
				contactno1 = contactno.getText().toString().trim();
				hospitalname1 = hospitalname.getText().toString().trim();
				country1 = country.getSelectedItem().toString().trim();
				state1 = state.getSelectedItem().toString().trim();
				username1 = username.getText().toString().trim();
				password1 = password.getText().toString().trim();

				String name2;
				// Capitalizes only the first letter, so "john smith" becomes "John smith"; an
				// empty name is stored as is and gets an error mark.
				if (name1.length() > 0) {
					name2 = name1.substring(0, 1).toUpperCase()
							+ name1.substring(1);
					name.setError(null);
				} else {
					name2 = name1;
					name.setError("Enter Name");
				}

				// These error marks only flag empty fields; whether the request is sent is decided
				// by the check further down.
				if (emailid1.length() == 0) {
					emailid.setError("Enter Email Id");
				} else {
					emailid.setError(null);
				}
				

				if (username1.length() == 0){
					username.setError("Enter UserName");
				}
				else{
					username.setError(null);
				}
				
				if (password1.length() == 0) {
					password.setError("Enter Password");
				} else {
					password.setError(null);
				}
				

				// Hospital name is optional; when present, only its first letter is uppercased.
				String hospitalname2;
				if (hospitalname1.length() > 0)
					hospitalname2 = hospitalname1.substring(0, 1)
							.toUpperCase()
							+ hospitalname1.substring(1);
				else
					hospitalname2 = hospitalname1;

				((MyApplication) getApplication()).user
						.setContactname(name2);
				((MyApplication) getApplication()).user.setCountry(country1);
				((MyApplication) getApplication()).user
						.setEmailid(emailid1);
				((MyApplication) getApplication()).user.setGcmregid("");
				((MyApplication) getApplication()).user
						.setHospitalname(hospitalname2);
				((MyApplication) getApplication()).user
						.setLoginwithfacebook(flag.equals("facebook") ? "Yes" : "");
				((MyApplication) getApplication()).user
						.setPassword(password1);
				((MyApplication) getApplication()).user.setState(state1);
				((MyApplication) getApplication()).user
						.setUsername(username1);
				((MyApplication) getApplication()).user
						.setContactno(contactno1);

				// subjects is a field reused across clicks, so it is cleared first. Ids are joined
				// with "~": with rows 3, 5, 7 where 3 and 7 are ticked, this gives "3~7", and a
				// separator left after the last ticked row is cut.
				subjects.setLength(0);
				// This is the adapter's own list, holding the same InterestModel objects the
				// checkboxes update.
				ArrayList<InterestModel> subjectList = interestAdapter.subjectList;
				for (int i = 0; i < subjectList.size(); i++) {
					InterestModel sub = subjectList.get(i);
					if (sub.getSelected()) {
						if (i == subjectList.size() - 1)
							subjects.append(sub.getTitleid());
						else
							subjects.append(sub.getTitleid() + "~");
					}
				}

				if (subjects.length() > 0 && subjects.charAt(subjects.length() - 1) == '~') subjects.setLength(subjects.length() - 1);
				Log.i("data", "List:" + subjects);
				// Contact number, hospital, country and state are optional. The four required
				// fields must be nonempty and the email must match Android's address pattern
				// before Async runs.
				if (!username1.equals("") && !password1.equals("")
						&& !name1.equals("") && !emailid1.equals("")) {
					if (Patterns.EMAIL_ADDRESS.matcher(emailid1)
							.matches()) {
						emailid.setError(null);
						senddata = new Async();
						senddata.execute();
					} else {
						emailid.setError("Enter valid email address");
					}
				} else {
					Toast.makeText(Register.this,
							"Please enter required fields...",
							Toast.LENGTH_LONG).show();
				}
			}

		});
	}

	/**
	 * Shown when Async reports no connection. Try Again starts a fresh Async with the user data
	 * and subjects from the last click still in place; Exit ends the process.
	 */
	public void DisplayNoInternetDailog() {
		final Dialog dialog1 = new Dialog(Register.this);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.exitdialogbox);

		final TextView msg = (TextView) dialog1.findViewById(R.id.exittext);
		final Button no = (Button) dialog1.findViewById(R.id.No);
		final Button yes = (Button) dialog1.findViewById(R.id.Yes);
		no.setText("Exit");
		yes.setText("Try Again");
		msg.setText("Internet is not available...");

		no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				System.runFinalization();
				System.exit(0);
				dialog1.dismiss();
			}
		});
		yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog1.dismiss();
				senddata = new Async();
				senddata.execute();
			}

		});

		dialog1.show();
	}

	/**
	 * Called on the UI thread with Async's result. "x" means GCM registration threw, "n" means no
	 * connection, and anything else means res holds the outcome.
	 */
	public void display(String result) {
		if (result.equals("x")) {
			Toast.makeText(
					this,
					"Error in GCM registration.Please try after some time.",
					Toast.LENGTH_LONG).show();
		} else if (result.equals("n")) {
			DisplayNoInternetDailog();
		} else {
			Log.i("gcm", "res is " + res);
			if (res == 0) {
				Toast.makeText(this,
						"Username already exists.Enter another username..",
						Toast.LENGTH_LONG).show();
				username.requestFocus();
			} else if (res == 5) {
				Toast.makeText(
						this,
						"ContactName already exists.Enter another ContactName...",
						Toast.LENGTH_LONG).show();
				name.requestFocus();
			} else if (res == 6) {
				Toast.makeText(this, "Duplicate entry found on this device..",
						Toast.LENGTH_LONG).show();
			} else if (res == 100) {
				Toast.makeText(this, "GCM Registration Failed...",
						Toast.LENGTH_LONG).show();
			} else if (res == 1) {
				Toast.makeText(this, "Successfully registered...",
						Toast.LENGTH_LONG).show();
				((MyApplication) getApplication()).casedata = 0;
				Intent i1 = new Intent(this, Wall.class);
				startActivity(i1);
				finish();
			} else {
				// Any other code is taken as a Play Services error from checkPlayServices, and the
				// library's own dialog offers the recovery.
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(res,
						Register.this, 1);
				dialog.show();
			}
		}
	}

	/**
	 * Returns true only when Play Services report SUCCESS. Otherwise res gets the result code if
	 * the library calls it user-recoverable, or 100 if not, and in that second case the activity
	 * is finished.
	 */
	public boolean checkPlayServices() {

		boolean flag = false;
		Log.i("gcm", "In checkPlayServices.");
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(Register.this);
		Log.i("gcm", "In...");
		if (resultCode != ConnectionResult.SUCCESS) {
			Log.i("gcm", "ffff");
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				res = resultCode;
				Log.i("gcm", "ggg");
			} else {
				res = 100;
				Log.i("gcm", "This device is not supported.");
				finish();
			}

		} else {
			Log.i("gcm", "This device is  supported.");
			flag = true;
		}
		return flag;
	}

	/**
	 * Runs the GCM and server steps off the UI thread behind a modal progress dialog, returning
	 * "n", "x" or "y" for display.
	 */
	public class Async extends AsyncTask<String, Integer, String> {
		ProgressDialog dialog;

		protected void onPreExecute() {
			// The dialog is not cancelable, so the form stays blocked until onPostExecute
			// dismisses it.
			dialog = ProgressDialog.show(Register.this, "Working..",
					"Sending data to server...", true, false);
		}

		@Override
		protected String doInBackground(String... arg0) {
			if (((MyApplication) getApplication()).isInternetOn()) {
				// The loop stops once a nonempty id arrives or after the 11th call, since the
				// check is noOfAttempts > 10. With the 2 second pause after each call, that is up
				// to about 22 seconds of waiting.
				int noOfAttempts = 0, noOfAttemptsAllowed = 10;
				boolean stopFetching = false;

				if (checkPlayServices()) {
					Log.i("gcm", "gcm=" + gcm);

					gcm = null;
					try {
						if (gcm == null) {
							while (!stopFetching) {
								gcm = GoogleCloudMessaging
										.getInstance(context);
								noOfAttempts++;

								// An IOException here ends the whole task with "x" and skips the
								// server call.
								regid = gcm.register(SENDER_ID);
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								if (regid.length() > 0
										|| noOfAttempts > noOfAttemptsAllowed) {
									stopFetching = true;
								}
							}
							Log.i("gcm", "test:" + regid);
							((MyApplication) getApplication()).user
									.setGcmregid(regid);
						}
					} catch (IOException ex) {
						Log.i("data", "exception" + ex.toString());
						ex.printStackTrace();
						return "x";
					}
				}

				// The server registration happens only once an id longer than one character
				// exists; otherwise res keeps the value it had, such as a code from
				// checkPlayServices. The task returns "y" either way, and display reads res.
				if (regid.length() > 1) {
					res = ((MyApplication) getApplication())
							.registerUser(subjects.toString());
					Log.i("gcm", "Registered" + regid);

				}
				return "y";
			} else {
				return "n";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before display, which may show its own dialog or move on to
			// Wall.
			dialog.dismiss();
			display(result);
		}
	}
    /**
     * Checklist adapter for interests. It keeps its own list holding the same InterestModel
     * objects it was given, and each checkbox writes straight into its row's model.
     */
    private class MyCustomAdapter extends ArrayAdapter<InterestModel> {

		private ArrayList<InterestModel> subjectList = new ArrayList<InterestModel>();

		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<InterestModel> countryList) {
			super(context, textViewResourceId, countryList);
			// A new list is filled, but its elements are the caller's objects, so selections made
			// here are visible through them.
			this.subjectList.addAll(countryList);
		}

		private class ViewHolder {
			TextView casetitle, titleid;
			CheckBox name;
		}

		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.interest_list_row, null);

				holder = new ViewHolder();

				holder.casetitle = (TextView) convertView
						.findViewById(R.id.subject);
				holder.name = (CheckBox) convertView
						.findViewById(R.id.checkBox1);
				convertView.setTag(holder);

				// Made once per inflated row; the row's current model comes from the checkbox tag,
				// so a recycled view updates the right item. A click listener rather than a change
				// listener keeps the setChecked call during binding from writing to a model.
				holder.name.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						InterestModel country = (InterestModel) cb
								.getTag();

						country.setSelected(cb.isChecked());
					}
				});
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			InterestModel subjectrow = subjectList.get(position);

			holder.casetitle.setText(subjectrow.getCasetitle());
			holder.name.setText(subjectrow.getCasetitle());
			// Checked state is always set from the model, so a recycled row does not show the
			// previous row's tick.
			holder.name.setChecked(subjectrow.getSelected());
			holder.name.setTag(subjectrow);
			return convertView;
		}
		
	}
}
