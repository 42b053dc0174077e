package com.iqiyi.passportsdk.bean;

import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;

/**
 * What the server asks for before it lets a login or SMS request through: the verification level
 * (3: slide captcha), auth type, secure page type, the token to carry on with and the account data
 * known so far.
 */
public class UserInfo2 {
    private int level;
    private int authType;
    private int type;
    private int jumpPageType;
    private int inspectType;
    private String token = "";
    private String phoneSign = "";
    private final UserInfo.LoginResponse loginResponse = new UserInfo.LoginResponse();

    /** Reads the "data" object of a server reply that asks for verification. */
    public static UserInfo2 fromJson(JSONObject data) {
        UserInfo2 info = new UserInfo2();
        if (data != null) {
            info.level = data.optInt("level");
            info.authType = data.optInt("auth_type");
            info.token = data.optString("token");
            info.phoneSign = data.optString("phone_sign");
            JSONObject securePage = data.optJSONObject("secure_page");
            if (securePage != null) {
                info.type = securePage.optInt("type");
                info.jumpPageType = securePage.optInt("jump_page_type");
                info.inspectType = securePage.optInt("inspect_type");
            }
        }
        return info;
    }

    public int getLevel() {
        return level;
    }

    public int getLoginType() {
        return level;
    }

    public int getAccountType() {
        return level;
    }

    public int getVerifyType() {
        return level;
    }

    public int getAuthType() {
        return authType;
    }

    public int getType() {
        return type;
    }

    public int getJumpPageType() {
        return jumpPageType;
    }

    public int getInspectType() {
        return inspectType;
    }

    public String getToken() {
        return token;
    }

    public String getLoginToken() {
        return token;
    }

    public String getVerifyToken() {
        return token;
    }

    public String getPhoneSign() {
        return phoneSign;
    }

    public UserInfo.LoginResponse getLoginResponse() {
        return loginResponse;
    }
}
