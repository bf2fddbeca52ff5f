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

import com.norvitix.liveradiology.activities.Help;
import com.norvitix.liveradiology.activities.Wall;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

public class PushAndCrashTest extends JobTest {

    private void push(String json) throws Exception {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.norvitix.liveradiology").putExtra("Data", json);
        app.sendOrderedBroadcast(intent, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        runServices();
    }

    @Test
    public void commentPushIsStoredAndNotifiedWithTheUsersSettings() throws Exception {
        String other = member("Ravi", "India", "Delhi");
        member("Asha", "India", "Delhi");
        assertEquals(1, app.Login("asha", "pw-Asha", "gcm-asha"));
        app.getMemberData();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, Wall.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        app.db.StoreNotificationSetting("Sound", "Off");
        app.db.StoreNotificationSetting("Light", "Red", "FFFF0000");

        String comment = "\"Ncount\":\"%s\",\"Flag\":\"comment\",\"MemberId\":\"" + other + "\",\"CaseId\":\"7\",\"Message\":\"Ravi commented\","
                + "\"Comment\":\"%s\",\"CommentId\":\"%s\",\"Correct\":\"No\",\"DateTime\":\"2026-12-01 10:00:00\",\"LikeCount\":\"0\",\"LikeByUser\":\"No\",\"correct\":\"0\"";
        push("{" + String.format(comment, "41", "First look", "90") + "}");
        push("{" + String.format(comment, "42", "Second look", "91") + "}");

        assertEquals(2, app.db.GetNotificationCount());
        assertEquals(2, app.db.getCommentData("7").size());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(42);
        assertEquals("Ravi commented", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(0xFFFF0000, shown.ledARGB);
        assertEquals(null, shown.sound);
    }

    @Test
    public void crashInAScreenIsReportedToAnalytics() throws Exception {
        launch(Help.class, new Intent(app, Help.class));
        ShadowLog.clear();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("broken screen"));
        String hit = ShadowLog.getLogsForTag("GAv4").get(0).msg;
        assertTrue(hit, hit.contains("t=exception") && hit.contains("exf=1") && hit.contains("broken screen"));
    }
}
