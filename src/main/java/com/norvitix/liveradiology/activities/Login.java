/*
 * Signs a user in by first registering the device with Google Cloud Messaging (GCM), then sending
 * the trimmed username, password and registration id to the application object's Login call. The
 * Login button starts an Async task, which checks connectivity and Play Services, registers, logs
 * in, and returns a one-letter code. onPostExecute hands that code to display, which reads it
 * together with the shared res field to choose a toast, the no-internet dialog, a Play Services
 * error dialog or the move to Wall. The regid and res fields carry state between the background
 * task and display.
 */
package com.norvitix.liveradiology.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.R;

import java.io.IOException;

public class Login extends AppBaseActivity {

    EditText username, password;

    Button login, forgotpassword;
    final Context context = this;
    String msg = "";
    /**
     * Filled by the GCM registration loop; Login is only sent once this is non-empty. As a field
     * it keeps its value across repeated presses and Try Again runs.
     */
    String regid = "";


    /**
     * Outcome read by display: 1 means logged in, 0 wrong credentials, 100 unsupported device, and
     * any other value is passed to GooglePlayServicesUtil.getErrorDialog. It is set either by the
     * Login call or by checkPlayServices.
     */
    int res;
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    GoogleCloudMessaging gcm;
    public static final String EXTRA_MESSAGE = "message";
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Replaced with a fresh Async on every press, because an AsyncTask instance can be executed
     * only once.
     */
    Async senddata;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);
        Tracker t = ((MyApplication) getApplication())
                .getTracker(MyApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Login");
        t.send(new HitBuilders.AppViewBuilder().build());
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        initcomponents();
        // Paired with unRegisterBaseActivityReceiver in onDestroy, so the receiver lives for the
        // whole activity lifetime.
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


    public void initcomponents() {
        login = (Button) findViewById(R.id.login);
        forgotpassword = (Button) findViewById(R.id.forgetpassword);

        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);


        forgotpassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent i = new Intent(Login.this, ForgetPassword.class);
                startActivity(i);
            }
        });

        login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed before the check, so an entry of only spaces, such as "
                // ", becomes "" and counts as blank.
                if (!username.getText().toString().trim().equals("") && !password.getText().toString().trim().equals("")) {
                    senddata = new Async();
                    senddata.execute();
                } else
                    Toast.makeText(Login.this, "UserName and Password should not be blank...", Toast.LENGTH_LONG).show();
            }
        });


    }


    /**
     * Reuses the exit dialog layout with new labels. Try Again starts a new Async that reads the
     * fields' current text, and Exit ends the process.
     */
    public void DisplayNoInternetDailog() {
        final Dialog dialog1 = new Dialog(this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.exitdialogbox);

        TextView msg = (TextView) dialog1.findViewById(R.id.exittext);
        Button no = (Button) dialog1.findViewById(R.id.No);
        Button yes = (Button) dialog1.findViewById(R.id.Yes);

        no.setText("Exit");
        yes.setText("Try Again");
        msg.setText("Internet is not available...");

        no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                System.runFinalization();
                System.exit(0);
                dialog1.dismiss();
            }
        });

        yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                senddata = new Async();
                senddata.execute();
            }
        });
        dialog1.show();
    }


    public class Async extends AsyncTask<String, Integer, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so the user can't dismiss it while registration
            // and login run; onPostExecute closes it.
            dialog = ProgressDialog.show(Login.this, "Working..",
                    "Sending data to server...", true, false);

        }

        @Override
        protected String doInBackground(String... params) {
            String st = "";

            if (((MyApplication) getApplication()).isInternetOn()) {


                // When Play Services is missing, registration is skipped and checkPlayServices has
                // already stored a code in res for display to act on.
                if (checkPlayServices()) {

                    Log.i("gcm", "gcm=" + gcm);
                    // Clearing gcm first means the registration block below runs on every
                    // execution, getting a fresh instance each time.
                    gcm = null;

                    if (gcm == null) {
                        try {
                            Log.i("gcm", "data-" + gcm);
                            boolean stopFetching = false;
                            int noOfAttemptsAllowed = 10;
                            int noOfAttempts = 0;
                            // Retry registration until an id is returned or the attempt limit is exceeded
                            while (!stopFetching) {
                                gcm = GoogleCloudMessaging.getInstance(context);
                                noOfAttempts++;


                                // register makes a blocking network call, so this loop must stay
                                // on the background thread.
                                regid = gcm.register(SENDER_ID);
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (regid.length() > 0
                                        || noOfAttempts > noOfAttemptsAllowed) {
                                    stopFetching = true;
                                    break;
                                }
                            }
                            Log.i("gcm", "regid" + regid);


                        } catch (IOException e) {

                            Log.i("gcm", "regid" + regid);
                            Log.i("data", "exception" + e.toString());
                            e.printStackTrace();
                            st = "x";
                            return st;


                        }

                    }
                }

                // If no id was obtained, Login is skipped and res keeps the value it already held.
                if (regid.length() > 0) {

                    res = ((MyApplication) getApplication()).Login(
                            username.getText().toString().trim(),
                            password.getText().toString().trim(), regid);
                }
                // "y" is returned whether or not Login ran, so display depends on res to tell
                // success from failure.
                st = "y";
            } else {
                st = "n";
            }

            return st;
        }

        @Override
        protected void onPostExecute(String result) {
            // checkPlayServices may have finished this activity, taking the dialog's window.
            if (!isDestroyed()) dialog.dismiss();

            display(result);
        }
    }


    /**
     * Expects one of the codes produced by doInBackground; for "y" the decision moves to res.
     */
    public void display(String result) {
        if (result.equals("x")) {
            Toast.makeText(this,
                    "Error in GCM registration.Please try after some time.",
                    Toast.LENGTH_LONG).show();
        } else if (result.equals("n")) {
            DisplayNoInternetDailog();
        } else {
            if (res == 0) {
                Toast.makeText(this, "Incorrect username and password...",
                        Toast.LENGTH_LONG).show();
            } else if (res == 100) {
                Toast.makeText(this, "Error in GCM Registration...",
                        Toast.LENGTH_LONG).show();
            } else if (res == 1) {
                Toast.makeText(this, "Logged in Successfully",
                        Toast.LENGTH_LONG).show();

                ((MyApplication) getApplication()).casedata = 0;
                // casedata is reset just before Wall opens, and finish follows so that Back does
                // not return to the login screen.
                Intent i = new Intent(this, Wall.class);

                startActivity(i);
                finish();
            } else {
                // Here res is treated as a Play Services ConnectionResult code, and 1 is the
                // request code given to the error dialog.
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(res,
                        this, 1);
                dialog.show();
            }

        }

    }

    /**
     * Returns true only when Play Services reports SUCCESS. Otherwise it stores a code in res and
     * returns false: the resultCode itself when the error is user-recoverable, or 100 after
     * finishing the activity when it is not.
     */
    public boolean checkPlayServices() {
        Log.i("gcm", "In checkPlayServices.");
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(Login.this);
        Log.i("gcm", "In...");
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.i("gcm", "jjjj");
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Log.i("gcm", "ffff");
                res = resultCode;
                Log.i("gcm", "gggg");

            } else {
                res = 100;
                Log.i("gcm", "This device is not supported.");
                finish();
            }
            return false;
        } else {
            Log.i("gcm", "This device is  supported.");
        }
        return true;
    }

}
