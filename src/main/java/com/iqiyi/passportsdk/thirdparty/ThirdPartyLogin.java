package com.iqiyi.passportsdk.thirdparty;

import android.app.Activity;
import android.content.Context;

/**
 * Third-party login (WeChat, QQ, Weibo, operator one-key): the view the result is shown on and the
 * presenter that runs the login.
 */
public interface ThirdPartyLogin {

    interface ThirdLoginView {

        void showLoading();

        void dismissLoading();

        void onThirdLoginSuccess(int loginType);

        void onThirdLoginFailed(int loginType, String code, String msg);

        void onNewDevice();

        void onNewDeviceH5();

        void onProtect(String uid);

        void onMustVerifyPhone();

        void onRemoteSwitchOff(String isApplySuccess, String phone);

        void onShowRegisterDialog(String code, String msg);
    }

    interface ThirdLoginPresenterApi {

        void thirdpartyLogin(int loginType, String token, String uid, String secret, String encodeUID);

        void doWeixinLogin(Activity activity);

        void doSinaWeiboSdkLogin(Context context);

        void doQQSdkLogin(Context context);

        void mobileAuthorize(Context context);
    }
}
