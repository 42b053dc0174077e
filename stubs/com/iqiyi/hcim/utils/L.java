// Stand-in for the IM SDK's logger (the IM SDK is the maker's own, not served): android.util.Log.
package com.iqiyi.hcim.utils;

import android.util.Log;

public class L {

    public static void d(String msg) {
        Log.d("HCIM", msg);
    }
}
