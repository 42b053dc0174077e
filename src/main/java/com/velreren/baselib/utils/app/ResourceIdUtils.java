package com.velreren.baselib.utils.app;

import android.content.Context;

import org.velreren.context.QyContext;

/**
 * Resource ids looked up by name in the app's package.
 */
public class ResourceIdUtils {

    /**
     * @return the view id of that name, 0 when there is none
     */
    public static int getId(String idName) {
        Context context = QyContext.getAppContext();
        return context == null ? 0 : context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }
}
