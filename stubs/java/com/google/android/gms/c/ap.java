// Stand-in for the Firebase Analytics measurement service (obfuscated "ap"),
// written for this app; it is not the real library.
package com.google.android.gms.c;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class ap {
    private static ap instance;

    private final EventLogger logger = new EventLogger();
    private com.google.firebase.analytics.FirebaseAnalytics analytics;

    /** Returns the one shared instance, created on first use. */
    public static synchronized ap getInstance(Context context) {
        if (instance == null) {
            instance = new ap();
        }
        return instance;
    }

    /** Returns the one analytics wrapper for this instance. */
    public synchronized com.google.firebase.analytics.FirebaseAnalytics getAnalytics() {
        if (analytics == null) {
            analytics = new com.google.firebase.analytics.FirebaseAnalytics(this);
        }
        return analytics;
    }

    /** Returns the object that writes events to the log. */
    public EventLogger getEventLogger() {
        return logger;
    }

    /** Writes each event to android.util.Log with the tag "FA". */
    public static class EventLogger {
        public void logEvent(String name, Bundle params) {
            Log.i("FA", "Logging event: name=" + name + ", params=" + params);
        }
    }
}
