/*
 * Runs two member flows end to end through the real screens against the test server. The first
 * adds a case with gallery and camera pictures, shares it and invites members. The second comments
 * on, likes and favourites another member's case. Each test registers members with post, logs in
 * through the app, and follows each started screen with next. It then calls runServices so queued
 * work reaches the server, and checks both the server's getCases answer and the local database.
 */
package com.norvitix.liveradiology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;

import com.norvitix.liveradiology.activities.AddCase;
import com.norvitix.liveradiology.activities.DisplayCase;
import com.norvitix.liveradiology.activities.InviteMembers;
import com.norvitix.liveradiology.activities.SubmitCase;
import com.norvitix.liveradiology.activities.Wall;
import com.norvitix.liveradiology.model.CaseModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class CaseJobsTest extends JobTest {

    /**
     * Writes a small solid-colour JPEG into external storage and returns its absolute path, so the
     * gallery and camera steps get real files that the form can read. An existing file of the same
     * name is overwritten.
     */
    private String picture(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** Logs in as the app does and opens the Wall with the server's cases. */
    private Wall loggedIn(String name) throws Exception {
        // Login is expected to return 1. The lowercased user name and the "pw-" password follow
        // the same scheme member uses when it registers, so only members made through member can
        // log in here.
        assertEquals(1, app.Login(name.toLowerCase(), "pw-" + name, "gcm-" + name));
        app.casedata = 0;
        start();
        return wall();
    }

    @Test
    public void memberAddsACaseWithPicturesAndItReachesTheServer() throws Exception {
        String ravi = member("Ravi", "India", "Delhi");
        String mei = member("Mei", "India", "Karnataka");
        String me = member("Asha", "India", "Delhi");
        // The interest list names two case titles, which is why the title spinner below must hold
        // exactly two entries.
        post("AddUserInterest", "memberid", me, "casetitle", "2~3");
        Wall wall = loggedIn("Asha");
        click(wall, R.id.addcase);
        AddCase form = next(AddCase.class);
        android.widget.Spinner titles = (android.widget.Spinner) form.findViewById(R.id.title);
        assertEquals("Musculoskeletal Neuroradiology", titles.getItemAtPosition(0) + " " + titles.getItemAtPosition(1));
        assertEquals(2, titles.getCount());
        click(form, R.id.gallery);
        // The gallery button starts a pick for result with the app's own multiple-pick action; the
        // answer carries the chosen paths under "all_path".
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals("norvitix.ACTION_MULTIPLE_PICK", pick.getAction());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("all_path", new String[] { picture("a.jpg"), picture("b.jpg") }));
        assertEquals(2, ((android.widget.ListView) form.findViewById(R.id.gridGallery)).getAdapter().getCount());
        // The fake media store is installed before the camera step; its call method hands back a
        // file Uri for any path it is given.
        org.robolectric.Robolectric.setupContentProvider(GalleryPickerTest.DeviceMedia.class, android.provider.MediaStore.AUTHORITY);
        click(form, R.id.camera);
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        android.net.Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // No camera runs: a prepared picture is moved to the file named by EXTRA_OUTPUT, as a
        // camera app would write it.
        new File(picture("shot.jpg")).renameTo(new File(photo.getPath()));
        android.os.Bundle saved = new android.os.Bundle();
        // Saves the form's state and rebuilds a fresh AddCase from it, as when the system destroys
        // the activity while the camera is open. The restored form must still know the output file
        // and the two gallery pictures.
        new android.app.Instrumentation().callActivityOnSaveInstanceState(form, saved);
        form = org.robolectric.Robolectric.buildActivity(AddCase.class, form.getIntent()).setup(saved).get();
        // Request code 1 with null data, because the picture already sits at EXTRA_OUTPUT; the
        // grid grows from 2 to 3.
        shadowOf(form).callOnActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(3, ((android.widget.ListView) form.findViewById(R.id.gridGallery)).getAdapter().getCount());
        // After a capture the form opens the camera again, and cancelling ends that loop without
        // adding a picture.
        Intent again = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", again.getAction());
        shadowOf(form).receiveResult(again, Activity.RESULT_CANCELED, null);
        // Typed in lower case; the server later shows the history starting with a capital letter.
        type(form, R.id.history, "cough for two weeks");
        click(form, R.id.preview);
        SubmitCase submit = next(SubmitCase.class);
        click(submit, R.id.share_facebook);
        // The share button starts a chooser, so the real share Intent is read from its
        // EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.norvitix.liveradiology"));
        java.util.Map<String, String> profile = new java.util.HashMap<String, String>();
        profile.put("name", "Asha Rao");
        // A fake session with only a name makes the fbshare button lead to PostOnFacebook instead
        // of a sign-in.
        com.facebook.Session.signIn(profile);
        click(submit, R.id.fbshare);
        // The log is cleared first so that get(0) is the first Facebook message from the new
        // screen; it must end with the first picture's name.
        org.robolectric.shadows.ShadowLog.clear();
        next(com.norvitix.liveradiology.activities.PostOnFacebook.class);
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("Facebook").get(0).msg.endsWith("a.jpg]"));
        // Signing out with a null profile keeps the fake session from leaking into later steps.
        com.facebook.Session.signIn(null);
        click(submit, R.id.invite);
        InviteMembers invite = next(InviteMembers.class);
        ListView members = (ListView) invite.getTabHost().getCurrentView().findViewById(R.id.memberlist);
        // Footer rows are not members; the two other members are listed and the logged-in member
        // is not.
        assertEquals(2, members.getAdapter().getCount() - members.getFooterViewsCount());
        // Without a layout pass the list makes no child rows, and getChildAt would return null.
        layOut(members);
        members.getChildAt(0).findViewById(R.id.select).performClick();
        members.getChildAt(1).findViewById(R.id.select).performClick();
        android.widget.SearchView search = (android.widget.SearchView) invite.getTabHost().getCurrentView().findViewById(R.id.search);
        // A query that matches nobody and then an empty one rebuild the list; both ticks must
        // survive the filtering, and the rows are laid out again because the adapter made new
        // ones.
        search.setQuery("zz", false);
        search.setQuery("", false);
        layOut(members);
        click(invite, R.id.send);
        assertEquals("Invitation send successfully.", ShadowToast.getTextOfLatestToast());
        // Before sending, the case has a local id starting with "C", and the temp-image check is a
        // flag (1), not a count of the three pictures.
        CaseModel local = app.db.getMyCaseDetailsWithCount(me, 1).get(0);
        assertTrue(local.getCaseid().startsWith("C"));
        assertEquals(1, app.db.CheckTempCasesImage(local.getCaseid()));

        // Sending replaces the local id with the server's, so the case is read again below.
        runServices();
        CaseModel sent = app.db.getMyCaseDetailsWithCount(me, 1).get(0);
        String cases = post("getCases", "lastupdate", "", "userid", me);
        assertTrue(cases, cases.contains("\"CaseId\":\"" + sent.getCaseid() + "\"") && cases.contains("\"History\":\"Cough for two weeks\"")
                && cases.contains(sent.getCaseid() + "_2.jpg"));
        // After upload the temp images are gone and local images are renamed caseId_index.jpg in
        // pick order: the two gallery pictures, then the camera shot.
        assertEquals(0, app.db.CheckTempCasesImage(sent.getCaseid()));
        assertEquals("[" + sent.getCaseid() + "_0.jpg, " + sent.getCaseid() + "_1.jpg, " + sent.getCaseid() + "_2.jpg]",
                app.db.getCaseImages(sent.getCaseid()).toString());
        assertEquals(sent.getCaseid(), app.db.getAllCaseDetailsWithCount(1).get(0).getCaseid());
        // The server records each invitation as "case|sender|invitee", one per ticked member.
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList(sent.getCaseid() + "|" + me + "|" + mei,
                sent.getCaseid() + "|" + me + "|" + ravi)), server.invitations);
    }

    @Test
    public void memberCommentsLikesAndFavouritesAnotherMembersCase() throws Exception {
        String other = member("Ravi", "India", "Delhi");
        String me = member("Asha", "India", "Delhi");
        // The case is made straight on the server as the other member; "data" in the answer holds
        // its new id.
        String caseId = new org.json.JSONObject(post("addCase", "title", "Chest", "history", "Fever", "MemberId", other,
                "Datetime", "", "PostedMethod", "Original", "OriginalCaseId", "")).getString("data");
        loggedIn("Asha");
        // The case is found locally only because logging in synced the server's cases.
        app.selectedcase = app.db.getSpecificCaseDetails(caseId);
        DisplayCase display = launch(DisplayCase.class, new Intent(app, DisplayCase.class));
        assertEquals("Fever", text(display, R.id.history));

        click(display, R.id.addcommnet);
        // An empty comment is refused with a toast and nothing is queued.
        assertEquals("Please enter comment...", ShadowToast.getTextOfLatestToast());
        type(display, R.id.comment, "Looks like pneumonia");
        click(display, R.id.addcommnet);
        type(display, R.id.comment, "Or tuberculosis");
        click(display, R.id.addcommnet);
        click(display, R.id.caselike);
        assertEquals("Unlike", ((Button) display.findViewById(R.id.caselike)).getText().toString());
        click(display, R.id.addfavourite);
        click(display, R.id.addfavourite);
        // A second favourite is refused; the case is stored once.
        assertEquals("You already made this case as favourite.", ShadowToast.getTextOfLatestToast());
        runServices();

        String cases = post("getCases", "lastupdate", "", "userid", me);
        assertTrue(cases, cases.contains("\"Comment\":\"Looks like pneumonia\"") && cases.contains("\"Comment\":\"Or tuberculosis\"")
                && cases.contains("\"LikeCount\":\"1\",\"CommentCount\":\"2\",\"LikebyU\":\"Yes\""));
        // Both comments stay local, and after sending their ids no longer start with "CO".
        assertEquals(2, app.db.getCommentData(caseId).size());
        assertTrue(!app.db.getCommentData(caseId).get(0).getCommentid().startsWith("CO"));
        // With casedata set to 1 the reopened Wall builds its tabs from local data; tab 2 holds
        // the favourites, and the one favourite is the case with history "Fever".
        app.casedata = 1;
        start();
        Wall wall = wall();
        wall.getTabHost().setCurrentTab(2);
        ListView favourites = (ListView) wall.getTabHost().getCurrentView().findViewById(R.id.caselist);
        assertEquals(1, favourites.getAdapter().getCount());
        assertEquals("Fever", ((android.widget.TextView) favourites.getAdapter().getView(0, null, favourites).findViewById(R.id.title)).getText().toString());
    }
}
