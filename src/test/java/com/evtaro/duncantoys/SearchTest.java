/*
 * Checks the toolbar search on each screen that has one. On home a single query filters tutorials
 * and products at once and hides the label of a list that ends up empty. On the other screens it
 * filters their one list. searchItem finds the search menu item after the main looper has run any
 * pending work.
 */
package com.evtaro.duncantoys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void serve() {
        TestSupport.serveSheets();
    }

    private static MenuItem searchItem(Activity activity) {
        // Runs queued main-thread work first, so the toolbar menu holds its items before one is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(R.id.search);
    }

    @Test
    public void homeFiltersTutorialsAndProductsTogether() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tutorials = activity.findViewById(R.id.recycler_tutorials);
        RecyclerView products = activity.findViewById(R.id.recycler_products);
        TestSupport.waitForItems(tutorials);
        TestSupport.waitForItems(products);
        View logo = activity.findViewById(R.id.image_toolbar_logo);
        MenuItem search = searchItem(activity);
        // Opening the search hides the toolbar logo, and closing it shows the logo again.
        search.expandActionView();
        assertEquals(View.GONE, logo.getVisibility());
        SearchView view = (SearchView) search.getActionView();

        // submit is false, so the lists filter as the text changes, without a submit.
        view.setQuery("metal", false);
        // "metal" matches no tutorial and one product, so only the products label stays visible.
        assertEquals(0, tutorials.getAdapter().getItemCount());
        assertEquals(1, products.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.label_tutorials).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.label_products).getVisibility());

        // Upper-case "WALK" still matches "Walk the Dog", so matching ignores case.
        view.setQuery("WALK", false);
        assertEquals(1, tutorials.getAdapter().getItemCount());
        assertEquals(0, products.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.label_tutorials).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.label_products).getVisibility());

        search.collapseActionView();
        assertEquals(View.VISIBLE, logo.getVisibility());
    }

    private void assertFilters(Class<? extends Activity> screen, int listId, String query, int all)
            throws Exception {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        RecyclerView list = activity.findViewById(listId);
        TestSupport.waitForItems(list);
        assertEquals(all, list.getAdapter().getItemCount());
        MenuItem search = searchItem(activity);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery(query, true);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void shopTutorialsAndTeamFilterTheirLists() throws Exception {
        // "glow", "around" and "mina" each match one of 5 products, 3 tutorials and 3 members.
        assertFilters(ProductActivity.class, R.id.recycler_products, "glow", 5);
        assertFilters(TutorialActivity.class, R.id.recycler_tutorials, "around", 3);
        assertFilters(TeamActivity.class, R.id.recycler_team_members, "mina", 3);
    }
}
