/*
 * Drives the scheduling flow by hand and prints what happens at each stage. Two pushes are
 * scheduled through DsPush, with ids eventId and eventId + 1. The pending alarms are listed before
 * and after the second one is cancelled. Every alarm still pending is then fired, and the main
 * looper is drained so the broadcast can post its notification. Finally the notification stored
 * under eventId is read back and printed.
 */
package org.cocos2dx.cpp.localpush;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Plays the game's part: mvn -B test -Dtest=LocalPushExample -Dtitle="Lives are full" -Ddelay=60 -DeventId=7 */
@RunWith(RobolectricTestRunner.class)
public class LocalPushExample {
    @Test
    public void play() {
        Context con = RuntimeEnvironment.getApplication();
        int eventId = Integer.getInteger("eventId", 7);
        // Each setting falls back to its default when no system property is given: delay 60, title
        // "Lives are full", eventId 7.
        DsPush.setNormalClientPushEvent(con, Long.getLong("delay", 60), System.getProperty("title", "Lives are full"), eventId);
        // This one uses the id right after eventId, so the cancel below removes only it and the
        // first push stays scheduled.
        DsPush.setNormalClientPushEvent(con, 30, "Come back", eventId + 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) con.getSystemService(Context.ALARM_SERVICE));
        print("scheduled", alarms);
        DsPush.cancelClientPushEvent(con, eventId + 1);
        print("after cancelling " + (eventId + 1), alarms);
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
            alarms.fireAlarm(alarm);
        // The fired alarms' broadcasts reach the receiver only after the main looper runs, so the
        // notification must not be read before this call.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the push for eventId was left scheduled, so this is the one notification expected.
        Notification n = shadowOf((NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(eventId);
        System.out.println("posted: id " + eventId + ", text \"" + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                + "\", channel " + n.getChannelId() + ", a tap opens " + shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    private static void print(String when, ShadowAlarmManager alarms) {
        System.out.println(when + ":");
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent i = shadowOf(alarm.operation).getSavedIntent();
            // The remaining time is rounded to whole seconds. For example, 59,998 ms still to go
            // gives 59.998, which prints as 60. An intent with no eventId extra shows as 0.
            System.out.println("  eventId " + i.getIntExtra("eventId", 0) + " in " + Math.round((alarm.triggerAtTime - System.currentTimeMillis()) / 1000.0)
                    + " s: \"" + i.getStringExtra("contentText") + "\"");
        }
    }
}
