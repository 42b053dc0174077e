/*
 * Wraps reads of phone identifiers, network-interface MACs, the Android ID, clipboard contents and
 * installed package lists behind per-value cache records from PrivacyInfoRegistry. Each gated
 * method asks PrivacyCondition.resolveState whether it may query the system. If the answer is not
 * allowed, the method returns whatever the record already holds. If it is allowed, the method
 * calls the platform API, counts the call through recordCall, maps null or sentinel results to
 * empty values, and writes the value, permission flag and timestamp back into the record. Slot and
 * interface variants keep one entry per key in the record's extras instead of its single value.
 * Every public method is static synchronized on the class, so the read-check-update sequence on a
 * shared record is serialized, and the two location readers bypass the gate entirely.
 */
package com.velreren.baselib.privacy;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import com.velreren.baselib.privacy.record.AppInfoListRecord;
import com.velreren.baselib.privacy.record.BaseRecord;
import com.velreren.baselib.privacy.record.ClipDataRecord;
import com.velreren.baselib.privacy.record.ClipDescriptionRecord;
import com.velreren.baselib.privacy.record.IntRecord;
import com.velreren.baselib.privacy.record.PackageInfoListRecord;
import com.velreren.baselib.privacy.record.StringRecord;
import com.velreren.baselib.privacy.version.PrivacyCrypto;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PrivacyApi2 {

    private static String cachedValue = "";

    /**
     * Returns the device ID, or the cached record value when the state is not allowed. The record
     * is written even when READ_PHONE_STATE is missing: it then stores "" with readWithPermission
     * false, which lets resolveState force a fresh read once the permission is granted.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getDeviceId(@NonNull Context context) {
        StringRecord record = PrivacyInfoRegistry.getDeviceId();
        // A null field skips the first-visit check in resolveState, so only the license,
        // permission and interval checks decide.
        int condition = PrivacyCondition.resolveState(record, null);
        // The strategy is stored before the early return, so the record carries the decision even
        // when no system call follows.
        record.setValueStrategy(condition);
        if (!PrivacyCondition.isAllowedState(condition)) {
            return record.getValue();
        }
    String deviceId = "";
        // The permission is checked on the application context; without it no telephony call is
        // made and "" is cached.
        boolean hasPermission = PrivacyApi3.hasPermission(context.getApplicationContext(), "android.permission.READ_PHONE_STATE");
        if (hasPermission) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    // Any exception thrown here leaves deviceId at its initial empty string.
                    deviceId = tm.getDeviceId();
                } catch (Exception ignored) {
                }
                // Counted whenever the telephony service exists, even if the call threw and the
                // value is still empty.
                recordCall(record, deviceId);
            }
        }
        // 过滤这些值，返回空字符串
        if (deviceId == null || "unknown".equalsIgnoreCase(deviceId)) {
            deviceId = "";
        }
        // Value and timestamp are written together, so the interval check in resolveState measures
        // from this read.
        record.setReadWithPermission(hasPermission);
        record.setValue(deviceId);
        record.setTimeStamp(System.currentTimeMillis());
        return record.getValue();
    }

    /**
     * Per-slot variant: the decimal slot string (slot 1 gives "1") is both the resolveState field
     * and the extras key, so a slot never read before gets state 3 through the first-visit check.
     * Below API 23 (M) no call is made or counted, and "" is stored for the slot.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getDeviceIdBySlot(@NonNull Context context, int slotIndex) {
        StringRecord record = PrivacyInfoRegistry.getDeviceIdIndex();
        String field = "" + slotIndex;
        int condition = PrivacyCondition.resolveState(record, field);
        record.setValueStrategy(condition);
        if (!PrivacyCondition.isAllowedState(condition)) {
            return record.getExtra(field);
        }
        String deviceId = "";
        boolean hasPermission = PrivacyApi3.hasPermission(context.getApplicationContext(), "android.permission.READ_PHONE_STATE");
        if (hasPermission) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    deviceId = tm.getDeviceId(slotIndex);
                } catch (Exception ignored) {
                }
                // Logged as "slot=value", for example "1=abc", through joinKeyValue.
                recordCall(record, joinKeyValue("" + slotIndex, deviceId));
            }
        }
        // 过滤这些值，返回空字符串
        if (deviceId == null || "unknown".equalsIgnoreCase(deviceId)) {
            deviceId = "";
        }
        record.setReadWithPermission(hasPermission);
        record.addExtra(field, deviceId);
        record.setTimeStamp(System.currentTimeMillis());
        return record.getExtra(field);
    }

    /**
     * Same gate and write-back as getDeviceId, but only null is mapped to "" here; the string
     * "unknown" is cached as returned.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getDeviceSoftwareVersion(@NonNull Context context) {
        StringRecord record = PrivacyInfoRegistry.getDeviceSoftwareVersion();
        int condition = PrivacyCondition.resolveState(record, null);
        record.setValueStrategy(condition);
        if (!PrivacyCondition.isAllowedState(condition)) {
            return record.getValue();
        }
        String deviceSoftwareVersion = "";
        boolean hasPermission = PrivacyApi3.hasPermission(context.getApplicationContext(), "android.permission.READ_PHONE_STATE");
        if (hasPermission) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    deviceSoftwareVersion = tm.getDeviceSoftwareVersion();
                } catch (Exception ignored) {
                }
                recordCall(record, deviceSoftwareVersion);
            }
        }
        // A null from the platform becomes "", so callers of this method never receive null from a
        // fresh read.
        if (deviceSoftwareVersion == null) {
            deviceSoftwareVersion = "";
        }
        record.setReadWithPermission(hasPermission);
        record.setValue(deviceSoftwareVersion);
        record.setTimeStamp(System.currentTimeMillis());
        return record.getValue();
    }

    /**
     * Cached entries are checked first, before any license or interval check. The first non-empty
     * MAC in any extras map that is not in PrivacyApi.macWhiteList is returned, whichever
     * interface it was stored under. Only when none qualifies does the usual gate run, keyed by
     * interfaceName. A SocketException from enumerating interfaces propagates without storing a
     * value.
     */
    public static synchronized String getMacAddressByInterface(@NonNull String interfaceName) throws SocketException {
        StringRecord record = PrivacyInfoRegistry.getHardwareAddress();
        List<Map<String, String>> extrasValues = record.getExtrasValues();
        if (extrasValues != null) {
            if (DebugLog.isDebug()) {
                DebugLog.i("PrivacyApi", "interfaceName:", interfaceName, " extrasValue:", extrasValues);
            }
            ListIterator<Map<String, String>> it = extrasValues.listIterator();
            while (it != null && it.hasNext()) {
                Map<String, String> macAddressMap = it.next();
                if (macAddressMap == null) {
                    continue;
                }
                Collection<String> macs = macAddressMap.values();
                // 遍历所有值，看是否有非无效值
                for (String mac : macs) {
                    if (!TextUtils.isEmpty(mac) && !PrivacyApi.macWhiteList.contains(mac)) {
                        DebugLog.i("PrivacyApi", "use cached PhMac:", mac, " interfaceName:", interfaceName);
                        return mac;
                    }
                }
            }
        }

        // Reached only when no cached MAC qualifies, so a denied state returns whatever entry is
        // stored for this interface name.
        int condition = PrivacyCondition.resolveState(record, interfaceName);
        record.setValueStrategy(condition);
        if (!PrivacyCondition.isAllowedState(condition)) {
            return record.getExtra(interfaceName);
        }
        String mac = "";
        Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
        while (nis != null && nis.hasMoreElements()) {
            NetworkInterface ni = nis.nextElement();
            String name = ni.getName();
            // Only an interface whose name equals interfaceName exactly is read; a matching one
            // without a hardware address is skipped and the scan continues.
            if (!TextUtils.isEmpty(name) && name.equals(interfaceName)) {
                byte[] macAddress = ni.getHardwareAddress();
                if (macAddress != null && macAddress.length != 0) {
                    final int len = macAddress.length;
                    StringBuilder sb = new StringBuilder();
                    int i = 0;
                    while (i < len) {
                        final byte b = macAddress[i];
                        // Each byte becomes two uppercase hex digits and a colon; for Byte
                        // arguments %X prints the unsigned value, so (byte) 0xAB gives "AB:".
                        // Bytes {0x02, 0x00, 0xAB} build "02:00:AB:", and dropping the trailing
                        // colon yields "02:00:AB".
                        sb.append(String.format("%02X:", b));
                        i++;
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    mac = sb.toString();
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(mac)) {
            mac = "";
        }
        // Recorded even when no interface matched, so an absent interface is cached as "" and
        // later state-4 calls return that.
        recordCall(record, joinKeyValue(interfaceName, mac));
        // No runtime permission guards interface enumeration, so the record is always marked as
        // read with permission.
        record.setReadWithPermission(true);
        record.addExtra(interfaceName, mac);
        record.setTimeStamp(System.currentTimeMillis());
        return record.getExtra(interfaceName);
    }

    /**
     * The IMEI is read only on API 26 (O) and above; on older releases the telephony service is
     * not called, no call is counted, and "" is stored.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getImei(@NonNull Context context) {
        StringRecord record = PrivacyInfoRegistry.getImei();
        int condition = PrivacyCondition.resolveState(record, null);
        record.setValueStrategy(condition);
        if (!PrivacyCondition.isAllowedState(condition)) {
            return record.getValue();
        }
        String imei = "";
        boolean hasPermission = PrivacyApi3.hasPermission(context.getApplicationContext(), "android.permission.READ_PHONE_STATE");
        if (hasPermission) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    imei = tm.getImei();
                } catch (Exception ignored) {
                }
                recordCall(record, imei);
            }
        }
        if (imei == null) {
            imei = "";
        }
        record.setReadWithPermission(hasPermission);
        record.setValue(imei);
        record.setTimeStamp(System.currentTimeMillis());
        return record.getValue();
    }

    /**
     * Per-slot IMEI, kept in extras under the decimal slot string, with the same API 26 floor as
     * getImei.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getImeiBySlot(@NonNull Context context, int slotIndex) {
        StringRecord record = PrivacyInfoRegistry.getImeiIndex();
        String field = "" + slotIndex;
        int condition = PrivacyCondition.resolveState(record, field);
        record.setValueStrategy(condition);
        if (!PrivacyCondition.isAllowedState(condition)) {
            return record.getExtra(field);
        }
        String imei = "";
        boolean hasPermission = PrivacyApi3.hasPermission(context.getApplicationContext(), "android.permission.READ_PHONE_STATE");
        if (hasPermission) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    imei = tm.getImei(slotIndex);
                } catch (Exception ignored) {
                }
                recordCall(record, joinKeyValue("" + slotIndex, imei));
            }
        }
        if (imei == null) {
            imei = "";
        }
        record.setReadWithPermission(hasPermission);
        record.addExtra(field, imei);
        record.setTimeStamp(System.currentTimeMillis());
        return record.getExtra(field);
    }

    @SuppressLint("MissingPermission")
    public static synchronized String getLine1Number(@NonNull Context context) {
        StringRecord record = PrivacyInfoRegistry.getLine1Number();
        int condition = PrivacyCondition.resolveState(record, null);
        record.setValueStrategy(condition);
        if (!PrivacyCondition.isAllowedState(condition)) {
            return record.getValue();
        }
        String line1Number = "";
        boolean hasPermission = PrivacyApi3.hasPermission(context.getApplicationContext(), "android.permission.READ_PHONE_STATE");
        if (hasPermission) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    line1Number = tm.getLine1Number();
                } catch (Exception ignored) {
                }
                recordCall(record, line1Number);
            }
        }
        if (line1Number == null) {
            line1Number = "";
        }
        record.setReadWithPermission(hasPermission);
        record.setValue(line1Number);
        record.setTimeStamp(System.currentTimeMillis());
        return record.getValue();
    }

    /**
     * MEID with the same API 26 floor as getImei; a null result or a skipped call caches "".
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getMeid(@NonNull Context context) {
        StringRecord record = PrivacyInfoRegistry.getMeid();
        int condition = PrivacyCondition.resolveState(record, null);
        record.setValueStrategy(condition);
        if (!PrivacyCondition.isAllowedState(condition)) {
            return record.getValue();
        }
        String meid = "";
        boolean hasPermission = PrivacyApi3.hasPermission(context.getApplicationContext(), "android.permission.READ_PHONE_STATE");
        if (hasPermission) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    meid = tm.getMeid();
                } catch (Exception ignored) {
                }
                recordCall(record, meid);
            }
        }
        if (meid == null) {
            meid = "";
        }
        record.setReadWithPermission(hasPermission);
        record.setValue(meid);
        record.setTimeStamp(System.currentTimeMillis());
        return record.getValue();
    }

    /**
     * Per-slot MEID stored under the decimal slot key; the first read of each slot is forced
     * through the first-visit check.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getMeidBySlot(@NonNull Context context, int slotIndex) {
        StringRecord record = PrivacyInfoRegistry.getMeidIndex();
        String field = "" + slotIndex;
        int condition = PrivacyCondition.resolveState(record, field);
        record.setValueStrategy(condition);
        if (!PrivacyCondition.isAllowedState(condition)) {
            return record.getExtra(field);
        }
        String meid = "";
        boolean hasPermission = PrivacyApi3.hasPermission(context.getApplicationContext(), "android.permission.READ_PHONE_STATE");
        if (hasPermission) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    meid = tm.getMeid(slotIndex);
                } catch (Exception ignored) {
                }
                recordCall(record, joinKeyValue("" + slotIndex, meid));
            }
        }
        if (meid == null) {
            meid = "";
        }
        record.setReadWithPermission(hasPermission);
        record.addExtra(field, meid);
        record.setTimeStamp(System.currentTimeMillis());
        return record.getExtra(field);
    }

    /**
     * Unlike the string readers, the raw type starts at -1 and is passed through
     * PrivacyApi3.getNetworkType with the context before caching. The stored value is therefore
     * that method's result, not necessarily the TelephonyManager code. PrivacyApi3.getNetworkType
     * receives -1 when the permission or service is missing, or when the call throws.
     */
    @SuppressLint("MissingPermission")
    public static synchronized int getNetworkType(@NonNull Context context) {
        IntRecord record = PrivacyInfoRegistry.getNetworkType();
        int condition = PrivacyCondition.resolveState(record, null);
        record.setValueStrategy(condition);
        if (!PrivacyCondition.isAllowedState(condition)) {
            return record.getValue();
        }
        int networkType = -1;
        boolean hasPermission = PrivacyApi3.hasPermission(context.getApplicationContext(), "android.permission.READ_PHONE_STATE");
        if (hasPermission) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    networkType = tm.getNetworkType();
                } catch (Exception ignored) {
                }
                // The raw telephony code is logged before PrivacyApi3 maps it.
                recordCall(record, "" + networkType);
            }
        }
        final int netType = PrivacyApi3.getNetworkType(context, networkType);
        record.setReadWithPermission(hasPermission);
        record.setValue(netType);
        record.setTimeStamp(System.currentTimeMillis());
        return record.getValue();
    }

    /**
     * SIM serial number, gated and cached like getDeviceId; only null is mapped to "".
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getSimSerialNumber(@NonNull Context context) {
        StringRecord record = PrivacyInfoRegistry.getSimSerialNumber();
        int condition = PrivacyCondition.resolveState(record, null);
        record.setValueStrategy(condition);
        if (!PrivacyCondition.isAllowedState(condition)) {
            return record.getValue();
        }
        String simSerialNumber = "";
        boolean hasPermission = PrivacyApi3.hasPermission(context.getApplicationContext(), "android.permission.READ_PHONE_STATE");
        if (hasPermission) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    simSerialNumber = tm.getSimSerialNumber();
                } catch (Exception ignored) {
                }
                recordCall(record, simSerialNumber);
            }
        }
        if (simSerialNumber == null) {
            simSerialNumber = "";
        }
        record.setReadWithPermission(hasPermission);
        record.setValue(simSerialNumber);
        record.setTimeStamp(System.currentTimeMillis());
        return record.getValue();
    }

    /**
     * Subscriber ID for the default subscription, with the same gate, write-back and null-to-empty
     * mapping as getDeviceId.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getSubscriberId(@NonNull Context context) {
        StringRecord record = PrivacyInfoRegistry.getSubscriberId();
        int condition = PrivacyCondition.resolveState(record, null);
        record.setValueStrategy(condition);
        if (!PrivacyCondition.isAllowedState(condition)) {
            return record.getValue();
        }
        String subscriberId = "";
        boolean hasPermission = PrivacyApi3.hasPermission(context.getApplicationContext(), "android.permission.READ_PHONE_STATE");
        if (hasPermission) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    subscriberId = tm.getSubscriberId();
                } catch (Exception ignored) {
                }
                recordCall(record, subscriberId);
            }
        }
        if (subscriberId == null) {
            subscriberId = "";
        }
        record.setReadWithPermission(hasPermission);
        record.setValue(subscriberId);
        record.setTimeStamp(System.currentTimeMillis());
        return record.getValue();
    }

    /**
     * Per-slot subscriber ID, stored under the decimal slot key. The int overload of
     * getSubscriberId is looked up by name and parameter type on the manager's runtime class
     * instead of being called directly.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getSubscriberIdBySlot(@NonNull Context context, int slotIndex) {
        StringRecord record = PrivacyInfoRegistry.getSubscriberIdIndex();
        String field = "" + slotIndex;
        int condition = PrivacyCondition.resolveState(record, field);
        record.setValueStrategy(condition);
        if (!PrivacyCondition.isAllowedState(condition)) {
            return record.getExtra(field);
        }
        String subscriberId = "";
        boolean hasPermission = PrivacyApi3.hasPermission(context.getApplicationContext(), "android.permission.READ_PHONE_STATE");
        if (hasPermission) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    final String methodName = "getSubscriberId";
                    Class<?> c = Class.forName(tm.getClass().getName());
                    final int value = slotIndex;
                    Method mth = c.getMethod(methodName, int.class);
                    // If the method is missing, invoke throws, or the result is null (so toString
                    // throws), the exception is swallowed and subscriberId stays "".
                    subscriberId = mth.invoke(tm, value).toString();
                } catch (Exception ignored) {
                }
                recordCall(record, joinKeyValue("" + slotIndex, subscriberId));
            }
        }
        if (subscriberId == null) {
            subscriberId = "";
        }
        record.setReadWithPermission(hasPermission);
        record.addExtra(field, subscriberId);
        record.setTimeStamp(System.currentTimeMillis());
        return record.getExtra(field);
    }

    /**
     * Voice-mail number, gated and cached like getDeviceId; only null is mapped to "".
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getVoiceMailNumber(@NonNull Context context) {
        StringRecord record = PrivacyInfoRegistry.getVoiceMailNumber();
        int condition = PrivacyCondition.resolveState(record, null);
        record.setValueStrategy(condition);
        if (!PrivacyCondition.isAllowedState(condition)) {
            return record.getValue();
        }
        String voiceMailNumber = "";
        boolean hasPermission = PrivacyApi3.hasPermission(context.getApplicationContext(), "android.permission.READ_PHONE_STATE");
        if (hasPermission) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    voiceMailNumber = tm.getVoiceMailNumber();
                } catch (Exception ignored) {
                }
                recordCall(record, voiceMailNumber);
            }
        }
        if (voiceMailNumber == null) {
            voiceMailNumber = "";
        }
        record.setReadWithPermission(hasPermission);
        record.setValue(voiceMailNumber);
        record.setTimeStamp(System.currentTimeMillis());
        return record.getValue();
    }

    /**
     * Requires ACCESS_WIFI_STATE rather than READ_PHONE_STATE and takes WifiManager from the
     * application context. The call is counted whenever the manager exists, even if there is no
     * connection info and the value stays "".
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getWifiMacAddress(@NonNull Context context) {
        StringRecord record = PrivacyInfoRegistry.getWifiMacAddress();
        int condition = PrivacyCondition.resolveState(record, null);
        record.setValueStrategy(condition);
        if (!PrivacyCondition.isAllowedState(condition)) {
            return record.getValue();
        }
        String wifiMacAddress = "";
        boolean hasPermission = PrivacyApi3.hasPermission(context.getApplicationContext(), "android.permission.ACCESS_WIFI_STATE");
        if (hasPermission) {
            WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiMan != null) {
                WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                if (wifiInfo != null) {
                    wifiMacAddress = wifiInfo.getMacAddress();
                }
                recordCall(record, wifiMacAddress);
            }
        }
        if (wifiMacAddress == null) {
            wifiMacAddress = "";
        }
        record.setReadWithPermission(hasPermission);
        record.setValue(wifiMacAddress);
        record.setTimeStamp(System.currentTimeMillis());
        return record.getValue();
    }

    /**
     * No permission is required, so a successful read is always marked as read with permission. An
     * empty or null result, or a SecurityException, only logs and returns "" without updating the
     * record, so its timestamp stays old and the next allowed call queries Settings again.
     */
    public static synchronized String getAndroidId(@NonNull Context context) {
        StringRecord record = PrivacyInfoRegistry.getAndroidId();
        int condition = PrivacyCondition.resolveState(record, null);
        record.setValueStrategy(condition);
        if (!PrivacyCondition.isAllowedState(condition)) {
            return record.getValue();
        }
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (SecurityException e) {
            ExceptionUtils.printStackTrace(e);
        }
        boolean isValid = !TextUtils.isEmpty(androidId);
        if (isValid) {
            recordCall(record, androidId);
            record.setReadWithPermission(true);
            record.setValue(androidId);
            record.setTimeStamp(System.currentTimeMillis());
            return record.getValue();
        } else {
            logInvalidValue(record.getVisitName());
            return "";
        }
    }

    /**
     * isValid tracks whether the clipboard call completed, not whether it returned data, so an
     * empty clipboard's null ClipData is still counted and cached. Only an exception, including a
     * NullPointerException when no ClipboardManager is returned, skips the record and returns
     * null.
     */
    public static synchronized ClipData getClipData(@NonNull Context context) {
        ClipDataRecord record = PrivacyInfoRegistry.getPrimaryClip();
        int condition = PrivacyCondition.resolveState(record, null);
        record.setValueStrategy(condition);
        if (!PrivacyCondition.isAllowedState(condition)) {
            return record.getValue();
        }
        ClipData clipData = null;
        boolean isValid = false;
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipData = clipboardManager.getPrimaryClip();
            isValid = true;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (isValid) {
            recordCall(record, clipData);
            record.setReadWithPermission(true);
            record.setValue(clipData);
            record.setTimeStamp(System.currentTimeMillis());
            return record.getValue();
        } else {
            logInvalidValue(record.getVisitName());
            return null;
        }
    }

    /**
     * Same flow as getClipData, applied to the primary clip's description; a null description is
     * cached, and only an exception skips the record.
     */
    public static synchronized ClipDescription getClipDescription(@NonNull Context context) {
        ClipDescriptionRecord record = PrivacyInfoRegistry.getPrimaryClipDescription();
        int condition = PrivacyCondition.resolveState(record, null);
        record.setValueStrategy(condition);
        if (!PrivacyCondition.isAllowedState(condition)) {
            return record.getValue();
        }
        ClipDescription clipDescription = null;
        boolean isValid = false;
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipDescription = clipboardManager.getPrimaryClipDescription();
            isValid = true;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (isValid) {
            recordCall(record, clipDescription);
            record.setReadWithPermission(true);
            record.setValue(clipDescription);
            record.setTimeStamp(System.currentTimeMillis());
            return record.getValue();
        } else {
            logInvalidValue(record.getVisitName());
            return null;
        }
    }

    /**
     * The flags go straight to PackageManager.getInstalledPackages. A null result is cached as an
     * empty list. A failure returns a new empty list that is not cached, so the record keeps its
     * earlier list and timestamp.
     */
    public static synchronized List<PackageInfo> getInstalledPackages2(@NonNull Context context, int flags) {
        PackageInfoListRecord record = PrivacyInfoRegistry.getInstalledPackages();
        int condition = PrivacyCondition.resolveState(record, null);
        record.setValueStrategy(condition);
        if (!PrivacyCondition.isAllowedState(condition)) {
            return record.getValue();
        }
        List<PackageInfo> packageInfoList = null;
        boolean isValid = false;
        try {
            PackageManager packageManger = context.getPackageManager();
            packageInfoList = packageManger.getInstalledPackages(flags);
            isValid = true;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (isValid) {
            recordCall(record, packageInfoList);
            record.setReadWithPermission(true);
            record.setValue(packageInfoList == null ? new ArrayList<>() : packageInfoList);
            record.setTimeStamp(System.currentTimeMillis());
            return record.getValue();
        } else {
            logInvalidValue(record.getVisitName());
            return new ArrayList<>();
        }
    }

    /**
     * Same flow as getInstalledPackages2 for PackageManager.getInstalledApplications: null is
     * cached as an empty list, and a failure returns an uncached empty list.
     */
    public static synchronized List<ApplicationInfo> getInstalledApplications2(@NonNull Context context, int flags) {
        AppInfoListRecord record = PrivacyInfoRegistry.getInstalledApplications();
        int condition = PrivacyCondition.resolveState(record, null);
        record.setValueStrategy(condition);
        if (!PrivacyCondition.isAllowedState(condition)) {
            return record.getValue();
        }
        List<ApplicationInfo> applicationInfoList = null;
        boolean isValid = false;
        try {
            PackageManager packageManger = context.getPackageManager();
            applicationInfoList = packageManger.getInstalledApplications(flags);
            isValid = true;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (isValid) {
            recordCall(record, applicationInfoList);
            record.setReadWithPermission(true);
            record.setValue(applicationInfoList == null ? new ArrayList<>() : applicationInfoList);
            record.setTimeStamp(System.currentTimeMillis());
            return record.getValue();
        } else {
            logInvalidValue(record.getVisitName());
            return new ArrayList<>();
        }
    }

    /**
     * 获得SharePreference中的经纬度，涉及隐私
     */
    public static synchronized String getSavedLocation(@NonNull final Context context) {
        // Not gated by PrivacyCondition and not cached; each call reads the preferences file
        // directly. Both coordinates must be non-empty. Longitude "114.3" and latitude "30.5" are
        // joined to "114.3,30.5" and passed to PrivacyCrypto.encrypt with its key and IV.
        final String device = "default_sharePreference";
        final String latiKey = "key_system_location_latitude";
        final String lontiKey = "key_system_location_longitude";
        SharedPreferences sp = context.getSharedPreferences(device, Context.MODE_PRIVATE);
        String lati = sp.getString(latiKey, "");
        String longti = sp.getString(lontiKey, "");
        if (TextUtils.isEmpty(lati) || TextUtils.isEmpty(longti)) {
            return "";
        }
        return PrivacyCrypto.encrypt(longti + "," + lati, PrivacyCrypto.getKey(), PrivacyCrypto.getIv());
    }

    /**
     * 获得BI SDK中的经纬度，涉及隐私
     */
    public static synchronized String getBi4sdkLocation(@NonNull final Context context) {
        // Same as getSavedLocation, but reads from the bi4sdk preferences file under its own keys;
        // it returns "" if either coordinate is missing.
        final String device = "bi4sdk";
        final String latiKey = "BI_LOCATION_LATI";
        final String lontiKey = "BI_LOCATION_LONGTI";
        SharedPreferences sp = context.getSharedPreferences(device, Context.MODE_PRIVATE);
        String lati = sp.getString(latiKey, "");
        String longti = sp.getString(lontiKey, "");
        if (TextUtils.isEmpty(lati) || TextUtils.isEmpty(longti)) {
            return "";
        }
        return PrivacyCrypto.encrypt(longti + "," + lati, PrivacyCrypto.getKey(), PrivacyCrypto.getIv());
    }

    /**
     * Increments the record's call counter on every invocation, in any build. The value and
     * current thread are used only for the debug log.
     */
    private static void recordCall(BaseRecord baseRecord, Object value) {
        baseRecord.incrementCallNumber();
        if (DebugLog.isDebug()) {
            DebugLog.e("PrivacyApi", "callSystemApi:", baseRecord.getVisitName(), " callNumber:", baseRecord.getCallNumber(),
                    " value:", value, "   " + Thread.currentThread());
        }
    }

    /**
     * Builds the log string for keyed reads: key "0" and value "abc" give "0=abc", and a null
     * value prints as "null".
     */
    private static String joinKeyValue(String key, String value) {
        return key + "=" + value;
    }

    /**
     * Debug-only log for reads whose result was discarded as invalid; the record itself is left
     * unchanged.
     */
    private static void logInvalidValue(String visitName) {
        if (DebugLog.isDebug()) {
            DebugLog.e("PrivacyApi", "callInValidValue, methodName:", visitName);
        }
    }
}
