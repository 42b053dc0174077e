/*
 * Finds a usable MAC address once per process and caches it. It combines
 * PrivacyApi.fetchInterfaceMac and PrivacyApi.fetchWifiMac, treating empty results and entries of
 * PrivacyApi.macWhiteList as misses. The order of the two sources depends on the Android version,
 * and the synchronized getter guards the shared cache fields.
 */
package com.velreren.baselib.privacy;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.net.SocketException;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Extend api of  {@link PrivacyApi}
 *
 */
public class PrivacyHelper {
    /**
     * Cache state, read and written only inside the synchronized getter; once cacheValid is true,
     * the stored value, even an empty string, is returned for the rest of the process.
     */
    private static String cachedMac = "";
    private static boolean cacheValid = false;

    /**
     * 获取WHITE MAC地址。
     * 结果会缓存
     */
    public static synchronized String getWhiteMacAddress(Context context) {
        // In debug builds every call logs a stack trace, which shows the caller.
        if (DebugLog.isDebug()) {
            DebugLog.e("PrivacyApi", Log.getStackTraceString(new Exception("[PrivacyHelper_getWhiteMacAddress]")));
        }

        if (cacheValid) {
            DebugLog.i("PrivacyApi", new Object[]{"PrivacyHelper_getWhiteMacAddress#cache:", cachedMac});
            return cachedMac;
        }
        String ret = "";
        // From Android 6.0 (M) the network interfaces are tried first and the Wi-Fi value is the
        // fallback; older versions reverse the order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ret = getMacFromInterfaces(context);
            DebugLog.i("PrivacyApi", new Object[]{"PrivacyHelper_getWhiteMacAddress#getMacByConfig:", ret});
            if (TextUtils.isEmpty(ret) || PrivacyApi.macWhiteList.contains(ret)) {
                ret = PrivacyApi.fetchWifiMac(context);
            }
        } else {
            ret = PrivacyApi.fetchWifiMac(context);
            DebugLog.i("PrivacyApi", new Object[]{"PrivacyHelper_getWhiteMacAddress#getPhWhiteWifiMac:", ret});
            if (TextUtils.isEmpty(ret) || PrivacyApi.macWhiteList.contains(ret)) {
                ret = getMacFromInterfaces(context);
            }
        }
        // Guards against a null from either source so callers always get a string.
        if (ret == null) {
            ret = "";
        }
        cachedMac = ret;
        cacheValid = true;
        return ret;
    }

    private static String getMacFromInterfaces (Context context) {
        String result = "";
        try {
            // eth0 is tried only when wlan0 gives an empty string, so a placeholder such as
            // 02:00:00:00:00:00 from wlan0 is returned unchanged; a SocketException keeps whatever
            // result was set before it.
            result = PrivacyApi.fetchInterfaceMac(context, "wlan0");
            if (TextUtils.isEmpty(result)) {
                result = PrivacyApi.fetchInterfaceMac(context, "eth0");
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return result;
    }
}
