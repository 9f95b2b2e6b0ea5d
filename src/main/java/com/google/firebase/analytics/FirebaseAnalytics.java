/*
 * Wraps an ap delegate and passes events it logs on to the delegate's event logger. Instances come
 * from ap.getInstance(context).getAnalytics(). The nested classes hold the event and parameter
 * names that callers use.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.c.ap;
import com.google.android.gms.common.internal.Preconditions;

/**
 * Thin wrapper around an ap delegate; each logged event is handed to that delegate.
 */
public final class FirebaseAnalytics {
    private final ap delegate;

    public static FirebaseAnalytics getInstance(Context context) {
        return ap.getInstance(context).getAnalytics();
    }

    public FirebaseAnalytics(ap delegate) {
        // Fails at construction on a null delegate, so logEvent never dereferences a missing one.
        Preconditions.checkNotNull(delegate);
        this.delegate = delegate;
    }

    public void logEvent(String name, Bundle bundle) {
        this.delegate.getEventLogger().logEvent(name, bundle);
    }

    public static class UserProperty {}
    public static class Param {
        /**
         * The tests look for these keys as "item_id=…", "item_name=…" and "content_type=…" in the
         * logged selections.
         */
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }
    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }
}
