package com.norvitix.liveradiology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;

import com.norvitix.liveradiology.activities.Login;
import com.norvitix.liveradiology.activities.PageOne;
import com.norvitix.liveradiology.activities.ReadMore;
import com.norvitix.liveradiology.activities.Register;
import com.norvitix.liveradiology.activities.SecondPage;
import com.norvitix.liveradiology.activities.Wall;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends JobTest {

    private SecondPage secondPage() throws Exception {
        start();
        runServices();
        PageOne tips = next(PageOne.class);
        click(tips, R.id.readmore);
        ReadMore more = next(ReadMore.class);
        click(more, R.id.next);
        SecondPage page = next(SecondPage.class);
        waitFor(() -> app.db.getCaseTitlesListRegister().size() > 0);
        return page;
    }

    @Test
    public void newUserRegistersAndReachesTheWall() throws Exception {
        SecondPage page = secondPage();
        assertEquals("[India, United Kingdom, United States]", app.db.getCoutries().toString());
        click(page, R.id.register);
        Register form = next(Register.class);
        click(form, R.id.register);
        assertEquals("Please enter required fields...", ShadowToast.getTextOfLatestToast());

        type(form, R.id.name, "asha rao");
        type(form, R.id.emailid, "asha@example.org");
        type(form, R.id.contactno, "555");
        type(form, R.id.hospital, "city hospital");
        type(form, R.id.username, "asha");
        type(form, R.id.password, "secret");
        ((Spinner) form.findViewById(R.id.country)).setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView interests = (ListView) form.findViewById(R.id.interest_list);
        interests.getChildAt(0).findViewById(R.id.checkBox1).performClick();
        click(form, R.id.register);
        waitFor(() -> form.isFinishing());
        next(Wall.class);

        String id = app.user.getUserid();
        assertEquals(id, app.db.getUserDetails().getUserid());
        String stored = post("Login", "UserName", "asha", "Password", "secret", "Deviceid", "", "GcmRegid", "");
        assertTrue(stored, stored.contains("\"ContactName\":\"Asha rao\"") && stored.contains("\"HospitalName\":\"City hospital\"")
                && stored.contains("\"Country\":\"United States\"") && stored.contains("\"State\":\"California\""));
        assertTrue(post("getCaseTitles", "memberid", id).contains("\"Title\":\"Abdomen\",\"UserInterest\":\"Yes\""));
    }
}
