/*
 * Loads the user's bound cards for the card picker and handles the picker's back arrow. loadCards
 * sends a signed request with the login cookie, the user id, the view's partner and the platform.
 * It then passes a successful model to the view or shows the server's message. getClickListener
 * hands this presenter to the view as the listener for its buttons.
 */
package com.velreren.financesdk.forpay.bankcard.cardinput;

import android.app.Activity;
import android.view.View;

import com.iqiyi.basepay.user.LoginUtils;
import com.velreren.financesdk.forpay.AppResources;
import com.velreren.financesdk.forpay.bankcard.contract.CardListContract;
import com.velreren.financesdk.forpay.bankcard.model.BankCardInfoModel;
import com.velreren.financesdk.forpay.bankcard.request.BankCardApi;
import com.velreren.financesdk.forpay.constants.AppConstants;
import com.velreren.financesdk.forpay.util.SignUtils;
import com.velreren.net.http.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's bound cards for the pick list; the top back arrow closes the list.
 */
public class BankCardListPresenter implements CardListContract.Presenter, View.OnClickListener {
    private final Activity activity;
    private final CardListContract.View view;

    public BankCardListPresenter(Activity activity, CardListContract.View view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadCards() {
        Map<String, String> params = new HashMap<>();
        String authCookie = LoginUtils.getAuthCookie();
        params.put("authcookie", authCookie);
        params.put("uid", LoginUtils.getUserId());
        params.put("partner", view.getPartner());
        params.put("platform", AppConstants.getPlatform());
        // The sign covers the four parameters above, so it is added after them.
        params.put("sign", SignUtils.generateSign(params, authCookie));
        BankCardApi.queryCardList(params).sendRequest(new ApiCallback<BankCardInfoModel>() {
            @Override
            public void onResponse(BankCardInfoModel model) {
                if (model != null && "A00000".equals(model.code)) {
                    view.onCardsLoaded(model);
                } else {
                    // This model carries its error text in message, not in msg.
                    view.showError(model == null ? "" : model.message);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                view.showError("");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the top back arrow is handled; clicks on any other view do nothing here.
        if (v.getId() == AppResources.IdRes.phoneTopBack) {
            activity.onBackPressed();
        }
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }
}
