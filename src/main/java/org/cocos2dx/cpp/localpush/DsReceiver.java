/*
 * Handles the alarm broadcast scheduled by DsPush. It reads the event id and text, cancels that
 * alarm's PendingIntent, then posts a notification whose tap reopens the app's launch activity. It
 * turns the screen on with a wake lock. Channel setup on Android 8 and later is delegated to
 * android8.initDefaultChannels.
 */
package org.cocos2dx.cpp.localpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.studio.huong.pham.sweetcandy.R;

public class DsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context con, Intent intent) {
        // A missing extra gives 0, which then serves as both the request code and the notification
        // id.
        int eventId = intent.getIntExtra("eventId", 0);//推送ID
        String content = intent.getStringExtra("contentText");
        //推送内容
        DsPush.cancelClientPushEvent(con, eventId);
        // The notification id equals eventId, so a later push with the same id replaces this
        // notification instead of adding another.
        generateNotification(con, content, eventId);

    }


    public static void generateNotification(Context con, String content, int eventId) {
        PowerManager powerManager = (PowerManager) con.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
        wakeLock.acquire(10000);//亮屏10秒后自动释放
        try {
            NotificationManager nm = android8.initDefaultChannels(con, (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE));
            NotificationCompat.Builder builder;
            // This channel id must equal android8.NOTIFICATION_DEFAULT_CHANNEL. Otherwise, on O
            // and later, the notification targets a channel that was never created and is not
            // shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                builder = new NotificationCompat.Builder(con, "com.studio.sample.sweetcandy");
            else
                builder = new NotificationCompat.Builder(con);

            builder.setSmallIcon(R.drawable.push_icon)//图标
                    .setContentText(content)//内容
                    .setPriority(100)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setAutoCancel(true);//点击之后清理通知
            Intent i = con.getPackageManager().getLaunchIntentForPackage(con.getPackageName());
            // CLEAR_TOP with SINGLE_TOP brings an already running launch activity forward instead
            // of stacking a new copy on top.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Using eventId as the request code keeps each notification's tap intent separate from
            // the others.
            builder.setContentIntent(PendingIntent.getActivity(con, eventId, i, PendingIntent.FLAG_CANCEL_CURRENT));
            Notification notification = builder.build();
            notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;//点击之后自动清除通知
            notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;//铃声
            nm.notify(eventId, notification);
        } catch (Exception e) {
            // Any failure while building or posting is only printed, so no notification appears
            // and the broadcast ends normally.
            e.printStackTrace();
        }
    }

}
