package com.evtaro.duncantoys;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.google.firebase.database.f;

import java.io.File;
import java.util.concurrent.Callable;

import stubs.sheets.SheetsServer;

/** Starts the stand-ins the app talks to and waits, boundedly, for what arrives on the main looper. */
final class TestSupport {

    static final File SHEETS = new File("stubs/sheets-data.json");
    static final File FIREBASE = new File("stubs/firebase-data.json");

    private TestSupport() {
    }

    static void serveSheets(File data) {
        SheetsServer.start(data);
    }

    static void loadFirebase() throws Exception {
        f.a().load(FIREBASE);
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
