/*
 * Reads and writes the account SDK's stored settings through two stores: PassportPrefs.prefs() for
 * the base URLs, profile flags, avatar audit and security-center values, and CacheStore for the
 * rest. CacheStore values go either to the shared SDK_FILE or to a per-user file named by
 * getUserPrefsName. Many methods are aliases that delegate to one another, so each key is read and
 * written in one place. getLastPhone finds the user's file from the uid that saveUser or
 * saveLastUserId stored earlier.
 */
package com.iqiyi.psdk.base.switchlogin;

import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.psdk.base.cache.CacheStore;
import com.iqiyi.psdk.base.crypto.PhoneNumberHelper;

/**
 * Stored settings of the account SDK: server base URL, per-user login records (a preferences file
 * per uid), the profile "need" flags shared with {@link PassportPrefs}, avatar audit state and
 * the security-center texts.
 */
public class ResourceUrls {
    /** Base URL of the passport server; a setting, pointed at this machine in tests and the start. */
    public static final String KEY_PASSPORT_BASE_URL = "passport_base_url";
    /**
     * Fallback for both base URLs when none is stored; it ends with a slash because
     * getVipLevelIconUrl appends a relative path directly.
     */
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";
    /** Base URL of the community (growth task) server; a setting like the passport one. */
    public static final String KEY_COMMUNITY_BASE_URL = "community_base_url";
    /**
     * Shared CacheStore file for values not tied to one user, and also the prefix of every
     * per-user file name.
     */
    private static final String SDK_FILE = CacheStore.DEFAULT_FILE;
    private static final String KEY_LAST_UID = "LOGOUT_UID_LAST_SAVE";
    private static final String KEY_USER_PHONE = "SUCCESS_LOGIN_USER_PHONE";
    private static final String KEY_USER_AREA = "SUCCESS_LOGIN_USER_AREA";

    public static String getPassportBaseUrl() {
        return PassportPrefs.prefs().getString(KEY_PASSPORT_BASE_URL, DEFAULT_BASE_URL);
    }

    public static String getCommunityBaseUrl() {
        return PassportPrefs.prefs().getString(KEY_COMMUNITY_BASE_URL, DEFAULT_BASE_URL);
    }

    // ---- per-user records ----
    /** Name of the preferences file that holds one user's login records. */
    public static String getUserPrefsName(String uid) {
        // Appends an underscore and the uid, so uid "42" gives SDK_FILE + "_42"; a null uid
        // becomes the text "null" through string concatenation.
        return SDK_FILE + "_" + uid;
    }

    /**
     * getSpName, userKey, encodeUserId and decodeUid each return getUserPrefsName(uid) unchanged.
     */
    public static String getSpName(String uid) {
        return getUserPrefsName(uid);
    }

    public static String userKey(String uid) {
        return getUserPrefsName(uid);
    }

    public static String encodeUserId(String uid) {
        return getUserPrefsName(uid);
    }

    public static String decodeUid(String uid) {
        return getUserPrefsName(uid);
    }

    public static void saveLastUserId(String uid) {
        CacheStore.put(KEY_LAST_UID, uid, SDK_FILE);
    }

    public static void setUserId(String uid) {
        saveLastUserId(uid);
    }

    public static String getLastUserId() {
        return CacheStore.getString(KEY_LAST_UID, "", SDK_FILE);
    }

    /** The last login's phone (kept encoded in that user's records). */
    public static String getLastPhone() {
        String uid = getLastUserId();
        // With no stored uid it returns an empty string without reading any per-user file;
        // otherwise the phone read from that user's file goes through PhoneNumberHelper.decode, so
        // it must be stored in the form decode expects.
        return PsdkUtils.isEmpty(uid) ? "" : PhoneNumberHelper.decode(CacheStore.getString(KEY_USER_PHONE, "", getUserPrefsName(uid)));
    }

    public static void saveAreaCode(String uid, String areaCode) {
        CacheStore.put(KEY_USER_AREA, areaCode, getUserPrefsName(uid));
    }

    public static void saveUserAreaCode(String uid, String areaCode) {
        saveAreaCode(uid, areaCode);
    }

    public static void saveUser(String uid, String areaCode) {
        // Records the uid as the last login first, then writes the area code into that uid's own
        // file.
        saveLastUserId(uid);
        saveAreaCode(uid, areaCode);
    }

    public static void saveRegisterFlag(boolean registered) {
        // Unlike the CacheStore values around it, this flag goes to PassportPrefs and is committed
        // with apply().
        PassportPrefs.prefs().edit().putBoolean("register_flag", registered).apply();
    }

