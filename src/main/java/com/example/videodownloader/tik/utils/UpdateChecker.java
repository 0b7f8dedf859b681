/*
 * Asks the app-updater library whether a newer version is published. Only when the library reports
 * one does it post a notification through UpdateNotifier that names the latest version. The check
 * runs after start is called, and a failed check posts nothing.
 */
package com.example.videodownloader.tik.utils;

import android.content.Context;

import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.objects.Update;

public class UpdateChecker {
    public static void checkForUpdate(Context context) {
        AppUpdaterUtils updater = new AppUpdaterUtils(context);
        updater.withListener(new AppUpdaterUtils.UpdateListener() {
            @Override
            public void onSuccess(Update update, Boolean isUpdateAvailable) {
                // If there is an update available
                if (isUpdateAvailable) {
                    UpdateNotifier updateNotifier = new UpdateNotifier(context);
                    updateNotifier.showUpdateNotification("Update " + update.getLatestVersion() + " is Available.");
                }
            }

            @Override
            public void onFailed(AppUpdaterError error) {
            }
        });
        updater.start();
    }
}
