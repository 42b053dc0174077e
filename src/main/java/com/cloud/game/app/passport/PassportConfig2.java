/*
 * Answers the queries of the interface it implements with fixed values and installed-app checks.
 * a(Context) returns true, and most no-argument boolean overrides return a constant. b(Context),
 * c(Context) and m report whether two specific packages are installed. y and a() supply the same
 * two id strings that ShareUtils registers with the share SDK, x returns null, and the void
 * overrides have empty bodies. The class holds no fields, so each answer is computed fresh on
 * every call.
 */
package com.cloud.game.app.passport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.cloud.game.app.QigsawTinkerApplicationLike;
import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.video.module.icommunication.Callback;

public class PassportConfig2 implements com.iqiyi.passportsdk.c.a_2.b_2 {

    @Override
    public boolean a(Context context) {
        return true;
    }

    @Override
    public boolean b(Context context) {
        // Same result as calling isWeiboInstalled with this context; the context must be non-null.
        return isWeiboInstalled(context);
    }

    @Override
    public boolean c(Context context) {
        return isQqInstalled(context);
    }

    @Override
    public boolean b() {
        return false;
    }

    @Override
    public boolean c() {
        return false;
    }

    @Override
    public boolean m() {
        // Having no context argument, it checks with the application context from
        // QigsawTinkerApplicationLike, so it gives the same answer as c(Context).
        return isQqInstalled(QigsawTinkerApplicationLike.getApp());
    }

    @Override
    public boolean d() {
        return false;
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, so the catch is the
     * normal not-installed path. On newer Android versions, package visibility rules can also make
     * an installed app look absent unless the manifest declares it.
     */
    public static boolean isWeiboInstalled(Context context) {
        boolean installed = false;
        try {
            // The else branch covers a null return, which also counts as not installed.
            if (context.getPackageManager().getPackageInfo("com.sina.weibo", PackageManager.GET_SIGNATURES) != null){
                installed = true;
            } else {
                installed = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Same check as isWeiboInstalled, for the com.tencent.mobileqq package; m and c(Context) both
     * rely on it.
     */
    public static boolean isQqInstalled(Context context) {
        boolean installed = false;
        try {
            if (context.getPackageManager().getPackageInfo("com.tencent.mobileqq", PackageManager.GET_SIGNATURES) != null){
                installed = true;
            } else {
                installed = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @Override
    public com.iqiyi.passportsdk.a.a_2 y() {
        // A new object is built per call with only g set, so repeated calls return distinct
        // objects whose other fields keep their defaults.
        com.iqiyi.passportsdk.a.a_2 passportConfig = new com.iqiyi.passportsdk.a.a_2();
        passportConfig.g = "YOUR_QQ_APP_ID";
        return passportConfig;
    }

    @Override
    public com.iqiyi.passportsdk.a.c_2 x() {
        return null;
    }

    @Override
    public void a(long l, String s, Activity activity, Handler handler) {

    }

    @Override
    public void e() {

    }

    @Override
    public void f() {

    }

    @Override
    public void a(Context context, int i, String s, int j, com.iqiyi.passportsdk.thirdparty.c_2.a_2 thirdLoginPresenterApi, Callback callback) {

    }

    @Override
    public String a() {
        // Returns the same string initShareSdk passes as wechatAppId; changing one without the
        // other lets the two SDKs disagree.
        return "YOUR_WECHAT_APP_ID";
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void a(com.iqiyi.passportsdk.thirdparty.c_2.b_2 thirdLoginView, com.iqiyi.passportsdk.thirdparty.c_2.a_2 thirdLoginPresenterApi) {

    }

    @Override
    public void a(Context context, int i, Callback callback) {

    }

    @Override
    public void a(Context context, com.iqiyi.passportsdk.thirdparty.c_2.b_2 thirdLoginView, com.iqiyi.passportsdk.thirdparty.c_2.a_2 thirdLoginPresenterApi) {

    }

    @Override
    public void b(Context context, com.iqiyi.passportsdk.thirdparty.c_2.b_2 thirdLoginView, com.iqiyi.passportsdk.thirdparty.c_2.a_2 thirdLoginPresenterApi) {

    }

    @Override
    public void a(int i, Callback callback) {

    }

    @Override
    public void a(Context context, com.iqiyi.passportsdk.c.a.b_2<Bundle> passportCallback) {

    }

    @Override
    public void a(int i, PassportExBean passportExBean, com.iqiyi.passportsdk.c.a.b_2<PassportExBean> passportCallback) {

    }

    @Override
    public void a(Fragment fragment) {

    }

    @Override
    public void g() {

    }

    @Override
    public void a(String s, boolean b, int i, Callback<String> callback) {

    }

    @Override
    public void h() {

    }

    @Override
    public void i() {

    }

    /**
     * Of the no-argument boolean overrides, j, k, l, r and s return true and b, c, d, n, o, p, q,
     * t, u, v and w return false; m is the only one computed.
     */
    @Override
    public boolean j() {
        return true;
    }

    @Override
    public boolean k() {
        return true;
    }

    @Override
    public boolean l() {
        return true;
    }

    @Override
    public boolean n() {
        return false;
    }

    @Override
    public boolean o() {
        return false;
    }

    @Override
    public boolean p() {
        return false;
    }

    @Override
    public boolean q() {
        return false;
    }

    @Override
    public boolean r() {
        return true;
    }

    @Override
    public boolean s() {
        return true;
    }

    @Override
    public boolean t() {
        return false;
    }

    @Override
    public boolean u() {
        return false;
    }

    @Override
    public boolean v() {
        return false;
    }

    @Override
    public boolean w() {
        return false;
    }

    @Override
    public void a(String s) {

    }

    @Override
    public void b(String s, boolean b, int i, Callback<String> callback) {

    }
}
