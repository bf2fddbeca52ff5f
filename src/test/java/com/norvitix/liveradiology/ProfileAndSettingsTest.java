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

    private void loggedIn() throws Exception {
        member("Asha", "India", "Delhi");
        assertEquals(1, app.Login("asha", "pw-Asha", "gcm-asha"));
    }

    @Test
    public void passwordChangeChecksTheFormAndReachesTheServer() throws Exception {
        loggedIn();
        ChangePassword screen = (ChangePassword) launch(ChangePassword.class, new Intent(app, ChangePassword.class));
        click(screen, R.id.changepassword);
        assertEquals("Please enter all fields.", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.oldpassword, "pw-Asha");
        type(screen, R.id.newpassword, "new-one");
        type(screen, R.id.repassword, "new-two");
        click(screen, R.id.changepassword);
        assertEquals("New Password and re-entered password does not match.  ", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.repassword, "new-one");
        click(screen, R.id.changepassword);
        waitFor(() -> screen.isFinishing());
        assertEquals("new-one", app.db.getUserDetails().getPassword());
        assertEquals(0, app.Login("asha", "pw-Asha", "gcm-asha"));
        assertEquals(1, app.Login("asha", "new-one", "gcm-asha"));
    }

    @Test
    public void contactMessageAndImageSettingsRefuseEmptyFields() throws Exception {
        loggedIn();
        ContactUs contact = (ContactUs) launch(ContactUs.class, new Intent(app, ContactUs.class));
        click(contact, R.id.send);
        assertEquals("Enter UserName/Email Id", ShadowToast.getTextOfLatestToast());
        type(contact, R.id.msg, "Please add a paediatrics section");
        click(contact, R.id.send);
        waitFor(() -> "Your message send successfully.".equals(ShadowToast.getTextOfLatestToast()));

        ImageSetting images = (ImageSetting) launch(ImageSetting.class, new Intent(app, ImageSetting.class));
        type(images, R.id.width, "");
        click(images, R.id.set);
        assertEquals("All fields are mandatory.", ShadowToast.getTextOfLatestToast());
        type(images, R.id.width, "1024");
        type(images, R.id.quality, "70");
        click(images, R.id.set);
        assertEquals("[1024, 600, 70, 150]", app.db.getSetting().toString());
    }

    @Test
    public void facebookSignInFillsRegisterAndInvitationIsPosted() throws Exception {
        Map<String, String> profile = new HashMap<String, String>();
        profile.put("name", "Lena Berg");
        profile.put("email", "lena@example.org");
        Session.signIn(profile);
        SecondPage page = (SecondPage) launch(SecondPage.class, new Intent(app, SecondPage.class));
        click(page, R.id.register_facebook);
        next(MainActivity.class);
        Register form = next(Register.class);
        assertEquals("Lena Berg", text(form, R.id.name));
        assertEquals("lena@example.org", text(form, R.id.username));
        assertEquals("Yes", app.user.getLoginwithfacebook());

        InviteFriends invite = (InviteFriends) launch(InviteFriends.class, new Intent(app, InviteFriends.class));
        click(invite, R.id.invite);
        Intent chooser = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.norvitix.liveradiology"));
        click(invite, R.id.fbshare);
        ShadowLog.clear();
        next(PostOnFacebook.class);
        assertTrue(ShadowLog.getLogsForTag("Facebook").get(0).msg.startsWith("Lena Berg posted: Please check out LiveRadiologyApp"));
        Session.signIn(null);
    }
}
