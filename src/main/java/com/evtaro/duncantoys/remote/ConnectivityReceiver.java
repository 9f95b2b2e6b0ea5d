/*
 * Passes network changes on to whichever screen is currently listening, and answers connectivity
 * queries on demand. onReceive runs on each broadcast and forwards the current state to the single
 * static listener. isConnected reads the state fresh from the application's ConnectivityManager at
 * call time.
 */
package com.evtaro.duncantoys.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evtaro.duncantoys.DuncanToysApplication;

/**
 * Receives ConnectivityManager.CONNECTIVITY_ACTION, registered by DuncanToysApplication, and tells
 * the one listener whether the device is connected now.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Set by DuncanToysApplication.setConnectivityListener to the screen resumed last, and cleared
     * when that screen is destroyed.
     */
    public static ConnectivityListener connectivityListener;

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean isConnected);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, for example while no screen is resumed, the broadcast is dropped.
        if (connectivityListener != null) {
            connectivityListener.onConnectivityChanged(isConnected());
        }
    }

    /**
     * Static and independent of the broadcast, so screens can also check the state directly, for
     * example when they resume.
     */
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) DuncanToysApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // A missing active network counts as offline, while a network that is still connecting
        // already counts as connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
