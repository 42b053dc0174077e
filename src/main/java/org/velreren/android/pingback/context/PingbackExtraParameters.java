/*
 * Stores the abtest and group id values in SharedPreferences and mirrors them into
 * PingbackManager's global parameters so later pingbacks carry them. The getters read the stored
 * value back, defaulting to an empty string.
 */
package org.velreren.android.pingback.context;

import android.text.TextUtils;

import org.velreren.android.pingback.PingbackManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * 额外的参数
 */
public class PingbackExtraParameters {

    private PingbackExtraParameters () {}

    private static final String ABTEST = "recommend_bi_abtest";
    private static final String GRPID = "pingback.grpid";

    /**
     * 设置abtest字段
     */
    public static void setAbtest(String abtest) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), ABTEST, abtest);
        updateGlobalParameter("abtest", abtest);
    }

    /**
     * 获取abtest字段
     */
    public static String getAbtest() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), ABTEST, "");
    }

    /**
     * 设置GrpId字段
     */
    public static void setGrpId(String grpId) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), GRPID, grpId);
        // The group id is published under two global keys, grpid and hy_id, with the same value.
        updateGlobalParameter("grpid", grpId);
        updateGlobalParameter("hy_id", grpId);
    }

    /**
     * 获取grpId
     */
    public static String getGrpId() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), GRPID, "");
    }

    private static void updateGlobalParameter(String key, String value) {
        if (TextUtils.isEmpty(key)) return;
        // A null or empty value removes the global parameter, while the setter has still written
        // that value to the preference.
        if (!TextUtils.isEmpty(value)) {
            PingbackManager.addGlobalParameter(key, value);
        } else {
            PingbackManager.removeGlobalParameter(key);
        }
    }

}
