package com.evtaro.duncantoys;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.evtaro.duncantoys.remote.ConnectivityReceiver;

public class DuncanToysApplication extends Application {

    private static DuncanToysApplication instance;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized DuncanToysApplication getInstance() {
        return instance;
    }

    /**
     * This is one static slot, so each call replaces the previous listener.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityListener listener) {
        ConnectivityReceiver.connectivityListener = listener;
    }

    /**
     * Empties the slot if it still holds listener, so a destroyed screen is not told of changes.
     */
    public void clearConnectivityListener(ConnectivityReceiver.ConnectivityListener listener) {
        if (ConnectivityReceiver.connectivityListener == listener) {
            ConnectivityReceiver.connectivityListener = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Registered here, as a receiver declared only in the manifest gets no CONNECTIVITY_ACTION.
        registerReceiver(new ConnectivityReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
