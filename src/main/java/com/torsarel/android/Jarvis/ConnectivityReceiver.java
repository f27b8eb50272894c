/*
 * Forwards each connectivity broadcast to the one static listener, with the state that
 * isConnected() reads at that moment; the intent's extras are not read. isConnected() asks the
 * application-wide ConnectivityManager for its active network and reports false when there is
 * none.
 */
package com.torsarel.android.Jarvis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the screen that resumed last about connectivity changes; the screens also poll
 * isConnected() for their no-internet banner.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Only one listener is held at a time, so setting it replaces the previous one, and null makes
     * onReceive do nothing.
     */
    public static ConnectivityListener connectivityListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityListener != null) {
            connectivityListener.onConnectivityChanged(isConnected());
        }
    }

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // A network that is still connecting already counts as connected.
        return network != null && network.isConnectedOrConnecting();
    }

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean isConnected);
    }
}
