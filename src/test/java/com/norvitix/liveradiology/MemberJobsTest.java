/*
 * Exercises the member directory, the caller's own follower list and another member's profile
 * against a test server. Each test first creates members and follow links with member() and
 * post(), then logs in and calls getMemberData so the local database holds them before any screen
 * is launched. The list checks read rows straight from each ListView adapter, leave footer rows
 * out and compare the names joined with commas. Follow actions are checked twice: locally right
 * after the click, and on the server after runServices has run.
 */
package com.norvitix.liveradiology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvitix.liveradiology.activities.DisplayMemberList;
import com.norvitix.liveradiology.activities.MemberList;

import org.junit.Test;

public class MemberJobsTest extends JobTest {

    /**
     * Id of the logged-in member. list() sends it as the memberid extra, so a test must set it
     * before calling list().
     */
    private String me;

    /**
     * Starts MemberList and then DisplayMemberList with the same page extra and returns the
     * second. The tab argument becomes the flag extra, for example global, state or country.
     */
    private DisplayMemberList list(String tab, String page) {
        launch(MemberList.class, new Intent(app, MemberList.class).putExtra("page", page));
        return launch(DisplayMemberList.class, new Intent(app, DisplayMemberList.class)
                .putExtra("flag", tab).putExtra("page", page).putExtra("memberid", me));
    }

    private String names(DisplayMemberList screen) {
        return names((ListView) screen.findViewById(R.id.memberlist));
    }

