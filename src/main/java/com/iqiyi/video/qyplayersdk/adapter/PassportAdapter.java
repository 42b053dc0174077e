/*
 * Implements IPassportAdapter by fetching the "passport" module from ModuleManager on each call
 * and forwarding to it. When the module is missing, the boolean methods return false, the id and
 * cookie return null, and getAllVipTypes returns an empty string. isVip and isValidVip both
 * delegate to isVipValid, so all three always agree.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;

/**
 * The player's view of the signed-in user, read from the "passport" module. Membership kinds the
 * module does not tell (Taiwan, tennis, sport, fun, student) read as absent.
 */
public class PassportAdapter implements IPassportAdapter {

    /**
     * Not cached: every method fetches the module again and has to handle a null result.
     */
    private static IPassportApiV2 passport() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    @Override
    public boolean isLogin() {
        IPassportApiV2 passport = passport();
        return passport != null && passport.isLogin();
    }

    @Override
    public UserInfo getUserInfo() {
        // Always null, so callers get no UserInfo from this adapter.
        return null;
    }

    @Override
    public String getAuthCookie() {
        IPassportApiV2 passport = passport();
        return passport == null ? null : passport.getAuthcookie();
    }

    @Override
    public String getUserId() {
        IPassportApiV2 passport = passport();
        return passport == null ? null : passport.getUserId();
    }

    @Override
    public int getLoginType() {
        // Always 0, whatever the module holds.
        return 0;
    }

    @Override
    public String getAllVipTypes() {
        IPassportApiV2 passport = passport();
        // Returns an empty string rather than null when the module is absent, unlike getUserId and
        // getAuthCookie.
        return passport == null ? "" : passport.getAllVipTypes();
    }

    @Override
    public boolean isVip() {
        return isVipValid();
    }

    @Override
    public String getVipLevel() {
        // Always empty; the level is never read from the module.
        return "";
    }

    @Override
    public boolean isTaiwanVip() {
        return false;
    }

    @Override
    public boolean isValidVip() {
        return isVipValid();
    }

    @Override
    public boolean isTennisVip() {
        return false;
    }

    @Override
    public boolean isTWVip() {
        return false;
    }

    @Override
    public boolean isFunVip() {
        return false;
    }

    @Override
    public boolean isSportVip() {
        return false;
    }

    @Override
    public boolean isGoldVip() {
        IPassportApiV2 passport = passport();
        // Gold, silver and platinum map in turn to the module's isHuangjinVip, isBaiyinVip and
        // isBaijinVip.
        return passport != null && passport.isHuangjinVip();
    }

    @Override
    public boolean isSilverVip() {
        IPassportApiV2 passport = passport();
        return passport != null && passport.isBaiyinVip();
    }

    @Override
    public boolean isPlatinumVip() {
        IPassportApiV2 passport = passport();
        return passport != null && passport.isBaijinVip();
    }

    @Override
    public boolean isStudentVip() {
        return false;
    }

    @Override
    public boolean isVipSuspended() {
        IPassportApiV2 passport = passport();
        return passport != null && passport.isVipSuspended();
    }

    @Override
    public boolean isVipValid() {
        IPassportApiV2 passport = passport();
        return passport != null && passport.isVipValid();
    }

    @Override
    public void toLoginActivity(Context context, String from, String title, String post, boolean clearTop) {
        // The from, title, post and clearTop arguments are ignored. The module's login flow starts
        // with a null success callback, and nothing happens when the module is missing.
        IPassportApiV2 passport = passport();
        if (passport != null) {
            passport.loginAndSuccessCallback(context, null);
        }
    }

    /**
     * Has no effect for any context or from value.
     */
    @Override
    public void jumpToCouponNative(Context context, int from) {
    }
}
