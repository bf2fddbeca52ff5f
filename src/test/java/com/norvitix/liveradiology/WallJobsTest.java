package com.norvitix.liveradiology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.norvitix.liveradiology.activities.AddCase;
import com.norvitix.liveradiology.activities.AllCases;
import com.norvitix.liveradiology.activities.FollowerList;
import com.norvitix.liveradiology.activities.Help;
import com.norvitix.liveradiology.activities.InviteFriends;
import com.norvitix.liveradiology.activities.MemberList;
import com.norvitix.liveradiology.activities.Profile;
import com.norvitix.liveradiology.activities.Settings;
import com.norvitix.liveradiology.activities.StartPage;
import com.norvitix.liveradiology.activities.Wall;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

public class WallJobsTest extends JobTest {

    @Test
    public void wallPagesTheCasesAndItsMenuOpensEachScreen() throws Exception {
        String ravi = member("Ravi", "India", "Delhi");
        member("Asha", "India", "Delhi");
        for (int i = 1; i <= 12; i++) {
            post("addCase", "title", "Chest", "history", "Case " + i, "MemberId", ravi, "Datetime", "", "PostedMethod", "Original", "OriginalCaseId", "");
        }
        assertEquals(1, app.Login("asha", "pw-Asha", "gcm-asha"));
        app.db.StoreNotification("case", "3", "Ravi", "Ravi posted a case");
        app.casedata = 0;
        start();
        Wall wall = wall();
        assertEquals("1", text(wall, R.id.notification));
        View tab = wall.getTabHost().getCurrentView();
        ListView cases = (ListView) tab.findViewById(R.id.caselist);
        LinearLayout pages = (LinearLayout) tab.findViewById(R.id.loadmore);
        assertEquals(10, cases.getAdapter().getCount());
        layOut(cases);
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Cases without pictures have no thumbnail on the server, so no file is kept for them.
        assertEquals("[]", java.util.Arrays.toString(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "LiveRadiologist").list()));
        assertEquals(2, pages.getChildCount());
        pages.getChildAt(1).performClick();
        assertEquals(2, cases.getAdapter().getCount());
        assertEquals(12, app.db.getAllCaseDetailsWithCount(1).size() + app.db.getAllCaseDetailsWithCount(2).size());

        Class<?>[] screens = { MemberList.class, null, AddCase.class, Profile.class, FollowerList.class, Settings.class,
                InviteFriends.class, Wall.class, StartPage.class };
        click(wall, R.id.popup);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(app).clearNextStartedActivities();
        for (int i = 0; i < screens.length; i++) {
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(menu.getMenu().getItem(i).getTitle().toString(), screens[i] == null ? null : screens[i].getName(),
                    started == null ? null : started.getComponent().getClassName());
        }
        assertEquals("", app.db.getUserDetails().getUserid());
    }

    @Test
    public void backOnAWallTabClosesEveryScreen() throws Exception {
        member("Asha", "India", "Delhi");
        assertEquals(1, app.Login("asha", "pw-Asha", "gcm-asha"));
        Activity help = launch(Help.class, new Intent(app, Help.class));
        start();
        Wall wall = wall();
        AllCases allCases = (AllCases) wall.getTabHost().getCurrentView().findViewById(R.id.caselist).getContext();
        allCases.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(help.isFinishing());
        assertTrue(allCases.isFinishing());
    }
}
