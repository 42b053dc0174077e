package com.iqiyi.basepay.a;

import android.content.Context;

/**
 * Host hook of the billing library: called once the library is set up (f.a(Context, e)).
 */
public interface b_2 {
    void a(Context context);
}
