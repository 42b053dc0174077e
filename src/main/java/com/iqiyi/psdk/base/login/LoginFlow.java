/*
 * Holds the callback, flags and pending phone input of the current lite login flow in one
 * process-wide instance. Values are written only through its setters; this class reads and resets
 * none of them.
 */
package com.iqiyi.psdk.base.login;

import com.iqiyi.passportsdk.callback.LoginCallback;

/**
 * State of one half-screen (lite) login flow, reset when its activity finishes.
 */
public class LoginFlow {
    private static final LoginFlow INSTANCE = new LoginFlow();

    /**
     * Held by the singleton, so the callback stays referenced until it is replaced or set to null.
     */
    private LoginCallback loginCallback;
    private boolean authChecking;
    private boolean liteFlowActive;
    private boolean needBindPhone;
    private boolean fromEditInfo;
    private boolean fromSecVerify;
    /**
     * Both start as "", but their setters store null as given, unlike NetworkHelper.setToken.
     */
    private String pendingPhone = "";
    private String pendingAreaCode = "";

    public static LoginFlow get() {
        return INSTANCE;
    }

    public void setLoginCallback(LoginCallback callback) {
        this.loginCallback = callback;
    }

    public void setAuthChecking(boolean checking) {
        this.authChecking = checking;
    }

    public void setLiteFlowActive(boolean active) {
        this.liteFlowActive = active;
    }

    public void setPendingPhone(String phone) {
        this.pendingPhone = phone;
    }

    public void setPendingAreaCode(String areaCode) {
        this.pendingAreaCode = areaCode;
    }

    public void setNeedBindPhone(boolean need) {
        this.needBindPhone = need;
    }

    public void setFromEditInfo(boolean fromEditInfo) {
        this.fromEditInfo = fromEditInfo;
    }

    public void setFromSecVerify(boolean fromSecVerify) {
        this.fromSecVerify = fromSecVerify;
    }
}
