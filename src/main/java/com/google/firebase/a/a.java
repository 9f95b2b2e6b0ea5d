package com.google.firebase.a;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.c.ap;

/**
 * Thin wrapper around an ap delegate; each logged event is handed to that delegate.
 */
public final class a {
    private final ap a;

    public static a a(Context context) {
        return ap.a(context).n();
    }

    public a(ap delegate) {
        com.google.android.gms.common.internal.c.a(delegate);
        this.a = delegate;
    }

    public void a(String s, Bundle bundle) {
        this.a.m().a(s, bundle);
    }

    public static class c {}
    public static class b {}
    public static class a_2 {}
}
