/*
 * Stand-in for the Fast Android Networking library's ANError (com.androidnetworking.error), which
 * is not served here: the failure handed to DownloadListener.onError.
 */
package com.androidnetworking.error;

/**
 * There is no getErrorCode, getErrorBody or getErrorDetail, which the library's ANError offers.
 */
public class ANError extends Exception {

    private static final long serialVersionUID = 1L;

    public ANError(String message) {
        super(message);
    }

    public ANError(Throwable cause) {
        super(cause);
    }
}
