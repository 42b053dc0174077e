/*
 * Holds one statically created record for each privacy-sensitive value and exposes it through a
 * getter that returns the shared instance. The values are device and SIM identifiers, MAC
 * addresses, Android ID, network type, clipboard data, and installed package and application
 * lists. Each record is built from a name, an Android manifest permission name or an empty string,
 * a boolean flag, a group number from 1 to 3 and a default value, and the record classes interpret
 * these arguments. The group numbers split the fields in declaration order: device and subscriber
 * IDs with hardware address, then Wi-Fi MAC through Android ID, then network type onward.
 */
package com.velreren.baselib.privacy;

import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.record.AppInfoListRecord;
import com.velreren.baselib.privacy.record.ClipDataRecord;
import com.velreren.baselib.privacy.record.ClipDescriptionRecord;
import com.velreren.baselib.privacy.record.IntRecord;
import com.velreren.baselib.privacy.record.PackageInfoListRecord;
import com.velreren.baselib.privacy.record.StringRecord;

import java.util.ArrayList;

/**
 * Limits use of this class to its own library; lint reports uses from elsewhere.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PrivacyInfoRegistry {

    /**
     * Records that share a permission differ by the boolean flag: it is false here and true for
     * the matching index variant, as with subscriberIdIndex, imeiIndex and meidIndex.
     */
    private static volatile StringRecord deviceId
            = new StringRecord(
            "deviceId",
            android.Manifest.permission.READ_PHONE_STATE,
            false,
            1,
            ""
    );

    private static volatile StringRecord deviceIdIndex
            = new StringRecord(
            "deviceIdIndex",
            android.Manifest.permission.READ_PHONE_STATE,
            true,
            1,
            ""
    );

    private static volatile StringRecord subscriberId
            = new StringRecord(
            "subscriberId",
            android.Manifest.permission.READ_PHONE_STATE,
            false,
            1,
            ""
    );

    private static volatile StringRecord subscriberIdIndex
            = new StringRecord(
            "subscriberIdIndex",
            android.Manifest.permission.READ_PHONE_STATE,
            true,
            1,
            ""
    );

    /**
     * Passes an empty permission, unlike the telephony records beside it, and sets the boolean
     * flag, which the other group 1 non-index records leave false.
     */
    private static volatile StringRecord hardwareAddress
            = new StringRecord(
            "hardwareAddress",
            "",
            true,
            1,
            ""
    );

    /**
     * The only string record with a non-empty default; it equals the first placeholder in
     * PrivacyApi.macWhiteList, so code checking that list treats this default as no real address.
     */
    private static volatile StringRecord wifiMacAddress
            = new StringRecord(
            "wifiMacAddress",
            android.Manifest.permission.ACCESS_WIFI_STATE,
            false,
            2,
            "02:00:00:00:00:00"
    );

    private static volatile StringRecord imei
            = new StringRecord(
            "imei",
            android.Manifest.permission.READ_PHONE_STATE,
            false,
            2,
            ""
    );

    private static volatile StringRecord imeiIndex
            = new StringRecord(
            "imeiIndex",
            android.Manifest.permission.READ_PHONE_STATE,
            true,
            2,
            ""
    );

    private static volatile StringRecord deviceSoftwareVersion
            = new StringRecord(
            "deviceSoftwareVersion",
            android.Manifest.permission.READ_PHONE_STATE,
            false,
            2,
            ""
    );

    private static volatile StringRecord line1Number
            = new StringRecord(
            "line1Number",
            android.Manifest.permission.READ_PHONE_STATE,
            false,
            2,
            ""
    );

    private static volatile StringRecord meid
            = new StringRecord(
            "meid",
            android.Manifest.permission.READ_PHONE_STATE,
            false,
            2,
            ""
    );

    private static volatile StringRecord meidIndex
            = new StringRecord(
            "meidIndex",
            android.Manifest.permission.READ_PHONE_STATE,
            true,
            2,
            ""
    );

    private static volatile StringRecord simSerialNumber
            = new StringRecord(
            "simSerialNumber",
            android.Manifest.permission.READ_PHONE_STATE,
            false,
            2,
            ""
    );

    private static volatile StringRecord voiceMailNumber
            = new StringRecord(
            "voiceMailNumber",
            android.Manifest.permission.READ_PHONE_STATE,
            false,
            2,
            ""
    );

    /**
     * Passes an empty permission like hardwareAddress and defaults to an empty string like the
     * other identifiers.
     */
    private static volatile StringRecord androidId
            = new StringRecord(
            "androidId",
            "",
            false,
            2,
            ""
    );

    /**
     * The default 0 matches the value PrivacyApi.getNetworkType returns when the provider gives no
     * parsable number.
     */
    private static volatile IntRecord networkType
            = new IntRecord(
            "networkType",
            android.Manifest.permission.READ_PHONE_STATE,
            false,
            3,
            0
    );

    /**
     * Both clipboard records pass null as their default rather than an empty object, and both have
     * an empty permission.
     */
    private static volatile ClipDataRecord primaryClip
            = new ClipDataRecord(
            "primaryClip",
            "",
            false,
            3,
            null
    );

    private static volatile ClipDescriptionRecord primaryClipDescription
            = new ClipDescriptionRecord(
            "primaryClipDescription",
            "",
            false,
            3,
            null
    );

    /**
     * Each list record receives its own new empty ArrayList as default, so the two defaults are
     * separate objects; both set the boolean flag.
     */
    private static volatile PackageInfoListRecord installedPackages
            = new PackageInfoListRecord(
            "installedPackages",
            "",
            true,
            3,
            new ArrayList<>()
    );

    private static volatile AppInfoListRecord installedApplications
            = new AppInfoListRecord(
            "installedApplications",
            "",
            true,
            3,
            new ArrayList<>()
    );


    /**
     * Getters return the single static instance, not a copy; nothing in this class reassigns the
     * fields, so every caller shares the same record object.
     */
    public static StringRecord getDeviceId() {
        return deviceId;
    }

    public static StringRecord getDeviceIdIndex() {
        return deviceIdIndex;
    }


    public static StringRecord getDeviceSoftwareVersion() {
        return deviceSoftwareVersion;
    }

    public static StringRecord getHardwareAddress() {
        return hardwareAddress;
    }

    public static StringRecord getImei() {
        return imei;
    }

    public static StringRecord getImeiIndex() {
        return imeiIndex;
    }

    public static StringRecord getLine1Number() {
        return line1Number;
    }

    public static StringRecord getMeid() {
        return meid;
    }

    public static StringRecord getMeidIndex() {
        return meidIndex;
    }

    /**
     * The only record typed as IntRecord; its getter's return type differs from the string getters
     * accordingly.
     */
    public static IntRecord getNetworkType() {
        return networkType;
    }

    public static StringRecord getSimSerialNumber() {
        return simSerialNumber;
    }

    public static StringRecord getSubscriberId() {
        return subscriberId;
    }

    public static StringRecord getSubscriberIdIndex() {
        return subscriberIdIndex;
    }

    public static StringRecord getVoiceMailNumber() {
        return voiceMailNumber;
    }

    public static StringRecord getWifiMacAddress() {
        return wifiMacAddress;
    }

    public static StringRecord getAndroidId() {
        return androidId;
    }

    /**
     * Clipboard data and its description have separate record types and getters, so each can be
     * handled on its own.
     */
    public static ClipDataRecord getPrimaryClip() {
        return primaryClip;
    }

    public static ClipDescriptionRecord getPrimaryClipDescription() {
        return primaryClipDescription;
    }

    public static PackageInfoListRecord getInstalledPackages() {
        return installedPackages;
    }

    /**
     * Last getter; package info and application info lists are kept in distinct record types.
     */
    public static AppInfoListRecord getInstalledApplications() {
        return installedApplications;
    }
}
