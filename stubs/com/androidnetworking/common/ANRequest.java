/*
 * Stand-in for the Fast Android Networking library's ANRequest (com.androidnetworking.common),
 * which is not served here: a download request. startDownload fetches the URL over
 * HttpURLConnection on a background thread into new File(dirPath, fileName) and reports progress
 * and the end on the main thread.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each download runs on a new thread and cannot be cancelled, while the library queues requests on
 * its executor by priority and can cancel them by tag.
 */
public class ANRequest {

    // Progress is reported at most this often, and once more at the end.
    private static final long PROGRESS_INTERVAL_MS = 100;

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile DownloadProgressListener progressListener;

    private ANRequest(DownloadBuilder builder) {
        this.url = builder.url;
        this.dirPath = builder.dirPath;
        this.fileName = builder.fileName;
    }

    public void setDownloadProgressListener(DownloadProgressListener listener) {
        this.progressListener = listener;
    }

    public void startDownload(final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(listener);
            }
        }, "ANRequest download").start();
    }

    private void download(final DownloadListener listener) {
        File file = new File(dirPath, fileName);
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = new File(dirPath);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create folder " + dir);
            }
            long start = System.nanoTime();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            long totalBytes = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[16 * 1024];
            long bytesDownloaded = 0;
            long lastReport = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                bytesDownloaded += read;
                long now = System.nanoTime();
                if ((now - lastReport) / 1000000L >= PROGRESS_INTERVAL_MS) {
                    lastReport = now;
                    postProgress(bytesDownloaded, totalBytes);
                }
            }
            out.close();
            out = null;
            if (totalBytes >= 0 && bytesDownloaded != totalBytes) {
                throw new IOException("Got " + bytesDownloaded + " of " + totalBytes + " bytes");
            }
            postProgress(bytesDownloaded, totalBytes);
            long millis = Math.max(1, (System.nanoTime() - start) / 1000000L);
            // bits per millisecond is kilobits per second
            AndroidNetworking.setCurrentBandwidth((int) (bytesDownloaded * 8 / millis));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadComplete();
                }
            });
        } catch (IOException | RuntimeException ex) {
            closeQuietly(out);
            file.delete();
            final ANError error = new ANError(ex);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                }
            });
        } finally {
            closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void postProgress(final long bytesDownloaded, final long totalBytes) {
        final DownloadProgressListener listener = progressListener;
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(bytesDownloaded, totalBytes);
            }
        });
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * setTag and setPriority only store their values, and build() passes neither on.
     */
    public static class DownloadBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private Object tag;
        private Priority priority = Priority.MEDIUM;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public DownloadBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
