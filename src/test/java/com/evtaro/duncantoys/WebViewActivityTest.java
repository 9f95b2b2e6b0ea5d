/*
 * Tests WebViewActivity through Robolectric's WebView shadow; open builds the activity with an
 * optional url extra and runs it to the resumed state. The tests check that the extra is loaded,
 * which links the WebViewClient keeps and which it hands to another app, and that a missing url
 * finishes the screen. They also check the order in which back closes the drawer, steps back
 * through history and finally finishes.
 */
package com.evtaro.duncantoys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static WebViewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        // A null url leaves the extra out altogether, the case that withoutAUrlTheScreenFinishes
        // relies on.
        if (url != null) {
            intent.putExtra("url", url);
        }
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /**
     * The String overload of shouldOverrideUrlLoading is deprecated, hence the suppression.
     */
    @Test
    @SuppressWarnings("deprecation")
    public void linksOnTheListedHostsStayOthersGoToAnotherApp() {
        WebViewActivity activity = open("https://example.com/shop/classic-yo-yo");
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("https://example.com/shop/classic-yo-yo", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // false lets the WebView load the YouTube link itself, so no other activity may be
        // started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://www.youtube.com/watch?v=x"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // true means the app took the link over, here by starting an ACTION_VIEW intent for that
        // exact URI.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://elsewhere.org/page"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(Uri.parse("https://elsewhere.org/page"), next.getData());
    }

    @Test
    public void withoutAUrlTheScreenFinishes() {
        assertTrue(open(null).isFinishing());
    }

    @Test
    public void backClosesTheDrawerThenWalksBackThePages() {
        WebViewActivity activity = open("https://example.com/a");
        WebView webView = activity.findViewById(R.id.webview);
        // Two history entries give the WebView an earlier page to go back to.
        shadowOf(webView).pushEntryToHistory("https://example.com/a");
        shadowOf(webView).pushEntryToHistory("https://example.com/b");
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The first back closes the drawer and must not touch the page history.
        activity.onBackPressed();
        TestSupport.settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
        // The second back goes back one page instead of finishing.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // The third press finishes the screen rather than calling goBack again.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
