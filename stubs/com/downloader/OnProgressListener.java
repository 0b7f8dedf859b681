// Stand-in for the PRDownloader library, which no registry here serves: only the members that the
// app calls (see README).
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
