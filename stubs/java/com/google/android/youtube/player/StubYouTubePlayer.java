// Stand-in for the YouTube Android Player API player (the YouTubePlayer
// implementation), written for this app; it is not the real library.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Plays nothing: it shows the loaded video's id in its fragment's view, reports the start at
 * once and the end after PLAY_LENGTH_MS on the main looper.
 */
final class StubYouTubePlayer implements YouTubePlayer {

    /** Every video plays for this long, then ends. */
    static final long PLAY_LENGTH_MS = 60000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final YouTubePlayerFragment fragment;
    private PlayerStateChangeListener stateListener;
    private OnFullscreenListener fullscreenListener;
    private int controlFlags;
    /** Uptime when the current video started playing; -1 while paused, ended or empty. */
    private long startedAt = -1;
    private int pausedPosition;

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            pause();
            if (stateListener != null) {
                stateListener.onVideoEnded();
            }
        }
    };

    StubYouTubePlayer(YouTubePlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void setFullscreenControlFlags(int controlFlags) {
        // The flags are kept but never read in this stub; the library player applies them to its
        // fullscreen behaviour.
        this.controlFlags = controlFlags;
    }

    @Override
    public void loadVideo(String videoId) {
        handler.removeCallbacks(end);
        pausedPosition = 0;
        startedAt = SystemClock.uptimeMillis();
        fragment.show(videoId);
        // Both callbacks fire at once inside loadVideo here; the library player reports them
        // asynchronously as loading proceeds.
        if (stateListener != null) {
            stateListener.onLoaded(videoId);
            stateListener.onVideoStarted();
        }
        handler.postDelayed(end, PLAY_LENGTH_MS);
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreen(fullscreen);
        }
    }

    @Override
    public void pause() {
        pausedPosition = getCurrentTimeMillis();
        startedAt = -1;
        handler.removeCallbacks(end);
    }

    @Override
    public void release() {
        pause();
        stateListener = null;
        fullscreenListener = null;
    }

    @Override
    public int getCurrentTimeMillis() {
        if (startedAt < 0) {
            return pausedPosition;
        }
        return (int) Math.min(PLAY_LENGTH_MS, SystemClock.uptimeMillis() - startedAt);
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        stateListener = listener;
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }
}
