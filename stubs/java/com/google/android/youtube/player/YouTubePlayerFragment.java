// Stand-in for the YouTube Android Player API class YouTubePlayerFragment,
// written for this app; it is not the real library.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

@SuppressWarnings("deprecation")
public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    private StubYouTubePlayer player;

    public YouTubePlayerFragment() {
    }

    /** Returns a new fragment. */
    public static YouTubePlayerFragment newInstance() {
        return new YouTubePlayerFragment();
    }

    /**
     * The view is a plain TextView that shows the video id, where the library fragment shows a
     * real player view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setBackgroundColor(Color.BLACK);
        view.setTextColor(Color.WHITE);
        return view;
    }

    /** Shows the id of the video that the player plays. */
    void show(String videoId) {
        if (getView() != null) {
            ((TextView) getView()).setText(videoId);
        }
    }

    /** Answers later on the main looper, never inside this call. */
    @Override
    public void initialize(String developerKey,
            final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity != null && YouTubeIntents.isYouTubeInstalled(activity)) {
                    // wasRestored is always false here; the library passes true for a restored
                    // player.
                    listener.onInitializationSuccess(YouTubePlayerFragment.this,
                            getPlayer(), false);
                } else {
                    listener.onInitializationFailure(YouTubePlayerFragment.this,
                            YouTubeInitializationResult.SERVICE_MISSING);
                }
            }
        });
    }

    private StubYouTubePlayer getPlayer() {
        if (player == null) {
            player = new StubYouTubePlayer(this);
        }
        return player;
    }
}
