/*
 * Declares the hooks a lite login screen calls to customise itself: layout choice, click handling,
 * third-party and SMS login setup, presenter creation, message and error display, result handling
 * and exit. An implementation is plugged in through the static delegate field of
 * LiteLoginDelegateProxy, which forwards each call to it. When none is set, the proxy falls back
 * to built-in behaviour or to false, null or no action.
 */
package com.iqiyi.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.psdk.device.LiteLoginPresenter;
import com.iqiyi.login.sms.LiteLoginArgs;
import com.iqiyi.login.sms.LiteSmsLoginFragment;
import com.iqiyi.login.sms.VerifySmsFragment;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.multiaccount.MultiAccountContract.UserPresenter;
import com.iqiyi.passportsdk.multiaccount.MultiAccountContract.UserPresenterView;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin;

import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.widget.selectview.IconSelectCheckBox;

/**
 * Each method is reached through LiteLoginDelegateProxy.getInstance(), which passes the call on
 * unchanged when an implementation is installed.
 */
public interface LiteLoginDelegate {

    void initActivity(Activity activity);

    /**
     * With no implementation installed, the proxy opens the SMS login page for every click,
     * whatever vid is.
     */
    void onViewClick(LiteAccountActivity activity, View view, int vid);

    ThirdPartyLogin.ThirdLoginView getLoginConfig(LiteAccountActivity activity);

    void restoreState(LiteAccountActivity activity, Bundle bundle);

    void onLoginStart(LiteAccountActivity activity);

    void onStart(LiteAccountActivity activity);

    boolean checkPermission(int actionId, Context context);

    /**
     * The proxy's fallback picks the landscape SMS base layout for a centre-view activity and the
     * standard one otherwise.
     */
    int getLayoutId(LiteAccountActivity activity);

    void bindView(LiteAccountActivity activity, View view, ThirdPartyLogin.ThirdLoginPresenterApi presenter, LiteSmsLoginFragment fragment);

    ThirdPartyLogin.ThirdLoginPresenterApi createCallback(ThirdPartyLogin.ThirdLoginView loginView);

    LiteLoginPresenter createPresenter(LiteAccountActivity activity, LiteLoginArgs args);

    void showMessage(LiteAccountActivity activity, int type, String code, String msg);

    void handleError(String code, LoginCallback callback);

    boolean shouldInterceptResult(boolean accountChanged, LiteAccountActivity activity, VerifySmsFragment fragment);

    void handleResult(LiteAccountActivity activity, int resultCode, VerifySmsFragment fragment);

    /**
     * The proxy's fallback shows LiteSmsLoginFragment on the activity.
     */
    void onExit(LiteAccountActivity activity);

    void handleActivityResult(PBActivity activity, int requestCode, int resultCode, Intent data);

    boolean isLoginEnabled();

    boolean isSmsLogin(LiteAccountActivity activity);

    UserPresenterView getPageHelper(PBActivity activity);

    UserPresenter createUserPresenter(UserPresenterView presenterView);

    IconSelectCheckBox findCheckBox(View view);

    View wrapView(View contentView);
}
