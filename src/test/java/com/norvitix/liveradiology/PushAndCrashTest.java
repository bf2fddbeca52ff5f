/*
 * Feeds push messages to the app as GCM receive broadcasts. It checks what the app stores, which
 * notification it shows and where tapping that notification leads. push() sends the broadcast,
 * lets the main looper deliver it and then runs started services, so stored data and notifications
 * can be read right after. topScreen() fakes the running task list, which the tap handler consults
 * to choose where to return. A last test calls the default uncaught-exception handler and reads
 * the analytics hit it logs.
 */
package com.norvitix.liveradiology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.norvitix.liveradiology.activities.DisplayCase;
import com.norvitix.liveradiology.activities.Help;
import com.norvitix.liveradiology.activities.NotificationClickHandler;
import com.norvitix.liveradiology.activities.StartPage;
import com.norvitix.liveradiology.activities.Wall;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

public class PushAndCrashTest extends JobTest {

    /**
     * Uses the GCM receive action with the app's package as category, as a real push would; the
     * JSON payload travels in the Data extra.
     */
    private void push(String json) throws Exception {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.norvitix.liveradiology").putExtra("Data", json);
        app.sendOrderedBroadcast(intent, null);
        // Idling delivers the ordered broadcast, and runServices then lets any service it started
        // finish.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        runServices();
    }

    @Test
    public void commentPushIsStoredAndNotifiedWithTheUsersSettings() throws Exception {
        String other = member("Ravi", "India", "Delhi");
        member("Asha", "India", "Delhi");
        assertEquals(1, app.Login("asha", "pw-Asha", "gcm-asha"));
        app.getMemberData();
        topScreen(Wall.class);
        app.db.StoreNotificationSetting("Sound", "Off");
        app.db.StoreNotificationSetting("Light", "Red", "FFFF0000");

        // Template for a comment push. The three placeholders are the notification count, the
        // comment text and the comment id.
        String comment = "\"Ncount\":\"%s\",\"Flag\":\"comment\",\"MemberId\":\"" + other + "\",\"CaseId\":\"7\",\"Message\":\"Ravi commented\","
                + "\"Comment\":\"%s\",\"CommentId\":\"%s\",\"Correct\":\"No\",\"DateTime\":\"2026-12-01 10:00:00\",\"LikeCount\":\"0\",\"LikeByUser\":\"No\",\"correct\":\"0\"";
        // Two comments with different ids for case 7 give two stored comments.
        push("{" + String.format(comment, "41", "First look", "90") + "}");
        push("{" + String.format(comment, "42", "Second look", "91") + "}");

        assertEquals(2, app.db.getCommentData("7").size());
        // Reuses comment id 90 with Correct set to Yes. The stored comment is updated rather than
        // added, yet each of the three pushes counts as a notification.
        push("{" + String.format(comment, "43", "First look", "90").replace("\"Correct\":\"No\"", "\"Correct\":\"Yes\"")
                .replace("\"correct\":\"0\"", "\"correct\":\"1\",\"CurrentDateTime\":\"2026-12-02 08:00:00\"") + "}");
        assertEquals("Yes", app.db.getCommentData("7").get(0).getCorrect());
        assertEquals(3, app.db.GetNotificationCount());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the Ncount of the last push, 43. Its light colour and missing
        // sound follow the settings stored above.
        Notification shown = shadowOf(manager).getNotification(43);
        assertEquals("Ravi commented", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(0xFFFF0000, shown.ledARGB);
        assertEquals(null, shown.sound);
    }

    private void topScreen(Class<?> screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, screen.getName());
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void invitationAndFollowPushesAreStoredAndTheirTapReturnsToTheApp() throws Exception {
        String ravi = member("Ravi", "India", "Delhi");
        String tom = member("Tom", "United States", "California");
        member("Asha", "India", "Delhi");
        assertEquals(1, app.Login("asha", "pw-Asha", "gcm-asha"));
        app.getMemberData();
        topScreen(Wall.class);
        // The invite arrives with the whole case, one image and no comments, and all of it must be
        // stored under case 77.
        push("{\"Ncount\":\"51\",\"Flag\":\"case\",\"MemberId\":\"" + ravi + "\",\"UserId\":\"" + ravi + "\",\"CaseId\":\"77\","
                + "\"Message\":\"Ravi invited you to a case\",\"CommentCount\":\"0\",\"CreatedDateTime\":\"2026-12-01 09:00:00\","
                + "\"History\":\"Wrist pain\",\"LikeCount\":\"0\",\"PostedMethod\":\"Original\",\"RepostedBy\":\"\",\"Title\":\"Musculoskeletal\","
                + "\"OriginalCaseId\":\"\",\"LikebyU\":\"No\",\"InviteFlag\":\"Invite\","
                + "\"Images\":{\"Imagedata\":[{\"CaseId\":\"77\",\"ImageUrl\":\"77_0.jpg\",\"UploadedDateTime\":\"2026-12-01 09:00:00\"}]},"
                + "\"Comments\":{\"Commentdata\":[]}}");
        push("{\"Ncount\":\"52\",\"Flag\":\"memberfollow\",\"MemberId\":\"" + tom + "\",\"MemberID\":\"" + tom + "\",\"FollowFlag\":\"Follow\","
                + "\"Message\":\"Tom follows you\",\"AboutMe\":\"\",\"CaseCount\":\"0\",\"Country\":\"United States\",\"FollowerCount\":\"0\","
                + "\"HospitalName\":\"\",\"FollowedToU\":\"Yes\",\"FollowedByU\":\"No\",\"ContactName\":\"Tom\",\"ProfilePic\":\"\",\"GR\":\"2\","
                + "\"State\":\"California\",\"Status\":\"Active\",\"ProfilePicUpdate\":\"\"}");

        assertEquals("Invite", app.db.getSpecificCaseDetails("77").getFlag());
        assertEquals("[77_0.jpg]", app.db.getCaseImages("77").toString());
        assertEquals(1, app.db.GetCasetNotificationCount("77"));
        assertEquals("Tom", app.db.getAllFollowers(app.user.getUserid()).get(0).getName());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Ravi invited you to a case", shadowOf(manager).getNotification(51).extras.getString(Notification.EXTRA_TEXT));
        // The follow notification's tap intent is taken out of its PendingIntent and launched by
        // hand.
        Intent tap = shadowOf(shadowOf(manager).getNotification(52).contentIntent).getSavedIntent();
        assertEquals(NotificationClickHandler.class.getName(), tap.getComponent().getClassName());

        launch(NotificationClickHandler.class, tap);
        // With Wall on top the handler restarts from StartPage. With DisplayCase on top it reopens
        // DisplayCase with CLEAR_TOP, and with the follower list on top it reopens that list.
        assertEquals(StartPage.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        topScreen(DisplayCase.class);
        launch(NotificationClickHandler.class, tap);
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(DisplayCase.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        topScreen(com.norvitix.liveradiology.activities.OtherMemberFollowerList.class);
        launch(NotificationClickHandler.class, tap);
        assertEquals(com.norvitix.liveradiology.activities.OtherMemberFollowerList.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void crashInAScreenIsReportedToAnalytics() throws Exception {
        launch(Help.class, new Intent(app, Help.class));
        ShadowLog.clear();
        // Calls the installed default handler directly instead of throwing, so the test thread
        // keeps running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("broken screen"));
        String hit = ShadowLog.getLogsForTag("GAv4").get(0).msg;
        // The hit must be of exception type, marked fatal with exf=1, and carry the exception's
        // message.
        assertTrue(hit, hit.contains("t=exception") && hit.contains("exf=1") && hit.contains("broken screen"));
    }
}
