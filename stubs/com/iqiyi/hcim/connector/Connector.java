// Stand-in for the IM SDK's long connection (the IM server is not reachable here): never connected.
package com.iqiyi.hcim.connector;

public enum Connector {
    INSTANCE;

    public boolean isNexusConnected() {
        return false;
    }
}
