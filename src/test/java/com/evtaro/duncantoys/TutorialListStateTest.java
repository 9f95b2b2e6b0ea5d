/*
 * Checks how TutorialActivity restores its list position and its filter. The first test scrolls,
 * recreates the activity and expects the position back. It then scrolls to the top and checks that
 * a later setFilter call does not bring the old position back. The second test sets a filter on
 * the adapter before the activity has started and expects it to hold once the tutorials arrive.
 */
package com.evtaro.duncantoys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evtaro.duncantoys.adapters.TutorialAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TutorialListStateTest {

    private static int firstVisible(RecyclerView list) {
        // A second of looper time first, so that pending scrolls and layouts are done before the
        // position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /**
     * The 300dp height keeps the list short enough that scrolling to position 2 can make that row
     * the first visible one.
     */
    @Test
    @Config(qualifiers = "h300dp")
    public void theListStateIsRestoredOnceNotOnEverySearch() throws Exception {
        TestSupport.serveSheets();
        ActivityController<TutorialActivity> controller = Robolectric.buildActivity(TutorialActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recycler_tutorials);
        TestSupport.waitForItems(list);
        list.scrollToPosition(2);
        assertEquals(2, firstVisible(list));

        controller.recreate();
        list = controller.get().findViewById(R.id.recycler_tutorials);
        TestSupport.waitForItems(list);
        // Recreation must restore the saved position, putting row 2 back on top.
        assertEquals(2, firstVisible(list));
        list.scrollToPosition(0);
        assertEquals(0, firstVisible(list));
        ((TutorialAdapter) list.getAdapter()).setFilter("");
        // Even an empty filter must leave the user's scroll at 0: the state saved before
        // recreation is applied only once.
        assertEquals(0, firstVisible(list));
    }

    @Test
    public void aSearchBeforeTheTutorialsArriveKeepsApplying() throws Exception {
        TestSupport.serveSheets();
        // Only create() runs, so the filter is set before the activity starts and before any
        // tutorials have loaded.
        ActivityController<TutorialActivity> controller = Robolectric.buildActivity(TutorialActivity.class).create();
        RecyclerView list = controller.get().findViewById(R.id.recycler_tutorials);
        ((TutorialAdapter) list.getAdapter()).setFilter("walk");
        // The lifecycle steps that setup() would have run after create.
        controller.start().postCreate(null).resume().visible();
        TestSupport.waitForItems(list);
        // Only Walk the Dog is expected, so the filter set before loading must still apply to the
        // rows that arrived later.
        assertEquals(Arrays.asList("Walk the Dog"), TestSupport.texts(list, R.id.text_tutorial_title));
    }
}
