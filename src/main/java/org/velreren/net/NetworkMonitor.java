/*
 * Keeps the current network status and tells listeners when connectivity changes. The constructor
 * reads the status once and registers this receiver for the connectivity action. Each later
 * broadcast re-reads the status, updates the cached name, calls every listener in list order and
 * then hands the available network info to NetworkUtils. updateNetworkStatus lets other code
 * overwrite the cached status without a broadcast.
 */
package org.velreren.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.net.dns.INetworkListener;
import org.velreren.net.toolbox.NetworkUtils;

/**
 * The NetworkMonitor will receive the network info change action.
 */
public class NetworkMonitor extends BroadcastReceiver {
    /**
     * Copy-on-write, so listeners can be added from other threads while onReceive is iterating;
     * the loop sees the list as it was when iteration began.
     */
    private List<INetworkListener> networkListenerList = new CopyOnWriteArrayList<>();
    private NetworkUtils.NetworkStatus networkStatus = null;
    private static NetworkMonitor instance;
    /**
     * Name of the last non-null status. It stays null until a broadcast or updateNetworkStatus
     * supplies one, because the constructor only sets networkStatus.
     */
    private String network = null;
    private boolean firstTime = true;

    public NetworkMonitor(Context context) {
        networkStatus = NetworkUtils.getNetworkStatus(context);
        register(context);
    }

    /**
     * add network change listener.
     */
    public void addNetworkListener(INetworkListener listener) {
        if (listener != null) {
            networkListenerList.add(listener);
        }
    }

    /**
     * add network change listener.
     */
    public void addNetworkListener(INetworkListener listener, int index) {
        // A negative index is ignored without notice; an index above the list size makes the list
        // throw IndexOutOfBoundsException.
        if (listener != null && index >= 0) {
            networkListenerList.add(index, listener);
        }
    }

    private void register(Context context) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // If registration throws, the exception is only printed and this monitor keeps the
            // status read in the constructor.
            context.registerReceiver(this, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        // The connectivity broadcast is sticky, so one arrives right after registering, and its
        // status was already read in the constructor.
        if (firstTime) {
            // ignore the first broadcast received after registering
            firstTime = false;
            return;
        }
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // network connectivity change
            networkStatus = NetworkUtils.getNetworkStatus(context);
            if (networkStatus != null) {
                network = networkStatus.name();
            }
            for (INetworkListener listener : networkListenerList) {
                listener.onNetworkChanged(networkStatus);
            }
            NetworkUtils.setNetworkInfo(NetworkUtils.getAvailableNetWorkInfo(context), context);
        }
    }

    public NetworkUtils.NetworkStatus getNetworkStatus() {
        return networkStatus;
    }

    public String getNetwork() {
        return network;
    }

    public boolean isWifiNetwork() {
        return networkStatus == NetworkUtils.NetworkStatus.WIFI;
    }

    public void updateNetworkStatus(NetworkUtils.NetworkStatus networkStatus) {
        this.networkStatus = networkStatus;
        if (this.networkStatus != null) {
            network = this.networkStatus.name();
        }
    }
}
