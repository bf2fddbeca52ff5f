/*
 * Exercises the case screen against cases and comments posted straight to the server. Images are
 * downloaded, tapped open full size and shown in a pager; a case is reposted and reported for
 * abuse; and comments are liked and marked correct. Each test logs in and fetches cases into the
 * local database before opening DisplayCase, then checks results through post and app.db.
 */
package com.norvitix.liveradiology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.norvitix.liveradiology.activities.DisplayCase;
import com.norvitix.liveradiology.activities.DisplayFullImage;
import com.norvitix.liveradiology.helper.TouchImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class CaseDetailsTest extends JobTest {

    /**
     * Encodes a 40 by 30 single-colour JPEG at quality 90 as Base64 without line breaks, so it can
     * be sent as one form field.
     */
    private String jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffcc3366);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
    }

    /**
     * The case id comes from the data field of the addCase reply. Images are numbered through
     * Flag, and only the final one says Last: with 2 images the flags are 0/NoLast then 1/Last,
     * and with 0 images nothing is sent.
     */
    private String postCase(String owner, String history, int images) throws Exception {
        String id = new JSONObject(post("addCase", "title", "Chest", "history", history, "MemberId", owner, "Datetime", "",
                "PostedMethod", "Original", "OriginalCaseId", "")).getString("data");
        for (int i = 0; i < images; i++) {
            post("addCaseImage", "CaseId", id, "Images", jpeg(), "MemberId", owner, "Flag", "" + i, "LastFlag", i == images - 1 ? "Last" : "NoLast");
        }
        return id;
    }

    /**
     * The case to show is handed over through app.selectedcase, read from the local database,
     * rather than through the intent.
     */
    private DisplayCase open(String caseId) {
        app.selectedcase = app.db.getSpecificCaseDetails(caseId);
        return launch(DisplayCase.class, new Intent(app, DisplayCase.class));
    }

    /**
     * Asks the adapter for the row directly, so a comment can be reached without the list being
     * laid out.
     */
    private View commentRow(DisplayCase display, int i) {
        ListView list = (ListView) display.findViewById(R.id.commentlist);
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void caseImagesAreShownWholeAndTheCaseIsRepostedAndReported() throws Exception {
        String ravi = member("Ravi", "India", "Delhi");
        String me = member("Asha", "India", "Delhi");
        String caseId = postCase(ravi, "Fever", 2);
        assertEquals(1, app.Login("asha", "pw-Asha", "gcm-asha"));
        assertEquals(1, app.getCaseData());
        DisplayCase display = open(caseId);
        // Downloaded images are saved as caseId_index.jpg under LiveRadiologist. Waiting for the
        // first file means it has been written before the pager is checked.
        File first = new File(Environment.getExternalStorageDirectory(), "LiveRadiologist/" + caseId + "_0.jpg");
        waitFor(() -> first.exists());
        ViewPager pager = (ViewPager) display.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Refreshing the adapter and laying the pager out makes it create its page views, which
        // getChildAt(0) needs.
        pager.getAdapter().notifyDataSetChanged();
        layOut(pager);
        TouchImageView page = (TouchImageView) pager.getChildAt(0).findViewById(R.id.imgDisplay);
        // A down and an up at the same point with no move between them leave TouchImageView's
        // moved flag false. The view therefore clicks, and DisplayFullImage opens with that file's
        // path.
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 100, 100, 0));
        DisplayFullImage full = next(DisplayFullImage.class);
        assertEquals(first.getAbsolutePath(), full.getIntent().getStringExtra("path"));
        com.norvitix.liveradiology.activities.ShowFullImages all = launch(com.norvitix.liveradiology.activities.ShowFullImages.class, new Intent(app, com.norvitix.liveradiology.activities.ShowFullImages.class)
                        .putStringArrayListExtra("imagePaths", app.db.getCaseImages(caseId)));
        assertEquals(2, ((ViewPager) all.findViewById(R.id.pager1)).getAdapter().getCount());
        click(all, R.id.close);
        assertTrue(all.isFinishing());
        assertEquals(View.GONE, full.findViewById(R.id.pb).getVisibility());
        assertTrue(((TouchImageView) full.findViewById(R.id.imgDisplay)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

        // The second repost of the same case is refused with the toast checked next.
        click(display, R.id.repost);
        click(display, R.id.repost);
        assertEquals("You already reposted this case.", ShadowToast.getTextOfLatestToast());
        click(display, R.id.reportabuse);
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.message)).setText("Shows a patient's name");
        // Sending the report offline is expected to end in a dialog that is neither the report nor
        // a progress dialog. Its Yes is pressed once back online, and the queued service then
        // delivers the report.
        online(false);
        report.findViewById(R.id.Yes).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != report && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        online(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.Yes).performClick();
        runServices();
        waitFor(() -> server.abuseReports.size() == 1);
        assertEquals("Shows a patient's name", server.abuseReports.get(0).get("Message"));

        String cases = post("getCases", "lastupdate", "", "userid", me);
        assertTrue(cases, cases.contains("\"MemberId\":\"" + ravi + "\",\"PostedMethod\":\"Repost\",\"RepostedBy\":\"" + me + "\""));
        String repost = app.db.getMyCaseDetailsWithCount(me, 1).get(0).getCaseid();
        // The generated case id is replaced by x so the file names can be compared. The repost
        // then points to the very same image files.
        assertEquals(app.db.getCaseImages(caseId).toString().replace(caseId, "x"), "[x_0.jpg, x_1.jpg]");
        assertEquals(app.db.getCaseImages(caseId), app.db.getCaseImages(repost));
    }

    @Test
    public void commentIsLikedAndTheOwnerMarksOneCorrect() throws Exception {
        String ravi = member("Ravi", "India", "Delhi");
        String me = member("Asha", "India", "Delhi");
        String caseId = postCase(me, "Headache", 0);
        post("addComment", "CaseId", caseId, "Comment", "Migraine", "MemberId", ravi);
        post("addComment", "CaseId", caseId, "Comment", "Sinusitis", "MemberId", ravi);
        assertEquals(1, app.Login("asha", "pw-Asha", "gcm-asha"));
        assertEquals(1, app.getCaseData());
        DisplayCase display = open(caseId);

        // Row 0 holds Migraine, the first comment posted, as the Correct check below shows. Each
        // action starts a service that is run before going on, and the case is reopened so the
        // second click works on a fresh screen.
        commentRow(display, 1).findViewById(R.id.like).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        runServices();
        display = open(caseId);
        commentRow(display, 0).findViewById(R.id.makecorrect).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        runServices();

        String cases = post("getCases", "lastupdate", "", "userid", me);
        // Comment ids are generated, so they are matched with \d+.
        assertTrue(cases, cases.matches(".*\"Comment\":\"Migraine\",\"CommentId\":\"\\d+\",\"Correct\":\"Yes\".*")
                && cases.matches(".*\"Comment\":\"Sinusitis\",\"CommentId\":\"\\d+\",\"Correct\":\"No\".*")
                && cases.contains("\"LikeCount\":\"1\",\"LikeByUser\":\"Yes\""));
        assertEquals("Yes", app.db.getCommentData(caseId).get(0).getCorrect());
        assertEquals("1", app.db.getCommentData(caseId).get(1).getLikecount());
    }
}
