// Stand-in for the AppUpdater library, which no registry here serves: only the members that the app
// calls (see README). The store cannot be had here, so the latest version is the installed one
// unless a test sets another.
package com.github.javiersantos.appupdater.objects;

/**
 * Only the version here; AppUpdater's Update has more.
 */
public class Update {
    private final String latestVersion;

    public Update(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getLatestVersion() {
        return latestVersion;
    }
}
