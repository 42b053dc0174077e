package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

/**
 * The device fingerprint (dfp) the player reports. The app carries no fingerprint SDK (its
 * pingback parameters give no dfp either), so it is "".
 */
public class DfpHelper {

    private static final DfpHelper INSTANCE = new DfpHelper();

    public static DfpHelper getInstance() {
        return INSTANCE;
    }

    public String getDfp(Context context) {
        return "";
    }
}
