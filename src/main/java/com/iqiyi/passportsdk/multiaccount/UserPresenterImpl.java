/*
 * Reuses the parent's post helper but attaches callbacks, so the check's parsed result and the
 * switch's code, message and token reach the page; the other calls are inherited unchanged.
 */
package com.iqiyi.passportsdk.multiaccount;

import com.iqiyi.passportsdk.api.callback.PassportCallback;

import org.json.JSONObject;

/**
 * The multi-account presenter of a page: the check's result and the switch's answer go to the
 * page; a failed request counts as "no other accounts" / an empty answer.
 */
public class UserPresenterImpl extends MultiAccountPresenter {
    private final MultiAccountContract.UserPresenterView view;

    public UserPresenterImpl(MultiAccountContract.UserPresenterView view) {
        this.view = view;
    }

    @Override
    public void checkMultiAccount() {
        post("apis/user/multi_account.action", new String[0][], null, new PassportCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                view.onMultiAccountChecked(parseCheck(json));
            }

            @Override
            public void onFailed(Object error) {
                // The page gets null instead of a check here, so it must handle a null result.
                view.onMultiAccountChecked(null);
            }
        });
    }

    @Override
    public void switchAccount(String uid) {
        post("apis/user/switch_to.action", new String[][]{{"uid", uid}}, null, new PassportCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                // A missing data object gives an empty token rather than null.
                view.onLoginResult(json.optString("code"), json.optString("msg"), data == null ? "" : data.optString("token"));
            }

            @Override
            public void onFailed(Object error) {
                // All three are empty strings, so the page sees no null even when the request
                // failed.
                view.onLoginResult("", "", "");
            }
        });
    }
}
