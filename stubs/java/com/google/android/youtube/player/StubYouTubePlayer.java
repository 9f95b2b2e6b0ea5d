// Stand-in for the YouTube Android Player API player (the YouTubePlayer
// implementation), written for this app; it is not the real library.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

final class StubYouTubePlayer implements YouTubePlayer {

    /** Every video plays for this long, then ends. */
    public static final long PLAY_LENGTH_MS = 60000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private PlayerStateChangeListener stateListener;
    private OnFullscreenListener fullscreenListener;
    private int controlFlags;
    private boolean fullscreen;
    private boolean released;

    private String videoId;
    private boolean playing;
    /** Position when playing last started (or frozen position while not playing). */
    private long basePositionMs;
    /** Uptime when playing last started. */
    private long startUptimeMs;
    /** Counts loads, so a stale load does not schedule an end. */
    private int loadCount;
    private Runnable pendingEnd;

    @Override
    public void a(int controlFlags) {
        this.controlFlags = controlFlags;
    }

    int getControlFlags() {
        return controlFlags;
    }

    @Override
    public void a(String videoId) {
        if (released) {
            return;
        }
        cancelPendingEnd();
        this.videoId = videoId;
        basePositionMs = 0;
        startUptimeMs = SystemClock.uptimeMillis();
        playing = true;
        int thisLoad = ++loadCount;

        PlayerStateChangeListener listener = stateListener;
        if (listener != null) {
            listener.onLoaded(videoId);
            listener.c();
        }

        // A listener may have loaded another video, paused or released meanwhile.
        if (!released && playing && thisLoad == loadCount) {
            scheduleEnd(PLAY_LENGTH_MS);
        }
    }

    @Override
    public void a(boolean fullscreen) {
        if (released) {
            return;
        }
        this.fullscreen = fullscreen;
        OnFullscreenListener listener = fullscreenListener;
        if (listener != null) {
            listener.onFullscreen(fullscreen);
        }
    }

    boolean isFullscreen() {
        return fullscreen;
    }

    @Override
    public void b() {
        if (released || !playing) {
            return;
        }
        basePositionMs = currentPositionMs();
        playing = false;
        cancelPendingEnd();
    }

    @Override
    public void a() {
        cancelPendingEnd();
        released = true;
        playing = false;
        stateListener = null;
        fullscreenListener = null;
    }

    @Override
    public int c() {
        if (videoId == null) {
            return 0;
        }
        return (int) currentPositionMs();
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        if (!released) {
            stateListener = listener;
        }
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        if (!released) {
            fullscreenListener = listener;
        }
    }

    private long currentPositionMs() {
        if (!playing) {
            return basePositionMs;
        }
        long position = basePositionMs + (SystemClock.uptimeMillis() - startUptimeMs);
        return Math.min(position, PLAY_LENGTH_MS);
    }

    private void scheduleEnd(long delayMs) {
        pendingEnd = new Runnable() {
            @Override
            public void run() {
                if (pendingEnd != this) {
                    return;
                }
                pendingEnd = null;
                basePositionMs = PLAY_LENGTH_MS;
                playing = false;
                PlayerStateChangeListener listener = stateListener;
                if (listener != null) {
                    listener.f_();
                }
            }
        };
        handler.postDelayed(pendingEnd, delayMs);
    }

    private void cancelPendingEnd() {
        if (pendingEnd != null) {
            handler.removeCallbacks(pendingEnd);
            pendingEnd = null;
        }
    }
}
