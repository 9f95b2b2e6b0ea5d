/*
 * Checks that on home, with YouTube set up, a tutorial tap plays in the embedded player, and that
 * the back key then unwinds the screen one layer at a time. Setup serves the sheets stub, sets up
 * YouTube, waits for the tutorials and taps the second one, so every test starts with that video
 * playing. The player holder's visibility and the drawer state show how far each back press has
 * unwound.
 */
package com.evtaro.duncantoys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomePlayerTest {

    private MainActivity activity;
    private RecyclerView tutorials;
    private View holder;

    @Before
    public void start() throws Exception {
        TestSupport.serveSheets();
        // With YouTube set up, a tutorial tap plays in the player instead of opening a web page.
        TestSupport.installYouTube();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tutorials = activity.findViewById(R.id.recycler_tutorials);
        holder = activity.findViewById(R.id.youtube_player_holder);
        TestSupport.waitForItems(tutorials);
        // Row 1 is "Walk the Dog", whose video id is the vidWalkDog1 expected below.
        TestSupport.row(tutorials, 1).performClick();
    }

    @Test
    public void tutorialTapPlaysItInTheEmbeddedPlayer() {
        // Playing in place starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, holder.getVisibility());
        assertEquals("vidWalkDog1", TestSupport.playing(activity));
        assertTrue(TestSupport.loggedSelections().get(0).contains("item_id=vidWalkDog1"));
    }

    @Test
    public void backLeavesFullscreenThenHidesThePlayerThenClosesTheDrawerThenLeaves() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The first back leaves fullscreen but keeps the player showing.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, holder.getVisibility());
        // The second back hides the player, and the drawer stays open.
        activity.onBackPressed();
        assertEquals(View.GONE, holder.getVisibility());
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        // Closing the drawer is animated, so this lets it finish before its state is checked.
        TestSupport.settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        // Only when nothing is left to close does back finish the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theEndOfTheVideoLeavesFullscreen() {
        // Advances the main looper by 61 seconds, a span the test expects to outlast the video.
        // Ending the video leaves fullscreen, so a single back then hides the player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, holder.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, holder.getVisibility());
    }
}
