/*
 * Starts a QQ or Weibo login and turns the returned Bundle into a call on the login presenter.
 * Each method installs a LoginCallback in the single LoginCallbackHolder slot, then launches the
 * auth activity that later invokes and clears it. For a non-null bundle, the expiry is converted
 * from seconds to an absolute millisecond time and passed to thirdpartyLogin; a null bundle is
 * reported to the view as a failure. Because the slot holds one callback, a second login started
 * before the first ends replaces the first callback.
 */
package com.iqiyi.pui.login.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;

import java.lang.ref.SoftReference;

public class ThirdPartyLoginHelper {

    public void loginWithQQ(Context context, ThirdPartyLogin.ThirdLoginView view, ThirdPartyLogin.ThirdLoginPresenterApi presenterApi) {
        // Soft references let the view and presenter be collected while the external login runs.
        // If either is gone when the result arrives, that result is dropped without notice.
        SoftReference<ThirdPartyLogin.ThirdLoginView> softReference = new SoftReference<>(view);
        SoftReference<ThirdPartyLogin.ThirdLoginPresenterApi> weakReference = new SoftReference<>(presenterApi);
        // Must be set before startActivity so that QQAuthActivity finds it when its listener
        // fires.
        LoginCallbackHolder.getInstance().callback = new LoginCallback() {
            @Override
            public void onLoginResult(Bundle bundle) {
                if (bundle != null) {
                    String uid = bundle.getString("uid");
                    String accessToken = bundle.getString("access_token");
                    String expiresIn = bundle.getString("expires_in");
                    LogUtils.log("SingleAppLoginHandler: ", "access_token received");
                    long expireTime = 0;
                    if (expiresIn != null) {
                        // expires_in is in seconds. For example, "3600" becomes 3600 * 1000 =
                        // 3,600,000 ms added to the current time, one hour from now. When the key
                        // is absent, 0 is sent.
                        expireTime = CommonUtils.toLong(expiresIn) * 1000L + System.currentTimeMillis();
                    }
                    ThirdPartyLogin.ThirdLoginPresenterApi presenterApi = weakReference.get();
                    if (presenterApi != null) {
                        // The empty third argument sits where the Weibo path passes the phone
                        // number.
                        presenterApi.thirdpartyLogin(4, uid, "", accessToken, String.valueOf(expireTime));
                    }
                } else {
                    LogUtils.log("SingleAppLoginHandler: ", "bundle is null");
                    ThirdPartyLogin.ThirdLoginView thirdLoginView = softReference.get();
                    if (thirdLoginView != null) {
                        thirdLoginView.onThirdLoginFailed(4, "", "");
                    }
                }
            }
        };
        Intent intent = new Intent(context, QQAuthActivity.class);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context, such as the application context,
            // requires FLAG_ACTIVITY_NEW_TASK. An Activity context starts it in that activity's
            // task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void loginWithWeibo(Context context, ThirdPartyLogin.ThirdLoginView view, ThirdPartyLogin.ThirdLoginPresenterApi presenterApi) {
        SoftReference<ThirdPartyLogin.ThirdLoginView> softReference = new SoftReference<>(view);
        SoftReference<ThirdPartyLogin.ThirdLoginPresenterApi> weakReference = new SoftReference<>(presenterApi);
        // Same shape as the QQ callback, but it parses the expiry with PsdkUtils and passes
        // phone_num to the presenter.
        LoginCallbackHolder.getInstance().callback = new LoginCallback() {
            @Override
            public void onLoginResult(Bundle bundle) {
                if (bundle != null) {
                    String uid = bundle.getString("uid");
                    String accessToken = bundle.getString("access_token");
                    String expiresIn = bundle.getString("expires_in");
                    long expireTime = 0;
                    if (expiresIn != null) {
                        // Same conversion as the QQ path: seconds times 1000, plus the current
                        // time.
                        expireTime = PsdkUtils.toLong(expiresIn) * 1000L + System.currentTimeMillis();
                    }
                    String refreshToken = bundle.getString("refresh_token");
                    String phoneNumber = bundle.getString("phone_num");
                    ThirdPartyLogin.ThirdLoginPresenterApi presenterApi = weakReference.get();
                    if (presenterApi != null) {
                        presenterApi.thirdpartyLogin(2, uid, phoneNumber, accessToken, String.valueOf(expireTime));
                    }
                } else {
                    ThirdPartyLogin.ThirdLoginView iView = softReference.get();
                    if (iView != null) {
                        iView.onThirdLoginFailed(2, "", "");
                    }
                }
            }
        };
        // This callback reads uid, access_token, expires_in and phone_num from whatever bundle is
        // delivered once this activity finishes its flow.
        Intent intent = new Intent(context, WbAuthActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
