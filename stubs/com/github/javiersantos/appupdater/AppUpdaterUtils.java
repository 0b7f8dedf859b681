// Stand-in for the AppUpdater library, which no registry here serves: only the members that the app
// calls (see README). The store cannot be had here, so the latest version is the installed one
// unless a test sets another.
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.objects.Update;

public class AppUpdaterUtils {
    private static String storeVersion;

    private final Context context;
    private UpdateListener listener;

    public interface UpdateListener {
        void onSuccess(Update update, Boolean isUpdateAvailable);

        void onFailed(AppUpdaterError error);
    }

    public AppUpdaterUtils(Context context) {
        this.context = context;
    }

    /**
     * Only a test calls this: the version that the store reports, or null for the installed one.
     */
    public static void setStoreVersion(String version) {
        storeVersion = version;
    }

    public AppUpdaterUtils withListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        final String installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        final String latest = storeVersion != null ? storeVersion : installed;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // The listener's onFailed is never called in this stub, unlike AppUpdater, which
                // reports a failed lookup through it.
                listener.onSuccess(new Update(latest), isNewer(latest, installed));
            }
        });
    }

    /**
     * Compares dotted versions part by part, as numbers.
     */
    static boolean isNewer(String latest, String installed) {
        String[] a = latest.split("\\.");
        String[] b = installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }
}
