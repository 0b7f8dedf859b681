// Stand-in for the PRDownloader library, which no registry here serves: only the members that the
// app calls (see README).
package com.downloader;

/**
 * Why a download failed: a message (such as the HTTP status line) and its cause, never null.
 */
public class Error {
    private final String serverErrorMessage;
    private final Exception connectionException;

    public Error(String serverErrorMessage, Exception connectionException) {
        this.serverErrorMessage = serverErrorMessage;
        this.connectionException = connectionException;
    }

    public String getServerErrorMessage() {
        return serverErrorMessage;
    }

    public Exception getConnectionException() {
        return connectionException;
    }
}
