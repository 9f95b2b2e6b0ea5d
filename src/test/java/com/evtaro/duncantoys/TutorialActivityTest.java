package com.evtaro.duncantoys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evtaro.duncantoys.adapters.TutorialAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @Test
    public void mediaTapMovesThePlayerIntoThatRowAndPlaysItAcrossRecreation() throws Exception {
        TestSupport.serveSheets();
        TestSupport.installYouTube();
        ActivityController<TutorialActivity> controller = Robolectric.buildActivity(TutorialActivity.class).setup();
        TutorialActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycler_tutorials);
        TestSupport.waitForItems(list);

        View media = TestSupport.row(list, 1).findViewById(R.id.media_holder);
        media.performClick();
        TestSupport.waitFor(() -> "vidWalkDog1".equals(((TextView) activity.getFragmentManager()
                .findFragmentByTag(TutorialAdapter.TutorialViewHolder.TAG).getView()).getText().toString()));
        Fragment player = activity.getFragmentManager().findFragmentByTag(TutorialAdapter.TutorialViewHolder.TAG);
        assertSame(media, player.getView().getParent());
        assertEquals(1, TestSupport.loggedSelections().size());

        controller.recreate();
        TestSupport.waitForItems((RecyclerView) controller.get().findViewById(R.id.recycler_tutorials));
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        assertEquals("vidWalkDog1", state.getString("curVideo"));
    }
}
