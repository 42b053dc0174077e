/*
 * Keeps an in-memory list of app authorization entries parsed from a JSON array. It can also
 * persist the raw array text in CacheStore, under the store name from ResourceUrls.
 */
package com.iqiyi.passportsdk.auth;

import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.psdk.base.cache.CacheStore;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppAuthManager {
    /**
     * Shared by every caller in the process; each save replaces its whole contents.
     */
    private static final List<PsdkAppAuthInfo> appAuthInfos = new ArrayList<>();

    private static void clearAppAuthList() {
        appAuthInfos.clear();
    }

    private static void logAppAuthList(String value) {
        CacheStore.save("", value, ResourceUrls.getStoreName());
    }

    private static void resetAppAuthList() {
        logAppAuthList("");
    }

    public static void saveAppAuthList(JSONArray array, boolean persist) {
        // A null or empty array clears both the memory list and the stored copy, whatever persist
        // says.
        if ((array == null) || (array.length() == 0)) {
            clearAppAuthList();
            resetAppAuthList();
            return;
        }
        clearAppAuthList();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = JsonUtils.getObjectAt(array, i);
            PsdkAppAuthInfo info = new PsdkAppAuthInfo();
            info.agentType = JsonUtils.readString(item, "agenttype");
            info.appName = JsonUtils.readString(item, "appName");
            info.appIcon = JsonUtils.readString(item, "appIcon");
            appAuthInfos.add(info);
        }
        // With persist false the stored copy keeps its previous value, while memory holds the new
        // list.
        if (persist) {
            logAppAuthList(String.valueOf(array));
        }
    }
}
