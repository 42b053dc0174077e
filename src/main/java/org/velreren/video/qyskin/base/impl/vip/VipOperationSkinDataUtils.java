/*
 * Saves and reads one VIP skin config string under a fixed key in the "QIYI_SKIN" key-value store;
 * reading returns an empty string when nothing is saved.
 */
package org.velreren.video.qyskin.base.impl.vip;

import android.content.Context;

import com.iqiyi.storage.KvStore;

public class VipOperationSkinDataUtils {

    private static final String KEY_VIP_SKIN = "SP_KEY_VIP_SUGGEST_SKIN";

    private VipOperationSkinDataUtils() {
    }

    public static void saveVipSkin(Context context, String config) {
        KvStore.get("QIYI_SKIN").put(KEY_VIP_SKIN, config);
    }

    public static String getVipSkin(Context context) {
        return KvStore.get("QIYI_SKIN").getString(KEY_VIP_SKIN, "");
    }
}
