/*
 * Plays a file path through MediaPlayer into a Surface built from this view's SurfaceTexture.
 * openVideo runs from both setVideoPath and onSurfaceTextureAvailable and does nothing until both
 * the path and the surface exist, so either order works. Player callbacks update currentState
 * through setState, which also reports to the OnStateChangeListener, and then forward to the
 * caller's listeners. start() plays at once when the player is ready and otherwise sets a flag
 * that the prepared callback acts on. Destroying the surface releases both the player and the
 * surface.
 */
package com.tencent.misc.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

/**
 * Video player drawn into a TextureView, so it can be moved, faded and layered like any view.
 * The file opens once both the path and the surface are there; start() before that plays as
 * soon as it is prepared.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Values passed to OnStateChangeListener; STATE_ERROR carries the player's error "what" code,
     * or 0 when opening threw, and every other state carries 0.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    private static final String TAG = "TextureVideoView";

    private String path;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private int currentState = STATE_IDLE;
    /**
     * Set by start() when the player cannot play yet, cleared by setVideoPath, read in the
     * prepared callback.
     */
    private boolean startWhenPrepared;
    /**
     * When true, openVideo skips requesting audio focus.
     */
    private boolean disallowRequestAudioFocus;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private OnStateChangeListener onStateChangeListener;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(String path) {
        this.path = path;
        // Clearing the flag here drops a start() made before setVideoPath, so start() has to be
        // called after the path is set.
        startWhenPrepared = false;
        openVideo();
    }

    public void setDisallowRequestAudioFocus(boolean disallow) {
        disallowRequestAudioFocus = disallow;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnStateChangeListener(OnStateChangeListener l) {
        onStateChangeListener = l;
    }

    private void setState(int state, int extra) {
        currentState = state;
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChanged(state, extra);
        }
    }

    /**
     * Each run that passes this check replaces any previous player, so a newly created surface
     * reopens the same path from the beginning.
     */
    private void openVideo() {
        if (path == null || surface == null) {
            return;
        }
        release();
        if (!disallowRequestAudioFocus) {
            AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                // With a null listener, focus is requested but later focus changes are not
                // observed.
                am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    setState(STATE_PREPARED, 0);
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(mp);
                    }
                    // A start() made while preparing is honoured here; start() now finds
                    // STATE_PREPARED and plays.
                    if (startWhenPrepared) {
                        start();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    setState(STATE_PLAYBACK_COMPLETED, 0);
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(mp);
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    setState(STATE_ERROR, what);
                    // Returning false, whether there is no listener or the listener declines, lets
                    // MediaPlayer go on to call the completion callback too, which then sets
                    // STATE_PLAYBACK_COMPLETED.
                    return onErrorListener != null && onErrorListener.onError(mp, what, extra);
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
                }
            });
            mediaPlayer.setDataSource(path);
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
            // prepareAsync returns at once; STATE_PREPARED arrives later through the prepared
            // callback.
            setState(STATE_PREPARING, 0);
        } catch (Exception e) {
            Log.w(TAG, "open " + path + " failed: " + e);
            // Failures from construction, setDataSource or setSurface end up here; the listener
            // gets MEDIA_ERROR_UNKNOWN and whatever player was created so far, which is null if
            // construction itself threw.
            setState(STATE_ERROR, 0);
            if (onErrorListener != null) {
                onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * Plays at once in the prepared, playing, paused or completed states. In IDLE, PREPARING or
     * ERROR it only sets startWhenPrepared, which takes effect when a later prepare finishes.
     */
    public void start() {
        if (mediaPlayer != null && (currentState == STATE_PREPARED || currentState == STATE_PAUSED
                || currentState == STATE_PLAYBACK_COMPLETED || currentState == STATE_PLAYING)) {
            mediaPlayer.start();
            setState(STATE_PLAYING, 0);
        } else {
            startWhenPrepared = true;
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            // The state drops to STATE_IDLE only when a player existed.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            setState(STATE_IDLE, 0);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        // A pending startWhenPrepared survives here, so a start() made before the surface existed
        // still plays once the opened file is prepared.
        surface = new Surface(st);
        openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        // The player is released before the surface it renders into. Returning true lets
        // TextureView release the SurfaceTexture itself.
        release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }
}
