/*
 * Stand-in for the Fast Android Networking library's DownloadProgressListener
 * (com.androidnetworking.interfaces), which is not served here. Called on the main thread.
 */
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {

    /** totalBytes is the Content-Length, or -1 when the server sent none. */
    void onProgress(long bytesDownloaded, long totalBytes);
}
