/*
 * Receives push messages and turns their data payload into a local notification. onMessageReceived
 * passes a non-empty data map to showNotification. That method reads the title, body, action and
 * subaction keys and decides what tapping the notification does, and some actions return before
 * anything is posted. A message carrying only a notification payload is just logged.
 */
package com.example.videodownloader.tik.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.example.videodownloader.tik.utils.UpdateChecker;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.smartapps.videodownloaderforvigo.R;

import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());


        // Only data payloads reach showNotification, so a message with an empty data map posts
        // nothing from this method.
        if (remoteMessage.getData().size() > 0) {
            showNotification(remoteMessage.getData());

            logTaskDone();
        }

        if (remoteMessage.getNotification() != null) {
            remoteMessage.getNotification().getTitle();
            remoteMessage.getNotification().getBody();
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());

        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("NEW_TOKEN", token);
    }


    private void showNotification(Map<String, String> data) {

        try {

            String title = data.get("title");

            String message = data.get("body");

            String action = data.get("action");

            String subAction = data.get("subaction");

            // Missing action or subaction keys become empty strings, so neither the switch nor the
            // equalsIgnoreCase call below sees null.
            if (action == null) action = "";
            if (subAction == null) subAction = "";

            Intent intent;

            // An unknown action falls through the default label into the empty case and gets a
            // bare intent. URL opens the url key in a viewer, unless subaction is VersionUpdate in
            // any letter case; that runs the update check and posts nothing here. CONFIG returns
            // without a notification.
            switch (action) {
                default:
                case "":
                    intent = new Intent();
                    break;

                case "URL":
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.get("url")));
                    if (subAction.equalsIgnoreCase("VersionUpdate")) {
                        UpdateChecker.checkForUpdate(getApplicationContext());
                        return;
                    }
                    break;

                case "CONFIG":
                    return;
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // FLAG_ONE_SHOT lets this pending intent fire only once; the request code is 0.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_ONE_SHOT);

            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.ic_stat_ic_notification)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // A random id is drawn for each notification, so a new message usually adds a
            // notification instead of replacing the previous one.
            notificationManager.notify(randomInt(1, 9999) /* ID of notification */, notificationBuilder.build());
        }catch (Exception e){

        }
    }

    /**
     * Returns a value from min to max inclusive. nextInt(max - min + 1) gives 0 to max - min, and
     * min is then added; randomInt(1, 9999) draws 0 to 9998 and adds 1, giving 1 to 9999.
     */
    public int randomInt(int min, int max) {
        Random r = new Random();
        return r.nextInt(max - min + 1) + min;
    }

    private void logTaskDone() {
        Log.d("MyFirebaseMsgService", "Short lived task is done.");
    }
}
