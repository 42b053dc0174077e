/*
 * Contract for the login and membership facts the player needs, plus two navigation hooks: opening
 * the login page and opening the coupon page.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import com.iqiyi.passportsdk.model.UserInfo;

/**
 * Login and VIP state the player reads through PlayerPassportUtils; the host hands one in with
 * PlayerPassportUtils.setPassportWrapper.
 */
public interface IPassportAdapter {

    boolean isLogin();

    UserInfo getUserInfo();

    String getAuthCookie();

    String getUserId();

    int getLoginType();

    String getAllVipTypes();

    boolean isVip();

    String getVipLevel();

    boolean isTaiwanVip();

    boolean isValidVip();

    boolean isTennisVip();

    boolean isTWVip();

    boolean isFunVip();

    boolean isSportVip();

    boolean isGoldVip();

    boolean isSilverVip();

    boolean isPlatinumVip();

    boolean isStudentVip();

    boolean isVipSuspended();

    boolean isVipValid();

    /**
     * The from, title, post and clearTop values are passed on to the implementation;
     * PassportAdapter ignores all four.
     */
    void toLoginActivity(Context context, String from, String title, String post, boolean clearTop);

    void jumpToCouponNative(Context context, int from);
}
