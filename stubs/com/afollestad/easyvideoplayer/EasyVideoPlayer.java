/*
 * Stand-in for the EasyVideoPlayer library's EasyVideoPlayer (com.afollestad.easyvideoplayer),
 * which is not served here: a plain video view over android.media.MediaPlayer. A FrameLayout
 * with a TextureView for the picture and a "Full" button that reports onSubmit(player, source). Built in
 * code, with no resources of its own. Callbacks come on the main thread.
 */
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Unlike the library's player, this one draws no playback controls of its own, such as a
 * play/pause button or a seek bar; the only control is the Full button.
 */
public class EasyVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EasyVideoCallback callback;
    private Uri source;
    private MediaPlayer player;
    private boolean prepared;
    // Counts setSource calls, so a late failure of an old source is not reported.
    private int generation;
    private Surface surface;

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        Button fullButton = new Button(context);
        fullButton.setText("Full");
        fullButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSubmit(EasyVideoPlayer.this, source);
                }
            }
        });
        addView(fullButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    /** Reports onPreparing() at once, then prepares the source; onPrepared() or onError() follows. */
    public void setSource(Uri source) {
        this.source = source;
        releasePlayer();
        final int thisGeneration = ++generation;
        if (callback != null) {
            callback.onPreparing(this);
        }
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer m) {
                if (m != player) {
                    return;
                }
                prepared = true;
                // Playback starts by itself as soon as the source is prepared, while the library
                // waits for start() unless auto-play is turned on.
                m.start();
                if (callback != null) {
                    callback.onPrepared(EasyVideoPlayer.this);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer m, int what, int extra) {
                if (m == player) {
                    prepared = false;
                    reportError(thisGeneration, new Exception("MediaPlayer error " + what + ", " + extra));
                }
                return true;
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                if (m == player && callback != null) {
                    callback.onCompletion(EasyVideoPlayer.this);
                }
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer m, int percent) {
                if (m == player && callback != null) {
                    callback.onBuffering(percent);
                }
            }
        });
        try {
            if (surface != null) {
                mp.setSurface(surface);
            }
            mp.setDataSource(getContext(), source);
            mp.prepareAsync();
        } catch (Exception ex) {
            releasePlayer();
            reportError(thisGeneration, ex);
        }
    }

    /** Whether the video is playing. */
    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    /** Pauses; does nothing when not playing. */
    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    /** Stops playback and lets go of the MediaPlayer; setSource starts again. */
    public void stop() {
        if (player != null && prepared) {
            player.stop();
        }
        releasePlayer();
    }

    /** Seeks to ms milliseconds; does nothing before the video is prepared. */
    public void seekTo(int ms) {
        if (player != null && prepared) {
            player.seekTo(ms);
        }
    }

    /** Position in milliseconds, 0 before the video is prepared. */
    public int getCurrentPosition() {
        if (player != null && prepared) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    private void reportError(final int errorGeneration, final Exception ex) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (errorGeneration == generation && callback != null) {
                    callback.onError(EasyVideoPlayer.this, ex);
                }
            }
        });
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        generation++;
        releasePlayer();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
