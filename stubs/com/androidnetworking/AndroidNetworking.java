/*
 * Stand-in for the Fast Android Networking library (com.androidnetworking), which is not served
 * here: the entry point for file downloads and the measured connection quality the app calls.
 */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ConnectionQuality;

public class AndroidNetworking {

    // Measured by the last finished download, in kbps.
    private static volatile int currentBandwidth;
    private static volatile boolean measured;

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

    /** UNKNOWN before any download, else graded by the last measured bandwidth. */
    public static ConnectionQuality getCurrentConnectionQuality() {
        if (!measured) {
            return ConnectionQuality.UNKNOWN;
        }
        int kbps = currentBandwidth;
        if (kbps < 150) {
            return ConnectionQuality.POOR;
        } else if (kbps < 550) {
            return ConnectionQuality.MODERATE;
        } else if (kbps < 2000) {
            return ConnectionQuality.GOOD;
        }
        return ConnectionQuality.EXCELLENT;
    }

    /** Called by ANRequest (another package) when a download has finished. */
    public static void setCurrentBandwidth(int kbps) {
        currentBandwidth = kbps;
        measured = true;
    }
}
