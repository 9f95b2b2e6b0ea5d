// Stand-in for Firebase's / Play services' Preconditions (obfuscated "c"),
// written for this app; it is not the real library.
package com.google.android.gms.common.internal;

public final class c {
    private c() {
    }

    /** checkNotNull: throws NullPointerException when reference is null, else returns it. */
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
