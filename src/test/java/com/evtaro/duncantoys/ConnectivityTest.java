/*
 * Checks that a screen opened offline shows a toast and loads nothing, and that it loads once a
 * connectivity broadcast reports a network. The Robolectric ConnectivityManager shadow sets the
 * network state, and the broadcast goes through the registered ConnectivityReceiver to the resumed
 * screen.
 */
package com.evtaro.duncantoys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {

    @Test
    public void offlineOnResumeShowsTheToastAndComingBackOnlineLoads() throws Exception {
        TestSupport.serveSheets();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ConnectivityReceiver.isConnected returns false.
        shadowOf(manager).setActiveNetworkInfo(null);

        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class).setup().get();
        // The toast is raised during setup, when the screen resumes and finds no connection.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        RecyclerView list = activity.findViewById(R.id.recycler_products);
        // The list stays empty because nothing was requested while offline.
        assertEquals(0, list.getAdapter().getItemCount());

        // A connected Wi-Fi network makes isConnected return true for the broadcast that follows.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The screen reloads only after this broadcast, so its listener must have been registered
        // on resume.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.waitForItems(list);
        // Five is the number of products in the sheets stub.
        assertEquals(5, list.getAdapter().getItemCount());
    }
}
