/*
 * Looks up a resource id by name and type in the host app's own package, using the context held by
 * BasePayContext; getDrawableId fixes the type to drawable.
 */
package com.iqiyi.basepay.util;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.basepay.core.BasePayContext;

/**
 * Resource ids looked up by name in the app's package.
 */
public class ResourceUtil {

    public static int getDrawableId(String name) {
        return getResId(name, "drawable");
    }

    static int getResId(String name, String type) {
        Context context = BasePayContext.getInstance().context;
        // A missing context or an empty name gives 0, the same value getIdentifier returns when no
        // resource matches.
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
