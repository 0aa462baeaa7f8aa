/*
 * Creates the single notification channel that DsReceiver posts to, on Android 8 and later. Its
 * name, description, light and vibration settings come from a private SharedPreferences file, with
 * defaults when a key is absent. Below Android 8, or with a null manager, nothing is created. The
 * given manager is returned unchanged either way.
 */
package org.cocos2dx.cpp.localpush;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.O)
public class android8 {
    /**
     * These are the preference file and keys that can override the channel's default name,
     * description, light and vibration settings.
     */
    public static final String JTFANTASY_COMMON_SP = "jempire_Common_SharePrefs";
    public static final String NOTIFICATION_CHANNEL_NAME = "android_o_channel_name";
    public static final String NOTIFICATION_CHANNEL_DESCRIPTION = "android_o_channel_desription";
    public static final String NOTIFICATION_CHANNEL_LIGHT = "android_o_channel_light";
    public static final String NOTIFICATION_CHANNEL_VIBRATE = "android_o_channel_vibrate";
    /**
     * This must stay equal to the channel id that DsReceiver passes to NotificationCompat.Builder.
     */
    public static String NOTIFICATION_DEFAULT_CHANNEL = "com.studio.sample.sweetcandy";

    public static NotificationManager initDefaultChannels(Context con, NotificationManager manager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager == null)
                return manager;
            SharedPreferences sharedPref = con.getSharedPreferences(JTFANTASY_COMMON_SP, Context.MODE_PRIVATE);
            String name = sharedPref.getString(NOTIFICATION_CHANNEL_NAME, "miscellaneous");
            String description = sharedPref.getString(NOTIFICATION_CHANNEL_DESCRIPTION, "Default Channel Notification");
            boolean light = sharedPref.getBoolean(NOTIFICATION_CHANNEL_LIGHT, true);
            boolean vibrate = sharedPref.getBoolean(NOTIFICATION_CHANNEL_VIBRATE, true);
            // This runs before every notification, but repeated calls add no channels. An existing
            // channel with this id keeps the user's settings, and only its name and description
            // are updated.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_DEFAULT_CHANNEL, name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(description);
            // Light and vibration choices take effect only when the channel is first created, so
            // later preference changes leave them unchanged.
            channel.enableLights(light);
            channel.enableVibration(vibrate);
            manager.createNotificationChannel(channel);
        }
        return manager;
    }


}
