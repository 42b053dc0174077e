package com.iqiyi.pui.login.third;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts the Weibo SDK authorization, as QQAuthActivity does for QQ. The Weibo SDK is not in this
 * build, so the authorization reports no result (a null bundle) and the activity finishes.
 */
public class WbAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginCallback callback = LoginCallbackHolder.getInstance().callback;
        LoginCallbackHolder.getInstance().callback = null;
        if (callback != null) {
            callback.onLoginResult(null);
        }
        finish();
    }
}
