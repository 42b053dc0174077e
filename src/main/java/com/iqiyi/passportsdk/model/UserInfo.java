/*
 * Holds the signed-in user's state and turns it into JSON and back, so it can be kept between
 * runs. toJson writes the status name, the kept login fields and, when there is one, a nested
 * login_response object. fromJson reads the same keys back: any status other than LOGIN counts as
 * LOGOUT, and absent strings stay null. LoginResponse and Vip follow the same pattern one level
 * down, so the writing and reading methods must keep their key names in step.
 */
package com.iqiyi.passportsdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user: the login status, the account the server answered with (LoginResponse) and
 * what is kept of the last login (account name, phone, area code, icon).
 */
public class UserInfo {

    public enum UserStatus { LOGOUT, LOGIN }

    /**
     * Starts as LOGOUT, so a fresh object or a stored record without a status counts as signed
     * out.
     */
    private UserStatus userStatus = UserStatus.LOGOUT;
    /**
     * Null until a login is stored; getUserId and toJson both check for that.
     */
    private LoginResponse loginResponse;
    private String userAccount;
    private String userPhoneNum;
    private String areaCode;
    private String lastIcon;

    public UserStatus getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(UserStatus userStatus) {
        this.userStatus = userStatus;
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public void setLoginResponse(LoginResponse loginResponse) {
        this.loginResponse = loginResponse;
    }

    /** The signed-in account's id; empty without one. */
    public String getUserId() {
        // A missing response and a response without an id both give "", so callers always get a
        // non-null string.
        return loginResponse == null || loginResponse.getUserId() == null ? "" : loginResponse.getUserId();
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserPhoneNum() {
        return userPhoneNum;
    }

    public void setUserPhoneNum(String userPhoneNum) {
        this.userPhoneNum = userPhoneNum;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getLastIcon() {
        return lastIcon;
    }

    public void setLastIcon(String lastIcon) {
        this.lastIcon = lastIcon;
    }

    /** The user as JSON, for keeping it across runs. */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // The enum name, LOGIN or LOGOUT, is the exact string fromJson compares against.
        json.put("status", userStatus.name());
        // org.json's put removes the key when the value is null, so unset fields are simply absent
        // and read back as null.
        json.put("account", userAccount);
        json.put("phone", userPhoneNum);
        json.put("area_code", areaCode);
        json.put("last_icon", lastIcon);
        // Without a login response the key is left out, and fromJson then leaves loginResponse
        // null.
        if (loginResponse != null) {
            json.put("login_response", loginResponse.toJson());
        }
        return json;
    }

    /**
     * Inverse of toJson; an empty object gives a logged-out user with null fields and no login
     * response.
     */
    public static UserInfo fromJson(JSONObject json) {
        UserInfo info = new UserInfo();
        // Any value but the exact string LOGIN, including a missing key or "login" in lower case,
        // gives LOGOUT.
        info.userStatus = "LOGIN".equals(json.optString("status")) ? UserStatus.LOGIN : UserStatus.LOGOUT;
        // The null fallback keeps absent keys null instead of the empty string that optString
        // would otherwise return.
        info.userAccount = json.optString("account", null);
        info.userPhoneNum = json.optString("phone", null);
        info.areaCode = json.optString("area_code", null);
        info.lastIcon = json.optString("last_icon", null);
        JSONObject response = json.optJSONObject("login_response");
        if (response != null) {
            info.loginResponse = LoginResponse.fromJson(response);
        }
        return info;
    }

    /**
     * The account data the sign-in server answers with.
     */
    public static class LoginResponse {
        /**
         * The account id, written and read under the key uid.
         */
        private String userId;
        /** The auth cookie that signs the user's requests. */
        public String cookie_qencry;
        public String uname;
        public String icon;
        public String phone;
        public String area_code;
        public String email;
        public String gender;
        public String birthday;
        public String province;
        public String city;
        public String self_intro;
        public String pendantInfo;
        public int bind_type;
        public boolean isDegrade;
        /** The user's VIP memberships (type, days left, level). */
        public java.util.List<Vip> mVipList;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Package-private; UserInfo.toJson nests its result under login_response.
         */
        JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("uid", userId);
            // The cookie is stored under authcookie, the same key fromJson reads it from.
            json.put("authcookie", cookie_qencry);
            json.put("uname", uname);
            json.put("icon", icon);
            json.put("phone", phone);
            json.put("area_code", area_code);
            json.put("email", email);
            json.put("gender", gender);
            json.put("birthday", birthday);
            json.put("province", province);
            json.put("city", city);
            json.put("self_intro", self_intro);
            json.put("pendant_info", pendantInfo);
            // Primitives are always written; a missing bind_type reads back as 0 through optInt.
            json.put("bind_type", bind_type);
            json.put("is_degrade", isDegrade);
            // A null VIP list writes no vip_list key and reads back as null, while an empty list
            // comes back as an empty list.
            if (mVipList != null) {
                org.json.JSONArray vips = new org.json.JSONArray();
                for (Vip vip : mVipList) {
                    // Each Vip becomes an object with v_type, surplus and level; a null member is
                    // dropped by put and reads back as null.
                    vips.put(new JSONObject().put("v_type", vip.v_type).put("surplus", vip.surplus).put("level", vip.level));
                }
                json.put("vip_list", vips);
            }
            return json;
        }

        /** The login response in the server's JSON (uid, authcookie, uname, icon, phone, ..., vip_list). */
        public static LoginResponse fromJson(JSONObject json) {
            LoginResponse r = new LoginResponse();
            // Every string uses a null fallback, so fields absent from the server's reply stay
            // null.
            r.userId = json.optString("uid", null);
            r.cookie_qencry = json.optString("authcookie", null);
            r.uname = json.optString("uname", null);
            r.icon = json.optString("icon", null);
            r.phone = json.optString("phone", null);
            r.area_code = json.optString("area_code", null);
            r.email = json.optString("email", null);
            r.gender = json.optString("gender", null);
            r.birthday = json.optString("birthday", null);
            r.province = json.optString("province", null);
            r.city = json.optString("city", null);
            r.self_intro = json.optString("self_intro", null);
            r.pendantInfo = json.optString("pendant_info", null);
            // optInt and optBoolean give 0 and false when the key is missing; a bind_type sent as
            // the string "2" still reads as 2.
            r.bind_type = json.optInt("bind_type");
            r.isDegrade = json.optBoolean("is_degrade");
            org.json.JSONArray vips = json.optJSONArray("vip_list");
            // A missing vip_list leaves mVipList null; entries that are not objects are skipped,
            // so [{...}, 5] gives one Vip.
            if (vips != null) {
                r.mVipList = new java.util.ArrayList<>();
                for (int i = 0; i < vips.length(); i++) {
                    JSONObject item = vips.optJSONObject(i);
                    if (item != null) {
                        Vip vip = new Vip();
                        vip.v_type = item.optString("v_type", null);
                        vip.surplus = item.optString("surplus", null);
                        vip.level = item.optString("level", null);
                        r.mVipList.add(vip);
                    }
                }
            }
            return r;
        }
    }

    /** One VIP membership of the user. */
    public static class Vip {
        public String v_type;
        public String surplus;
        public String level;
    }
}
