/*
 * Translates a server business sub-id into a local error code. For one pair of sub-ids it also
 * saves a from_where value taken from the response. mapErrorCode overrides the caller's code only
 * for the listed sub-ids, and two of them depend on UiSwitchConfig flags.
 */
package com.iqiyi.pui.util;

import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.psdk.base.switchlogin.DebugLog;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.pui.UiSwitchConfig;

import org.json.JSONObject;

/**
 * 根据Biz_SubId进行错误码的映射
 *
 */
public class BizSubIdHandler {

    /**
     * Returns errorCode unchanged for any sub-id that is not listed, so the caller's value is the
     * fallback. bizId must not be null, because a switch on a null String throws
     * NullPointerException. Example: "121" gives 19 when verify is enabled and 20 otherwise.
     */
    public static int mapErrorCode(JSONObject result, String bizId, int errorCode) {

        switch (bizId) {
            case "408":
                errorCode = -2;
                break;
            case "160":
                errorCode = 56;
                break;
            case "161":
                errorCode = 10;
                break;
            case "101":
                errorCode = 24;
                break;
            case "100":
                errorCode = 1;
                break;
            case "121":
                errorCode = UiSwitchConfig.getInstance().isVerifyEnabled() ? 19 : 20;
                break;
            case "132":
                errorCode = 43;
                break;
            case "145":
            case "133":
                errorCode = 14;
                break;
            case "87":
                errorCode = 62;
                break;
            case "126":
                errorCode = UiSwitchConfig.getInstance().isRegisterEnabled() ? 22 : 15;
                break;
            case "409":
            case "129":
                errorCode = 2;
                // Only "409" and "129" store from_where, which they do as a side effect while
                // mapping to 2.
                storeFromWhere(result);
                break;
            case "134":
                errorCode = 31;
                break;
            case "115":
                errorCode = 3;
                break;
            case "69":
                errorCode = 57;
                break;
            case "125":
                errorCode = 16;
                break;
            case "159":
                errorCode = 38;
                break;
            case "158":
                errorCode = 37;
                break;
        }

        return errorCode;
    }

    /**
     * 存储from_where的参数
     */
    private static void storeFromWhere(JSONObject result) {
        String extenParams = JsonUtils.readString(result, "biz_extend_params");
        if (!PsdkUtils.isEmpty(extenParams)) {
            // Keeps everything after the first '='. With no '=' present, indexOf returns -1, so
            // the whole string is kept. Example: "from_where=abc" yields "abc".
            String from_where_value = extenParams.substring(extenParams.indexOf("=") + 1);
            // An empty remainder, such as from a string ending in '=', leaves the stored
            // from_where untouched.
            if (!PsdkUtils.isEmpty(from_where_value)) {
                LoginManager.getInstance().setFromWhere(from_where_value);
                DebugLog.log("BizSubIdHandler---->", "from_where value is : " + from_where_value);

            }
        }
    }
}
