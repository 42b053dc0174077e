/*
 * Reads and writes string values in the skin key-value store named by
 * SkinStorageUtils.SKIN_SP_NAME; reads return defaultValue when the key is absent.
 */
package org.velreren.video.qyskin.utils;

import com.iqiyi.storage.KvStore;

public class DataUtils {
    private DataUtils() {
    }

    public static void saveDataToSP(String key, String data) {
        KvStore.get(SkinStorageUtils.SKIN_SP_NAME).put(key, data);
    }

    public static String getDataFromSP(String key, String defaultValue) {
        return KvStore.get(SkinStorageUtils.SKIN_SP_NAME).getString(key, defaultValue);
    }
}
