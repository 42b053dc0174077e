/*
 * Action strings, network error codes, the authorization success code, and global mutable flags
 * for the test environment and live-stream audience mode.
 */
package com.iqiyi.cloudgame.consts;

public class QYGameConst {

    public static final String LOGIN = "login";
    public static final String GO_SIGN = "sign";
    public static final String BUY_VIP = "buy";
    public static final String CANCEL = "cancel";

    // 网络请求错误
    public static final int RESPONSE_ERROR = -1;
    public static final int HTTP_ERROR = -2;

    /**
     * This is a String, so it matches only a string code such as "200", never the int 200.
     */
    public static final String AUTH_SUCCESS = "200";
    /**
     * 是否是QY测试环境
     */
    public static boolean isQYDebug = false;
    /**
     * 是否是直播访问
     */
    public static boolean isAudience = false;
    /**
     * 是否是直播互动
     */
    public static boolean isLiveInteract = false;
    /**
     * 直播观众Id
     */
    public static String sAudienceId = "";
    /**
     * 直播观众索引
     */
    public static int sAudienceIndex = 0;
}
