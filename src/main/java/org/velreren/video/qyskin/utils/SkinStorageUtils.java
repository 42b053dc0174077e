/*
 * Moves skin data from the default shared preferences into the separate "QIYI_SKIN" key-value
 * store once, guarded by a stored flag, and can clear the skin entries there.
 */
package org.velreren.video.qyskin.utils;

import android.content.Context;

import com.iqiyi.storage.KvStore;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class SkinStorageUtils {
    public static final String TAG = "QYSkinManager";
    public static final String SKIN_SP_NAME = "QIYI_SKIN",
            SP_KEY_QY_SKIN_LIST = "SP_KEY_QY_SKIN_LIST",
            SP_KEY_QY_SKIN_USED = "SP_KEY_QY_SKIN_USED";
    private static final String SP_KEY_HOLIDAY_SKIN_TW = "SP_KEY_HOLIDAY_SKIN_TW",
            SP_KEY_HOLIDAY_SKIN = "SP_KEY_HOLIDAY_SKIN",
            SP_KEY_MIGRATE_V980 = "SP_KEY_MIGRATE_V980";

    private SkinStorageUtils() {
    }

    public static void migrate() {
        Context context = QyContext.getAppContext();
        // The flag is written only after all four copies, so a failure partway leaves it unset and
        // the next call copies everything again.
        String migrateFlag = KvStore.get(SKIN_SP_NAME).getString(SP_KEY_MIGRATE_V980, "");
        // 从默认的SP文件中迁移皮肤数据到一个独立的文件中
        if (!"1".equals(migrateFlag)) {
            DebugLog.d(TAG, "Migrate sp data from default to " + SKIN_SP_NAME + " !!!");
            String skinList = SharedPreferencesFactory.get(context, SP_KEY_QY_SKIN_LIST, "");
            KvStore.get(SKIN_SP_NAME).put(SP_KEY_QY_SKIN_LIST, skinList);
            // Missing values copy as their defaults: "-1" for the used skin and empty strings for
            // the rest.
            String used = SharedPreferencesFactory.get(context, SP_KEY_QY_SKIN_USED, "-1");
            KvStore.get(SKIN_SP_NAME).put(SP_KEY_QY_SKIN_USED, used);
            String holidaySkin = SharedPreferencesFactory.get(context, SP_KEY_HOLIDAY_SKIN, "");
            KvStore.get(SKIN_SP_NAME).put(SP_KEY_HOLIDAY_SKIN, holidaySkin);
            String holidaySkinTw = SharedPreferencesFactory.get(context, SP_KEY_HOLIDAY_SKIN_TW, "");
            KvStore.get(SKIN_SP_NAME).put(SP_KEY_HOLIDAY_SKIN_TW, holidaySkinTw);
            KvStore.get(SKIN_SP_NAME).put(SP_KEY_MIGRATE_V980, "1");
        }
    }

    public static void clearAllSkinInfo() {
        // The migration flag is kept, so a later migrate does not refill these keys from the old
        // preferences.
        KvStore.get(SKIN_SP_NAME).remove(SP_KEY_QY_SKIN_USED);
        KvStore.get(SKIN_SP_NAME).remove(SP_KEY_QY_SKIN_LIST);
        KvStore.get(SKIN_SP_NAME).remove(SP_KEY_HOLIDAY_SKIN_TW);
        KvStore.get(SKIN_SP_NAME).remove(SP_KEY_HOLIDAY_SKIN);
    }
}
