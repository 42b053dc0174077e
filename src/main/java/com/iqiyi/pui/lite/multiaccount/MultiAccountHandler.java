/*
 * Handles the multi-account check result for a lite-login PBActivity. When the check reports
 * several accounts, it shows a MultiAccountDialog fed by the activity's multi-account presenter.
 * It also creates a handler from the multi-account package to process the switch that follows.
 * Otherwise, or when the dialog is dismissed, it guides fingerprint registration and finishes the
 * activity. onLoginResult forwards the switch outcome to that handler, so it relies on
 * onMultiAccountChecked having taken the multi-account branch first.
 */
package com.iqiyi.pui.lite.multiaccount;

import android.view.View;

import com.iqiyi.passportsdk.multiaccount.MultiAccountCheck;
import com.iqiyi.passportsdk.multiaccount.MultiAccountContract.UserPresenterView;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.multiaccount.MultiAccountDialog;

import org.velreren.android.video.ui.account.base.PBActivity;

public class MultiAccountHandler implements UserPresenterView {

    private PBActivity activity;
    private MultiAccountDialog multiAccountDialog;
    /**
     * Created only in the multi-account branch of onMultiAccountChecked, with an empty string
     * where AbsLoginUI passes its rpage; it stays null on the other branch.
     */
    private com.iqiyi.pui.multiaccount.MultiAccountHandler presenter;

    public MultiAccountHandler(PBActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMultiAccountChecked(MultiAccountCheck data) {
        activity.dismissLoadingBar();
        // A null result is treated the same as a result without multiple accounts and goes
        // straight to exitLogin.
        if (data != null && data.hasMultiAccount) {
            multiAccountDialog = new MultiAccountDialog();
            multiAccountDialog.setDismissListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitLogin();
                }
            });
            multiAccountDialog.setData(activity.getMultiAccountPresenter(), data);
            multiAccountDialog.show(activity.getSupportFragmentManager(), "multiAccount");
            presenter = new com.iqiyi.pui.multiaccount.MultiAccountHandler(activity,
                    activity.getMultiAccountPresenter(), "");
        } else {
            exitLogin();
        }
    }

    @Override
    public void onLoginResult(String authCookie, String phone, String name) {
        presenter.handleSwitchReturn(authCookie, phone, name);
    }

    private void exitLogin() {
        FingerLoginHelper.guideFingerRegister(activity, false);
        finishActivity(activity);
    }

    private void finishActivity(PBActivity activity) {
        // Skips finish when the activity is null or already finishing, so reaching exitLogin
        // twice, from the dismiss listener and another path, finishes only once.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
