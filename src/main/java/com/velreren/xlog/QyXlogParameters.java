package com.velreren.xlog;

import android.content.Context;

/**
 * Under which name QyXlogManager opens the log; apps pass a subclass to QyXlog.init.
 */
public class QyXlogParameters {

    private final String namePrefix;

    public QyXlogParameters(Context context) {
        this.namePrefix = context.getPackageName();
    }

    public String getNamePrefix() {
        return namePrefix;
    }
}
