/*
 * Unbinds one bound card: the manage button sends the user to the password check, and refresh()
 * then sends a signed unbind request. A success toasts the server message and closes the activity,
 * and a failure shows an error. The unbinding flag is true from the moment the request starts
 * until either callback runs.
 */
package com.velreren.financesdk.forpay.bankcard.cardinput;

import android.app.Activity;
import android.view.View;

import com.iqiyi.basepay.toast.ToastUtils;
import com.iqiyi.basepay.user.LoginUtils;
import com.velreren.financesdk.forpay.AppResources;
import com.velreren.financesdk.forpay.bankcard.contract.UnbindCardContract;
import com.velreren.financesdk.forpay.bankcard.request.BankCardApi;
import com.velreren.financesdk.forpay.constants.AppConstants;
import com.velreren.financesdk.forpay.pwd.models.PasswordResult;
import com.velreren.financesdk.forpay.util.ActivityUtils;
import com.velreren.financesdk.forpay.util.SignUtils;
import com.velreren.net.http.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * One bound card: "manage" asks for the pay password, then the card is unbound and the page
 * closes.
 */
public class BankCardPwdPresenter implements UnbindCardContract.Presenter, View.OnClickListener {
    private final Activity activity;
    private final UnbindCardContract.View view;
    /**
     * Read through isUnbinding() so callers can tell whether an unbind request is still waiting
     * for a reply.
     */
    private boolean unbinding;

    public BankCardPwdPresenter(Activity activity, UnbindCardContract.View view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // The right title text opens the password check. The back arrow defers to the activity's
        // own back handling.
        if (v.getId() == AppResources.IdRes.phoneRightTxt) {
            view.goToVerify();
        } else if (v.getId() == AppResources.IdRes.phoneTopBack) {
            activity.onBackPressed();
        }
    }

    @Override
    public void refresh() {
        // Set before the request goes out and cleared first thing in both callbacks, so it is
        // never left true after a reply.
        unbinding = true;
        view.hideLoading();
        String authCookie = LoginUtils.getAuthCookie();
        String uid = LoginUtils.getUserId();
        String platform = AppConstants.getPlatform();
        // The sign covers exactly these four entries and uses the cookie as its key. The same
        // values are passed separately to unbindCard.
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", authCookie);
        params.put("card_id", view.getCardId());
        params.put("uid", uid);
        params.put("platform", platform);
        BankCardApi.unbindCard(authCookie, view.getCardId(), uid, platform, SignUtils.generateSign(params, authCookie))
                .sendRequest(new ApiCallback<PasswordResult>() {
                    @Override
                    public void onResponse(PasswordResult result) {
                        unbinding = false;
                        view.onLoadFinished();
                        // On success the server's message is toasted before the activity is
                        // finished. For any other reply the message, or an empty string if the
                        // reply is null, goes to showError.
                        if (result != null && "A00000".equals(result.code)) {
                            ToastUtils.showToast(activity, result.msg);
                            ActivityUtils.finishActivity(activity);
                        } else {
                            view.showError(result == null ? "" : result.msg);
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        unbinding = false;
                        view.onLoadFinished();
                        // Network errors pass an empty message, and the view decides what to show
                        // for it.
                        view.showError("");
                    }
                });
    }

    @Override
    public boolean isUnbinding() {
        return unbinding;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }
}
