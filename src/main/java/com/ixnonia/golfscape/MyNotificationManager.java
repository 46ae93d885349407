/*
 * Shows a high-priority notification that opens the news detail screen for a given news id. A
 * single instance, built from the first Context passed to getInstance, serves every later call.
 * displayNotification builds the notification, attaches the tap intent, makes sure the channel
 * exists and posts it.
 */
package com.ixnonia.golfscape;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ixnonia.golfscape.Activities.NewsDetailActivity;

public class MyNotificationManager {

    @SuppressLint("StaticFieldLeak")
    private static MyNotificationManager mInstance;
    private Context mCtx;

    private MyNotificationManager(Context context) {
        mCtx = context;
    }

    public static synchronized MyNotificationManager getInstance(Context context) {
        if (mInstance == null) {
            // Later calls keep the first instance, so the Context they pass is ignored.
            mInstance = new MyNotificationManager(context);
        }
        return mInstance;
    }

    public void displayNotification(String title, String body, String channelId, String newsId) {

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(mCtx, channelId)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                        .setPriority(NotificationCompat.PRIORITY_MAX);

        Intent resultIntent = new Intent(mCtx, NewsDetailActivity.class);
        resultIntent.putExtra("news_id", newsId);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap opens the news_id of the latest notification.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotifyMgr = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotifyMgr != null) {
            // From Android 8 a notification shows only in a channel that exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                mNotifyMgr.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH));
            // The fixed id 1 makes each new notification replace the one already shown.
            mNotifyMgr.notify(1, mBuilder.build());
        }

    }

}
