/*
 * Keeps account-page settings in the private "passport_sdk" SharedPreferences of the app context
 * held by CurrentUserHolder, and every getter and setter fetches them through prefs() and reads or
 * writes one key. Booleans go through getBoolean and putBoolean, login-record strings go through
 * get and put, and the guide dialog's numbers go straight through prefs(). Many public names only
 * forward to one accessor and so share its key, as setNeedEditIcon, setNeedIcon and setNeedAvatar
 * all share need_icon. Setters use apply, so a read right after a write already sees the new
 * value.
 */
package com.iqiyi.passportsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.psdk.base.CurrentUserHolder;

/**
 * Account SDK settings and flags, kept in the "passport_sdk" preferences: which profile items the
 * user still has to fill in (read under several names by the profile pages), login-guide state,
 * switches of the login ways and the login records.
 */
public class PassportPrefs {
    private static final String FILE = "passport_sdk";
    static final String NEED_ICON = "need_icon";
    static final String NEED_NICKNAME = "need_nickname";
    static final String NEED_GENDER = "need_gender";
    static final String NEED_BIRTHDAY = "need_birthday";
    static final String NEED_SIGN = "need_sign";
    static final String YOUTH_FLAG = "youth_flag";

    public static SharedPreferences prefs() {
        // getSharedPreferences hands back the same cached instance for a name, so calling it on
        // every access does not reread the file; CurrentUserHolder must hold an app context before
        // any method here runs.
        return CurrentUserHolder.getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    static void putBoolean(String key, boolean value) {
        // apply updates the in-memory copy at once and writes the file in the background.
        prefs().edit().putBoolean(key, value).apply();
    }

    // ---- profile items still to fill in (true until the page saves them) ----
    public static boolean needModifyIcon() {
        // Each need flag defaults to true, so on a fresh install needModifyIcon is true and
        // isIconModified is false.
        return getBoolean(NEED_ICON, true);
    }

    public static void setNeedModifyIcon(boolean need) {
        putBoolean(NEED_ICON, need);
    }

    public static void setNeedEditIcon(boolean need) {
        setNeedModifyIcon(need);
    }

    public static void setNeedIcon(boolean need) {
        setNeedModifyIcon(need);
    }

    public static void setNeedAvatar(boolean need) {
        setNeedModifyIcon(need);
    }

    public static boolean needModifyNickname() {
        return getBoolean(NEED_NICKNAME, true);
    }

    public static void setNeedNickname(boolean need) {
        putBoolean(NEED_NICKNAME, need);
    }

    public static boolean needGender() {
        return getBoolean(NEED_GENDER, true);
    }

    public static boolean needEditGender() {
        // needEditGender and isNeedGender both read need_gender through needGender;
        // setNeedEditGender is its only writer in this class.
        return needGender();
    }

    public static boolean isNeedGender() {
        return needGender();
    }

    public static void setNeedEditGender(boolean need) {
        putBoolean(NEED_GENDER, need);
    }

    public static boolean needBirthday() {
        return getBoolean(NEED_BIRTHDAY, true);
    }

    public static boolean needEditBirthday() {
        return needBirthday();
    }

    public static boolean isNeedBirthday() {
        return needBirthday();
    }

    public static void setNeedBirthday(boolean need) {
        putBoolean(NEED_BIRTHDAY, need);
    }

    public static void setNeedModifyBirthday(boolean need) {
        setNeedBirthday(need);
    }

    public static boolean needModifySign() {
        return getBoolean(NEED_SIGN, true);
    }

    public static void setNeedModifySign(boolean need) {
        putBoolean(NEED_SIGN, need);
    }

    /** Whether the user changed the default nickname / avatar (the need flag was cleared). */
    public static boolean isNicknameModified() {
        // Inverts the need flag, so with nothing stored this answers false, and after
        // setNeedNickname(false) it answers true.
        return !needModifyNickname();
    }

    public static boolean isIconModified() {
        return !needModifyIcon();
    }

    public static boolean isYouthFlag() {
        return getBoolean(YOUTH_FLAG, false);
    }

    // ---- switches ----
    public static boolean hasVipGuide() {
        // Defaults differ by switch: true for vip_guide, bottom_menu, account_manage and
        // edit_info, and false for h5_logout, baidu_login, cmcc, cucc and ctcc.
        return getBoolean("vip_guide", true);
    }

    public static void setVipGuideEnabled(boolean enabled) {
        // Writes the same vip_guide key that hasVipGuide reads; it is the only one of these
        // switches with a setter here.
        putBoolean("vip_guide", enabled);
    }

    public static boolean isBottomMenuEnabled() {
        return getBoolean("bottom_menu", true);
    }

    public static boolean isOpenAccountManage() {
        return getBoolean("account_manage", true);
    }

    public static boolean isEditInfoEnabled() {
        return getBoolean("edit_info", true);
    }

    public static boolean isH5LogoutEnabled() {
        return getBoolean("h5_logout", false);
    }

    public static boolean isBaiduLoginEnabled() {
        return getBoolean("baidu_login", false);
    }

    public static boolean isBaiduSnsLogin() {
        return isBaiduLoginEnabled();
    }

    public static boolean isCmccEnabled() {
        return getBoolean("cmcc", false);
    }

    public static boolean isCuccEnabled() {
        return getBoolean("cucc", false);
    }

    public static boolean isCtccEnabled() {
        return getBoolean("ctcc", false);
    }

    /** Comma-separated login ways to show; empty shows every available way. */
    public static String getLoginWays() {
        return prefs().getString("login_ways", "");
    }

    /** QR code diameter in dp; 0 keeps the layout's size. */
    public static int getQrCodeSize() {
        // Read with getInt, so the value must be stored as an int; a stored long or string would
        // throw ClassCastException.
        return prefs().getInt("qr_code_size", 0);
    }

    // ---- login-type guide dialog ----
    public static boolean isGuideSwitchOn() {
        return getBoolean("guide_switch", true);
    }

    public static long getGuideUserId() {
        // 0 is returned while no user id has been stored.
        return prefs().getLong("guide_uid", 0L);
    }

    public static void setGuideUserId(long uid) {
        prefs().edit().putLong("guide_uid", uid).apply();
    }

    public static int getGuideShowCount() {
        return prefs().getInt("guide_show_count", 0);
    }

    public static void setGuideShowCount(int count) {
        // Count, last show time, user id and cycle mark are each written by their own apply, so
        // updating several of them is not one atomic step.
        prefs().edit().putInt("guide_show_count", count).apply();
    }

    public static long getGuideLastShowTime() {
        return prefs().getLong("guide_last_show", 0L);
    }

    public static void setGuideLastShowTime(long time) {
        prefs().edit().putLong("guide_last_show", time).apply();
    }

    public static boolean isGuideCycleMarked() {
        return getBoolean("guide_cycle", false);
    }

    public static void setGuideCycleMarked(boolean marked) {
        putBoolean("guide_cycle", marked);
    }

    public static boolean isGuideUpdated() {
        return getBoolean("guide_updated", false);
    }

    public static int getGuideCloseCount() {
        return prefs().getInt("guide_close_count", 0);
    }

    // ---- login records: the last login way/type/page, the chosen region and the "show password" switch ----
    private static final String LAST_WAY = "last_login_way";
    private static final String LAST_TYPE = "last_login_type";
    private static final String LAST_PAGE = "last_login_page";
    private static final String REGION_CODE = "region_code";
    private static final String REGION_NAME = "region_name";
    private static final String SHOW_PWD = "show_pwd";

    private static String get(String key) {
        // Every login-record string defaults to "", so a record that was never saved reads as
        // empty and not as null.
        return prefs().getString(key, "");
    }

    private static void put(String key, String value) {
        // SharedPreferences treats putString with null as removing the key, so saving null makes
        // the getter return "" again.
        prefs().edit().putString(key, value).apply();
    }

    public static void saveLastLoginWay(String way) {
        put(LAST_WAY, way);
    }

    public static void saveLoginWay(String way) {
        // saveLoginWay and saveLoginAction both write last_login_way, so a saved action replaces
        // the saved way and the other way round.
        saveLastLoginWay(way);
    }

    public static void saveLoginAction(String action) {
        saveLastLoginWay(action);
    }

    public static String getLastLoginWay() {
        return get(LAST_WAY);
    }

    public static String getSavedLoginWay() {
        // getSavedLoginWay, getLastAuthWay and getLastLoginTag all read last_login_way through
        // getLastLoginWay.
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
        // matches needs the whole string to be digits: "12" gives true, while "sms" and "" give
        // false.
        return getLastLoginWay().matches("\\d+");
    }

    public static boolean isSnsLoginRecorded() {
        return isLastSnsLogin();
    }

    public static void saveLastLoginType(String type) {
        // The type is stored apart from the way under last_login_type, and nothing here keeps the
        // two in step.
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
        // recordLogin and saveLoginPage store only the page name; the way and the type need their
        // own calls.
        saveLastLoginPage(page);
    }

    public static String getLastLoginPage() {
        return get(LAST_PAGE);
    }

    public static void saveRegionCode(String code) {
        // Code and name are separate keys written by separate applies, so callers set both to keep
        // them matching.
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
        // Reads false until true has been stored by setShowPassword or setShowPwd.
        return getBoolean(SHOW_PWD, false);
    }

    public static boolean isShowPwd() {
        return isShowPassword();
    }

    public static void setShowPassword(boolean show) {
        putBoolean(SHOW_PWD, show);
    }

    public static void setShowPwd(boolean show) {
        setShowPassword(show);
    }
}
