package com.iqiyi.basepay.core;

import android.content.Context;

import com.iqiyi.basepay.a.PayConfig;

/**
 * Application context and host settings of the billing library, set by f.a(Context, e) at start.
 */
public class BasePayContext {
    private static final BasePayContext INSTANCE = new BasePayContext();

    public Context context;
    public Context applicationContext;
    public Context appContext;
    public PayConfig config;

    public static BasePayContext getInstance() {
        return INSTANCE;
    }

    public void init(Context context, PayConfig config) {
        this.context = context;
        this.applicationContext = context;
        this.appContext = context;
        this.config = config;
    }
}
