/*
 * Contract for the facade object that PassportSettings carries. It attaches and detaches
 * activities, opens pages directly or for a result, saves and restores state in a Bundle, and
 * reports status flags. Two nested contracts, reached through getApi and getActivityHooks, split
 * the remaining work. PassportApi covers account queries, network requests and login flows, and
 * ActivityHooks covers overlay and message display plus activity lifecycle hooks. No behaviour is
 * defined here; implementations decide it.
 */
package com.iqiyi.passportsdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.config.ConfigBase;
import com.iqiyi.passportsdk.config.PassportConfig;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin.ThirdLoginPresenterApi;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin.ThirdLoginView;

import org.velreren.video.module.icommunication.Callback;

public abstract interface PassportFacade
{
  public abstract PassportFacade.ActivityHooks getActivityHooks();

  public abstract PassportFacade.PassportApi getApi();

  public abstract void setAppId(String appId);

  public abstract void setLoginMode(int loginMode);

  public abstract void attachActivity(Activity activity);

  public abstract void detachActivity(Activity activity);

  public abstract void openPage(Activity activity, String page);

  public abstract void openPageForResult(Activity activity, String page, int requestCode);

  public abstract boolean restoreState(Bundle state);

  public abstract void saveState(Bundle state);

  public abstract boolean getInitialized();

  public abstract boolean getForeground();

  public abstract boolean getDebugMode();

  /**
   * Account and request surface. The get-prefixed flags answer state questions, some for a given
   * Context. The request and login methods return nothing and deliver results through the callback
   * they are given.
   */
  public static abstract interface PassportApi
  {
    public abstract void attachFragment(Fragment fragment);

    public abstract boolean getAvailableOn(Context context);

    public abstract boolean getEnabled();

    public abstract boolean getGuest();

    public abstract boolean getInstalled(Context context);

    public abstract boolean getOnline();

    public abstract boolean getPasswordSet();

    public abstract String getPhoneNumber();

    public abstract boolean getSmsEnabled();

    public abstract boolean getSupported();

    public abstract boolean getSupportedOn(Context context);

    public abstract boolean getVerified();

    public abstract boolean getVip();

    public abstract boolean getAutoLogin();

    public abstract boolean getDarkMode();

    public abstract boolean getElderMode();

    public abstract boolean getFingerprintSupported();

    public abstract boolean getQrLoginEnabled();

    public abstract boolean getPrivacyAgreed();

    public abstract boolean getTeenMode();

    public abstract boolean getOverseas();

    public abstract boolean getFirstLaunch();

    /**
     * Takes the same three values as Activity.onActivityResult, so an activity can forward its
     * result here unchanged.
     */
    public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void logout();

    public abstract void openUrl(String url);

    public abstract void refreshSession();

    public abstract void clearData();

    public abstract void reloadConfig();

    public abstract void notifyLoginChanged();

    public abstract void requestCallback(int action, Callback callback);

    /**
     * Sends a PassportExBean for the given action, and the result comes back typed as
     * PassportExBean through the callback.
     */
    public abstract void requestExBean(int action, PassportExBean exBean, PassportCallback<PassportExBean> callback);

    /**
     * requestString and requestStringAsync share one signature: URL, post flag, timeout and a
     * callback typed for a String response.
     */
    public abstract void requestString(String url, boolean post, int timeout, Callback<String> callback);

    public abstract void requestStringAsync(String url, boolean post, int timeout, Callback<String> callback);

    public abstract void startAuth(ThirdLoginView view, ThirdLoginPresenterApi presenter);

    public abstract void startAuthFlow(Context context, ThirdLoginView view, ThirdLoginPresenterApi presenter);

    public abstract void startCountdown(long time, String tag, Activity activity, Handler handler);

    public abstract void startLoginWithBundle(Context context, PassportCallback<Bundle> callback);

    public abstract void startLoginWithCallback(Context context, int action, Callback callback);

    public abstract void startSsoFlow(Context context, ThirdLoginView view, ThirdLoginPresenterApi presenter);

    /**
     * The only login entry that takes both a presenter and a Callback, together with a login type,
     * extra text and a request code.
     */
    public abstract void startThirdPartyLogin(Context context, int loginType, String extra, int requestCode, ThirdLoginPresenterApi presenter, Callback callback);

    /**
     * Two configuration views: ConfigBase, which holds the color fields DefaultConfig fills, and
     * PassportConfig with account data.
     */
    public abstract ConfigBase getConfig();

    public abstract PassportConfig getPassportConfig();
  }

  /**
   * UI hooks for the host. Four methods share a Context-plus-two-booleans shape; the rest take an
   * Activity, an Intent with a string, or nothing.
   */
  public static abstract interface ActivityHooks
  {
    public abstract void enableOverlay(Context context, boolean first, boolean second);

    public abstract void showMessage(Context context, boolean first, boolean second);

    public abstract void disableOverlay(Context context, boolean first, boolean second);

    public abstract void hideMessage(Context context, boolean first, boolean second);

    public abstract void onAppStart();

    public abstract void onActivityResume(Activity activity);

    public abstract void onActivityPause(Activity activity);

    public abstract void onActivityStop(Activity activity);

    public abstract void handleIntent(Intent intent, String extra);
  }
}
