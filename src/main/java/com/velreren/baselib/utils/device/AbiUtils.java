package com.velreren.baselib.utils.device;

/** The ABI the app runs under. */
public class AbiUtils {

    public static boolean is64Bit() {
        return android.os.Process.is64Bit();
    }
}
