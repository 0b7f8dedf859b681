/*
 * Application subclass that starts the ad SDK, publishes itself through a static instance and
 * creates the preferences wrapper. It also registers the notification channel that the other
 * classes post to. getInstance and getPrefs return null until onCreate has run.
 */
package com.example.videodownloader.tik.utils;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.facebook.ads.AudienceNetworkAds;
import com.smartapps.videodownloaderforvigo.R;

public class BaseApp extends Application {

    public static BaseApp instance;
    public static BaseApp getInstance() {
        return instance;
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can load on platforms without
        // native multidex.
        MultiDex.install(this);
    }

    PrefsManager prefs;

    public PrefsManager getPrefs() {
        return prefs;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AudienceNetworkAds.initialize(getApplicationContext());

        instance = this;
        prefs = new PrefsManager(this);
        createNotificationChannel();


    }

    public void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            // High importance lets notifications on this channel pop up. A channel's importance is
            // fixed once created, so changing it here does not alter a channel that already
            // exists.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

}
