/*
 * Posts a notification with the app name as title and the given message as text. Tapping it opens
 * this package's store listing through a market details URI.
 */
package com.example.videodownloader.tik.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.smartapps.videodownloaderforvigo.R;

public class UpdateNotifier {
    private Context context;

    public UpdateNotifier(Context context) {
        this.context = context;
    }

    public void showUpdateNotification(String message) {

        String channelId = context.getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(R.drawable.ic_stat_ic_notification);
        // getPackageName makes the link point at whatever package id the app is built with.
        Uri uri = Uri.parse(("market://details?id=" + context.getPackageName()));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, 0));

        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(message);
        builder.setAutoCancel(true);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // DownloadTask uses the same id 100 for its progress notification, so either one replaces
        // the other when both are posted.
        manager.notify(100, builder.build());
    }
}
