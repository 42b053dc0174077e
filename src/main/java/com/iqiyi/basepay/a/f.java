package com.iqiyi.basepay.a;

import android.content.Context;

import com.iqiyi.basepay.core.BasePayContext;

/**
 * Entry of the billing library: holds the application context and the host's settings.
 */
public class f {
    private static final f INSTANCE = new f();

    private Context context;
    private e config;

    public static f a() {
        return INSTANCE;
    }

    public void a(Context context, e config) {
        this.context = context == null ? null : context.getApplicationContext();
        this.config = config;
        BasePayContext.getInstance().init(this.context, config);
        if (config.initListener != null) {
            config.initListener.a(this.context);
        }
    }

    public Context getContext() {
        return context;
    }

    public e getConfig() {
        return config;
    }
}
