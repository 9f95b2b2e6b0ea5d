/*
 * Checks what home lists and where a tap on each kind of row leads, using the sheets stub without
 * YouTube set up. Setup builds MainActivity and waits for both loaded lists. The general list
 * needs no wait, and the tests read rows and started intents from it directly.
 */
package com.evtaro.duncantoys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evtaro.duncantoys.adapters.GeneralItemAdapter;
import com.evtaro.duncantoys.ui.ContactDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private MainActivity activity;
    private RecyclerView tutorials;
    private RecyclerView products;
    private RecyclerView general;

    @Before
    public void start() throws Exception {
        TestSupport.serveSheets();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tutorials = activity.findViewById(R.id.recycler_tutorials);
        products = activity.findViewById(R.id.recycler_products);
        general = activity.findViewById(R.id.recycler_general);
        // Tutorials and products load separately, so each list is waited for on its own.
        TestSupport.waitForItems(tutorials);
        TestSupport.waitForItems(products);
    }

    @Test
    public void showsEveryTutorialTheFeaturedProductsAndTheGeneralItems() {
        assertEquals(Arrays.asList("Sleeper Basics", "Walk the Dog", "Around the World"),
                TestSupport.texts(tutorials, R.id.text_tutorial_title));
        assertEquals(Arrays.asList("Classic Yo-Yo", "Pro Metal Yo-Yo", "Glow Yo-Yo"),
                TestSupport.texts(products, R.id.text_product_name));
        // Prices come out with a dollar sign and two decimals.
        assertEquals(Arrays.asList("$4.99", "$29.99", "$7.75"),
                TestSupport.texts(products, R.id.text_product_price));
        assertEquals(Arrays.asList("Team", "Contact"), TestSupport.texts(general, R.id.text_title));
    }

    @Test
    public void productTapOpensItsShopPageAndLogsIt() {
        // Row 1 is "Pro Metal Yo-Yo". The product opens in WebViewActivity, with its shop page
        // passed in the "url" extra.
        TestSupport.row(products, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://example.com/shop/pro-metal-yo-yo", next.getStringExtra("url"));
        String logged = TestSupport.loggedSelections().get(0);
        // The product's name serves as both item_id and item_name in the logged selection, with
        // content_type "product".
        assertTrue(logged, logged.contains("item_id=Pro Metal Yo-Yo")
                && logged.contains("item_name=Pro Metal Yo-Yo") && logged.contains("content_type=product"));
    }

    @Test
    public void tutorialTapWithoutThePlayerOpensTheWatchPage() {
        // YouTube is not set up in this class, so the tap falls back to the watch page for
        // vidSleep001 with autoplay=1.
        TestSupport.row(tutorials, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=vidSleep001&autoplay=1", next.getStringExtra("url"));
        assertTrue(TestSupport.loggedSelections().get(0).contains("item_id=vidSleep001"));
    }

    @Test
    public void generalItemsOpenTheTeamAndTheContactDialog() {
        TestSupport.row(general, 0).performClick();
        assertEquals(TeamActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Contact opens no activity. It shows the dialog under the "dialog" tag once the pending
        // transaction runs.
        TestSupport.row(general, 1).performClick();
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().findFragmentByTag("dialog") instanceof ContactDialogFragment);
    }

    @Test
    public void generalItemsBuiltWithoutAListenerTakeATapQuietly() {
        // An adapter built without a listener has nothing to call on a tap, so no activity starts
        // and nothing throws.
        general.setAdapter(new GeneralItemAdapter(activity, R.layout.item_general));
        TestSupport.row(general, 0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
