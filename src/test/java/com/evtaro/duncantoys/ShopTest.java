/*
 * Runs ProductActivity under Robolectric against the sheets data that TestSupport.serveSheets
 * starts before every test. Each test waits on the main looper until the product RecyclerView has
 * rows before it asserts anything. The first test checks the grid's three columns and the product
 * names in adapter order, then checks that a tap starts WebViewActivity with the product's shop
 * URL in the url extra. The second test scrolls to position 3, recreates the activity and expects
 * the new list to show the same first row.
 */
package com.evtaro.duncantoys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Before
    public void serve() {
        TestSupport.serveSheets();
    }

    @Test
    public void gridShowsAllProductsAndATapOpensItsPage() throws Exception {
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_products);
        TestSupport.waitForItems(list);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("Classic Yo-Yo", "Pro Metal Yo-Yo", "Starter Kit", "String Pack", "Glow Yo-Yo"),
                TestSupport.texts(list, R.id.text_product_name));

        // Position 3 is the fourth name, String Pack, so the started intent must carry that
        // product's shop URL.
        TestSupport.row(list, 3).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://example.com/shop/string-pack", next.getStringExtra("url"));
    }

    /**
     * The test depends on the 200dp height: position 3 starts the second row of the three-column
     * grid, and it can only become the first visible item when the screen is short enough for the
     * list to scroll that far.
     */
    @Test
    @Config(qualifiers = "h200dp")
    public void scrollPositionSurvivesRecreation() throws Exception {
        ActivityController<ProductActivity> controller = Robolectric.buildActivity(ProductActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recycler_products);
        TestSupport.waitForItems(list);
        list.scrollToPosition(3);
        // Scrolling takes effect on a later layout pass, so a second of looper time is run before
        // the position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        // recreate() builds a new activity and view tree, so the list is looked up again; the old
        // reference belongs to the destroyed activity.
        controller.recreate();
        list = controller.get().findViewById(R.id.recycler_products);
        TestSupport.waitForItems(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }
}
