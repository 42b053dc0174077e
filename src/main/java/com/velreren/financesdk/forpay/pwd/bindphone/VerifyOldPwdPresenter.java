/*
 * Drives a screen where the user re-enters the current six-digit payment password, and it also
 * handles the forgot-password branch. The view registers this object as its presenter in the
 * constructor and then calls initKeyboard. The custom keyboard fills inputBuffer, and once six
 * characters are entered, submitPassword signs and encrypts the password together with login and
 * device data and sends it for verification. A reply code of "SUC00000" moves the view to the next
 * page with the password and 2001; any other outcome shows an error. Tapping forget-password
 * instead asks the server whether the account has cards, then routes to card verification or to
 * the next page with 2000.
 */
package com.velreren.financesdk.forpay.pwd.bindphone;

import com.velreren.financesdk.forpay.pingback.PingbackBuilder;
import com.velreren.financesdk.forpay.analytics.PayAnalytics;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.AppResources;
import com.iqiyi.basepay.toast.ToastUtils;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.pwd.contract.VerifyPwdContract;
import com.velreren.financesdk.forpay.pwd.models.HasCardsResult;
import com.velreren.financesdk.forpay.pwd.models.PasswordResult;
import com.velreren.financesdk.forpay.pwd.api.PwdApi;
import com.velreren.financesdk.forpay.util.AccountTypeUtils;
import com.iqiyi.basepay.user.LoginUtils;
import com.velreren.financesdk.forpay.util.CommonUtils;
import com.iqiyi.basepay.api.config.DeviceInfo;
import com.velreren.financesdk.forpay.util.JsonUtil;
import com.velreren.financesdk.forpay.util.SignUtils;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardListener;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardUtil;
import com.velreren.net.http.ApiCallback;
import com.velreren.net.http.ApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance serves both as the click listener for the view's buttons and as the keyboard side
 * of the contract.
 */
public class VerifyOldPwdPresenter implements View.OnClickListener, VerifyPwdContract.PwdKeyboardView {

    private VerifyPwdContract.PwdView pwdView;
    private Activity activity;
    /**
     * Holds the digits typed so far. It stays null until the keyboard's onInit runs, which is why
     * onComplete checks it for null.
     */
    private StringBuilder inputBuffer;

    public VerifyOldPwdPresenter(Activity activity,VerifyPwdContract.PwdView pwdView) {
        this.activity = activity;
        this.pwdView = pwdView;
        // Registering here hands the view this presenter before the constructor returns, so the
        // view can call getClickListener and initKeyboard on it.
        pwdView.setPresenter(this);
    }

    @Override
    public View.OnClickListener getClickListener() {
        // Clicks come back to this object and are dispatched by view id in onClick.
        return this;
    }

    @Override
    public boolean shouldShowKeyboard() {
        // Always true, so this screen always asks for the custom keyboard.
        return true;
    }

