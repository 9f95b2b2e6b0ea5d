/*
 * Exercises the inline player of the tutorial list. The @Before method serves the sheets data and
 * registers the YouTube package, then starts TutorialActivity. It taps the media area of row 1 and
 * idles until the player shows that row's video. One test checks that the player's view now sits
 * inside the tapped holder, that one selection was logged and that the video id is saved after
 * recreation. The other makes the player fullscreen and checks that back leaves fullscreen, then
 * closes the drawer, then finishes.
 */
package com.evtaro.duncantoys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evtaro.duncantoys.adapters.TutorialAdapter;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    private ActivityController<TutorialActivity> controller;
    private TutorialActivity activity;
    private View media;

    private Fragment player() {
        // Found by TutorialViewHolder's TAG rather than by a layout id; null until a fragment with
        // that tag is added.
        return activity.getFragmentManager().findFragmentByTag(TutorialAdapter.TutorialViewHolder.TAG);
    }

    @Before
    public void tapTheSecondRowsMedia() throws Exception {
        TestSupport.serveSheets();
        TestSupport.installYouTube();
        controller = Robolectric.buildActivity(TutorialActivity.class).setup();
        activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycler_tutorials);
        TestSupport.waitForItems(list);
        media = TestSupport.row(list, 1).findViewById(R.id.media_holder);
        media.performClick();
        // Waits until the player fragment's TextView shows the second tutorial's video id, which
        // appears only once a video has loaded.
        TestSupport.waitFor(() -> "vidWalkDog1".equals(((TextView) player().getView()).getText().toString()));
    }

    @Test
    public void mediaTapMovesThePlayerIntoThatRowAndPlaysItAcrossRecreation() throws Exception {
        // assertSame requires the player's view to hang directly under the tapped media holder,
        // not under some other view.
        assertSame(media, player().getView().getParent());
        // The one tap must have logged exactly one select_content event.
        assertEquals(1, TestSupport.loggedSelections().size());

        controller.recreate();
        TestSupport.waitForItems((RecyclerView) controller.get().findViewById(R.id.recycler_tutorials));
        Bundle state = new Bundle();
        // Saving the recreated activity's state shows that the video id survived recreation under
        // the curVideo key.
        controller.saveInstanceState(state);
        assertEquals("vidWalkDog1", state.getString("curVideo"));
    }

    @Test
    public void backLeavesFullscreenThenClosesTheDrawer() throws Exception {
        // The person turns the player to fullscreen.
        ((YouTubePlayerFragment) player()).initialize("", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean b) {
                player.setFullscreen(true);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult r) {
            }
        });
        // Initialization answers in a task posted to the main looper; waitFor idles once even for
        // a condition that is already true, so that task runs and fullscreen is set.
        TestSupport.waitFor(() -> true);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        // The first back only leaves fullscreen, so the drawer must still be open afterwards.
        activity.onBackPressed();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The second back closes the drawer, which animates; settle lets the animation finish
        // before the check.
        activity.onBackPressed();
        TestSupport.settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // With neither fullscreen nor an open drawer left, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
