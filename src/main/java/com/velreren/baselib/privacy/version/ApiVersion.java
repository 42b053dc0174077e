package com.velreren.baselib.privacy.version;

import android.os.Build;

public class ApiVersion {
    public static int getVersion() {
        // Returns the fixed BASE constant, not the SDK level of the running device.
        return  Build.VERSION_CODES.BASE;
    }
}
