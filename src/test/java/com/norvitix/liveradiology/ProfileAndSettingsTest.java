/*
 * Drives the profile and settings screens through a logged-in session and checks both toasts and
 * stored results. Form tests first submit bad input and assert the toast. They then submit good
 * input and wait for the screen to finish, because the server call completes asynchronously. Each
 * result is then read back from the local database, from a Login post to the server, or from the
 * next activity that was started.
 */
package com.norvitix.liveradiology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.facebook.Session;
import com.norvitix.liveradiology.activities.ChangePassword;
import com.norvitix.liveradiology.activities.ContactUs;
import com.norvitix.liveradiology.activities.ImageSetting;
import com.norvitix.liveradiology.activities.InviteFriends;
import com.norvitix.liveradiology.activities.MainActivity;
import com.norvitix.liveradiology.activities.PostOnFacebook;
import com.norvitix.liveradiology.activities.Register;
import com.norvitix.liveradiology.activities.SecondPage;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class ProfileAndSettingsTest extends JobTest {

    /**
     * Login must return 1 before location data is loaded from the app's file.
     */
    private void loggedIn() throws Exception {
        member("Asha", "India", "Delhi");
        assertEquals(1, app.Login("asha", "pw-Asha", "gcm-asha"));
        app.getLocationDataFromFile();
    }

    @Test
    public void passwordChangeChecksTheFormAndReachesTheServer() throws Exception {
        loggedIn();
        ChangePassword screen = launch(ChangePassword.class, new Intent(app, ChangePassword.class));
        click(screen, R.id.changepassword);
        assertEquals("Please enter all fields.", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.oldpassword, "pw-Asha");
        // Whitespace-only new passwords must also be refused. Only the toast count is checked
        // here, so the text of this second toast is not pinned.
        type(screen, R.id.newpassword, "  ");
        type(screen, R.id.repassword, "  ");
        click(screen, R.id.changepassword);
        assertEquals(2, ShadowToast.shownToastCount());
        type(screen, R.id.newpassword, "new-one");
        type(screen, R.id.repassword, "new-two");
        click(screen, R.id.changepassword);
        // The expected text ends with two spaces and must match the screen's message exactly.
        assertEquals("New Password and re-entered password does not match.  ", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.repassword, "new-one");
        click(screen, R.id.changepassword);
        // The screen closes only after the server accepts the change, so the test waits before
        // checking.
        waitFor(() -> screen.isFinishing());
        assertEquals("new-one", app.db.getUserDetails().getPassword());
        // A fresh login now refuses the old password (0) and accepts the new one (1).
        assertEquals(0, app.Login("asha", "pw-Asha", "gcm-asha"));
        assertEquals(1, app.Login("asha", "new-one", "gcm-asha"));
    }

    @Test
    public void contactMessageAndImageSettingsRefuseEmptyFields() throws Exception {
        loggedIn();
        ContactUs contact = launch(ContactUs.class, new Intent(app, ContactUs.class));
        // A message of only spaces is refused with the toast asserted below.
        type(contact, R.id.msg, "   ");
        click(contact, R.id.send);
        assertEquals("Enter UserName/Email Id", ShadowToast.getTextOfLatestToast());
        type(contact, R.id.msg, "Please add a paediatrics section");
        click(contact, R.id.send);
        waitFor(() -> "Your message send successfully.".equals(ShadowToast.getTextOfLatestToast()));

        ImageSetting images = launch(ImageSetting.class, new Intent(app, ImageSetting.class));
        // Clearing one field is enough to raise the mandatory-fields toast.
        type(images, R.id.width, "");
        click(images, R.id.set);
        assertEquals("All fields are mandatory.", ShadowToast.getTextOfLatestToast());
        type(images, R.id.width, "1024");
        type(images, R.id.quality, "70");
        click(images, R.id.set);
        // Only width and quality were typed. The second and fourth values come from fields left as
        // the screen filled them.
        assertEquals("[1024, 600, 70, 150]", app.db.getSetting().toString());
    }

    @Test
    public void facebookSignInFillsRegisterAndInvitationIsPosted() throws Exception {
        Map<String, String> profile = new HashMap<String, String>();
        profile.put("name", "Lena Berg");
        profile.put("email", "lena@example.org");
        profile.put("country", "United States");
        profile.put("state", "California");
        // Signs a Facebook session in with this profile before the start page is shown, so
        // registering through Facebook has data to copy.
        Session.signIn(profile);
        app.getLocationDataFromFile();
        SecondPage page = launch(SecondPage.class, new Intent(app, SecondPage.class));
        click(page, R.id.register_facebook);
        // The Facebook button passes through MainActivity before opening Register, and next()
        // takes started screens in that order.
        next(MainActivity.class);
        Register form = next(Register.class);
        assertEquals("Lena Berg", text(form, R.id.name));
        assertEquals("lena@example.org", text(form, R.id.username));
        // Layout and an idle main looper are needed before the spinners report the country and
        // state taken from the profile.
        layOut(form.getWindow().getDecorView());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("United States/California", ((android.widget.Spinner) form.findViewById(R.id.country)).getSelectedItem() + "/" + ((android.widget.Spinner) form.findViewById(R.id.state)).getSelectedItem());
        assertEquals("Yes", app.user.getLoginwithfacebook());

        InviteFriends invite = launch(InviteFriends.class, new Intent(app, InviteFriends.class));
        click(invite, R.id.invite);
        // The invite button starts a chooser. The share intent it wraps must carry the app's store
        // id in its text.
        Intent chooser = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.norvitix.liveradiology"));
        click(invite, R.id.fbshare);
        // The log is cleared between the click and building the started screen, so the first
        // Facebook entry comes from that screen.
        ShadowLog.clear();
        next(PostOnFacebook.class);
        assertTrue(ShadowLog.getLogsForTag("Facebook").get(0).msg.startsWith("Lena Berg posted: Please check out LiveRadiologyApp"));
        click(invite, R.id.nothanks);
        next(com.norvitix.liveradiology.activities.Wall.class);
        Session.signIn(null);
    }

    @Test
    public void profileEditAndNewPictureReachTheServer() throws Exception {
        loggedIn();
        com.norvitix.liveradiology.activities.Profile profile = launch(com.norvitix.liveradiology.activities.Profile.class, new Intent(app, com.norvitix.liveradiology.activities.Profile.class));
        java.io.File folder = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "LiveRadiologist");
        // Opening the profile creates this storage folder, where the resized picture is written
        // later; the test waits until it exists.
        waitFor(() -> folder.exists());
        // Lowercase first letters are typed on purpose. The server copy checked below has each
        // word capitalised, so general Hospital becomes General Hospital.
        type(profile, R.id.name, "asha Rao");
        type(profile, R.id.hospital, "general Hospital");
        type(profile, R.id.emailid, "");
        click(profile, R.id.save);
        assertEquals("Please enter required fields...", ShadowToast.getTextOfLatestToast());
        type(profile, R.id.emailid, "asha.rao@example.org");
        click(profile, R.id.save);
        waitFor(() -> profile.isFinishing());
        next(com.norvitix.liveradiology.activities.Profile.class);
        // Logging in by post with empty device fields returns the stored profile for the string
        // checks.
        String stored = post("Login", "UserName", "asha", "Password", "pw-Asha", "Deviceid", "", "GcmRegid", "");
        assertTrue(stored, stored.contains("\"ContactName\":\"Asha Rao\"") && stored.contains("\"HospitalName\":\"General Hospital\"") && stored.contains("\"EmailId\":\"asha.rao@example.org\""));

        android.graphics.Bitmap face = android.graphics.Bitmap.createBitmap(30, 30, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.File chosen = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "face.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(chosen)) {
            face.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        click(profile, R.id.profilepic);
        com.norvitix.liveradiology.activities.ProfilePic pic = next(com.norvitix.liveradiology.activities.ProfilePic.class);
        // ProfilePic asks for a picture with ACTION_PICK, and its result is fed back with the file
        // written above.
        Intent pick = org.robolectric.Shadows.shadowOf(pic).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        org.robolectric.Shadows.shadowOf(pic).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(chosen)));
        waitFor(() -> pic.isFinishing());
        assertEquals("Profile picture changed", ShadowToast.getTextOfLatestToast());
        // The same user-based file name must appear in both the local user record and the server's
        // login reply.
        String name = "ProfilePic" + app.user.getUserid() + ".jpg";
        assertEquals(name, app.db.getUserDetails().getProfilepic());
        assertTrue(post("Login", "UserName", "asha", "Password", "pw-Asha", "Deviceid", "", "GcmRegid", "").contains("\"ProfilePic\":\"" + name + "\""));
        com.norvitix.liveradiology.activities.Profile again = next(com.norvitix.liveradiology.activities.Profile.class);
        assertTrue(((android.widget.ImageView) again.findViewById(R.id.profilepic)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // The 30 pixel picture is shown at its own width, so a small picture is not scaled up.
        assertEquals(30, ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) again.findViewById(R.id.profilepic)).getDrawable()).getBitmap().getWidth());

        // A wide picture that already fits the 800 by 600 bound keeps its size.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(chosen)) {
            android.graphics.Bitmap.createBitmap(700, 150, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The 200 by 200 arguments do not shrink the 700 pixel width. The output in the folder
        // above keeps it.
        app.resizeProfilePic(chosen.getPath(), 200, 200, 90);
        assertEquals(700, android.graphics.BitmapFactory.decodeFile(new java.io.File(folder, name).getPath()).getWidth());
    }

    @Test
    public void settingsStoreInterestsAndNotificationChoicesAndOpenTheirPages() throws Exception {
        loggedIn();
        // Case titles are fetched first, so the interest screen has rows to show.
        app.getCaseTitleData();
        com.norvitix.liveradiology.activities.Settings settings = launch(com.norvitix.liveradiology.activities.Settings.class, new Intent(app, com.norvitix.liveradiology.activities.Settings.class));
        android.widget.ListView items = (android.widget.ListView) settings.findViewById(R.id.settinglist);
        // Row 0's view is passed back as the recycled view for row 1, so the adapter must rebind
        // the text rather than keep row 0's.
        android.view.View row = items.getAdapter().getView(0, null, items);
        assertEquals("Notification", ((android.widget.TextView) items.getAdapter().getView(1, row, items).findViewById(R.id.nickname)).getText().toString());
        items.performItemClick(null, 0, 0);
        com.norvitix.liveradiology.activities.InterestSetting interests = next(com.norvitix.liveradiology.activities.InterestSetting.class);
        android.widget.ListView titles = (android.widget.ListView) interests.findViewById(R.id.listView1);
        // Laying the list out creates the child views that getChildAt needs.
        layOut(titles);
        // Checking rows 0 and 4 stores two titles. Unchecking row 0 and saving again leaves one,
        // so each save replaces the stored set.
        titles.getChildAt(0).findViewById(R.id.checkBox1).performClick();
        titles.getChildAt(4).findViewById(R.id.checkBox1).performClick();
        click(interests, R.id.save);
        waitFor(() -> app.db.getCaseTitles().size() == 2);
        assertEquals("[Abdomen, Paediatrics]", app.db.getCaseTitles().toString());
        titles.getChildAt(0).findViewById(R.id.checkBox1).performClick();
        click(interests, R.id.save);
        waitFor(() -> app.db.getCaseTitles().size() == 1);
        assertEquals("[Paediatrics]", app.db.getCaseTitles().toString());

        items.performItemClick(null, 1, 1);
        com.norvitix.liveradiology.activities.NotificationSetting choices = next(com.norvitix.liveradiology.activities.NotificationSetting.class);
        // Picks the first tone choice and the third light choice from the dialogs. The light label
        // and the stored list must then match the asserted values.
        click(choices, R.id.tone);
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        click(choices, R.id.light);
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("Light : Red", text(choices, R.id.light1));
        assertEquals("[Off, On, FFFF0000, Default]", app.db.getNotificationSettings().toString());

        items.performItemClick(null, 2, 2);
        com.norvitix.liveradiology.activities.About about = next(com.norvitix.liveradiology.activities.About.class);
        android.widget.ListView pages = (android.widget.ListView) about.findViewById(R.id.settinglist);
        // Same recycled-view check as for the settings list.
        android.view.View reused = pages.getAdapter().getView(0, null, pages);
        assertEquals("FAQ", ((android.widget.TextView) pages.getAdapter().getView(1, reused, pages).findViewById(R.id.nickname)).getText().toString());
        // Each About row opens its own target, checked in row order: a help screen, a web page,
        // the GRAlgorithm text, the contact form and another web page.
        pages.performItemClick(null, 0, 0);
        next(com.norvitix.liveradiology.activities.Help.class);
        pages.performItemClick(null, 1, 1);
        assertEquals("http://company.example/faq.html", org.robolectric.Shadows.shadowOf(app).getNextStartedActivity().getDataString());
        pages.performItemClick(null, 2, 2);
        assertTrue(text(next(com.norvitix.liveradiology.activities.GRAlgorithm.class), R.id.info).length() > 0);
        pages.performItemClick(null, 3, 3);
        next(ContactUs.class);
        pages.performItemClick(null, 4, 4);
        assertEquals("http://company.example/TermsAndConditions.html", org.robolectric.Shadows.shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void notificationInTheListOpensItsCaseAndAccountIsDeleted() throws Exception {
        String ravi = member("Ravi", "India", "Delhi");
        loggedIn();
        // A case by the other member is created on the server. Member and case data are then
        // pulled so that the case exists locally.
        String caseId = new org.json.JSONObject(post("addCase", "title", "Chest", "history", "Fever", "MemberId", ravi,
                "Datetime", "", "PostedMethod", "Original", "OriginalCaseId", "")).getString("data");
        app.getMemberData();
        assertEquals(1, app.getCaseData());
        // The follow notification is stored second yet shows as row 0, so the list puts the newest
        // first.
        app.db.StoreNotification("case", caseId, "Ravi", "Ravi posted a case");
        app.db.StoreNotification("memberfollow", ravi, "Ravi", "Ravi follows you");
        com.norvitix.liveradiology.activities.Settings settings = launch(com.norvitix.liveradiology.activities.Settings.class, new Intent(app, com.norvitix.liveradiology.activities.Settings.class));
        assertEquals("2", text(settings, R.id.notification));
        click(settings, R.id.notification_image);
        android.app.Dialog list = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView rows = (android.widget.ListView) list.findViewById(R.id.nlist);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        // Opening the case notification must set the app's selected case to that case.
        assertEquals(caseId, next(com.norvitix.liveradiology.activities.DisplayCase.class).getIntent() == null ? null : app.selectedcase.getCaseid());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals(ravi, next(com.norvitix.liveradiology.activities.OtherMemberProfile.class).getIntent().getStringExtra("memberid"));

        ((android.widget.ListView) settings.findViewById(R.id.settinglist)).performItemClick(null, 3, 3);
        android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the confirmation raised by settings row 3 deletes the account. The app then
        // returns to the start page, the local user id is empty and the old login fails.
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null);
        next(com.norvitix.liveradiology.activities.StartPage.class);
        assertEquals("", app.db.getUserDetails().getUserid());
        assertEquals(0, app.Login("asha", "pw-Asha", "gcm-asha"));
    }
}
