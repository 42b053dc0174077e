/*
 * Reads device identifiers (device ID, IMEI, subscriber ID, line number, MAC addresses, Android
 * ID, network type) through one of two routes, chosen on each call by
 * PrivacyCondition.isLicensed(context). When licensed it delegates to PrivacyApi2; otherwise it
 * asks QiyiApiProvider for the value under a path string such as "string/getPhIme". Every getter
 * first rejects a null context, then calls registerContentObserver, which in an unlicensed process
 * attaches one shared observer to the provider URIs of all listed paths. The static registered
 * flag and contentObserver field are shared by all callers and change only inside the synchronized
 * registration method.
 */
package com.velreren.baselib.privacy;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velreren.baselib.privacy.provider.QiyiApiProvider;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 隐私同意后，调用{@link PrivacyApi2 } 的接口 <br>
 * 否则通过 {@link QiyiApiProvider} 获取
 */
public class PrivacyApi {

    /**
     * Log tag; PrivacyHelper logs under the same literal string.
     */
    private static final String TAG = "PrivacyApi";

    /**
     * Set only after every provider URI has been registered. It is volatile so a check sees the
     * latest value, while writes happen under the class lock.
     */
    private static volatile boolean registered = false;

    /**
     * The single observer currently attached. A new instance replaces it on every registration
     * attempt, and the old one is detached first, so a retry never leaves two instances
     * registered.
     */
    private static ContentObserver contentObserver;

    /**
     * 无效的默认MAC地址<br>
     * {@link #getInterfaceMac(Context, String)}
     * {@link #getWifiMac(Context)}
     */
    public static final List<String> macWhiteList = new ArrayList<>();

    static {
        // Values treated as placeholder MAC addresses rather than real ones; PrivacyHelper falls
        // back to its other source when a result is empty or equals any of these three entries.
        macWhiteList.add("02:00:00:00:00:00");
        macWhiteList.add("00:00:00:00:00:00");
        macWhiteList.add("0");
    }

