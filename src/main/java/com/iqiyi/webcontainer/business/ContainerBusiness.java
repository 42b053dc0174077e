package com.iqiyi.webcontainer.business;

import android.content.Context;

/**
 * Holds the application context the web container works with.
 */
public enum ContainerBusiness {
    instance;

    private Context appContext;

    public void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }
}
