/*
 * Stand-in for the Fast Android Networking library (com.androidnetworking), which is not served
 * here: the entry point for file downloads and the measured bandwidth the app calls.
 */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

/**
 * Only download and bandwidth exist here, while the library also builds GET, POST and upload
 * requests.
 */
public class AndroidNetworking {

    // Measured by the last finished download, in kbps.
    private static volatile int currentBandwidth;

    private AndroidNetworking() {
    }

    /** Nothing needs setting up; kept because the app calls it at start. */
    public static void initialize(Context context) {
    }

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }

    /** Kbps measured by the last finished download, 0 before any. */
    public static int getCurrentBandwidth() {
        return currentBandwidth;
    }

    /** Called by ANRequest (another package) when a download has finished. */
    public static void setCurrentBandwidth(int kbps) {
        currentBandwidth = kbps;
    }
}