    /**
     * Footers are taken to sit after the data rows. With three members and one footer the adapter
     * count is 4, so rows 0 to 2 are read. An empty list gives an empty string.
     */
    private String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.append(names.length() == 0 ? "" : ",").append(((TextView) row.findViewById(R.id.name)).getText());
        }
        return names.toString();
    }

    /**
     * Clicks the adapter's last row, which is the footer whenever one is attached; with no footer
     * it would click the last member row instead.
     */
    private void loadMore(ListView list) {
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    @Test
    public void membersAreListedByPlaceAndSearchAndCanBeFollowed() throws Exception {
        String ravi = member("Ravi", "India", "Delhi");
        member("Mei", "India", "Karnataka");
        String tom = member("Tom", "United States", "California");
        // The caller is created last and lives in Delhi, India. So the global tab must omit the
        // caller, the state tab must hold only the other Delhi member, and the country tab must
        // hold the two other Indian members.
        me = member("Asha", "India", "Delhi");
        post("SetFollower", "UserId", tom, "MemberId", me, "Flag", "Follow");
        assertEquals(1, app.Login("asha", "pw-Asha", "gcm-asha"));
        assertEquals(1, app.getMemberData());

        assertEquals("Mei,Ravi,Tom", names(list("global", "Members")));
        assertEquals("Ravi", names(list("state", "Members")));
        assertEquals("Mei,Ravi", names(list("country", "Members")));
        DisplayMemberList global = list("global", "Members");
        ((android.widget.SearchView) global.findViewById(R.id.search)).setQuery("to", false);
        // The query is set without submitting, so the list must narrow as the text changes; only
        // one name contains these letters.
        assertEquals("Tom", names(global));
        ((android.widget.SearchView) global.findViewById(R.id.search)).setQuery("zz", false);
        // With a query that matches nobody, pressing the footer must still leave the list empty
        // and keep exactly one footer.
        loadMore((ListView) global.findViewById(R.id.memberlist));
        assertEquals("", names(global));
        assertEquals(1, ((ListView) global.findViewById(R.id.memberlist)).getFooterViewsCount());

        DisplayMemberList state = list("state", "Members");
        ListView rows = (ListView) state.findViewById(R.id.memberlist);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.followbutton).performClick();
        // Right after the click the local member record reports 1. It drops to 0 only after the
        // queued services run, and the follow then shows up on the server.
        assertEquals(1, app.db.CheckStatusOfMemberData(ravi));
        runServices();
        assertEquals(0, app.db.CheckStatusOfMemberData(ravi));
        assertTrue(post("getMemberFollowers", "memberid", ravi).contains("\"FollowedBy\":\"" + me + "\""));
        app.getMemberData();
        assertEquals("Yes", app.db.getMemberDetails(ravi).getIsfollowedby());
    }

    @Test
    public void myFollowersAreListedByPlaceFilterAndSearch() throws Exception {
        me = member("Asha", "India", "Delhi");
        for (String[] m : new String[][] { { "Ravi", "India", "Delhi" }, { "Mei", "India", "Karnataka" }, { "Tom", "United States", "California" } }) {
            post("SetFollower", "UserId", member(m[0], m[1], m[2]), "MemberId", me, "Flag", "Follow");
        }
        // This member follows nobody, so it must appear in none of the tabs.
        member("Zed", "India", "Delhi");
        assertEquals(1, app.Login("asha", "pw-Asha", "gcm-asha"));
        app.getLocationDataFromFile();
        assertEquals(1, app.getMemberData());
        com.norvitix.liveradiology.activities.FollowerList followers = launch(com.norvitix.liveradiology.activities.FollowerList.class, new Intent(app, com.norvitix.liveradiology.activities.FollowerList.class).putExtra("page", "Followers"));
        String[] tabs = new String[3];
        // Walks the tabs from last to first so the loop ends on tab 0, which the search and filter
        // steps below use.
        for (int i = 2; i >= 0; i--) {
            followers.getTabHost().setCurrentTab(i);
            tabs[i] = names((ListView) followers.getTabHost().getCurrentView().findViewById(R.id.memberlist));
        }
        assertEquals("Mei,Ravi,Tom|Ravi|Mei,Ravi", String.join("|", tabs));

        View global = followers.getTabHost().getCurrentView();
        ((android.widget.SearchView) global.findViewById(R.id.search)).setQuery("me", false);
        // The query is lowercase but still matches one capitalised name, so the search ignores
        // case.
        assertEquals("Mei", names((ListView) global.findViewById(R.id.memberlist)));
        global.findViewById(R.id.filter).performClick();
        android.app.Dialog filter = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.Spinner) filter.findViewById(R.id.country)).setSelection(3);
        // Lets the spinner's pending selection callback run before the dialog is confirmed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        filter.findViewById(R.id.Ok).performClick();
        // Once the filter is applied, the search text set above no longer narrows the list.
        assertEquals("Tom", names((ListView) global.findViewById(R.id.memberlist)));
        loadMore((ListView) global.findViewById(R.id.memberlist));
        // Loading more on the filtered list must not append duplicate rows.
        assertEquals("Tom", names((ListView) global.findViewById(R.id.memberlist)));
    }

    @Test
    public void anotherMembersProfileShowsTheirPictureAndFollowers() throws Exception {
        String ravi = member("Ravi", "India", "Delhi");
        String mei = member("Mei", "India", "Karnataka");
        String tom = member("Tom", "United States", "California");
        me = member("Asha", "India", "Delhi");
        post("SetFollower", "UserId", mei, "MemberId", ravi, "Flag", "Follow");
        post("SetFollower", "UserId", tom, "MemberId", ravi, "Flag", "Follow");
        // A 20 pixel square JPEG is uploaded as Base64, so the profile below can be checked by the
        // width of the decoded bitmap.
        android.graphics.Bitmap face = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        face.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        post("UpdateProfilePic", "UserId", ravi, "ProfileImage", android.util.Base64.encodeToString(jpeg.toByteArray(), android.util.Base64.DEFAULT));
        assertEquals(1, app.Login("asha", "pw-Asha", "gcm-asha"));
        assertEquals(1, app.getMemberData());

        com.norvitix.liveradiology.activities.OtherMemberProfile profile = launch(com.norvitix.liveradiology.activities.OtherMemberProfile.class,
                        new Intent(app, com.norvitix.liveradiology.activities.OtherMemberProfile.class).putExtra("memberid", ravi));
        assertEquals("Ravi", text(profile, R.id.name));
        assertEquals("Delhi,India", text(profile, R.id.location));
        assertEquals("2", text(profile, R.id.no_of_followers));
        android.widget.ImageView picture = (android.widget.ImageView) profile.findViewById(R.id.pic);
        // The picture arrives asynchronously, so the test waits until the image view holds a
        // bitmap 20 pixels wide.
        waitFor(() -> ((android.graphics.drawable.BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 20);

        click(profile, R.id.follow);
        assertEquals("Unfollow", text(profile, R.id.follow));
        runServices();
        assertTrue(post("getMemberFollowers", "memberid", ravi).contains("\"FollowedBy\":\"" + me + "\""));

        online(false);
        // Drains the activity starts already recorded, so the later peek only sees starts caused
        // by the next click.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        click(profile, R.id.see_followers);
        // Offline, the request must end in a dialog other than the progress dialog, with the
        // profile still open and no screen started.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && !(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        assertTrue(!profile.isFinishing() && shadowOf(app).peekNextStartedActivity() == null);
        online(true);
        click(profile, R.id.see_followers);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        com.norvitix.liveradiology.activities.OtherMemberFollowerList followers = next(com.norvitix.liveradiology.activities.OtherMemberFollowerList.class);
        ListView list = (ListView) followers.getTabHost().getCurrentView().findViewById(R.id.memberlist);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            names.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText()).append(' ');
        }
        // The caller now appears among the followers because of the follow above. Each name is
        // followed by a space, hence the trailing one.
        assertEquals("Asha Mei Tom ", names.toString());
    }
}
