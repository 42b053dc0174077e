package com.iqiyi.passportsdk.utils;

/**
 * Login records of the account SDK: the last login way/type/page, the chosen region and the
 * "show password" switch (same preferences as {@link PassportPrefs}).
 */
public class PassportPrefs2 {
    private static final String LAST_WAY = "last_login_way";
    private static final String LAST_TYPE = "last_login_type";
    private static final String LAST_PAGE = "last_login_page";
    private static final String REGION_CODE = "region_code";
    private static final String REGION_NAME = "region_name";
    private static final String SHOW_PWD = "show_pwd";

    private static String get(String key) {
        return PassportPrefs.prefs().getString(key, "");
    }

    private static void put(String key, String value) {
        PassportPrefs.prefs().edit().putString(key, value).apply();
    }

    public static void saveLastLoginWay(String way) {
        put(LAST_WAY, way);
    }

    public static void saveLoginWay(String way) {
        saveLastLoginWay(way);
    }

    public static void saveLoginAction(String action) {
        saveLastLoginWay(action);
    }

    public static String getLastLoginWay() {
        return get(LAST_WAY);
    }

    public static String getSavedLoginWay() {
        return getLastLoginWay();
    }

    public static String getLastAuthWay() {
        return getLastLoginWay();
    }

    public static String getLastLoginTag() {
        return getLastLoginWay();
    }

    /** The last way was a third-party (SNS) login: a numeric login type. */
    public static boolean isLastSnsLogin() {
        return getLastLoginWay().matches("\\d+");
    }

    public static boolean isSnsLoginRecorded() {
        return isLastSnsLogin();
    }

    public static void saveLastLoginType(String type) {
        put(LAST_TYPE, type);
    }

    public static String getLastLoginType() {
        return get(LAST_TYPE);
    }

    public static void saveLastLoginPage(String page) {
        put(LAST_PAGE, page);
    }

    public static void saveLoginPage(String page) {
        saveLastLoginPage(page);
    }

    public static void recordLogin(String page) {
        saveLastLoginPage(page);
    }

    public static String getLastLoginPage() {
        return get(LAST_PAGE);
    }

    public static void saveRegionCode(String code) {
        put(REGION_CODE, code);
    }

    public static void setRegionCode(String code) {
        saveRegionCode(code);
    }

    public static String getRegionCode() {
        return get(REGION_CODE);
    }

    public static void saveRegionName(String name) {
        put(REGION_NAME, name);
    }

    public static void setRegionName(String name) {
        saveRegionName(name);
    }

    public static String getRegionName() {
        return get(REGION_NAME);
    }

    public static boolean isShowPassword() {
        return PassportPrefs.getBoolean(SHOW_PWD, false);
    }

    public static boolean isShowPwd() {
        return isShowPassword();
    }

    public static void setShowPassword(boolean show) {
        PassportPrefs.putBoolean(SHOW_PWD, show);
    }

    public static void setShowPwd(boolean show) {
        setShowPassword(show);
    }
}
