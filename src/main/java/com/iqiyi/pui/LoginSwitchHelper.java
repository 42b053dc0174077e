package com.iqiyi.pui;

import android.app.Activity;

import com.iqiyi.login.sms.LiteSmsLoginFragment;
import com.iqiyi.psdk.base.switchlogin.SwitchLoginHelper;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.video.router.router.ActivityRouter;

/**
 * Account switching from the lite sheet: with saved accounts and switching allowed by the caller,
 * the sheet hands over to the switch-account screen.
 */
public class LoginSwitchHelper {

    private static final LoginSwitchHelper INSTANCE = new LoginSwitchHelper();

    private boolean allowSwitch = true;

    public static LoginSwitchHelper getInstance() {
        return INSTANCE;
    }

    public void setAllowSwitch(boolean allow) {
        allowSwitch = allow;
    }

    public boolean shouldShowSwitch() {
        return allowSwitch && SwitchLoginHelper.instance.isEnabled()
                && !SwitchLoginHelper.instance.loadRecords().isEmpty();
    }

    public void showSwitchPage(LiteAccountActivity activity) {
        if (!shouldShowSwitch()) {
            LiteSmsLoginFragment.show(activity);
            return;
        }
        showAccountPage(activity);
    }

    public void showAccountPage(LiteAccountActivity activity) {
        ActivityRouter.getInstance().start(activity, "iqiyi://router/passport_new");
        activity.finish();
    }

    public void showGuidePage(LiteAccountActivity activity) {
        showSwitchPage(activity);
    }

    // The switch screen answers with its own finish; no request of the sheet belongs to it.
    public boolean consumeActivityResult(Activity activity, int requestCode, String token) {
        return false;
    }
}
