// Stand-in for the Cupid ad SDK's client types (the SDK is not served).
package com.mcto.cupid.constant;

public enum CupidClientType {
    CLIENT_TYPE_GPHONE(1), CLIENT_TYPE_GPAD(2);

    private final int value;

    CupidClientType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
