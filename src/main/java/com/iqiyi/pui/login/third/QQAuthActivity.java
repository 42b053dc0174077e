/*
 * Runs a QQ SDK login and hands the outcome to the callback stored in LoginCallbackHolder.
 * onCreate starts the login at once with the configured QQ app id. The SDK reports back through a
 * QQAuthListener, and results that arrive via onActivityResult are routed to that same listener.
 * Each listener path passes either a Bundle of openid, access token and expiry or null to the
 * callback, if one is set, then clears it, releases the SDK and finishes the activity. The
 * callback must therefore be set before this activity is launched.
 */
package com.iqiyi.pui.login.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.psdk.base.PassportGlobalHolder;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQAuthActivity extends Activity {

    /**
     * Created in startLogin and released by every listener outcome; the listener methods assume it
     * is non-null.
     */
    private Tencent tencent;
    private QQAuthListener listener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startLogin();
    }

    public void startLogin() {
        tencent = Tencent.createInstance(PassportGlobalHolder.getInstance().getConfig().qqAppId, getApplicationContext());
        listener = new QQAuthListener();
        // "all" is the permission scope requested. The listener receives completion, error or
        // cancel.
        tencent.login(this, "all", listener);
    }

    @Override
    public void finish() {
        // Empties the window's view tree before the normal finish runs.
        ViewGroup view = (ViewGroup)getWindow().getDecorView();
        view.removeAllViews();

        super.finish();
    }

    private class QQAuthListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            // A response that is not JSON is handled like an error, so the callback gets null.
            if (!(o instanceof JSONObject)) {
                LogUtils.log("QQAuthActivity: ", "onComplete  error, response is not jsonObject");
                if (LoginCallbackHolder.getInstance() != null && LoginCallbackHolder.getInstance().callback != null) {
                    LoginCallbackHolder.getInstance().callback.onLoginResult(null);
                    // Clearing the shared callback keeps a later, unrelated result from reaching
                    // this login's caller.
                    LoginCallbackHolder.getInstance().callback = null;
                }
                tencent.releaseResource();
                finish();
                return;
            }

            JSONObject response = (JSONObject) o;
            LogUtils.log("QQAuthActivity: ", "onComplete is called");
            Bundle bundle = new Bundle();
            // The openid is stored under "uid", the key ThirdPartyLoginHelper reads. expires_in
            // stays a string of seconds and is converted there. optString gives "" for a missing
            // key.
            bundle.putString("uid", response.optString("openid"));
            bundle.putString("access_token", response.optString("access_token"));
            bundle.putString("expires_in", response.optString("expires_in"));

            if (LoginCallbackHolder.getInstance() != null && LoginCallbackHolder.getInstance().callback != null) {
                LoginCallbackHolder.getInstance().callback.onLoginResult(bundle);
                LoginCallbackHolder.getInstance().callback = null;
            }
            tencent.releaseResource();
            finish();


        }

        @Override
        public void onError(UiError uiError) {
            if (uiError != null) {
                LogUtils.log("QQAuthActivity: ", "onError is : " + uiError.errorMessage);
            } else {
                LogUtils.log("QQAuthActivity: ", "onError is");
            }
            if (LoginCallbackHolder.getInstance() != null && LoginCallbackHolder.getInstance().callback != null) {
                LoginCallbackHolder.getInstance().callback.onLoginResult(null);
                LoginCallbackHolder.getInstance().callback = null;
            }
            tencent.releaseResource();
            finish();
        }

        @Override
        public void onCancel() {
            LogUtils.log("QQAuthActivity: ", "onCancel is : error");
            if (LoginCallbackHolder.getInstance() != null && LoginCallbackHolder.getInstance().callback != null) {
                LoginCallbackHolder.getInstance().callback.onLoginResult(null);
                LoginCallbackHolder.getInstance().callback = null;
            }
            tencent.releaseResource();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request codes used by the QQ SDK login flow
        if (requestCode == 11101 ||
                requestCode == 10102) {
            // Feeds the SDK's result into the listener created in startLogin, so a login that
            // returns through this activity still reaches onComplete, onError or onCancel.
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
