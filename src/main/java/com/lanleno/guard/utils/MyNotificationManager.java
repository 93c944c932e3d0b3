/*
 * Posts one high-importance notification that opens the given intent when tapped and clears itself
 * afterwards. On Android O and later it first registers the "guard" channel, which the builder
 * then names.
 */
package com.lanleno.guard.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lanleno.guard.R;

public class MyNotificationManager {

    public static final int ID_SMALL_NOTIFICATION = 235;
    private static final String CHANNEL_ID = "guard";

    private Context mCtx;

    public MyNotificationManager(Context mCtx) {
        this.mCtx = mCtx;
    }

    public void showSmallNotification(String title, String message, Intent intent) {
        // The fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
        // its extras with the newest intent's, so a tap opens the latest message.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, ID_SMALL_NOTIFICATION, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on, and registering the same channel id again on each
        // call is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mCtx.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mCtx, CHANNEL_ID)
                .setSmallIcon(R.drawable.guard)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true);
        // Posting under the same fixed id replaces any earlier notification from this class, so at
        // most one of them is shown at a time.
        notificationManager.notify(ID_SMALL_NOTIFICATION, builder.build());
    }
}
