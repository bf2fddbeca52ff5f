/*
 * Shows another member's profile from the local database and lets the user follow or unfollow that
 * member. onCreate reads the member id from the intent, clears that member's notification, builds
 * a Volley queue and binds the views. initializeComponents then fills the views from the stored
 * member record and fetches the picture. The picture comes either as a Base64 refresh of a cached
 * file or as a plain download that is then cached. A follow click stores the change, flips the
 * button and the model, and starts DataSendingService. The follower link runs Async, which checks
 * connectivity off the main thread, then opens the follower list or shows an offline dialog. A
 * broadcast received while the screen is resumed reloads the whole screen.
 */
package com.norvitix.liveradiology.activities;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.R;
import com.norvitix.liveradiology.adapters.BitmapLruCache;
import com.norvitix.liveradiology.model.MemberModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherMemberProfile extends AppBaseActivity {
    TextView follower_link, name, location, rank, hospitalname, aboutme, noOfFollowers, noOfCases;
    Button followbutton;
    /**
     * Member record loaded from the database by initializeComponents. Both click listeners read
     * and change it, and each reload replaces it.
     */
    MemberModel mm;
    /**
     * Id taken from the intent extra memberid. It keys the database lookups and the stored
     * picture-date update.
     */
    String memberid;
    ImageView profilepic;
    /**
     * Latest follower-list task. Each click builds a new one because an AsyncTask can be executed
     * only once.
     */
    Async senddata;
    /**
     * Queue owned by this activity. It is created in onCreate before any request is added and
     * stopped in onDestroy.
     */
    private RequestQueue mRequestQueue;
    private ImageLoader imageLoader;
    ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    SimpleAdapter sd;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView. The queue must exist before
        // initializeComponents adds requests, and initcomponents must bind the views that
        // initializeComponents fills.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.member_profile);

        // Get tracker.
        Tracker t = ((MyApplication) getApplication()).getTracker(
                MyApplication.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName("OtherMemberProfile");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Opening the profile removes this member's notification record and cancels the
        // notification shown under id 1.
        memberid = getIntent().getStringExtra("memberid");
        ((MyApplication) getApplication()).db.deleteSpecificMemberNotification1(memberid);
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) getApplicationContext()
                .getSystemService(ns);
        nMgr.cancel(1);
        mRequestQueue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(
                BitmapLruCache.getDefaultLruCacheSize()));
        initcomponents();
        initializeComponents();
        registerBaseActivityReceiver();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so Google Analytics brackets each visible
        // period of this screen.
        GoogleAnalytics.getInstance(this).reportActivityStart(
                this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(
                this);
    }

    /**
     * Reads no member data itself, so it can run before mm is loaded, but mm must be set before
     * either listener fires.
     */
    public void initcomponents() {
        name = (TextView) findViewById(R.id.name);
        location = (TextView) findViewById(R.id.location);
        rank = (TextView) findViewById(R.id.rank);
        hospitalname = (TextView) findViewById(R.id.hospitalname);
        aboutme = (TextView) findViewById(R.id.aboutme);
        noOfFollowers = (TextView) findViewById(R.id.no_of_followers);
        noOfCases = (TextView) findViewById(R.id.no_of_cases);
        followbutton = (Button) findViewById(R.id.follow);
        follower_link = (TextView) findViewById(R.id.see_followers);
        profilepic = (ImageView) findViewById(R.id.pic);
        follower_link.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // State 0 selects the follower-list branch of Async, which needs only the member
                // id.
                senddata = new Async("0");
                senddata.execute(mm.getMemberid());
            }
        });
        followbutton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The button text is read before it is flipped below, so it names the requested
                // action. For example, text Follow passes Follow to the database, and the button
                // then becomes Unfollow.
                int id = ((MyApplication) getApplication()).db
                        .StoreTempFollowerData(
                                ((MyApplication) getApplication()).user.getUserid(), mm.getMemberid(),
                                followbutton.getText().toString().trim());
                // A positive id means a new pending row was stored, so it is also queued under
                // follower. In either case the user's follow record is updated at once.
                if (id > 0) {
                    ((MyApplication) getApplication()).db
                            .StoreQurue("follower", "" + id);
                    ((MyApplication) getApplication()).db.UpdateUserFollowes(
                            ((MyApplication) getApplication()).user.getUserid(), mm.getMemberid(),
                            followbutton.getText().toString().trim());
                } else {

                    ((MyApplication) getApplication()).db.UpdateUserFollowes(
                            ((MyApplication) getApplication()).user.getUserid(), mm.getMemberid(),
                            followbutton.getText().toString().trim());
                }
                // Flips the model flag and the text together, so the colour choice below sees the
                // new state.
                if (followbutton.getText().toString().trim().equals("Follow")) {
                    mm.setIsfollowedby("Yes");
                    followbutton.setText("Unfollow");
                } else {
                    mm.setIsfollowedby("No");
                    followbutton.setText("Follow");
                }
                // Starts DataSendingService with net set to on, only after the change has been
                // stored and queued.
                Intent pushIntent = new Intent(OtherMemberProfile.this,
                        DataSendingService.class);

                pushIntent.putExtra("net", "on");
                startService(pushIntent);

                // Colour encodes both flags: both Yes gives green, followed-by only gives red,
                // followed only gives blue, and neither gives grey. For example, after following a
                // member whose isfollowed is No, the button reads Unfollow on red.
                if (mm.getIsfollowedby().equals("Yes")) {
                    followbutton.setText("Unfollow");
                    if (mm.getIsfollowed().equals("Yes")) {
                        followbutton.setBackgroundResource(R.drawable.green_button);
                    } else {
                        followbutton.setBackgroundResource(R.drawable.red_button);
                    }
                } else {
                    followbutton.setText("Follow");
                    if (mm.getIsfollowed().equals("Yes")) {
                        followbutton.setBackgroundResource(R.drawable.blue_button);
                    } else {
                        followbutton.setBackgroundResource(R.drawable.grey_button);
                    }
                }
                // A status of 1 replaces any of those colours with the uneditable background and
                // leaves the text as set.
                int checkUnfollow = ((MyApplication) getApplication()).db.CheckStatusOfMemberData(mm.getMemberid());
                if (checkUnfollow == 1) {
                    followbutton.setBackgroundResource(R.drawable.uneditable_button);
                }
            }
        });
    }

    /**
     * Reads mm afresh and repaints every view from it, so it also serves as the reload step for
     * Async state 1 and for the broadcast receiver. Each call also starts a new picture request.
     */
    public void initializeComponents() {
        mm = ((MyApplication) getApplication()).db.getMemberDetails(memberid);
        // Cached pictures live in the LiveRadiologist folder on external storage, named by the
        // member's profilepic value.
        File f = new File(Environment.getExternalStorageDirectory()
                + File.separator + "LiveRadiologist" + File.separator
                + mm.getProfilepic());
        // With a cached file, the picture shows at once and the server is asked for a newer one.
        // Without one, the default icon shows until the download finishes.
        if (f.exists())

        {
            Log.i("image", "exists:"
                    + Environment.getExternalStorageDirectory() + File.separator
                    + "LiveRadiologist" + File.separator + mm.getProfilepic());
            profilepic.setImageURI(Uri.parse(Environment
                    .getExternalStorageDirectory() + File.separator
                    + "LiveRadiologist" + File.separator + mm.getProfilepic()));
            // The stored ProfilePicUpdate date goes into the query with spaces written as %20. The
            // reply is an array whose objects carry success, data, name and updateDate.
            JsonArrayRequest ir = new JsonArrayRequest(
                    "https://radiology.example/SmartRadiologist/api/MemberController/getProfilePic"
                            + "?ProfilePic="
                            + mm.getProfilepic()
                            + "&MemberID="
                            + mm.getMemberid()
                            + "&ProfilePicUpdate="
                            + mm.getProfilepicupdate().replace(
                            " ", "%20"),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.i("image", "on responce");
                            // Each element is handled on its own, so a JSONException in one
                            // element only skips that element.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject obj = null;
                                try {
                                    obj = response.getJSONObject(i);

                                    String flag = obj.getString("success");
                                    String base64ImageData = obj
                                            .getString("data");

                                    // Only success equal to the string true writes a file; any
                                    // other value is just logged.
                                    if (flag.equals("true")) {
                                        File f = new File(
                                                Environment
                                                        .getExternalStorageDirectory()
                                                        + File.separator
                                                        + "LiveRadiologist"
                                                        + File.separator
                                                        + obj.getString("name"));
                                        FileOutputStream os = null;
                                        if (base64ImageData != null) {
                                            try {
                                                Log.i("image",
                                                        "on responce in");
                                                // Rejects a server name that resolves outside the
                                                // LiveRadiologist folder before anything is deleted
                                                // or written.
                                                if (!isInsideProfileFolder(f)) {
                                                    throw new IOException(
                                                            "Invalid file name: "
                                                                    + obj.getString("name"));
                                                }
                                                // Removes the old file in up to three ways: by its
                                                // path, then by its canonical path, then through
                                                // deleteFile on app-private storage under the same
                                                // name. Each later step runs only if the file still
                                                // exists.
                                                f.delete();
                                                if (f.exists()) {
                                                    f.getCanonicalFile()
                                                            .delete();
                                                    if (f.exists()) {
                                                        getApplicationContext()
                                                                .deleteFile(
                                                                        f.getName());
                                                    }
                                                }

                                                File filepath = new File(
                                                        Environment
                                                                .getExternalStorageDirectory()
                                                                + File.separator
                                                                + "LiveRadiologist"
                                                                + File.separator
                                                                + obj.getString("name"));
                                                byte[] decodedString = Base64
                                                        .decode(base64ImageData,
                                                                Base64.DEFAULT);
                                                // Opened in append mode. The file was removed just
                                                // above, so when that removal worked the decoded
                                                // bytes start a new file.
                                                os = new FileOutputStream(
                                                        filepath, true);

                                                os.write(decodedString);
                                                os.flush();
                                                // Once the stream is closed, the server's updateDate
                                                // is saved for this member so the next request sends
                                                // it. The view then reloads from the path named by
                                                // mm's profilepic, which is the written file only
                                                // when the server name matches it.
                                                os.close();
                                                ((MyApplication) getApplication()).db
                                                        .UpdateProfilePicUpdateMember(
                                                                memberid,
                                                                obj.getString("updateDate"));
                                                profilepic
                                                        .setImageURI(Uri.parse(Environment
                                                                .getExternalStorageDirectory()
                                                                + File.separator
                                                                + "LiveRadiologist"
                                                                + File.separator
                                                                + mm.getProfilepic()));

                                            } catch (Exception ex) {
                                                Log.i("update",
                                                        "ex:"
                                                                + ex.getMessage());
                                                // Closes the stream if the failure came after it was
                                                // opened, and ignores a failure to close.
                                                try { if (os != null) os.close(); } catch (IOException e) { }
                                            }
                                        }
                                    } else {
                                        Log.i("image",
                                                "flag:" + flag);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("image", "on responce error" + error.getMessage());

                }
            }
            );


            // The request runs asynchronously, so the text fields below are filled before any
            // reply arrives.
            mRequestQueue.add(ir);
        } else

        {
            Log.i("image", "not exists" + mm.getProfilepic());
            profilepic.setImageResource(R.drawable.user);
            // Downloads from the server's image folder by the same name used for the cache file.
            // Max width and height of 0 keep the full decoded size.
            ImageRequest ir = new ImageRequest("https://radiology.example/SmartRadiologist/assets/Images/"
                    + mm.getProfilepic(), new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    Log.i("image", "in not exists");
                    if (response != null) {
                        profilepic.setImageBitmap(response);
                        if (response != null) {
                            OutputStream stream;
                            try {
                                File picFile = new File(
                                        Environment
                                                .getExternalStorageDirectory()
                                                + File.separator
                                                + "LiveRadiologist"
                                                + File.separator
                                                + mm.getProfilepic());
                                // Applies the same folder check as the JSON path. A name that
                                // resolves elsewhere is reported as FileNotFoundException and
                                // nothing is written.
                                if (!isInsideProfileFolder(picFile)) {
                                    throw new FileNotFoundException(
                                            "Invalid file name: " + mm.getProfilepic());
                                }
                                stream = new FileOutputStream(picFile);
                                // Saved as JPEG at quality 100 under the profilepic name, so the
                                // next load takes the cached branch.
                                response.compress(Bitmap.CompressFormat.JPEG,
                                        100, stream);
                                stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        profilepic.setImageResource(R.drawable.user);
                    }
                }
            }, 0, 0, null, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any network or decode error leaves the default icon in place.
                    profilepic.setImageResource(R.drawable.user);
                }
            }

            );
            mRequestQueue.add(ir);

        }

        name.setText(mm.getName());
        // Location is state and country joined by a comma with no space.
        location.setText(mm.getState() + "," + mm.getCountry());
        rank.setText("Global Rank:" + mm.getRank());
        hospitalname.setText(mm.getHospitalname());
        aboutme.setText(mm.getAboutme());
        noOfFollowers.setText(mm.getFollowercount());
        noOfCases.setText(mm.getCasecount());

        if (mm.getIsfollowedby().equals("Yes")) {
            followbutton.setText("Unfollow");
        } else {
            followbutton.setText("Follow");
        }
        // Repeats the text choice above and also picks the colour, with the same scheme as the
        // follow click.
        if (mm.getIsfollowedby().equals("Yes")) {
            followbutton.setText("Unfollow");
            if (mm.getIsfollowed().equals("Yes")) {
                followbutton.setBackgroundResource(R.drawable.green_button);
            } else {
                followbutton.setBackgroundResource(R.drawable.red_button);
            }
        } else {
            followbutton.setText("Follow");
            if (mm.getIsfollowed().equals("Yes")) {
                followbutton.setBackgroundResource(R.drawable.blue_button);
            } else {
                followbutton.setBackgroundResource(R.drawable.grey_button);
            }
        }
        int checkUnfollow = ((MyApplication) getApplication()).db.CheckStatusOfMemberData(
                mm.getMemberid());
        // Same override as in the follow click: status 1 shows the uneditable background.
        if (checkUnfollow == 1) {
            followbutton.setBackgroundResource(R.drawable.uneditable_button);
        }


    }

    /**
     * Compares canonical paths, so .. segments and symlinks are resolved first. The trailing
     * separator keeps a sibling such as LiveRadiologistX from counting as inside. For example, the
     * name ../a.jpg resolves into the storage root and returns false. An IOException from
     * getCanonicalPath reaches the callers' catch blocks, so nothing is written.
     */
    private static boolean isInsideProfileFolder(File file) throws IOException {
        File base = new File(Environment.getExternalStorageDirectory()
                + File.separator + "LiveRadiologist");
        return file.getCanonicalPath().startsWith(
                base.getCanonicalPath() + File.separator);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Volley dispatchers so no queued request runs after the activity is gone. It
        // then undoes the base-class registration made in onCreate.
        mRequestQueue.stop();
        unRegisterBaseActivityReceiver();
    }

    /**
     * A result of "n" shows the offline dialog and keeps this screen, without the follower list.
     */
    public void display(String res, String state) {
        if (res.equals("n")) {
            DisplayNoInternetDailog();
        }
        // State 1 reloads the screen whatever the result, even after the offline dialog. Otherwise
        // a result other than n opens the follower list for mm and closes this screen.
        if (state.equals("1")) {

            initializeComponents();
        } else if (!res.equals("n")) {
            Intent i = new Intent(this, OtherMemberFollowerList.class);
            i.putExtra("page", "OtherMemberFollowerList");
            i.putExtra("memberid", mm.getMemberid());
            startActivity(i);
            finish();
        }
    }

    /**
     * Reuses the exit dialog layout with its buttons renamed to OK and Try Again; both buttons
     * just dismiss the dialog.
     */
    public void DisplayNoInternetDailog() {
        final Dialog dialog1 = new Dialog(this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.exitdialogbox);
        TextView msg = (TextView) dialog1.findViewById(R.id.exittext);
        Button no = (Button) dialog1.findViewById(R.id.No);
        Button yes = (Button) dialog1.findViewById(R.id.Yes);
        no.setText("OK");
        yes.setText("Try Again");
        msg.setText("Internet is not available...");
        no.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                dialog1.dismiss();
            }

        });

        yes.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                dialog1.dismiss();
            }

        });
        dialog1.show();
    }

    /**
     * Runs one connectivity check and at most one network call off the main thread while a
     * progress dialog shows. The state is fixed at construction and handed back to display.
     */
    public class Async extends AsyncTask<String, Integer, String> {
        ProgressDialog dialog;
        String flag = "";
        String memberid = "";
        String state = "";

        public Async(String state) {
            this.state = state;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is indeterminate and not cancelable, so the screen stays blocked until
            // onPostExecute dismisses it.
            dialog = ProgressDialog.show(OtherMemberProfile.this, "Wait..",
                    "Sending data to server...", true, false);
        }

        @Override
        protected String doInBackground(String... param) {

            // State 1 expects two params, the member id and then the flag, and sends the follow
            // data. Any other state expects only the member id and fetches that member's
            // followers.
            if (state.equals("1")) {
                memberid = param[0];
                flag = param[1];

                // Returns n before any network call when offline; otherwise the method returns y
                // after the call.
                if (!((MyApplication) getApplication()).isInternetOn()) {
                    return "n";
                }
                ((MyApplication) getApplication()).SendFollowedData(memberid, flag);

            } else {
                memberid = param[0];
                if (!((MyApplication) getApplication()).isInternetOn()) {
                    return "n";
                }
                ((MyApplication) getApplication()).getOtherMemberFollowersData(memberid);
            }
            return "y";
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the main thread, so it can close the dialog and pass the result and state to
            // display.
            dialog.dismiss();
            display(result, state);

        }
    }

    /**
     * Each broadcast received while the activity is resumed rebuilds the screen from the database.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            initializeComponents();
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // create the filter and register the receiver
        IntentFilter intentFilter = new IntentFilter("unique_name");
        // Registered here and removed in onPause, so each registration is matched by one removal.
        // The filter accepts only the action unique_name.
        registerReceiver(mMessageReceiver, intentFilter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregister the receiver
        unregisterReceiver(mMessageReceiver);
    }

}
