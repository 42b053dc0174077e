/*
 * Base for verification pages that also serve as the callback of VerifyViewHolder. Subclasses
 * supply the loading, keyboard, submit and resend behaviour.
 */
package com.iqiyi.login.sms;

import android.view.View;

import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.pui.lite.LiteBaseFragment;

/**
 * A lite page of a verification flow: knows its page action and the flow's verify token.
 */
public abstract class PassportBaseFragment extends LiteBaseFragment implements VerifyViewHolder.Callback {

    protected abstract int getPageAction();

    protected abstract void showLoading();

    protected abstract void dismissLoading();

    public abstract void showKeyboard(View inputView);

    public abstract void onSubmitCode();

    public abstract void onResendCode();

    protected String getVerifyToken() {
        // Read again on each call from ConfigManager's current user, so a token stored during the
        // flow is seen.
        return ConfigManager.getInstance().getUserInfo().getVerifyToken();
    }

    protected void returnToPrevious() {
        finishActivity();
    }

    protected void closeFlow() {
        finishPage();
    }
}
