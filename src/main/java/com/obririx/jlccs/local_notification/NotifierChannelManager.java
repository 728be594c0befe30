/*
 * Registers the notification channel that LocalNotificationManager posts to on Android 8 and
 * later.
 */
package com.obririx.jlccs.local_notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

class  NotifierChannelManager
{
    /**
     * Must match the channel ID that LocalNotificationManager passes to setChannelId.
     */
    static final String ChannelID = "1001";

    static void Create( Context context )
    {
        // Earlier versions have no channels, so nothing happens there; creating an existing
        // channel again doesn't add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = context.getText(R.string.notification_channel_name_1001);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(ChannelID, channelName, importance);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

}
