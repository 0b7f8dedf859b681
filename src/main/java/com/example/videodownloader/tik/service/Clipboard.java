/*
 * Runs as a foreground service that watches the system clipboard and starts a download when copied
 * text holds a matching link. onCreate registers ClipboardListener with the clipboard manager, and
 * onDestroy removes it. onStartCommand posts the ongoing notification on every start and leaves
 * the foreground when the intent carries the Stop action. The listener takes the first link found
 * in the copied text and hands it to VideoDownloader, which fetches the page and queues the file.
 */
package com.example.videodownloader.tik.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.example.videodownloader.tik.activity.HomeActivity;
import com.example.videodownloader.tik.utils.LinkUtils;
import com.example.videodownloader.tik.utils.VideoDownloader;
import com.smartapps.videodownloaderforvigo.R;

import java.util.ArrayList;

public class Clipboard extends Service {
    private Context context;
    public ClipboardManager clipboardManager;
    /**
     * A single listener object is kept in a field, so the object that onCreate adds is the same
     * one onDestroy removes.
     */
    ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardListener();



    /**
     * On API 26 and later this only drops the foreground state and its notification. On older
     * versions it stops the service.
     */
    private void stopClipboardService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        } else {
            stopSelf();
        }
        Log.d("Clipboard", "stop: ");
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds the ongoing notification: tapping it opens HomeActivity, and its Stop action fires a
     * broadcast. On API 26 and later that broadcast names NotificationReceiver explicitly; below
     * that it is an implicit broadcast carrying only the Stop action.
     */
    public void startForegroundNotification(String title, String contentText) {

        Intent intent = new Intent(this, HomeActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);


        Intent notificationIntent = new Intent(this, Service.class);
        notificationIntent.setAction("Stop");
        PendingIntent serviceStartPendingIntent = PendingIntent.getService(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent serviceStopPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent serviceIntent =
                    new Intent(this, NotificationReceiver.class);
            serviceIntent.setAction("Stop");
            serviceStopPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("Stop");
            serviceStopPendingIntent = PendingIntent.getBroadcast(this, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        String channelId = getString(R.string.default_notification_channel_id);
        String channelName = getString(R.string.default_notification_channel_name);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        Notification notification = notificationBuilder
                .setSmallIcon(R.drawable.notification_tiktok)
                .setContentTitle(title)
                .setContentText(contentText)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .addAction(android.R.drawable.ic_media_pause, "Stop", serviceStopPendingIntent)
                .build();

        // The id is fixed at 11, so each start replaces the same notification instead of adding
        // another.
        startForeground(11, notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(clipListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (clipListener != null)
            clipboardManager.removePrimaryClipChangedListener(clipListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // This runs before the action check, so a Stop start first enters the foreground and then
        // leaves it.
        startForegroundNotification("Vigo Downloader - On", "Copy Link to Instant Download");
        if (intent != null) {
            String action = intent.getAction();
            if ("Stop".equals(action)) {
                stopClipboardService();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed. The redelivered
        // intent can then be null, which the check above allows for.
        return START_STICKY;

    }



    class ClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {

        @Override
        public void onPrimaryClipChanged() {
            try {
                ClipData clipData = clipboardManager.getPrimaryClip();

                if (clipData != null && clipData.getItemCount() > 0) {

                    ClipData.Item item = clipData.getItemAt(0);

                    String dataString = "";

                    // Only the first clip item is read. An item without text makes getText return
                    // null, and the resulting exception ends the handler in the catch below.
                    dataString += item.getText().toString();

                    ArrayList<String> urls = LinkUtils.extractLinks(dataString);

                    // When no link is extracted, the whole copied text is kept and tested instead.
                    if (urls.size() > 0) dataString = urls.get(0);

                    // A fetch starts only when the text contains the fixed marker substring. The
                    // service context is passed in so the downloader can show toasts and
                    // notifications without an activity.
                    if (dataString.contains("vigovideo")) {
                        VideoDownloader downloader = new VideoDownloader(context);
                        downloader.fetchVideo(dataString);
                    }
                }
            }catch (Exception e){

            }
        }
    }
}
