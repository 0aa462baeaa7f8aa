/*
 * Schedules and cancels one-shot local notification alarms, each a broadcast to DsReceiver that
 * carries the text and event id. The event id is the PendingIntent request code, so scheduling an
 * id again replaces its earlier alarm. Cancelling rebuilds an intent with the same action and
 * class; extras are not compared when matching.
 */
package org.cocos2dx.cpp.localpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class DsPush {

    public static void setNormalClientPushEvent(Context con, long delayInSecond, String title, int eventId) {
        // Negative delays schedule nothing; a zero delay fires at the current time.
        if (delayInSecond < 0)
            return;
        Intent intent = new Intent("com.studio.sample.sweetcandy.pushservice.CLIENT_PUSH_RECEIVE");
        intent.setClass(con, DsReceiver.class);
        intent.putExtra("contentText", title);
        intent.putExtra("eventId", eventId);
        PendingIntent sender = PendingIntent.getBroadcast(con, eventId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) con.getSystemService(Context.ALARM_SERVICE);
        // From KitKat on, set() may be deferred or batched, so setExact keeps the requested time.
        // For example, a delay of 3600 fires one hour after now, in milliseconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayInSecond * 1000, sender);
        else
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayInSecond * 1000, sender);
    }


    public static void cancelClientPushEvent(Context con, int eventId) {

        Intent intent = new Intent("com.studio.sample.sweetcandy.pushservice.CLIENT_PUSH_RECEIVE");
        intent.setClass(con, DsReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(con, eventId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) con.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);

    }

}
