/*
 * Shared helpers for the Robolectric tests. serveSheets starts the sheets server on a JSON file,
 * and waitFor polls a condition while draining the main looper. row and texts force a layout large
 * enough for the short test lists, so that each adapter position has a view holder to read. All
 * helpers run on the test thread, so callers must idle, through waitFor or settle, before reading
 * views that asynchronous work fills.
 */
package com.evtaro.duncantoys;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.sheets.SheetsServer;

/** Starts the stand-ins that the app talks to, and waits, boundedly, for what reaches the main looper. */
final class TestSupport {

    /**
     * Relative paths, resolved against the working directory of the test process, so tests must
     * run from the folder that holds stubs/.
     */
    static final File SHEETS = new File("stubs/sheets-data.json");
    static final File FIREBASE = new File("stubs/firebase-data.json");

    private TestSupport() {
    }

    static void serveSheets() {
        SheetsServer.start(SHEETS);
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time because the loop really sleeps between idles; at 20 ms a
        // pass, roughly 500 passes fit in the ten seconds.
        long end = System.currentTimeMillis() + 10000;
        // Idling once before the first check runs work already posted, so a condition that holds
        // after that returns without sleeping.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            // A timeout surfaces as an assertion failure with this message instead of an endless
            // loop.
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void waitForItems(final RecyclerView recycler) throws Exception {
        // The adapter must already be set: a null adapter makes the condition throw
        // NullPointerException, which waitFor passes on.
        waitFor(() -> recycler.getAdapter().getItemCount() > 0);
    }

    /** Lets the drawer finish closing: it animates only while drawn. */
    static void settle(DrawerLayout drawer) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The one-second idle runs the posted frames; computeScroll then advances the drawer's
        // pending scroll by hand, and the final idle delivers whatever that posts.
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The YouTube app, which the player needs. */
    static void installYouTube() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.youtube";
        // Registering the package with the shadow package manager is what lets
        // YouTubeIntents.isYouTubeInstalled find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Lays the list out in a box of that size, in pixels. */
    static void layout(RecyclerView recycler, int width, int height) {
        // Both measure specs are EXACTLY, so the list takes this size whatever its layout params
        // say.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, width, height);
    }

    /** Lays the whole list out and returns the row view at that adapter position. */
    static View row(RecyclerView recycler, int position) {
        // A 2000 by 2000 pixel box is meant to hold every row of the small test lists; for a
        // position outside the laid-out rows, findViewHolderForAdapterPosition gives null and
        // .itemView throws NullPointerException.
        layout(recycler, 2000, 2000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the view with this id in each row of the list. */
    static List<String> texts(RecyclerView recycler, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            // Every position triggers its own layout pass through row(); the cast requires that id
            // to name a TextView in each row.
            texts.add(((TextView) row(recycler, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The text of the view with that id on the screen. */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The video that the screen's player fragment plays. */
    static String playing(Activity activity) {
        // The player fragment's view is a TextView that the player fills with the loaded video id;
        // it stays empty until a video loads, which is why TeamTest waits for a non-empty value.
        return ((TextView) activity.getFragmentManager()
                .findFragmentById(R.id.youtubeplayerfragment).getView()).getText().toString();
    }

    /** The select_content events that reached the analytics stand-in's log. */
    static List<String> loggedSelections() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            // Only INFO items that name select_content count, so other FA events are skipped; the
            // list keeps every matching event logged during the test, in order.
            if (item.type == Log.INFO && item.msg.contains("name=select_content")) {
                events.add(item.msg);
            }
        }
        return events;
    }
}
