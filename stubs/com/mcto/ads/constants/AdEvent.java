// Stand-in for the Cupid ad SDK's event kinds (the ad SDK is native and not served).
package com.mcto.ads.constants;

public enum AdEvent {
    AD_EVENT_START(1), AD_EVENT_DOWNLOADED(2), AD_EVENT_INSTALL_FINISHED(3);

    private final int value;

    AdEvent(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
