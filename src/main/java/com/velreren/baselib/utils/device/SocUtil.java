package com.velreren.baselib.utils.device;

import android.os.Build;

/** The device's chip vendor, as far as the build tells it. */
public class SocUtil {

    /** MediaTek chips name their hardware "mt...". */
    public static boolean isMtk() {
        String hardware = Build.HARDWARE;
        return hardware != null && hardware.toLowerCase().startsWith("mt");
    }
}
