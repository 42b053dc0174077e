/*
 * Process-wide singleton whose init fills BasePayContext; AppConfig and DeviceInfo read through
 * BasePayContext and give empty values until init has run.
 */
package com.iqiyi.basepay.a;

import android.content.Context;

import com.iqiyi.basepay.core.BasePayContext;

/**
 * Entry of the billing library: holds the application context and the host's settings.
 */
public class PayManager {
    private static final PayManager INSTANCE = new PayManager();

    private Context context;
    private PayConfig config;

    public static PayManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context, not the one passed in. Config must be non-null, and its
     * listener runs last, after BasePayContext is filled.
     */
    public void init(Context context, PayConfig config) {
        this.context = context == null ? null : context.getApplicationContext();
        this.config = config;
        BasePayContext.getInstance().init(this.context, config);
        if (config.initListener != null) {
            config.initListener.onInit(this.context);
        }
    }

    public Context getContext() {
        return context;
    }

    public PayConfig getConfig() {
        return config;
    }
}
