/*
 * Keeps one device id for the process, held in memory and mirrored into shared preferences so it
 * can be read back after a restart.
 */
package com.iqiyi.hcim.manager;

import android.text.TextUtils;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.PrefHelper;

/**
 * 出于唯一性的考虑，deviceId 以SDK使用者传递为准，若有缓存，应该每次使用与上次传递的保持一致
 */
public class DeviceIdManager {
    private static final String SP_KEY_UNIQUE_ID = "unique_device_id";

    /**
     * Once non-empty, only the same id may be set again.
     */
    private static String uniqueDeviceId;

    /**
     * Setting a different id after one is held throws an Error. A difference from the stored
     * preference only logs, then the new id overwrites it.
     */
    public static void setUniqueDeviceId(String id) {
        if (!TextUtils.isEmpty(uniqueDeviceId) &&
                !id.equals(uniqueDeviceId)) {
            throw new Error("DeviceID must be unique, please set same deviceId.");
        }
        uniqueDeviceId = id;
        // The in-memory value is already set, so without an SDK context the id still works but is
        // not persisted.
        if (HCSDK.getInstance().getSDKContext() == null) {
            return;
        }
        String lastSetDeviceId = PrefHelper.getString(HCSDK.getInstance().getSDKContext(), SP_KEY_UNIQUE_ID, "");
        if (!uniqueDeviceId.equals(lastSetDeviceId) && !TextUtils.isEmpty(lastSetDeviceId)) {
            L.e("[DeviceID Setting Warning] : DeviceId is different from last setting, please make sure the deviceId correctly.");
        }
        PrefHelper.putString(HCSDK.getInstance().getSDKContext(), SP_KEY_UNIQUE_ID, id);
    }

    /**
     * Falls back to the stored preference when nothing is held in memory; may return an empty
     * string or null.
     */
    public static String getUniqueDeviceId(){
        if(TextUtils.isEmpty(uniqueDeviceId) && HCSDK.getInstance().getSDKContext() != null){
            uniqueDeviceId = PrefHelper.getString(HCSDK.getInstance().getSDKContext(), SP_KEY_UNIQUE_ID, "");
        }
        return uniqueDeviceId;
    }
}
