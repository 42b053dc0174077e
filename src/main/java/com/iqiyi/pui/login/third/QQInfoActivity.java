/*
 * Logs in with the QQ SDK, then fetches the user's QQ profile and passes the nickname and avatar
 * URL to the callback stored in LoginCallbackHolder. The flow has two stages. QQInfoListener
 * receives the login response, loads its token and openid into the shared Tencent instance, and
 * starts a UserInfo request whose answer goes to userInfoListener. A failure, cancel or non-JSON
 * response at either stage sends null instead. Each final outcome clears the shared callback,
 * releases the SDK and finishes the activity, so the caller gets at most one result per launch.
 */
package com.iqiyi.pui.login.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.psdk.base.PassportGlobalHolder;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQInfoActivity extends Activity {

    /**
     * Also passed to Tencent.onActivityResultData, so login results forwarded through
     * onActivityResult land here as well.
     */
    private QQInfoListener listener;
    private Tencent tencent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startLogin();
    }

    public void startLogin() {
        // Set up the same way as QQAuthActivity, but this activity does not finish after the
        // login; it goes on to a profile request.
        tencent = Tencent.createInstance(PassportGlobalHolder.getInstance().getConfig().qqAppId, getApplicationContext());
        listener = new QQInfoListener();
        tencent.login(this, "all", listener);
    }

    private class QQInfoListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            // A non-JSON login response ends the flow with null before any profile request is
            // made.
            if (!(o instanceof JSONObject)) {
                if (LoginCallbackHolder.getInstance() != null && LoginCallbackHolder.getInstance().callback != null) {
                    LoginCallbackHolder.getInstance().callback.onLoginResult(null);
                    LoginCallbackHolder.getInstance().callback = null;
                }
                tencent.releaseResource();
                finish();
                return;
            }

            JSONObject response = (JSONObject) o;
            // Token and openid must be set on the Tencent instance before getQQToken is read,
            // because the UserInfo request below is built from that token.
            tencent.setAccessToken(response.optString("access_token"), ""+response.optString("expires_in"));
            tencent.setOpenId(response.optString("openid"));
            UserInfo userInfo = new UserInfo(QQInfoActivity.this, tencent.getQQToken());
            // The activity stays open here. The flow ends only when userInfoListener reports back.
            userInfo.getUserInfo(userInfoListener);
        }

        @Override
        public void onError(UiError uiError) {
            if (LoginCallbackHolder.getInstance() != null && LoginCallbackHolder.getInstance().callback != null) {
                LoginCallbackHolder.getInstance().callback.onLoginResult(null);
                LoginCallbackHolder.getInstance().callback = null;
            }
            tencent.releaseResource();
            finish();
        }

        @Override
        public void onCancel() {
            if (LoginCallbackHolder.getInstance() != null && LoginCallbackHolder.getInstance().callback != null) {
                LoginCallbackHolder.getInstance().callback.onLoginResult(null);
                LoginCallbackHolder.getInstance().callback = null;
            }
            tencent.releaseResource();
            finish();
        }
    }

    /**
     * Second-stage listener. It is built with the activity but used only after a successful login
     * response, and it receives profile answers directly rather than through onActivityResult.
     */
    private IUiListener userInfoListener = new IUiListener() {

        @Override
        public void onError(UiError e) {
            if (LoginCallbackHolder.getInstance() != null && LoginCallbackHolder.getInstance().callback != null) {
                LoginCallbackHolder.getInstance().callback.onLoginResult(null);
                LoginCallbackHolder.getInstance().callback = null;
            }
            tencent.releaseResource();
            finish();
        }

        @Override
        public void onComplete(final Object response) {
            if (!(response instanceof JSONObject)) {
                if (LoginCallbackHolder.getInstance() != null && LoginCallbackHolder.getInstance().callback != null) {
                    LoginCallbackHolder.getInstance().callback.onLoginResult(null);
                    LoginCallbackHolder.getInstance().callback = null;
                }
                tencent.releaseResource();
                finish();
                return;
            }

            JSONObject json = (JSONObject) response;
            // Unlike QQAuthActivity, this bundle carries profile fields and no uid or token, so a
            // callback that reads "uid" would get null. optString gives "" for missing fields.
            Bundle bundle = new Bundle();
            bundle.putString("nickname", json.optString("nickname"));
            bundle.putString("figureurl_qq_2", json.optString("figureurl_qq_2"));
            if (LoginCallbackHolder.getInstance() != null && LoginCallbackHolder.getInstance().callback != null) {
                LoginCallbackHolder.getInstance().callback.onLoginResult(bundle);
                // Cleared after delivery so that only this launch's caller receives this profile.
                LoginCallbackHolder.getInstance().callback = null;
            }
            tencent.releaseResource();
            finish();

        }

        @Override
        public void onCancel() {
            if (LoginCallbackHolder.getInstance() != null && LoginCallbackHolder.getInstance().callback != null) {
                LoginCallbackHolder.getInstance().callback.onLoginResult(null);
                LoginCallbackHolder.getInstance().callback = null;
            }
            tencent.releaseResource();
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request codes used by the QQ SDK login flow
        if (requestCode == 11101 ||
                requestCode == 10102) {
            // Only the login listener receives forwarded results here. Profile responses go to
            // userInfoListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
