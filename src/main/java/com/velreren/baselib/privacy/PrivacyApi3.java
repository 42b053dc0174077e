/*
 * Checks permissions and refines a reported LTE network type. hasPermission tests a permission for
 * the current process and returns false on null input or a runtime error. getNetworkType only
 * looks again at LTE, and only on API 29 and above with READ_PHONE_STATE granted. It gets a
 * ServiceState for the default data subscription. If the EMUI build property is set, it then reads
 * a vendor network type by reflection; otherwise it substitutes 20 when the state text reports an
 * NR state. Any failure returns the input unchanged.
 */
package com.velreren.baselib.privacy;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Holds only static helpers, and its use is limited to the same library.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class PrivacyApi3 {

    public static boolean hasPermission(Context context, String permission) {
        if (context != null && permission != null) {
            try {
                // The check runs against this process's own pid and uid, so it reports what the
                // app itself holds. A RuntimeException from the check counts as not granted rather
                // than reaching the caller.
                return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
            } catch (RuntimeException ignored) {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Reads the build property through the hidden SystemProperties.get by reflection and treats
     * any non-empty value as EMUI. Reflection failures are logged and give false. The result is
     * not cached, so each getNetworkType call repeats the lookup.
     */
    private static boolean isEmui() {
        boolean result = false;
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            Method get = props.getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            String value = (String) get.invoke(null, "ro.build.version.emui");
            result = !TextUtils.isEmpty(value);
        } catch (NoSuchMethodException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (InvocationTargetException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (ClassNotFoundException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return result;
    }

    private static boolean isNrConnected(String serviceState) {
        // Matches text in ServiceState.toString(). For example, a string containing
        // "nrState=CONNECTED" gives true, and null or empty input gives false.
        return !TextUtils.isEmpty(serviceState) && (serviceState.contains("nrState=NOT_RESTRICTED") || serviceState.contains("nrState=CONNECTED"));
    }

    public static int getNetworkType(@NonNull Context context, int value) {
        // Any other input type, or an older API level, is returned as it came in.
        if (value == TelephonyManager.NETWORK_TYPE_LTE && Build.VERSION.SDK_INT >= 29) {
            // Without READ_PHONE_STATE the service state is never queried, so the caller gets LTE
            // back.
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return value;
            }
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    ServiceState ss = null;
                    int subId = getDefaultDataSubscriptionId();
                    // -1 is also what getDefaultDataSubscriptionId returns below API 24, so in
                    // that case the device-wide state is used.
                    if (subId == -1) {
                        ss = tm.getServiceState();
                    } else {
                        try {
                            // The per-subscription getter is reached by reflection. Any failure is
                            // swallowed silently, and a null result falls back to the device-wide
                            // state below.
                            Method getServiceForSubscriberMethod = TelephonyManager.class.getDeclaredMethod("getServiceStateForSubscriber", int.class);
                            getServiceForSubscriberMethod.setAccessible(true);
                            ss = (ServiceState) getServiceForSubscriberMethod.invoke(tm, subId);
                        } catch (Throwable ignored) {
                        }
                        if (ss == null) {
                            ss = tm.getServiceState();
                        }
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.w("PrivacyApi", "getServiceState: ", ss != null ? ss.toString() : "ss is NULL");
                    }
                    if (ss != null) {
                        // On EMUI the vendor type replaces the value whatever it is, even a non-NR
                        // type. A null result keeps LTE.
                        if (isEmui()) {
                            try {
                                Method getHwNetworkType = ServiceState.class.getMethod("getHwNetworkType");
                                getHwNetworkType.setAccessible(true);
                                Integer hwType = (Integer) getHwNetworkType.invoke(ss);
                                if (hwType != null) {
                                    value = hwType;
                                }
                            } catch (Exception ignored) {
                                ExceptionUtils.printStackTrace(ignored);
                            }
                        } else {
                            if (isNrConnected(ss.toString())) {
                                // Replaces LTE with 20 only when the state text shows nrState
                                // NOT_RESTRICTED or CONNECTED.
                                value = 20;
                            }
                        }
                    }
                }
            } catch (Throwable ignored) {
                // Any other error, including a missing telephony service call, is logged, and the
                // value reached so far is returned.
                ExceptionUtils.printStackTrace(ignored);
            }
        }
        return value;
    }

    private static int getDefaultDataSubscriptionId() {
        // Below API 24 this returns -1 so that getNetworkType falls back to
        // TelephonyManager.getServiceState().
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return SubscriptionManager.getDefaultDataSubscriptionId();
        } else {
            return -1;
        }
    }

}
