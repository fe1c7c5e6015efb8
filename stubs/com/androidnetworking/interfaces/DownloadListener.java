/*
 * Stand-in for the Fast Android Networking library's DownloadListener
 * (com.androidnetworking.interfaces), which is not served here. Called on the main thread.
 */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface DownloadListener {

    /** The file is fully written and closed. */
    void onDownloadComplete();

    /** The download failed; no file is left behind. */
    void onError(ANError error);
}
