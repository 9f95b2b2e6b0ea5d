package com.evtaro.duncantoys;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void serve() {
        TestSupport.serveSheets(TestSupport.SHEETS);
    }

    @Test
    public void startShowsTheThreeLists() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView tutorials = activity.findViewById(R.id.recycler_tutorials);
        final RecyclerView products = activity.findViewById(R.id.recycler_products);
        RecyclerView general = activity.findViewById(R.id.recycler_general);
        TestSupport.waitFor(() -> tutorials.getAdapter().getItemCount() > 0
                && products.getAdapter().getItemCount() > 0);
        assertEquals(3, tutorials.getAdapter().getItemCount());
        assertEquals(3, products.getAdapter().getItemCount());
        assertEquals(2, general.getAdapter().getItemCount());
    }
}
