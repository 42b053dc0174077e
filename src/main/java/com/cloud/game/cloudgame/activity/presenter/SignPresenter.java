/*
 * Drives the sign-in page through two requests that each carry only the user's auth cookie.
 * initialize fetches the rules between the view's load-start and load-end calls, and requestSign
 * asks the server to record today's sign-in. Each callback checks mView first, because an answer
 * can arrive after the view has gone. A failed rules load offers a retry, an answer without data
 * shows the empty state, and a sign-in answer counts as success only when its code is 0.
 */
package com.cloud.game.cloudgame.activity.presenter;

import com.cloud.game.app.passport.PassportUtils;
import com.cloud.game.cloudgame.config.ApiConfig;
import com.cloud.game.cloudgame.mvp.base.BaseContract;
import com.cloud.game.cloudgame.network.HttpUtils;
import com.cloud.game.cloudgame.network.NetworkCallback;
import com.cloud.game.cloudgame.nbbean.response.SignRewardBean;
import com.cloud.game.cloudgame.nbbean.response.UserSignConfigBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the sign-in rules ("sign/config") and signs the user in for today ("sign/sign"); the
 * server's message is shown when it refuses.
 */
public class SignPresenter extends BaseContract.BasePresenter<SignContract.View> {

    public SignPresenter(SignContract.View view) {
        super(view);
    }

    @Override
    public void initialize() {
        mView.onSignLoadStart();
        HttpUtils.request(ApiConfig.getBaseUrl() + "sign/config", userParams(), new NetworkCallback<UserSignConfigBean>() {
            @Override
            public void onSuccess(UserSignConfigBean bean) {
                if (mView == null) {
                    return;
                }
                mView.onSignLoadEnd();
                // An answer that arrives but holds no data is shown as empty, not as an error, so
                // a retry is offered only when the request itself fails.
                if (bean == null || bean.getData() == null) {
                    mView.onSignShowEmpty();
                } else {
                    mView.onSignConfigLoaded(bean);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (mView != null) {
                    mView.onSignLoadEnd();
                    mView.onSignRetry();
                }
            }
        });
    }

    public void requestSign() {
        HttpUtils.request(ApiConfig.getBaseUrl() + "sign/sign", userParams(), new NetworkCallback<SignRewardBean>() {
            @Override
            public void onSuccess(SignRewardBean bean) {
                if (mView == null) {
                    return;
                }
                // Code 0 is the only success; any other code, or a missing body, passes the
                // server's msg to the error display, or null when there is no body.
                if (bean != null && bean.code == 0) {
                    mView.showSignReward(bean);
                } else {
                    mView.showSignError(bean != null ? bean.msg : null);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (mView != null) {
                    // A request that fails on the network always shows this fixed retry message,
                    // whatever errorCode and errorMsg say.
                    mView.showSignError("网络开了小差了？请重试。");
                }
            }
        });
    }

    private Map<String, String> userParams() {
        Map<String, String> params = new HashMap<>();
        params.put("authCookie", PassportUtils.getAuthCookie());
        return params;
    }
}
