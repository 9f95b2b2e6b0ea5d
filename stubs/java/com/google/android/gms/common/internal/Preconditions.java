// Stand-in for Firebase's / Play services' Preconditions,
// written for this app; it is not the real library.
package com.google.android.gms.common.internal;

public final class Preconditions {
    private Preconditions() {
    }

    /** Throws NullPointerException when reference is null, else returns it. */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
