package com.iqiyi.passportsdk.interflow.caller;

import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import com.iqiyi.passportsdk.interflow.support.CallerInfoStore;

import java.util.Map;

/**
 * Caller lookup for the authorization page: the local list, then the one the server knows.
 */
public class CallerInfoManager {

    public static Map<String, CallerInfo> getCallerInfoMap() {
        return CallerInfoStore.getCallerInfoMap();
    }

    /** The server's caller list is kept in the same store once fetched. */
    public static CallerInfo getCloudCallerInfo(String pkg) {
        return CallerInfoStore.getCallerInfoMap().get(pkg);
    }
}
