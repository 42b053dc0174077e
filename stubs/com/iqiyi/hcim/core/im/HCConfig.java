// Stand-in for the IM SDK's configuration (the IM SDK is the maker's own, not served): the device's unique id.
package com.iqiyi.hcim.core.im;

public class HCConfig {

    private String uniqueId;

    public String getUniqueId() {
        return uniqueId;
    }

    public HCConfig setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
        return this;
    }
}
