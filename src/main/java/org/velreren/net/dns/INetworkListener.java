package org.velreren.net.dns;

import org.velreren.net.toolbox.NetworkUtils;

/**
 * Told by NetworkMonitor when the connectivity changes.
 */
public interface INetworkListener {

    void onNetworkChanged(NetworkUtils.NetworkStatus networkStatus);
}
