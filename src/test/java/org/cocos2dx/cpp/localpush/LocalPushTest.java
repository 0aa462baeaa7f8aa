/*
 * Checks the local push path under Robolectric, from scheduling through to the posted
 * notification. DsPush calls are checked through the shadow alarm manager: alarm type, exact
 * window, trigger time, and the extras on the intent bound for DsReceiver. Firing an alarm, or
 * sending a broadcast directly, and then idling the main looper runs the receiver. The resulting
 * notification, its tap intent, its channel and its wake lock are then inspected. Channel settings
 * come either from defaults or from values stored in the shared preferences file.
 */
package org.cocos2dx.cpp.localpush;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.studio.huong.pham.sweetcandy.R;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {
    /**
     * The context and the system services are fetched once per test instance, so every helper sees
     * the same alarm and notification state.
     */
    private final Context con = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) con.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager nm = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Fails unless exactly one alarm is pending, then returns the intent its PendingIntent wraps.
     */
    private Intent onlyAlarmIntent() {
        assertEquals(1, alarms.getScheduledAlarms().size());
        return shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent();
    }

    @Test
    public void schedulesAnExactAlarmCarryingTextAndEventId() {
        long before = System.currentTimeMillis();
        DsPush.setNormalClientPushEvent(con, 60, "Lives are full", 7);
        Intent intent = onlyAlarmIntent();
        ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        // The trigger time is bracketed between the clock read before the call and the clock read
        // after it, both plus 60,000 ms. This shows a delay of 60 is treated as seconds.
        assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);
        assertEquals(DsReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals("Lives are full", intent.getStringExtra("contentText"));
        assertEquals(7, intent.getIntExtra("eventId", -1));
    }

    @Test
    public void negativeDelaySchedulesNothingAndTheSameEventIdReplaces() {
        // A negative delay must leave no alarm at all.
        DsPush.setNormalClientPushEvent(con, -1, "never", 7);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        DsPush.setNormalClientPushEvent(con, 60, "first", 7);
        // Reusing id 7 must replace the earlier alarm rather than add a second one, so only
        // "second" remains.
        DsPush.setNormalClientPushEvent(con, 120, "second", 7);
        assertEquals("second", onlyAlarmIntent().getStringExtra("contentText"));
    }

    @Test
    public void cancelRemovesOnlyThatEventId() {
        DsPush.setNormalClientPushEvent(con, 60, "kept", 7);
        DsPush.setNormalClientPushEvent(con, 60, "cancelled", 8);
        DsPush.cancelClientPushEvent(con, 8);
        assertEquals("kept", onlyAlarmIntent().getStringExtra("contentText"));
    }

    @Test
    public void firedAlarmPostsTheNotificationOnTheDefaultChannel() {
        // A delay of zero still schedules an alarm, and the test fires it at once.
        DsPush.setNormalClientPushEvent(con, 0, "Lives are full", 7);
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(nm).getNotification(7);
        assertEquals("Lives are full", n.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertEquals(android8.NOTIFICATION_DEFAULT_CHANNEL, n.getChannelId());
        assertEquals(R.drawable.push_icon, n.getSmallIcon().getResId());
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals(Notification.DEFAULT_SOUND, n.defaults & Notification.DEFAULT_SOUND);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        // The tap intent must carry exactly these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, tap.getFlags());
        // No preferences are stored in this test, so these values are the channel's defaults, with
        // lights and vibration on.
        assertChannel("miscellaneous", "Default Channel Notification", true);
        SystemClock.sleep(10001);// past the wake lock's timeout
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void broadcastWithoutExtrasPostsUnderIdZero() {
        // The broadcast has no extras, so the notification is expected under id 0.
        con.sendBroadcast(new Intent(con, DsReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(nm).getNotification(0));
    }

    @Test
    public void channelTakesThePreferencesAndANullManagerPassesThrough() {
        // commit writes the preferences synchronously, so the channel built on the next line reads
        // these values.
        con.getSharedPreferences(android8.JTFANTASY_COMMON_SP, Context.MODE_PRIVATE).edit()
                .putString(android8.NOTIFICATION_CHANNEL_NAME, "Lives")
                .putString(android8.NOTIFICATION_CHANNEL_DESCRIPTION, "When lives are full")
                .putBoolean(android8.NOTIFICATION_CHANNEL_LIGHT, false)
                .putBoolean(android8.NOTIFICATION_CHANNEL_VIBRATE, false).commit();
        // The same manager passed in must come back, and the channel is then expected to be built
        // from the stored preferences.
        assertSame(nm, android8.initDefaultChannels(con, nm));
        assertChannel("Lives", "When lives are full", false);
        // A null manager must come back as null.
        assertNull(android8.initDefaultChannels(con, null));
    }

    private void assertChannel(String name, String description, boolean lightsAndVibration) {
        // The channel is looked up by its fixed id. Lights and vibration are checked against a
        // single flag, because both settings are stored and expected together.
        NotificationChannel channel = nm.getNotificationChannel(android8.NOTIFICATION_DEFAULT_CHANNEL);
        assertEquals(name, channel.getName());
        assertEquals(description, channel.getDescription());
        assertEquals(lightsAndVibration, channel.shouldShowLights());
        assertEquals(lightsAndVibration, channel.shouldVibrate());
    }
}
