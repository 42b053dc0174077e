/*
 * Forwards every LiteLoginDelegate call to the implementation held in the static delegate field,
 * so the lite login activity can call through getInstance() without first checking whether a
 * customisation exists. The field is read again on every call, so an implementation installed or
 * cleared later takes effect on the next call. With no delegate, three methods still act. Clicks
 * open the SMS login page, the layout is chosen by isCenterView(), and exit shows the SMS login
 * fragment. Every other method returns false or null, or does nothing.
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
import com.iqiyi.psdk.resource.R;

import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.widget.selectview.IconSelectCheckBox;

public class LiteLoginDelegateProxy implements LiteLoginDelegate {

    /**
     * Shared by all callers because it is static; whatever is assigned here receives every
     * forwarded call, and null selects the fallbacks below.
     */
    public static LiteLoginDelegate delegate;

    /**
     * Private, so the instance made by InstanceHolder is the only one.
     */
    private LiteLoginDelegateProxy() {

    }

    public static LiteLoginDelegate getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first initialised, which happens on the
     * first getInstance() call, and the JVM makes that initialisation thread-safe.
     */
    private static class InstanceHolder {
        private static LiteLoginDelegate INSTANCE = new LiteLoginDelegateProxy();
    }

    @Override
    public void initActivity(Activity activity) {
        if (delegate != null) {
            delegate.initActivity(activity);
        }

    }

    @Override
    public void onViewClick(LiteAccountActivity activity, View v, int vid) {
        if (delegate != null) {
            delegate.onViewClick(activity, v, vid);
        } else {
            // Fallback path: any click, whatever its view id, leads straight to SMS login.
            activity.jumpToSMSLoginPage();
        }
    }

    @Override
    public ThirdPartyLogin.ThirdLoginView getLoginConfig(LiteAccountActivity activity) {
        if (delegate != null) {
            return delegate.getLoginConfig(activity);
        }
        // Null when no delegate is set, so callers must cope with having no third-party login
        // view.
        return null;
    }

    @Override
    public void restoreState(LiteAccountActivity activity, Bundle savedInstanceState) {
        if (delegate != null) {
            delegate.restoreState(activity, savedInstanceState);
        }
    }

    @Override
    public void onLoginStart(LiteAccountActivity activity) {
        if (delegate != null) {
            delegate.onLoginStart(activity);
        }
    }

    @Override
    public void onStart(LiteAccountActivity activity) {
        if (delegate != null) {
            delegate.onStart(activity);
        }
    }

    @Override
    public boolean checkPermission(int actionId, Context context) {
        if (delegate != null) {
            return delegate.checkPermission(actionId, context);
        }
        // Without a delegate the check returns false for every actionId.
        return false;
    }

    @Override
    public int getLayoutId(LiteAccountActivity activity) {
        if (delegate != null) {
            return delegate.getLayoutId(activity);
        }

        // Centre-view activities get the _land variant of the SMS base layout; all others get the
        // standard one.
        if (activity.isCenterView()) {
            return R.layout.psdk_lite_login_sms_base_land;
        } else {
            return R.layout.psdk_lite_login_sms_base;
        }
    }

    @Override
    public void bindView(LiteAccountActivity activity, View rootView, ThirdPartyLogin.ThirdLoginPresenterApi loginPresenter, LiteSmsLoginFragment fragment) {
        if (delegate != null) {
            delegate.bindView(activity, rootView, loginPresenter, fragment);
        }

    }

    @Override
    public ThirdPartyLogin.ThirdLoginPresenterApi createCallback(ThirdPartyLogin.ThirdLoginView loginView) {
        if (delegate != null) {
            return delegate.createCallback(loginView);
        }
        // Null without a delegate, so no third-party login presenter is created.
        return null;
    }

    @Override
    public LiteLoginPresenter createPresenter(LiteAccountActivity activity, LiteLoginArgs liteLoginArgs) {
        if (delegate != null) {
            return delegate.createPresenter(activity, liteLoginArgs);
        }
        // Null without a delegate, so the activity gets no LiteLoginPresenter from here.
        return null;
    }

    @Override
    public void showMessage(LiteAccountActivity activity, int type, String code, String msg) {
        if (delegate != null) {
            delegate.showMessage(activity, type, code, msg);
        }
    }

    @Override
    public void handleError(String errorMessage, LoginCallback loginCallback) {
        if (delegate != null) {
            delegate.handleError(errorMessage, loginCallback);
        }
    }

    @Override
    public boolean shouldInterceptResult(boolean isSuccess, LiteAccountActivity context, VerifySmsFragment fragment) {
        if (delegate != null) {
            return delegate.shouldInterceptResult(isSuccess, context, fragment);
        }
        // False without a delegate, so the result is never intercepted.
        return false;
    }

    @Override
    public void handleResult(LiteAccountActivity activity, int code, VerifySmsFragment verifySmsFragment) {
        if (delegate != null) {
            delegate.handleResult(activity, code, verifySmsFragment);
        }
    }

    @Override
    public void onExit(LiteAccountActivity activity) {
        if (delegate != null) {
            delegate.onExit(activity);
        } else {
            // No delegate: exit shows the SMS login fragment on the same activity.
            LiteSmsLoginFragment.show(activity);
        }
    }

    @Override
    public void handleActivityResult(PBActivity activity, int requestCode, int resultCode, Intent data) {
        if (delegate != null) {
            delegate.handleActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public boolean isLoginEnabled() {
        if (delegate != null) {
            return delegate.isLoginEnabled();
        }
        // Login is reported as disabled when no delegate is installed.
        return false;
    }

    @Override
    public boolean isSmsLogin(LiteAccountActivity activity) {
        if (delegate != null) {
            return delegate.isSmsLogin(activity);
        }
        // Reports non-SMS login when no delegate is installed.
        return false;
    }

    @Override
    public UserPresenterView getPageHelper(PBActivity activity) {
        if (delegate != null) {
            return delegate.getPageHelper(activity);
        }
        return null;
    }

    @Override
    public UserPresenter createUserPresenter(UserPresenterView helper) {
        if (delegate != null) {
            return delegate.createUserPresenter(helper);
        }
        return null;
    }

    @Override
    public IconSelectCheckBox findCheckBox(View contentView) {
        if (delegate != null) {
            return delegate.findCheckBox(contentView);
        }
        return null;
    }

    @Override
    public View wrapView(View v) {
        if (delegate != null) {
            return delegate.wrapView(v);
        }
        // Returns null rather than the view passed in, so callers get no wrapped view back unless
        // a delegate supplies one.
        return null;
    }
}
