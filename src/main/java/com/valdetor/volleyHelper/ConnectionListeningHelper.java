/*
 * Reports network connectivity changes to a listener. The constructor registers a receiver for
 * connectivity-change broadcasts, and on each broadcast the receiver re-checks the active network
 * through isnetworkConnected and passes the result on. onResume and onPause register and
 * unregister that receiver so a caller can pair them with a screen's lifecycle. Exceptions from
 * both are swallowed, such as unregistering a receiver that is not registered.
 */
package com.valdetor.volleyHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionListeningHelper {

    Context mContext;
    ConnectivityReceiverListener connectivityReceiverListener;
    /**
     * The last state the receiver reported.
     */
    boolean isConnected;

    public ConnectionListeningHelper(Context context, ConnectivityReceiverListener listener) {
        mContext = context;
        this.connectivityReceiverListener = listener;
        // Registration starts in the constructor, so onPause must be called to stop callbacks.
        onResume();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }

    public void onResume() {
        try {
            mContext.registerReceiver(broadcastReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        } catch (Exception ignored) {

        }
    }

    public void onPause() {
        try {
            mContext.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {

        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isConnected = isnetworkConnected(mContext);
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
        }
    };

    /**
     * True only when an active network exists and is connected or connecting; false when there is
     * none.
     */
    public static boolean isnetworkConnected(Context context) {
        /* Get Connectivity Manager */
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        /* Get details on the current active default data Network */
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        /* If there is active network data connection */
        if (activeNetwork != null) {
            return activeNetwork.isConnectedOrConnecting();
        }
        return false;
    }
}
