/*
 * Gives the billing module the client's facts: version, package name, the platform ids from
 * CloudApplication, device ids and night mode. It answers the remaining switches and ids with
 * fixed values and opens web pages through FeedbackLauncher.
 */
package com.cloud.game.cloudgame.pay;

import android.content.Context;

import com.cloud.game.CloudApplication;
import com.cloud.game.app.version.AppUtils;
import com.cloud.game.cloudgame.utils.DeviceUtils;
import com.cloud.game.cloudgame.launcher.FeedbackLauncher;

/**
 * The app's platform facts and web page opener as the billing module asks for them.
 */
public class PayPlatformHandler implements com.iqiyi.basepay.a.PayPlatform {
    private final Context context;

    public PayPlatformHandler(Context context) {
        // The application context is stored, so the handler holds no activity and stays usable for
        // the app's lifetime.
        this.context = context.getApplicationContext();
    }

    @Override
    public String getClientVersion() {
        return AppUtils.getAppVersion(context);
    }

    @Override
    public String getClientCode() {
        return context.getPackageName();
    }

    @Override
    public String getAgentType() {
        // The agent type answers CloudApplication.PT_ID, while getPtid answers P1; the two come
        // from different fields.
        return CloudApplication.PT_ID;
    }

    @Override
    public String getPtid() {
        return CloudApplication.P1;
    }

    @Override
    public String getDeviceId() {
        return DeviceUtils.getDeviceId();
    }

    @Override
    public String getQiyiId() {
        return DeviceUtils.getQiyiId();
    }

    @Override
    public String getDfp() {
        // This, getQqAppId and getThemeConfig answer with an empty string.
        return "";
    }

    @Override
    public String getWxAppId() {
        // The app's WeChat id, as given to the share SDK (ShareUtils.initShareSdk) and the passport.
        return "YOUR_WECHAT_APP_ID";
    }

    @Override
    public String getQqAppId() {
        return "";
    }

    @Override
    public boolean isPad() {
        return false;
    }

    @Override
    public boolean isDarkMode(Context context) {
        // The context argument is ignored; night mode comes from the app-wide setting.
        return CloudApplication.isAppNightMode();
    }

    @Override
    public String getThemeConfig() {
        return "";
    }

    @Override
    public boolean isGpadEnabled() {
        return false;
    }

    @Override
    public boolean isDutEnabled() {
        return false;
    }

    @Override
    public boolean isAliInstallCheckEnabled() {
        return false;
    }

    @Override
    public void openWebView(Context context, String url, String title) {
        FeedbackLauncher.openWebPage(context, url, title, null, false);
    }
}
