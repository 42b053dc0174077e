/*
 * Reads build strings and the device's memory and core count, and uses the last two to rate the
 * device as low-end or high-end. The two checks are separate, so a device can pass both or
 * neither.
 */
package com.velreren.baselib.utils.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import org.velreren.context.QyContext;

/**
 * Facts about the device.
 */
public class DeviceUtils {
    /**
     * 2 GiB in bytes (2 × 1024³ = 2147483648), compared with MemoryInfo.totalMem, which is also in
     * bytes.
     */
    private static final long LOW_END_MEMORY = 2L * 1024 * 1024 * 1024;
    private static final int HIGH_END_CORES = 8;

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Gives the same value as getModel.
     */
    public static String getMobileModel() {
        return Build.MODEL;
    }

    /** Maker and model, such as "Google Pixel 6". */
    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getMacAddress(Context context) {
        return QyContext.getMacAddress(context);
    }

    /** A device that the system calls low on RAM, or that has under 2 GB. */
    public static boolean isLowEndDevice(Context context) {
        // A null context, or no activity manager service, makes the device count as not low-end.
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return am.isLowRamDevice() || info.totalMem < LOW_END_MEMORY;
    }

    public static boolean isHighEndDevice() {
        // Counts the cores the runtime reports, so 8 cores count as high-end and 6 do not. Memory
        // is not checked here.
        return Runtime.getRuntime().availableProcessors() >= HIGH_END_CORES;
    }
}
