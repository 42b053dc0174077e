package com.iqiyi.pui;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.account.AccountApi;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.net.http.PassportHttpClient;
import com.iqiyi.passportsdk.net.http.PassportRequest;
import com.iqiyi.passportsdk.request.LoginCallback;
import com.iqiyi.passportsdk.request.PhoneChangeCallback;
import com.iqiyi.passportsdk.utils.ToastUtils;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;

/**
 * The device and phone actions that end on a verification page (SMS code or up-SMS): the server
 * call made with the verified code or token, and the page that follows.
 */
public class PageRouter {
    private static final PageRouter INSTANCE = new PageRouter();

    public static PageRouter getInstance() {
        return INSTANCE;
    }

    /** Action 22: removes the trusted device with the verified code, then the page closes. */
    public void verifyWithCode(final PUIPageActivity activity, String deviceId, String code, String areaCode, String phone) {
        MdeviceApiNew.deleteDevice(deviceId, code, phone, areaCode, new PassportCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                activity.dismissLoadingBar();
                ToastUtils.showToast(activity, R.string.psdk_delete_device_success);
                activity.finish();
            }

            @Override
            public void onFailed(Object error) {
                activity.dismissLoadingBar();
                if (error instanceof String) {
                    ToastUtils.showToast(activity, (String) error);
                } else {
                    ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /** Action 23: turns the primary device off with the verified code. */
    public void closeMainDevice(String token, String areaCode, String phone, PassportCallback<JSONObject> callback) {
        MdeviceApiNew.unbindMdevice(52, areaCode, token, phone, callback);
    }

    public void unbindPhone(String token, String areaCode, String phone, PassportCallback<JSONObject> callback) {
        PassportHttpClient.getInstance().request(new PassportRequest<JSONObject>("apis/phone/unbind.action", true)
                .param("authcookie", PassportApi.getUserToken()).param("token", token)
                .param("area_code", areaCode).param("cellphoneNumber", phone).callback(callback));
    }

    /** After a verified phone or primary-device change: back to account management. */
    public void openVerifiedPage(PUIPageActivity activity, String areaCode, String phone) {
        activity.jumpToPageId(6007, true, true, null);
    }

    /** Changes the account's phone to the verified one (mdeviceChange: the primary device's phone). */
    public void changeVerifiedPhone(boolean mdeviceChange, String token, String areaCode, String phone,
                                    final PhoneChangeCallback callback) {
        AccountApi.getInstance().changeBindPhone(phone, "", areaCode, token, true, new LoginCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailed(String code, String failReason) {
                if ("P00913".equals(code)) {
                    callback.onSlideVerify();
                } else {
                    callback.onFailed(code, failReason);
                }
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }
        });
    }

    /** Actions 18/19 bind the verified phone, 20/21 unbind it. */
    public void bindOrUnbindPhone(int pageAction, String token, String areaCode, String phone,
                                  final PassportCallback<Void> callback) {
        PassportCallback<JSONObject> done = new PassportCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(Object error) {
                callback.onFailed(error);
            }
        };
        if (pageAction == 18 || pageAction == 19) {
            PassportHttpClient.getInstance().request(new PassportRequest<JSONObject>("apis/phone/bind.action", true)
                    .param("authcookie", PassportApi.getUserToken()).param("token", token)
                    .param("area_code", areaCode).param("cellphoneNumber", phone).callback(done));
        } else {
            unbindPhone(token, areaCode, phone, done);
        }
    }

    /** After an SMS registration: the profile page, when the login asked for it (result target 2). */
    public boolean hasNextRegisterStep() {
        return LoginManager.getInstance().getLoginResultTo() == 2;
    }

    public void openNextRegisterStep(PUIPageActivity activity) {
        activity.replaceUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), true, null);
    }
}
