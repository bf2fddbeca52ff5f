/*
 * Drives the account screens end to end through the JobTest helpers: reaching the second page from
 * the tips pages, registering a new user, logging in after bad input and logging out, and asking
 * for a forgotten password. Each test checks the toasts shown, the user stored in app.db and,
 * through post, what the server side holds afterwards.
 */
package com.norvitix.liveradiology;

import static org.junit.Assert.assertEquals;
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

    /**
     * Walks from a fresh start through PageOne and ReadMore to SecondPage, running the queued
     * services first. It then waits until the case titles used for registration reach the local
     * database, so the form's interest list has rows.
     */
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
        // Index 2 picks United States in the country order asserted above. Idling the main looper
        // lets the spinner and the interest list lay out before the first row is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView interests = (ListView) form.findViewById(R.id.interest_list);
        interests.getChildAt(0).findViewById(R.id.checkBox1).performClick();
        click(form, R.id.register);
        waitFor(() -> form.isFinishing());
        wall();

        String id = app.user.getUserid();
        assertEquals(id, app.db.getUserDetails().getUserid());
        // Logging in against the server shows what was stored. The typed "asha rao" and "city
        // hospital" come back with the first letter capitalised, and the chosen country comes back
        // with California as its state.
        String stored = post("Login", "UserName", "asha", "Password", "secret", "Deviceid", "", "GcmRegid", "");
        assertTrue(stored, stored.contains("\"ContactName\":\"Asha rao\"") && stored.contains("\"HospitalName\":\"City hospital\"")
                && stored.contains("\"Country\":\"United States\"") && stored.contains("\"State\":\"California\""));
        // The first interest row, ticked above, is expected to be Abdomen.
        assertTrue(post("getCaseTitles", "memberid", id).contains("\"Title\":\"Abdomen\",\"UserInterest\":\"Yes\""));
    }

    @Test
    public void memberLogsInAfterMistakesAndLogsOut() throws Exception {
        // member creates the account on the server side. The later successful login with pw-Ravi
        // shows the password such a member is expected to have.
        String id = member("Ravi", "India", "Delhi");
        post("addCase", "title", "Chest", "history", "Night sweats", "MemberId", id, "Datetime", "", "PostedMethod", "Original", "OriginalCaseId", "");
        SecondPage page = secondPage();
        click(page, R.id.login);
        Login login = next(Login.class);
        click(login, R.id.login);
        assertEquals("UserName and Password should not be blank...", ShadowToast.getTextOfLatestToast());
        type(login, R.id.username, "ravi");
        type(login, R.id.password, "wrong");
        click(login, R.id.login);
        waitFor(() -> "Incorrect username and password...".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login must leave no user id stored.
        assertEquals("", app.db.getUserDetails().getUserid());

        type(login, R.id.password, "pw-Ravi");
        click(login, R.id.login);
        waitFor(() -> login.isFinishing());
        Wall wall = wall();
        assertEquals(id, app.db.getUserDetails().getUserid());
        assertEquals("Delhi", app.user.getState());
        ListView cases = (ListView) wall.getTabHost().getCurrentView().findViewById(R.id.caselist);
        assertEquals("Night sweats", ((android.widget.TextView) cases.getAdapter().getView(0, null, cases).findViewById(R.id.title)).getText().toString());
        // The registration id the app holds must match what the server keeps for this member under
        // GcmRegId, and it is prefixed with the package name.
        assertEquals(app.user.getGcmregid(), server.members.get(id).get("GcmRegId"));
        assertTrue(app.user.getGcmregid().startsWith("gcm-com.norvitix.liveradiology-"));

        // Restarting while logged in is expected to lead straight back to the wall.
        start();
        wall();

        click(wall, R.id.popup);
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // The ninth popup item logs out, as the cleared user id then shows. A later start goes to
        // PageOne instead of the wall.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(8));
        assertEquals("", app.db.getUserDetails().getUserid());
        next(com.norvitix.liveradiology.activities.StartPage.class);
        start();
        assertEquals(PageOne.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordAsksTheServer() throws Exception {
        // Only the email address of the member created here is accepted; an unknown name gets the
        // invalid-entry toast.
        member("Mei", "India", "Delhi");
        Login login = launch(Login.class, new android.content.Intent(app, Login.class));
        click(login, R.id.forgetpassword);
        com.norvitix.liveradiology.activities.ForgetPassword forgot = next(com.norvitix.liveradiology.activities.ForgetPassword.class);
        click(forgot, R.id.forgetpassword);
        assertEquals("Enter UserName/Email Id", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.username, "nobody");
        click(forgot, R.id.forgetpassword);
        waitFor(() -> "Entered usrname/email id is invalid.".equals(ShadowToast.getTextOfLatestToast()));
        type(forgot, R.id.username, "mei@example.org");
        click(forgot, R.id.forgetpassword);
        waitFor(() -> "Your password is sent to your email id.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
