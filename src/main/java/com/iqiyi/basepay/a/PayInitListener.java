package com.iqiyi.basepay.a;

import android.content.Context;

/**
 * Host hook of the billing library: called once the library is set up (PayManager.init).
 */
public interface PayInitListener {
    void onInit(Context context);
}