    /**
     * auth authOK notify main-process change
     * 注册回调change notify，非主进程处理
     */
    private static synchronized void registerContentObserver(final Context context) {
        if (context == null) {
            DebugLog.e(TAG, "registerContentObserver context is NULL");
            return;
        }
        // Licensed processes read through PrivacyApi2 and never through the provider, so
        // registration is skipped for them.
        if (PrivacyCondition.isLicensed(context)) {
            DebugLog.v(TAG, "main process or observer already registered");
            return;
        }
        // After one complete registration, later getter calls in this process return here without
        // touching the resolver.
        if (registered) {
            DebugLog.w(TAG, "has register for other process");
            return;
        }
        // Provider paths the observer listens on; they include the paths the getters below query,
        // plus GPS, clipboard and installed-package paths that no getter in this class reads.
        String[] paths = new String[]{
                "string/getPhDevId",
                "string/getDeviceIdIndex",
                "string/getPhDevSoftwareVersion",
                "string/getPhMac",
                "string/getPhIme",
                "string/getPhImeIndex",
                "string/getPhLineNum",
                "string/getPhMei",
                "string/getPhMeiIndex",
                "string/getPhNetType",
                "string/getPhSimSerialNum",
                "string/getPhSubId",
                "string/getPhSubIdIndex",
                "string/getPhVoiceMailNum",
                "string/getPhWifiMac",
                "string/getPhAndId",
                "string/getPhGps",
                "string/getPhBdGps",
                "pmclip/getPhPmClip",
                "pmdes/getPhPmDes",
                "inspkg/getPhInsPkg",
                "insali/getPhInsAli"
        };

        ContentResolver contentResolver = context.getContentResolver();
        // Detaches the observer left by an earlier partial attempt; unregisterContentObserver
        // removes it from every URI it was attached to, so the loop below starts from an empty
        // set.
        if (contentObserver != null && contentResolver != null) {
            contentResolver.unregisterContentObserver(contentObserver);
        }
        // Bound to the main looper so callbacks run on the main thread; onChange only forwards to
        // the superclass and takes no other action.
        contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
            }
        };
        DebugLog.v(TAG, "register content observer for other process");
        int count = 0;
        // Each path becomes a provider URI registered without descendant matching; a
        // SecurityException or other runtime failure on one path is logged and the loop moves on
        // to the next.
        for (String path : paths) {
            Uri uri = QiyiApiProvider.buildUri(context, path);
            if (contentResolver != null) {
                try {
                    contentResolver.registerContentObserver(uri, false, contentObserver);
                    count++;
                } catch (SecurityException e) {
                    ExceptionUtils.printStackTrace(e);
                } catch (RuntimeException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }
        // Only a complete run marks the process as registered: if 21 of the 22 paths succeed,
        // registered stays false and the next getter call detaches the observer and retries all of
        // them.
        if (count == paths.length) {
            registered = true;
            DebugLog.i(TAG, "register Done");
        }
    }


    /**
     * 设置隐私回调
     */
    public static void setPrivacyListener(PrivacyConfig config) {
        PrivacyCondition.setConfig(config);
    }

    /**
     * 某个隐私项是否开启
     */
    public static boolean isEnabled() {
        // Uses the context-free licence check, unlike the getters, which pass their context.
        return PrivacyCondition.isLicensed();
    }

    /**
     * 当前始终返回 true
     */
    public static boolean isRestricted(Context context) {
        return true;
    }

    /**
     * 特殊的Device识别号
     */
    public static String getDeviceId(Context context) {
        // Same pattern as the other getters: a null context gives an empty string, the observer is
        // registered, then the licence check picks PrivacyApi2 or the provider, whose result is
        // cast to String.
        if (!isContextValid(context)) return "";
        registerContentObserver(context);
        if (PrivacyCondition.isLicensed(context)) {
            return PrivacyApi2.getDeviceId(context);
        } else {
            return (String) QiyiApiProvider.getValue(context, "string/getPhDevId");
        }
    }


    /**
     * 获取MAC
     */
    public static String getInterfaceMac(final Context context, String interfaceName) throws SocketException {
        // Because isRestricted returns true, this returns an empty string and does not reach
        // fetchInterfaceMac; PrivacyHelper calls fetchInterfaceMac directly to get a value.
        if (isRestricted(context)) return "";
        return fetchInterfaceMac(context, interfaceName);
    }

    /**
     * 注意：不要直接调用，通过@{@link #getInterfaceMac(Context, String)} 获取
     */
    public static String fetchInterfaceMac(final Context context, String interfaceName) throws SocketException {
        // An empty interface name returns before any registration. On the provider route the name
        // travels as a query parameter, so wlan0 gives "string/getPhMac?interfaceName=wlan0".
        if (!isContextValid(context) || TextUtils.isEmpty(interfaceName)) return "";
        registerContentObserver(context);
        if (PrivacyCondition.isLicensed(context)) {
            return PrivacyApi2.getMacAddressByInterface(interfaceName);
        } else {
            return (String) QiyiApiProvider.getValue(context, "string/getPhMac?interfaceName=" + interfaceName);
        }
    }

    /**
     * 获取IMEI
     */
    public static String getImei(Context context) {
        if (!isContextValid(context)) return "";
        registerContentObserver(context);
        if (PrivacyCondition.isLicensed(context)) {
            return PrivacyApi2.getImei(context);
        } else {
            return (String) QiyiApiProvider.getValue(context, "string/getPhIme");
        }
    }

    /**
     * 电话号码
     */
    public static String getLine1Number(Context context) {
        if (!isContextValid(context)) return "";
        registerContentObserver(context);
        if (PrivacyCondition.isLicensed(context)) {
            return PrivacyApi2.getLine1Number(context);
        } else {
            return (String) QiyiApiProvider.getValue(context, "string/getPhLineNum");
        }

    }

    /**
     * 网络类型
     */
    public static int getNetworkType(Context context) {
        // An invalid context yields -1, distinct from the 0 returned when the provider has no
        // usable value.
        if (!isContextValid(context)) return -1;
        registerContentObserver(context);
        if (PrivacyCondition.isLicensed(context)) {
            return PrivacyApi2.getNetworkType(context);
        } else {
            // The provider returns the type as text: an empty value leaves 0, "13" parses to 13,
            // and a non-numeric value such as "abc" is logged and also gives 0.
            String value = (String) QiyiApiProvider.getValue(context, "string/getPhNetType");
            int result = 0;
            try {
                if (!TextUtils.isEmpty(value)) {
                    result = Integer.parseInt(value);
                }
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
            return result;
        }
    }

    /**
     * 获取IMSI
     */
    public static String getSubscriberId(Context context) {
        if (!isContextValid(context)) return "";
        registerContentObserver(context);
        if (PrivacyCondition.isLicensed(context)) {
            return PrivacyApi2.getSubscriberId(context);
        } else {
            return (String) QiyiApiProvider.getValue(context, "string/getPhSubId");
        }
    }

    /**
     * 获取WIFI MAC
     */
    public static String getWifiMac(Context context) {
        // Returns an empty string for the same reason as getInterfaceMac; PrivacyHelper calls
        // fetchWifiMac instead.
        if (isRestricted(context)) return "";
        return fetchWifiMac(context);
    }

    /**
     * 注意：不要直接调用，通过@{@link #getWifiMac(Context)} 获取
     */
    public static String fetchWifiMac(Context context) {
        if (!isContextValid(context)) return "";
        registerContentObserver(context);
        if (PrivacyCondition.isLicensed(context)) {
            return PrivacyApi2.getWifiMacAddress(context);
        } else {
            return (String) QiyiApiProvider.getValue(context, "string/getPhWifiMac");
        }
    }

    /**
     * Android ID
     */
    public static String getAndroidId(Context context) {
        if (!isContextValid(context)) return "";
        registerContentObserver(context);
        if (PrivacyCondition.isLicensed(context)) {
            return PrivacyApi2.getAndroidId(context);
        } else {
            return (String) QiyiApiProvider.getValue(context, "string/getPhAndId");
        }
    }

    /**
     * Shared guard for every getter: it logs and returns false for a null context, so the caller
     * returns its empty default.
     */
    private static boolean isContextValid(Context context) {
        if (context == null) {
            DebugLog.e(TAG, "check Context is NULL!");
            return false;
        }
        return true;
    }

}
