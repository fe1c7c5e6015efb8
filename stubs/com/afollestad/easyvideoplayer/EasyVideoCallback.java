/*
 * Stand-in for the EasyVideoPlayer library's EasyVideoCallback (com.afollestad.easyvideoplayer),
 * which is not served here. The one-letter names are the ones the app's players implement.
 * EasyVideoPlayer calls e (preparing), n (prepared), onError, onBuffering, q (fullscreen button)
 * and r (completion); d, f, k and p are never called by this stand-in.
 */
package com.afollestad.easyvideoplayer;

import android.net.Uri;

public interface EasyVideoCallback {

    void d(EasyVideoPlayer player);

    /** Preparing a new source. */
    void e(EasyVideoPlayer player);

    void f(EasyVideoPlayer player);

    void onError(EasyVideoPlayer player, Exception e);

    void k(EasyVideoPlayer player);

    /** Prepared; playback has started. */
    void n(EasyVideoPlayer player);

    void onBuffering(int percent);

    void p(EasyVideoPlayer player, Uri source);

    /** The fullscreen button was tapped. */
    void q(EasyVideoPlayer player, Uri source);

    /** Playback reached the end. */
    void r(EasyVideoPlayer player);
}
