/*
 * Checks the navigation drawer: each item starts its screen, Contact shows the dialog, and each
 * screen checks its own item. opened fires a menu item and returns the class name of the activity
 * that was started. The sheets stub is served before every test because the screens load data when
 * created.
 */
package com.evtaro.duncantoys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;

import com.evtaro.duncantoys.ui.ContactDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Before
    public void serve() {
        TestSupport.serveSheets();
    }

    private static Menu drawerMenu(Activity activity) {
        return ((NavigationView) activity.findViewById(R.id.left_drawer)).getMenu();
    }

    private static String opened(Activity activity, int item) {
        // performIdentifierAction runs the item's action as a tap would, which reaches the
        // drawer's selection handling.
        drawerMenu(activity).performIdentifierAction(item, 0);
        // If the item started nothing, this intent is null and the next line throws.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void eachItemOpensItsScreenAndContactShowsTheDialog() {
        Activity shop = Robolectric.buildActivity(ProductActivity.class).setup().get();
        // Shop is used for several items because an item may do nothing on the screen that owns
        // it. Its own item is therefore tested from home.
        assertEquals(TutorialActivity.class.getName(), opened(shop, R.id.drawer_tutorial));
        assertEquals(TeamActivity.class.getName(), opened(shop, R.id.drawer_team));
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ProductActivity.class.getName(), opened(home, R.id.drawer_shop));
        // Going home from the shop starts MainActivity and also finishes the shop, as the next
        // assertion expects.
        assertEquals(MainActivity.class.getName(), opened(shop, R.id.drawer_home));
        assertTrue(shop.isFinishing());

        // Contact starts no activity, so it is checked through the "dialog" fragment instead of
        // through opened.
        drawerMenu(home).performIdentifierAction(R.id.drawer_contact, 0);
        // Runs the queued show() transaction so the fragment can be found by its tag.
        home.getFragmentManager().executePendingTransactions();
        assertTrue(home.getFragmentManager().findFragmentByTag("dialog") instanceof ContactDialogFragment);
    }

    @Test
    public void eachScreenChecksItsOwnItem() {
        Class<?>[] screens = {MainActivity.class, TutorialActivity.class, ProductActivity.class, TeamActivity.class};
        int[] items = {R.id.drawer_home, R.id.drawer_tutorial, R.id.drawer_shop, R.id.drawer_team};
        // screens[i] pairs with items[i], so the two arrays must stay the same length and in the
        // same order.
        for (int i = 0; i < screens.length; i++) {
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i]).setup().get();
            assertTrue(screens[i].getName(), drawerMenu(screen).findItem(items[i]).isChecked());
        }
    }
}
