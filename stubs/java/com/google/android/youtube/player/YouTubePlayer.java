// Stand-in for the YouTube Android Player API class YouTubePlayer,
// written for this app; it is not the real library.
package com.google.android.youtube.player;

/**
 * Only part of the library interface: methods such as play, cueVideo and seekToMillis are absent.
 */
public interface YouTubePlayer {

    /** Keeps the fullscreen control flags (no other effect). */
    void setFullscreenControlFlags(int controlFlags);

    /** Loads and starts the video with this id. */
    void loadVideo(String videoId);

    /** Enters or leaves fullscreen. */
    void setFullscreen(boolean fullscreen);

    /** Pauses the video. */
    void pause();

    /** Releases the player: it stops and tells its listeners nothing more. */
    void release();

    /** Current position in ms (0 with no video). */
    int getCurrentTimeMillis();

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setOnFullscreenListener(OnFullscreenListener listener);

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        void onLoaded(String videoId);

        void onVideoStarted();

        void onLoading();

        void onAdStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    /**
     * The library's ErrorReason has many more values than these three.
     */
    enum ErrorReason {
        NOT_PLAYABLE,
        NETWORK_ERROR,
        UNKNOWN
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }
}
