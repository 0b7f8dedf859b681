// Stand-in for the PRDownloader library, which no registry here serves: only the members that the
// app calls (see README).
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();
    void onError(Error error);
}