    public static void setReloginTag(String tag) {
        CacheStore.put("relogin_tag", tag, SDK_FILE);
    }

    public static String getReloginTag() {
        return CacheStore.getString("relogin_tag", "", SDK_FILE);
    }

    public static void setClickBlock(String block) {
        CacheStore.put("click_block", block, SDK_FILE);
    }

    /** Agent types (app ids) that the user already authorized, comma-separated, per auth kind. */
    public static String getAuthAgentType(int kind) {
        // The key carries the kind, e.g. kind 2 reads "auth_agent_type_2", so each kind keeps its
        // own list.
        return CacheStore.getString("auth_agent_type_" + kind, "", SDK_FILE);
    }

    public static void saveAuthAgentType(String agentType, int kind) {
        String saved = getAuthAgentType(kind);
        // Writes only when PsdkUtils.contains does not find the agent type: an empty list plus "b"
        // becomes "b", and "a" plus "b" becomes "a,b".
        if (!PsdkUtils.contains(saved, agentType)) {
            CacheStore.put("auth_agent_type_" + kind, PsdkUtils.isEmpty(saved) ? agentType : saved + "," + agentType, SDK_FILE);
        }
    }

    public static void saveAgentType(String agentType, int kind) {
        saveAuthAgentType(agentType, kind);
    }

    public static String getRegionCacheJson() {
        return CacheStore.getString("region_json", "", SDK_FILE);
    }

    public static long getRegionCacheTime() {
        // 0L means no region cache time was ever stored.
        return CacheStore.getLong("region_time", 0L, SDK_FILE);
    }

    public static int getFingerGuideGapDays() {
        // Seven days when the setting is absent.
        return PassportPrefs.prefs().getInt("finger_guide_gap_days", 7);
    }

    public static long getLastFingerGuideTime() {
        return CacheStore.getLong("finger_guide_time", 0L, SDK_FILE);
    }

    public static String getVipLevelIconUrl() {
        // Plain concatenation, so a stored base URL must end with a slash, as the default does.
        return getPassportBaseUrl() + "images/vip_level.png";
    }

    /** Preferences file of the authorized-app list. */
    public static String getStoreName() {
        // A fixed name, not built from SDK_FILE or a uid, so the list is the same whichever user
        // is logged in.
        return "com.iqiyi.passportsdk.auth";
    }

    // ---- profile completion flags (same store as PassportPrefs) ----
    public static boolean needIcon() {
        // These flags delegate to PassportPrefs so both classes see the same values; isDefaultIcon
        // returns the same flag as needIcon.
        return PassportPrefs.needModifyIcon();
    }

    public static boolean isDefaultIcon() {
        return needIcon();
    }

    public static boolean needNickname() {
        return PassportPrefs.needModifyNickname();
    }

    public static boolean needSign() {
        return PassportPrefs.needModifySign();
    }

    public static boolean needGender() {
        return PassportPrefs.needGender();
    }

    public static void setNeedGender(boolean need) {
        PassportPrefs.setNeedEditGender(need);
    }

    public static boolean needBirthday() {
        return PassportPrefs.needBirthday();
    }

    public static boolean needProvince() {
        // Province and city count as still needed until set to false.
        return PassportPrefs.prefs().getBoolean("need_province", true);
    }

    public static void setNeedProvince(boolean need) {
        PassportPrefs.prefs().edit().putBoolean("need_province", need).apply();
    }

    public static boolean needCity() {
        return PassportPrefs.prefs().getBoolean("need_city", true);
    }

    public static void setNeedCity(boolean need) {
        PassportPrefs.prefs().edit().putBoolean("need_city", need).apply();
    }

    public static boolean isYouthFlag() {
        return PassportPrefs.isYouthFlag();
    }

    // ---- avatar upload / audit ----
    public static boolean isAuditing() {
        return PassportPrefs.prefs().getBoolean("icon_auditing", false);
    }

    public static void setIconAuditing(boolean auditing) {
        PassportPrefs.prefs().edit().putBoolean("icon_auditing", auditing).apply();
    }

    public static void setUploadPending(boolean pending) {
        PassportPrefs.prefs().edit().putBoolean("upload_pending", pending).apply();
    }

    // ---- security center ----
    public static boolean isShowSecurityCenter() {
        // Shown unless set to false; the title and text below default to empty strings.
        return PassportPrefs.prefs().getBoolean("security_center", true);
    }

    public static String getSecurityCenterTitle() {
        return PassportPrefs.prefs().getString("security_center_title", "");
    }

    public static String getSecurityCenterText() {
        return PassportPrefs.prefs().getString("security_center_text", "");
    }
}
