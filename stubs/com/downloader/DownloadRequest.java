// Stand-in for the PRDownloader library, which no registry here serves: only the members that the
// app calls (see README).
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the URL over HTTP on a background thread into dirPath/fileName; every listener is
 * called on the main thread. Pause and cancel listeners are only held.
 */
public class DownloadRequest {
    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    /**
     * In this stub the pause and cancel listeners are only stored and never called, because
     * nothing here can pause or cancel a download, unlike PRDownloader, which calls them when that
     * happens.
     */
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public void setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
    }

    public void setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
    }

    /**
     * In this stub start returns nothing, unlike PRDownloader, whose start returns the download id
     * used to pause, resume or cancel the download.
     */
    public void start(final OnDownloadListener listener) {
        new Thread(new Runnable() {
            public void run() {
                final Error error = download();
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (error == null) {
                            listener.onDownloadComplete();
                        } else {
                            listener.onError(error);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns null when the whole body is on disk, else what went wrong.
     */
    private Error download() {
        if (onStartOrResumeListener != null) {
            mainHandler.post(new Runnable() {
                public void run() {
                    onStartOrResumeListener.onStartOrResume();
                }
            });
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() / 100 != 2) {
                String message = "HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                return new Error(message, new IOException(message));
            }
            // an unknown length is reported as 0
            long totalBytes = Math.max(0, connection.getContentLengthLong());
            long currentBytes = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(new File(dirPath, fileName))) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    currentBytes += n;
                    if (onProgressListener != null) {
                        final Progress progress = new Progress(currentBytes, totalBytes);
                        mainHandler.post(new Runnable() {
                            public void run() {
                                onProgressListener.onProgress(progress);
                            }
                        });
                    }
                }
            }
            return null;
        } catch (Exception e) {
            return new Error(String.valueOf(e.getMessage()), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
