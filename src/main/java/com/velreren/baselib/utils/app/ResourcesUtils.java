package com.velreren.baselib.utils.app;

import android.content.Context;
import android.content.res.Resources;

import org.velreren.context.QyContext;

/**
 * Resources for a context whose own resources are not there yet: the application's, else the
 * system's.
 */
public class ResourcesUtils {

    public static Resources getResources(Context context) {
        Context app = QyContext.getAppContext();
        return app != null ? app.getResources() : Resources.getSystem();
    }
}