    @Override
    public void initKeyboard(final LinearLayout layout, EditText pwdEdit) {
        // The length passed here is 6, matching the length checked in onComplete and
        // submitPassword.
        KeyboardUtil.showKeyboard(activity, pwdEdit,false,6, new KeyboardListener() {
            @Override
            public void onKeyPress(int keyCode, Object input) {
                // Each key press edits inputBuffer and refreshes the digit boxes in layout through
                // KeyboardUtil.
                KeyboardUtil.onKeyInput(layout, inputBuffer, keyCode, input);
            }

            @Override
            public void onInit() {
                // A new buffer on each init means a re-initialised keyboard starts from zero
                // digits.
                inputBuffer = new StringBuilder();
                KeyboardUtil.resetInput(layout, inputBuffer);
            }

            @Override
            public void onComplete() {
                if (inputBuffer == null) return;
                // Only a full entry submits. For example, with 4 digits typed nothing happens and
                // the user keeps typing.
                if (inputBuffer.length() == 6) {
                    submitPassword();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ids that match no branch are ignored.
        int id = v.getId();
        if (id == AppResources.IdRes.phoneTopBack) {
            pwdView.goBack();
        } else if (id == AppResources.IdRes.p_w_forget_pwd) {//忘记交易密码
            // Forgot-password first asks the server whether the user has cards, and
            // onCheckCardsResult then picks the recovery route.
            checkCards();
        } else if (id == AppResources.IdRes.phoneRightTxt) {
            pwdView.onRightTextClick();
        }
    }

    private void submitPassword() {
        // The offline check runs before the buffer is read, so nothing is sent and a toast appears
        // instead of an inline error.
        if (!CommonUtils.isNetworkAvailable((Context) activity)) {
            ToastUtils.showToast(activity, activity.getString(AppResources.StringRes.p_network_error));
            return;
        }

        final String password = inputBuffer.toString();
        // The length is checked again here because this method reads the buffer on its own, apart
        // from onComplete's check.
        if (password.length() != 6) {//没有达到6位
            pwdView.showError(activity.getString(AppResources.StringRes.p_w_pwd_not_enough));
            return;
        }

        // The password is packed with session data, signed and encrypted before it goes into the
        // request.
        String bindData = buildEncryptedBody(password);
        ApiRequest<PasswordResult> request = PwdApi.verifyPassword(bindData);
        pwdView.showLoading();
        request.sendRequest(new ApiCallback() {

            @Override
            public void onResponse(Object response) {
                handleResponse((PasswordResult) response);
            }

            public void handleResponse(PasswordResult result) {
                if (result != null) {
                    // "SUC00000" is the only code treated as a pass. The entered password and 2001
                    // are handed to the next page.
                    if ("SUC00000".equals(result.code)) {//密码校验通过
                        pwdView.toNextPage(password, 2001);
                    } else {//密码校验不通过
                        // For any other code, the server's own message is shown.
                        pwdView.showError(result.msg);
                    }
                } else {
                    // A null result or a transport error shows an empty error message, while
                    // checkCards uses a resource string in the same cases.
                    pwdView.showError("");
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {
                ErrorLogger.log(exception);
                pwdView.showError("");
            }
        });
    }

    // 签名后将请求参数加密
    private String buildEncryptedBody(final String pwdText) {
        // The sign is computed over the four fields password, authcookie, device_id and version
        // before it is added itself, so the signature never covers the sign field.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("password", pwdText);
        paramsMap.put("authcookie", LoginUtils.getAuthCookie());
        paramsMap.put("device_id", DeviceInfo.getDeviceId());
        paramsMap.put("version", DeviceInfo.getVersion());
        paramsMap.put("sign", SignUtils.generateSign(paramsMap,"YOUR_SIGN_KEY"));

        // The signed map is turned into JSON and the whole string is encrypted, so
        // PwdApi.verifyPassword receives ciphertext.
        String tempBody = JsonUtil.toJson(paramsMap);
        return CryptoToolbox.encryptData(tempBody);
    }

    private void checkCards(){
        // When offline, this path shows an inline error rather than the toast used by
        // submitPassword.
        if (!CommonUtils.isNetworkAvailable((Context) activity)) {
            pwdView.showError(activity.getString(AppResources.StringRes.p_network_error));
            return;
        }
        String authCookie = LoginUtils.getAuthCookie();
        String userId = LoginUtils.getUserId();
        String deviceId = DeviceInfo.getDeviceId();
        // The version sent with the card query is this literal rather than the value read from
        // DeviceInfo.
        String verisonCode = "1.0.0";
        
        ApiRequest<HasCardsResult> request = PwdApi.queryCardsAndPwd(authCookie, userId,deviceId, verisonCode);
        pwdView.showLoading();
        request.sendRequest(new ApiCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((HasCardsResult) response);
            }

            public void handleResponse(HasCardsResult result){
                if(result!=null){
                    // Only "SUC00000" goes on to routing; other codes show the server message.
                    if("SUC00000".equals(result.code)){
                        onCheckCardsResult(result);
                    }else{
                        pwdView.showError(result.msg);
                    }

                }else{
                    // Null results and network failures both show the generic data-error string.
                    pwdView.showError(activity.getString(AppResources.StringRes.p_getdata_error));
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {
                ErrorLogger.log(exception);
                pwdView.showError(activity.getString(AppResources.StringRes.p_getdata_error));
            }
        });
    }

    private void onCheckCardsResult(HasCardsResult result) {
        // Account type 1002 is set before either route is taken.
        AccountTypeUtils.setType(1002);
        // With cards, the user verifies through a card. Without cards, the next page opens with an
        // empty password and 2000, unlike the 2001 used after a correct password.
        if(result.hasCards){
            pwdView.toCardVerifyPage();
        }else{
            pwdView.toNextPage("", 2000);
        }
        //埋点
        PingbackBuilder.send("20", "verify_old_paycode", null, "forget_paycode");
        //埋点
        PayAnalytics.track("pay_verify_old_paycode", "verify_old_paycode", "forget_paycode");
    }
}
