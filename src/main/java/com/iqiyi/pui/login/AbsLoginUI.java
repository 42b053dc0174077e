/*
 * Serves as a base for login pages that, after a login succeeds, ask the passport SDK whether the
 * user has several accounts. startPreLoginCheck shows a loading bar and starts the check through a
 * UserPresenterImpl that reports back to this page. The answer arrives in onMultiAccountChecked,
 * which either shows a MultiAccountDialog fed by the same checker, together with a handler for the
 * later switch result, or calls the subclass's onLoginDeclined. onLoginResult hands the switch
 * outcome to that handler, so it depends on the dialog branch having run.
 */
package com.iqiyi.pui.login;

import android.view.View;

import com.iqiyi.passportsdk.multiaccount.MultiAccountCheck;
import com.iqiyi.passportsdk.multiaccount.MultiAccountContract.UserPresenter;
import com.iqiyi.passportsdk.multiaccount.MultiAccountContract.UserPresenterView;
import com.iqiyi.passportsdk.multiaccount.UserPresenterImpl;
import com.iqiyi.pui.multiaccount.MultiAccountDialog;
import com.iqiyi.pui.page.BaseAccountPage;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;

import org.velreren.android.video.ui.account.R;

public abstract class AbsLoginUI extends BaseAccountPage implements UserPresenterView {

    private com.iqiyi.pui.multiaccount.MultiAccountHandler multiAccountPresenter;
    private MultiAccountDialog multiAccountDialog;
    /**
     * Set by startPreLoginCheck; the dialog and the switch handler both reuse this same instance.
     */
    private UserPresenter preLoginChecker;

    @Override
    public void onMultiAccountChecked(MultiAccountCheck result) {
        // Stops before any UI work when PsdkUtils reports the activity unavailable, so neither the
        // loading bar nor onLoginDeclined is touched then.
        if (!PsdkUtils.isActivityAvailable(activity)) {
            return;
        }
        activity.dismissLoadingBar();
        if (result != null && result.hasMultiAccount) {
            multiAccountDialog = new MultiAccountDialog();
            multiAccountDialog.setDismissListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLoginDeclined();
                }
            });
            multiAccountDialog.setData(preLoginChecker, result);
            multiAccountDialog.show(activity.getSupportFragmentManager(), "multiAccount");
            // Unlike the lite handler, this passes the page's rpage so switch results are tagged
            // with the current page.
            multiAccountPresenter = new com.iqiyi.pui.multiaccount.MultiAccountHandler(activity,
                    preLoginChecker, getRpage());
        } else {
            onLoginDeclined();
        }
    }

    @Override
    public void onLoginResult(String authCookie, String phone, String name) {
        multiAccountPresenter.handleSwitchReturn(authCookie, phone, name);
    }

    protected void startPreLoginCheck() {
        activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        preLoginChecker = new UserPresenterImpl(this);
        preLoginChecker.checkMultiAccount();
    }

    /**
     * Runs when no account choice is needed, when the result is null, or when the dialog is
     * dismissed; subclasses decide where the user goes next.
     */
    protected abstract void onLoginDeclined();

}
