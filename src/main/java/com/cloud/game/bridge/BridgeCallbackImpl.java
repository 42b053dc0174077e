/*
 * Answers web-page calls by method name and returns a JSON string. The answer is either the user's
 * sign-in state and identity, or an empty object after starting sign-in, opening a page or showing
 * a toast. A null return means the method is not handled here or building the answer failed.
 * Sign-in and the page opener take their context from QigsawTinkerApplicationLike.
 */
package com.cloud.game.bridge;

import com.cloud.game.app.QigsawTinkerApplicationLike;
import com.cloud.game.app.passport.PassportUtils;
import com.cloud.game.app.version.ToastUtils;
import com.cloud.game.cloudgame.launcher.FeedbackLauncher;
import com.iqiyi.gcbridge.common.BridgeCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's side of the web pages' JS bridge: "getUserInfo" (signed in, uid, name), "login",
 * "openWebPage" {url, title} and "toast" {msg}. Other methods are not the app's.
 */
public class BridgeCallbackImpl implements BridgeCallback {

    @Override
    public String onCall(String method, JSONObject params) {
        try {
            switch (method) {
                case "getUserInfo": {
                    JSONObject user = new JSONObject();
                    boolean loggedIn = PassportUtils.isLoggedIn();
                    // isLogin is always present, while uid and name are added only when signed in;
                    // a guest gets {"isLogin":false}.
                    user.put("isLogin", loggedIn);
                    if (loggedIn) {
                        user.put("uid", PassportUtils.getUserId2());
                        user.put("name", PassportUtils.getUserName2());
                    }
                    return user.toString();
                }
                case "login":
                    // Uses the activity in front, which is null when none has been tracked yet.
                    PassportUtils.login(QigsawTinkerApplicationLike.getCurrentActivity());
                    return "{}";
                case "openWebPage":
                    // optString gives "" for a missing key, so a call without a title opens the
                    // page with an empty title.
                    FeedbackLauncher.openWebPage(QigsawTinkerApplicationLike.getApp(), params.optString("url"),
                            params.optString("title"), null, false);
                    return "{}";
                case "toast":
                    ToastUtils.showToast(params.optString("msg"));
                    return "{}";
                default:
                    // Unknown methods return null, the same value as a JSON failure below.
                    return null;
            }
        } catch (JSONException e) {
            // Only the put calls in getUserInfo can throw here.
            return null;
        }
    }
}
