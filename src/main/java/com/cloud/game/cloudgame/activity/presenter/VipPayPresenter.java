/*
 * Backs the membership page. initialize sends two independent requests without parameters, so
 * their answers can arrive in either order. The benefits reach the view only when they carry data,
 * the cards whenever a body came back, and a failure of either leaves the page as it is.
 * createOrder needs a signed-in user; without one it reports a failed order and hands off to
 * sign-in straight away. With one it sends the auth cookie, the card id and, if given, the ad
 * source.
 */
package com.cloud.game.cloudgame.activity.presenter;

import android.text.TextUtils;

import com.cloud.game.app.passport.PassportUtils;
import com.cloud.game.cloudgame.config.ApiConfig;
import com.cloud.game.cloudgame.mvp.base.BaseContract;
import com.cloud.game.cloudgame.network.HttpUtils;
import com.cloud.game.cloudgame.network.NetworkCallback;
import com.cloud.game.cloudgame.nbbean.response.PayOrderBean;
import com.cloud.game.cloudgame.nbbean.response.VipAuthInfoBean;
import com.cloud.game.cloudgame.nbbean.response.VipCardInfoBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the membership benefits ("vip/auth") and cards ("vip/cards"), and orders a card
 * ("vip/order", signed in only: a signed-out user is sent to sign in).
 */
public class VipPayPresenter extends BaseContract.BasePresenter<VipPayContract.VipPayView> {

    public VipPayPresenter(VipPayContract.VipPayView view) {
        super(view);
    }

    @Override
    public void initialize() {
        HttpUtils.request(ApiConfig.getBaseUrl() + "vip/auth", new HashMap<>(), new NetworkCallback<VipAuthInfoBean>() {
            @Override
            public void onSuccess(VipAuthInfoBean bean) {
                if (mView != null && bean != null && bean.getData() != null) {
                    mView.onVipAuthInfoLoaded(bean);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
        HttpUtils.request(ApiConfig.getBaseUrl() + "vip/cards", new HashMap<>(), new NetworkCallback<VipCardInfoBean>() {
            @Override
            public void onSuccess(VipCardInfoBean bean) {
                if (mView != null && bean != null) {
                    mView.renderVipCards(bean);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
    }

    public void createOrder(long cardId, String adSource) {
        // Checked before any request, so a signed-out user never reaches "vip/order"; the view
        // first hears the order failed and is then sent to sign in.
        if (!PassportUtils.isLoggedIn()) {
            mView.onPayOrderFailed();
            mView.logoutAndFinish();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("authCookie", PassportUtils.getAuthCookie());
        params.put("cardId", String.valueOf(cardId));
        // A null or empty ad source is left out of the request, not sent as an empty value.
        if (!TextUtils.isEmpty(adSource)) {
            params.put("adSource", adSource);
        }
        HttpUtils.request(ApiConfig.getBaseUrl() + "vip/order", params, new NetworkCallback<PayOrderBean>() {
            @Override
            public void onSuccess(PayOrderBean bean) {
                if (mView == null) {
                    return;
                }
                // A non-zero code, a missing body and a network error all end in the same
                // onPayOrderFailed call, so the view cannot tell them apart.
                if (bean != null && bean.code == 0) {
                    mView.onPayOrderCreated(bean);
                } else {
                    mView.onPayOrderFailed();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (mView != null) {
                    mView.onPayOrderFailed();
                }
            }
        });
    }
}
