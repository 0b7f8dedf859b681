package com.example.videodownloader.tik.utils;

import android.content.Context;

public class UpdateChecker {
    /**
     * Runs the library check and posts a notification only when it reports an update.
     */
    public static void checkForUpdate(Context context) {
        b.d.b.a.a_2 updater = new b.d.b.a.a_2(context);
        updater.e(new b.d.b.a.a_2.c_2() {
            @Override
            public void b(b.d.b.a.j.b_2 update, Boolean isUpdateAvailable) {
                // If there is an update available
                if (isUpdateAvailable) {
                    UpdateNotifier updateNotifier = new UpdateNotifier(context);
                    updateNotifier.showUpdateNotification("Update " + update.a() + " is Available.");
                }
            }

            @Override
            public void a(b.d.b.a.h.a_2 error) {
            }
        });
        // Starts the check after the listener is set, so the result is not missed.
        updater.d();
    }
}
