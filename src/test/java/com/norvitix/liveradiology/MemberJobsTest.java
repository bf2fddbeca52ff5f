package com.norvitix.liveradiology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvitix.liveradiology.activities.DisplayMemberList;
import com.norvitix.liveradiology.activities.MemberList;

import org.junit.Test;

public class MemberJobsTest extends JobTest {

    private String me;

    private DisplayMemberList list(String tab, String page) {
        launch(MemberList.class, new Intent(app, MemberList.class).putExtra("page", page));
        return (DisplayMemberList) launch(DisplayMemberList.class, new Intent(app, DisplayMemberList.class)
                .putExtra("flag", tab).putExtra("page", page).putExtra("memberid", me));
    }

    private String names(DisplayMemberList screen) {
        ListView list = (ListView) screen.findViewById(R.id.memberlist);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.append(names.length() == 0 ? "" : ",").append(((TextView) row.findViewById(R.id.name)).getText());
        }
        return names.toString();
    }

    @Test
    public void membersAreListedByPlaceAndSearchAndCanBeFollowed() throws Exception {
        String ravi = member("Ravi", "India", "Delhi");
        member("Mei", "India", "Karnataka");
        String tom = member("Tom", "United States", "California");
        me = member("Asha", "India", "Delhi");
        post("SetFollower", "UserId", tom, "MemberId", me, "Flag", "Follow");
        assertEquals(1, app.Login("asha", "pw-Asha", "gcm-asha"));
        assertEquals(1, app.getMemberData());

        assertEquals("Mei,Ravi,Tom", names(list("global", "Members")));
        assertEquals("Ravi", names(list("state", "Members")));
        assertEquals("Mei,Ravi", names(list("country", "Members")));
        assertEquals("Tom", names(list("global", "Followers")));
        DisplayMemberList global = list("global", "Members");
        global.onQueryTextChange("to");
        assertEquals("Tom", names(global));

        DisplayMemberList state = list("state", "Members");
        ListView rows = (ListView) state.findViewById(R.id.memberlist);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.followbutton).performClick();
        assertEquals(1, app.db.CheckStatusOfMemberData(ravi));
        runServices();
        assertEquals(0, app.db.CheckStatusOfMemberData(ravi));
        assertTrue(post("getMemberFollowers", "memberid", ravi).contains("\"FollowedBy\":\"" + me + "\""));
        app.getMemberData();
        assertEquals("Yes", app.db.getMemberDetails(ravi).getIsfollowedby());
    }
}
