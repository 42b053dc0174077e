/*
 * Reads switch values from a key-value store named "switchcenter"; the constructor initialises the
 * storage manager and logs how long that took. A switch is looked up under its m_qiyi_android_tech
 * key first and, when that value is empty, under its android_tech key; each read is logged with
 * its key and value.
 */
package com.velreren.switchcenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.storage.KvStorage;
import com.iqiyi.storage.KvStorageManager;
import com.velreren.switchcenter.base.SwitchBase;

import java.util.HashSet;

import org.velreren.android.corejar.debug.DebugLog;

class SwitchCache extends SwitchBase implements SwitchReader {
    private KvStorage mmkv;
    private HashSet<String> keys = new HashSet<>();

    SwitchCache(Context context) {
        long time = System.currentTimeMillis();
        KvStorageManager.init(context);

        mmkv = KvStorageManager.getStorage("switchcenter");
        DebugLog.log("SwitchCenter", "init mmkv:" + (System.currentTimeMillis() - time) + "ms");
    }

    public String readTechSwitch(@NonNull String switchName) {
        return readMmkv("switchs.android_tech." + switchName);
    }

    @Override
    public String getSwitch(@NonNull String switchName) {
        String value = readMmkv("switchs.m_qiyi_android_tech." + switchName);
        if (TextUtils.isEmpty(value)) {
            // fall back to the android_tech key
            value = readTechSwitch(switchName);
        }
        return value;
    }

    private String readMmkv(String key) {
        // A missing key reads as the empty-string default.
        String value = mmkv.getString(key, "");
        DebugLog.log("SwitchCenter", "from mmkv " + key + ":" + value);
        return value;
    }
}
