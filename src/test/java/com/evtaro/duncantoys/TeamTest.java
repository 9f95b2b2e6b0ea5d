/*
 * Checks the team screens under Robolectric, with the sheets data served before each test. The
 * grid test waits for TeamActivity's list and expects two columns and three names in adapter
 * order. It then taps a row and expects TeamMemberActivity to start with that member's name, and a
 * select_content event in the FA log. The member test opens TeamMemberActivity with a name extra
 * and checks that the named member's video, name, country and a non-empty bio appear.
 */
package com.evtaro.duncantoys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    @Before
    public void serve() {
        TestSupport.serveSheets();
    }

    @Test
    public void gridShowsEveryMemberAndATapOpensThatMember() throws Exception {
        TeamActivity activity = Robolectric.buildActivity(TeamActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_team_members);
        TestSupport.waitForItems(list);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("Alex Rivera", "Mina Sato", "Jonas Berg"), TestSupport.texts(list, R.id.text_name));

        // Position 1 is Mina Sato, the second of the names checked just above.
        TestSupport.row(list, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamMemberActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Mina Sato", next.getStringExtra("name"));
        // The first select_content event in the FA log must carry Mina's item id and the
        // team_member content type; the message is passed to assertTrue so that a failure prints
        // it.
        String logged = TestSupport.loggedSelections().get(0);
        assertTrue(logged, logged.contains("item_id=vidMinaS001") && logged.contains("content_type=team_member"));
    }

    @Test
    public void memberScreenShowsTheNamedMemberAndPlaysTheirVideo() throws Exception {
        // Registered first, because the player fragment reports success only when the YouTube
        // package is installed.
        TestSupport.installYouTube();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamMemberActivity.class)
                .putExtra("name", "Jonas Berg");
        final TeamMemberActivity activity = Robolectric.buildActivity(TeamMemberActivity.class, intent).setup().get();
        // The player answers on a later looper turn, so the test idles until the fragment's view
        // shows a video id before it checks which one.
        TestSupport.waitFor(() -> !TestSupport.playing(activity).isEmpty());
        assertEquals("vidJonasB01", TestSupport.playing(activity));
        assertEquals("Jonas Berg", TestSupport.text(activity, R.id.text_name));
        assertEquals("Norway", TestSupport.text(activity, R.id.text_country));
        assertTrue(TestSupport.text(activity, R.id.text_bio).length() > 0);
    }
}
