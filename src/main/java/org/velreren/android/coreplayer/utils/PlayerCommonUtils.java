/*
 * Supplies the pingback mode and a comma-separated list of business modules the user has switched
 * off. Each module check reads a boolean preference under its own key. Those checks count only
 * when the custom-service preference equals "1".
 */
package org.velreren.android.coreplayer.utils;

import org.teldetix.video.mode.PlayerGlobals;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.mode.ModeContext;

public class PlayerCommonUtils {

    public static String getLocalMod() {
        return ModeContext.getPingbackMode();
    }

    /**
     * Adds a name and a trailing comma for each disabled module, then drops the last comma. With
     * the first and third modules disabled the result is "biz_qishow,biz_appstore"; with none
     * disabled it is "".
     */
    public static String getServiceFilter() {
        StringBuilder filterBuilder = new StringBuilder();
        if (isQixiuDisabled()) {
            filterBuilder.append("biz_qishow").append(",");
        }
        if (isGameCenterDisabled()) {
            filterBuilder.append("biz_gamecenter").append(",");
        }
        if (isAppStoreDisabled()) {
            filterBuilder.append("biz_appstore").append(",");
        }
        if (filterBuilder.length() > 0) {
            return filterBuilder.substring(0, filterBuilder.length() - 1);
        }
        return "";
    }

    /**
     * 是否屏蔽奇秀直播模块
     */
    private static boolean isQixiuDisabled() {
        return isUsingCustomService()
                && SharedPreferencesFactory.get(PlayerGlobals.appContext, "1016", false);
    }

    /**
     * 是否屏蔽游戏中心模块
     */
    private static boolean isGameCenterDisabled() {
        return isUsingCustomService()
                && SharedPreferencesFactory.get(PlayerGlobals.appContext, "8005", false);
    }

    /**
     * 是否屏蔽应用商店模块
     */
    private static boolean isAppStoreDisabled() {
        return isUsingCustomService()
                && SharedPreferencesFactory.get(PlayerGlobals.appContext, "8003", false);
    }

    /**
     * The stored value defaults to "-1", so with no saved setting custom service is off and every
     * module check above returns false.
     */
    private static boolean isUsingCustomService() {
        return SharedPreferencesFactory.get(PlayerGlobals.appContext,
                "KEY_SETTING_CUSTOM_SERVICE", "-1").equals("1");
    }
}
