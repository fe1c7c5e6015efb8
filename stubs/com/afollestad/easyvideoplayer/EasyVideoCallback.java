/*
 * Stand-in for the EasyVideoPlayer library's EasyVideoCallback (com.afollestad.easyvideoplayer),
 * which is not served here. EasyVideoPlayer calls onPreparing, onPrepared, onError, onBuffering,
 * onSubmit (its "Full" button) and onCompletion; onStarted, onPaused, onClickVideoFrame and
 * onRetry are never called by this stand-in.
 */
package com.afollestad.easyvideoplayer;

import android.net.Uri;

public interface EasyVideoCallback {

    void onStarted(EasyVideoPlayer player);

    /** Preparing a new source. */
    void onPreparing(EasyVideoPlayer player);

    void onPaused(EasyVideoPlayer player);

    void onError(EasyVideoPlayer player, Exception e);

    void onClickVideoFrame(EasyVideoPlayer player);

    /** Prepared; playback has started. */
    void onPrepared(EasyVideoPlayer player);

    void onBuffering(int percent);

    void onRetry(EasyVideoPlayer player, Uri source);

    /** The "Full" button was tapped. */
    void onSubmit(EasyVideoPlayer player, Uri source);

    /** Playback reached the end. */
    void onCompletion(EasyVideoPlayer player);
}
