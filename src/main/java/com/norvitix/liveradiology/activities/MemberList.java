/*
 * Shows a list of members under three tabs (Global, State/Province and Country). Each tab runs
 * DisplayMemberList, passing a scope flag plus the page and memberid extras that this activity
 * received. The page extra picks the header text and, when another member's followers are shown,
 * hides the sync, add-case and menu buttons. A notification button opens a dialog listing stored
 * notifications, and tapping one routes by its type to a case or a member profile. The popup menu
 * moves between the app's screens. While the activity is resumed, a broadcast receiver keeps the
 * notification badge in step with the database count.
 */
package com.norvitix.liveradiology.activities;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.R;
import com.norvitix.liveradiology.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;

public class MemberList extends TabActivity {

    TextView msg;

    ImageButton addcase, sync, pop_up, notification;
    TextView notification_Count;


    /**
     * Replaced with a fresh list from the database each time the notification dialog opens. Each
     * row map holds Id, Type and Message keys.
     */
    ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

    SimpleAdapter sd;

    /**
     * Taken from the launching intent. The values acted on are "Members", "Followers" and
     * "OtherMemberFollowerList", and the value is passed on to every tab.
     */
    String page = "";
    /**
     * Member whose followers are listed; its name goes into the header and it is forwarded to each
     * tab as memberid.
     */
    String othermemberid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.member_list);
        Tracker t = ((MyApplication) getApplication())
                .getTracker(MyApplication.TrackerName.APP_TRACKER);
        t.setScreenName("MemberList");
        t.send(new HitBuilders.AppViewBuilder().build());
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ((MyApplication) getApplication()).db.deleteMemberNotification();

        // Cancels the status-bar notification posted with id 1 once this screen opens.
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(ns);
        nMgr.cancel(1);


        // Must run before the badge is set and before the buttons are hidden below, since it is
        // what binds notification_Count, pop_up, sync and addcase.
        popupmenu();
        int ncount = ((MyApplication) getApplication()).db
                .GetNotificationCount();

        notification_Count.setText("" + ncount);
        Intent i = getIntent();
        page = i.getStringExtra("page");
        if (page.equals("OtherMemberFollowerList")) {
        }
        othermemberid = i.getStringExtra("memberid");
        msg = (TextView) findViewById(R.id.msg);


        if (page.equals("Members"))
            msg.setText("Member List:");


        if (page.equals("Followers"))
            msg.setText("Follower List:");

        // When viewing another member's followers, the navigation buttons are hidden and only the
        // list and notifications remain.
        if (page.equals("OtherMemberFollowerList")) {
            msg.setText("Follower List of Member- "
                    + ((MyApplication) getApplication()).db
                    .getMemberName(othermemberid));
            pop_up.setVisibility(View.GONE);
            sync.setVisibility(View.GONE);
            addcase.setVisibility(View.GONE);
        }

        // Runs last because each tab's intent copies page and othermemberid, which are read just
        // above.
        maketabview();

    }

    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }


    /**
     * Builds three intents for DisplayMemberList that differ only in flag ("state", "country",
     * "global"); each carries the same page and memberid. The Global tab is added first, so it is
     * the one shown when the screen opens.
     */
    public void maketabview() {
        getResources();
        TabHost tabHost = getTabHost();

        // State tab
        Intent intentstate = new Intent().setClass(this, DisplayMemberList.class);
        intentstate.putExtra("flag", "state");
        intentstate.putExtra("page", page);
        intentstate.putExtra("memberid", othermemberid);

        TabSpec tabSpecState = tabHost.newTabSpec("State")
                .setIndicator("State/Province", null).setContent(intentstate);

        // Country tab
        Intent intentcountry = new Intent().setClass(this, DisplayMemberList.class);
        intentcountry.putExtra("flag", "country");
        intentcountry.putExtra("page", page);
        intentcountry.putExtra("memberid", othermemberid);

        TabSpec tabSpecCountry = tabHost.newTabSpec("Country")
                .setIndicator("Country", null).setContent(intentcountry);

        // Global tab
        Intent intentglobal = new Intent().setClass(this, DisplayMemberList.class);
        intentglobal.putExtra("flag", "global");
        intentglobal.putExtra("page", page);
        intentglobal.putExtra("memberid", othermemberid);

        TabSpec tabSpecGlobal = tabHost
                .newTabSpec("Global")
                .setIndicator("Global", null)
                .setContent(intentglobal);

        tabHost.addTab(tabSpecGlobal);
        tabHost.addTab(tabSpecState);
        tabHost.addTab(tabSpecCountry);
    }

    /**
     * Binds the header views and attaches their click handlers. onCreate relies on the views bound
     * here, so this must run before they are used.
     */
    public void popupmenu() {
        pop_up = (ImageButton) findViewById(R.id.popup);
        sync = (ImageButton) findViewById(R.id.sync);
        addcase = (ImageButton) findViewById(R.id.addcase);

        notification_Count = (TextView) findViewById(R.id.notification);

        notification = (ImageButton) findViewById(R.id.notification_image);

        notification.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog1 = new Dialog(MemberList.this);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.setContentView(R.layout.notification);
                ListView lv = (ListView) dialog1.findViewById(R.id.nlist);
                Button clear = (Button) dialog1.findViewById(R.id.clear);


                data = ((MyApplication) getApplication()).db
                        .GettNotificationMessageList();

                // Keys are matched in order to the row views, so Id fills R.id.id, Type fills
                // R.id.type and Message fills R.id.message.
                String[] from = {"Id", "Type", "Message"};


                sd = new SimpleAdapter(getBaseContext(),
                        data, R.layout.notification_list_row, from, new int[]{R.id.id,
                        R.id.type, R.id.message});

                lv.setAdapter(sd);


                // Deletes every stored notification, then re-reads the count rather than writing
                // 0, so the badge shows what the database holds.
                clear.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ((MyApplication) getApplication()).db
                                .deleteAllNotification();
                        int ncount = ((MyApplication) getApplication()).db
                                .GetNotificationCount();

                        notification_Count.setText("" + ncount);
                        dialog1.dismiss();
                    }
                });

                // The id and type are read back from the tapped row's text views. "case" and
                // "comment" open the case with that id, while "member" and "memberfollow" open
                // OtherMemberProfile for that member id.
                lv.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        TextView typeid = (TextView) view.findViewById(R.id.id);
                        TextView type = (TextView) view.findViewById(R.id.type);
                        dialog1.dismiss();

                        if (type.getText().toString().equals("case")) {
                            ((MyApplication) getApplication()).selectedcase = (((MyApplication) getApplication()).db
                                    .getSpecificCaseDetails(typeid.getText()
                                            .toString()));

                            // A case counts as found only if its caseid is non-null, non-empty and
                            // not the literal text "null". Otherwise a toast is shown and the
                            // notification for that id is removed.
                            if (((MyApplication) getApplication()).selectedcase
                                    .getCaseid() != null
                                    && !((MyApplication) getApplication()).selectedcase
                                    .getCaseid().isEmpty()
                                    && !((MyApplication) getApplication()).selectedcase
                                    .getCaseid().equals("null")) {
                                finish();
                                Intent i = new Intent(MemberList.this,
                                        DisplayCase.class);
                                startActivity(i);
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        "Case data not found",
                                        Toast.LENGTH_LONG).show();
                                // The id is checked with the same three tests before deleting, so
                                // an empty or "null" id leads to no delete call.
                                if (typeid.getText().toString() != null
                                        && !typeid.getText().toString()
                                        .isEmpty()
                                        && !typeid.getText().toString()
                                        .equals("null")) {
                                    ((MyApplication) getApplication()).db
                                            .deleteCaseNotification(typeid
                                                    .getText().toString());
                                }
                            }
                        } else if (type.getText().toString()
                                .equals("memberfollow")) {
                            Intent i = new Intent(MemberList.this,
                                    OtherMemberProfile.class);
                            i.putExtra("memberid",
                                    typeid.getText().toString());
                            startActivity(i);
                        } else if (type.getText().toString().equals("member")) {
                            Intent i = new Intent(MemberList.this,
                                    OtherMemberProfile.class);
                            i.putExtra("memberid",
                                    typeid.getText().toString());
                            startActivity(i);
                        } else if (type.getText().toString()
                                .equals("comment")) {
                            ((MyApplication) getApplication()).selectedcase = (((MyApplication) getApplication()).db
                                    .getSpecificCaseDetails(typeid.getText()
                                            .toString()));

                            if (((MyApplication) getApplication()).selectedcase
                                    .getCaseid() != null
                                    && !((MyApplication) getApplication()).selectedcase
                                    .getCaseid().isEmpty()
                                    && !((MyApplication) getApplication()).selectedcase
                                    .getCaseid().equals("null")) {
                                finish();
                                Intent i = new Intent(MemberList.this,
                                        DisplayCase.class);
                                startActivity(i);
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        "Case data not found",
                                        Toast.LENGTH_LONG).show();
                                if (typeid.getText().toString() != null
                                        && !typeid.getText().toString()
                                        .isEmpty()
                                        && !typeid.getText().toString()
                                        .equals("null")) {
                                    ((MyApplication) getApplication()).db
                                            .deleteCaseNotification(typeid
                                                    .getText().toString());
                                }
                            }
                        }

                    }
                });

                dialog1.show();

            }
        });
        // Opens AddCase and finishes this screen, so Back will not return to it.
        addcase.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(MemberList.this, AddCase.class);
                startActivity(i);
                finish();
            }
        });
        // Restarts this activity with page "Members", which also leaves the other-member follower
        // view.
        sync.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent i = new Intent(MemberList.this, MemberList.class);
                i.putExtra("page", "Members");
                startActivity(i);
            }
        });

        pop_up.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popup = new PopupMenu(MemberList.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.activity_main_actions, popup.getMenu());

                // Items are matched by comparing item.toString() with fixed strings, so these
                // strings must match what the menu resource's items give. At most one branch runs
                // per tap because each string is different.
                popup.setOnMenuItemClickListener(new OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        if (item.toString().equals("Members")) {
                            finish();
                            Intent i = new Intent(MemberList.this, MemberList.class);
                            i.putExtra("page", "Members");
                            startActivity(i);
                        } else if (item.toString().equals("Wall")) {
                            Intent i = new Intent(MemberList.this, Wall.class);
                            startActivity(i);
                            finish();
                        }

                        if (item.toString().equals("Add Case")) {
                            Intent i = new Intent(MemberList.this, AddCase.class);
                            startActivity(i);
                            finish();

                        }
                        if (item.toString().equals("Profile")) {
                            Intent i = new Intent(MemberList.this, Profile.class);

                            startActivity(i);
                            finish();

                        }
                        if (item.toString().equals("Followers")) {
                            Intent i = new Intent(MemberList.this,
                                    FollowerList.class);
                            i.putExtra("page", "Followers");
                            startActivity(i);
                            finish();
                        }
                        if (item.toString().equals("Setting")) {
                            Intent i = new Intent(MemberList.this, Settings.class);

                            startActivity(i);
                            finish();
                        }
                        // Unlike the other entries, this does not call finish, so Back from
                        // InviteFriends returns here. It passes flag "0".
                        if (item.toString().equals("Invite Friends")) {
                            Intent i = new Intent(MemberList.this,
                                    InviteFriends.class);
                            i.putExtra("flag", "0");
                            startActivity(i);

                        }
                        // casedata is reset to 0 before Wall opens, the same step Login takes
                        // after a successful sign-in.
                        if (item.toString().equals("Sync")) {
                            finish();
                            ((MyApplication) getApplication()).casedata = 0;
                            Intent i = new Intent(MemberList.this, Wall.class);
                            startActivity(i);
                        }

                        // Replaces the current user with an empty UserModel and deletes all local
                        // data before returning to StartPage.
                        if (item.toString().equals("Logout")) {
                            ((MyApplication) getApplication()).user = new UserModel();
                            ((MyApplication) getApplication()).db.DeleteAllData();
                            Intent i = new Intent(MemberList.this, StartPage.class);
                            startActivity(i);
                            finish();
                        }

                        // Returns true for every item, marking the click as handled even when no
                        // string matched.
                        return true;
                    }
                });

                popup.show(); // Showing the popup menu

            }
        });

    }


    /**
     * Registers for the "unique_name" broadcast and reloads the badge, since notifications may
     * have been stored while the screen was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(mMessageReceiver, new IntentFilter("unique_name"));


        int ncount = ((MyApplication) getApplication()).db
                .GetNotificationCount();

        notification_Count.setText("" + ncount);
    }

    /**
     * Unregisters the receiver that onResume registered, so each resume/pause pair leaves no
     * registration behind.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mMessageReceiver);
    }


    /**
     * Ignores the intent's contents and re-reads the notification count from the database to
     * update the badge.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notification_Count.setText(""
                    + ((MyApplication) getApplication()).db
                    .GetNotificationCount());
        }
    };


}
