// Stand-in for Firebase's FirebaseAnalytics, written for this app; it is not the real library.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final Context context;

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    /** Returns the one shared instance, created on first use. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new FirebaseAnalytics(app != null ? app : context);
        }
        return instance;
    }

    /** Logs through com.google.firebase.a.a, so both entry points share one log. */
    public void logEvent(String name, Bundle params) {
        com.google.firebase.a.a.a(context).a(name, params);
    }

    public static final class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";

        private Param() {
        }
    }

    public static final class Event {
        public static final String SELECT_CONTENT = "select_content";

        private Event() {
        }
    }
}
