// Stand-in for the IM SDK entry (the IM SDK is the maker's own, not served): its configuration and worker executor.
package com.iqiyi.hcim.core.im;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum HCSDK {
    INSTANCE;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile HCConfig config;

    public void init(HCConfig config) {
        this.config = config;
    }

    public HCConfig getConfig() {
        return config;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
