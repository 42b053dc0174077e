package com.iqiyi.basepay.util;

import android.content.Context;

import com.iqiyi.basepay.core.BasePayContext;

/**
 * Youth mode as the host reports it; purchases are blocked in it.
 */
public class YouthModeUtils {

    public static boolean isYouthMode(Context context) {
        BasePayContext payContext = BasePayContext.getInstance();
        return payContext.config != null && payContext.config.platform != null
                && payContext.config.platform.isYouthMode();
    }
}
