/*
 * Sends an SMS code for a device-management task, then submits the code the user enters. It starts
 * in one of two ways. When shown normally, onCreateDialog requests the code itself. Through
 * showWithToken, the code is sent first, and the dialog appears only after the server answers
 * A00000; its creation then starts the countdown. FragmentHandler messages drive the resend button
 * through onCountdown and onCountdownFinish. A P00223 answer opens slide inspection, and a 9595
 * result resends with the returned token. P00174 offers upstream-SMS alternatives. When all digits
 * are entered, the type selects setMdevice or unbindMdevice, and the callback receives the code.
 */
package com.iqiyi.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.login.sms.FragmentHandler;
import com.iqiyi.login.utils.PhoneFormatter;
import org.velreren.android.video.ui.account.util.PassportHelper;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.account.AccountApi;
import com.iqiyi.passportsdk.bean.UserInfo2;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.switchlogin.EventTracker;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import org.velreren.android.video.ui.account.R;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PBActivity;

import psdk.otherlogin.PTV;
import psdk.otherlogin.PVCE;

/**
 * 验证码弹框
 */
public class VerifyCodeDialog extends DialogFragment implements FragmentHandler.CountdownListener {
    /**
     * Set from the "phone" argument or by showWithToken, and shown masked in the dialog.
     */
    private String phone;
    private PTV resendButton;
    private PVCE codeInput;
    private PBActivity activity;
    /**
     * the logic task : bind、change、delete...
     */
    private int type;
    /**
     * 验证码已在外部发送，弹框显示后直接开始倒计时
     */
    private boolean fromOutside = false;
    /**
     * Optional; each use checks for null.
     */
    private VerifyCallback callback;
    /**
     * Message 1 is sent once a code has been sent and the dialog is up, message 2 after a failed
     * send; onCountdown and onCountdownFinish receive its callbacks.
     */
    private final FragmentHandler countdownHandler = new FragmentHandler(this);
    /**
     * Only showWithToken sets it; both upstream-SMS jumps forward it under "key_to_delete_id".
     */
    private String deleteId;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a PBActivity, or this cast throws ClassCastException.
        activity = (PBActivity) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(activity, org.velreren.android.video.ui.account.R.style.psdk_Theme_dialog);
        View contentView = View.inflate(activity, R.layout.psdk_verify_code_dialog, null);
        PhoneFormatter.setLiteBgWithAllRound(contentView);
        dialog.setContentView(contentView);
        Bundle arguments = getArguments();
        // Arguments, when present, replace the phone and type that showWithToken may have set.
        if (arguments != null) {
            phone = arguments.getString("phone");
            type = arguments.getInt("type");
        }

        if (type == 52) {
            EventTracker.show("devmng-maincls-verpop");
        }
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 270 dp is converted to pixels for a fixed width, with the height wrapping the
            // content.
            attributes.width = PsdkUtils.dip2px(270.0F);
            attributes.gravity = Gravity.CENTER;
        }

        bindViews(contentView);
        // A code already sent from outside only needs the countdown; otherwise the dialog requests
        // one itself.
        if (fromOutside) {
            countdownHandler.sendEmptyMessage(1);
        } else {
            requestSmsCode();
        }
        // A tap outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void bindViews(View contentView) {
        codeInput = contentView.findViewById(R.id.et_verify_code);
        resendButton = contentView.findViewById(R.id.tv_resend);
        TextView cancelButton = contentView.findViewById(R.id.tv_cancel);
        TextView phoneView = contentView.findViewById(R.id.tv_phone);
        // The number is masked with " **** " before being put into the sent-to text.
        String hiddenNum = PhoneFormatter.getFormatNumber(null, phone, " **** ");

        phoneView.setText(getString(R.string.psdk_sms_sended, hiddenNum));
        codeInput.setInputFinishListener(new PVCE.InputFinishListener() {
            @Override
            public void onInputFinish(String str) {
                submitCode(str);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerifyCodeDialog.this.dismiss();
            }
        });
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode();
            }
        });
    }

    private void requestSmsCode() {
        // No inspection token and not the outside path, so the resend button is disabled during
        // the request.
        sendSmsCode(activity, this, null, false);
    }

    private void sendSmsCode(final PBActivity host, final Fragment fragment, String token, final boolean fromOutSide) {
        // On the outside path onCreateDialog has not run, so the views, including resendButton,
        // are not bound yet and must not be touched.
        if (!fromOutSide) {
            resendButton.setEnabled(false);
        }
        host.showLoginLoadingBar(host.getString(R.string.psdk_loading_wait));
        final String areaCode = PassportApi.getAreaCode();
        MdeviceApiNew.getSmsCode(type, phone, areaCode, token, new PassportCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                handleSmsResult(data);
            }

            @Override
            public void onFailed(Object data) {
                // Skips all UI work once the host is finishing.
                if (host == null || host.isFinishing()) {
                    return;
                }
                host.dismissLoadingBar();
                countdownHandler.sendEmptyMessage(2);
                ToastUtils.toast(host, R.string.psdk_tips_network_fail_and_try);
            }

            public void handleSmsResult(JSONObject json) {
                if (host == null || host.isFinishing()) {
                    return;
                }
                host.dismissLoadingBar();
                String code = json.optString("code");
                String msg = JsonUtils.readString(json, "msg");

                UserInfo2 userInfo = ConfigManager.getInstance().getVerifyInfo();
                // On the outside path, success shows the dialog, and onCreateDialog then starts
                // the countdown through fromOutside. On the inside path the countdown starts
                // directly.
                if ("A00000".equals(code)) {
                    if (fromOutSide) {
                        VerifyCodeDialog.this.show(host.getSupportFragmentManager(), "VerifyCodeDialog");
                    } else {
                        countdownHandler.sendEmptyMessage(1);
                    }
                } else {
                    // P00223 with a verify level other than 3 opens slide inspection with request
                    // code 9494 (outside) or 9595 (inside); only 9595 is handled in
                    // onActivityResult here. Other failures re-enable resend on the inside path
                    // and show either the over-limit dialog or a toast.
                    if ("P00223".equals(code) && userInfo.getLevel() != 3) {
                        PassportHelper.toSlideInspection(host, fragment, fromOutSide ? 9494 : 9595, userInfo.getToken(), type);
                    } else {
                        if (!fromOutSide) {
                            countdownHandler.sendEmptyMessage(2);
                        }
                        if ("P00174".equals(code)) {
                            showOverLimitDialog(host, type, areaCode, phone, msg);
                        } else {
                            ToastUtils.toast(host, msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Offers three buttons: send the upstream SMS from this phone, from another phone, or cancel,
     * which has no listener.
     */
    private void showOverLimitDialog(final PBActivity host, final int type, final String areaCode, final String phone, String msg) {
        if (!PsdkUtils.isActivityAvailable(host)) {
            return;
        }
        // An empty server message falls back to the default over-limit text.
        if (PsdkUtils.isEmpty(msg)) {
            msg = host.getString(org.velreren.android.video.ui.account.R.string.psdk_sms_over_limit_tips);
        }
        String title = host.getString(org.velreren.android.video.ui.account.R.string.psdk_title_tip);
        String btnCancel = host.getString(org.velreren.android.video.ui.account.R.string.psdk_btn_cancel);
        String btnUseUp = host.getString(org.velreren.android.video.ui.account.R.string.psdk_sms_btn_use_up);
        String btnOtherUp = host.getString(org.velreren.android.video.ui.account.R.string.psdk_sms_btn_other_phone_up);

        PingbackUtils.show("sxdx_dxsx");

        DialogHelper.showThreeButtonDialog(host, "", title, msg, btnUseUp, btnOtherUp, btnCancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToSelfUpSms(host, type, phone, areaCode);
                // Stores the host after the jump is started.
                ConfigManager.getInstance().setHostActivity(host);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the other-phone case before opening the upstream SMS page.
                ConfigManager.getInstance().setOtherPhoneUp(true);
                jumpToUpSms(host, type, phone, areaCode);

            }
        }, null);
    }

    /**
     * Builds the same bundle as jumpToUpSms; the two differ only in which page they open.
     */
    private void jumpToSelfUpSms(PBActivity activity, int type, String phone, String areaCode) {
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", areaCode);
        bundle.putString("phoneNumber", phone);
        bundle.putInt("page_action_vcode", mapActionCode(type));
        bundle.putString("key_to_delete_id", deleteId);
        PhoneFormatter.toUpSmsSelfActivity(activity, bundle);
    }

    private void jumpToUpSms(PBActivity activity, int type, String phone, String areaCode) {
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", areaCode);
        bundle.putString("phoneNumber", phone);
        bundle.putInt("page_action_vcode", mapActionCode(type));
        bundle.putString("key_to_delete_id", deleteId);
        activity.jumpToUpSmsPage(false, false, bundle);
    }

    /**
     * Maps the task type to a page action and may set AccountApi's action type as a side effect.
     * For example, 24 gives 6 and sets "", 25 gives 6 and sets "1", 29 gives 22, 52 gives 23, and
     * any other type gives 0.
     */
    private int mapActionCode(int type) {
        int action = 6;
        switch (type) {
            case 24: {
                AccountApi.getInstance().setActionType("");
                break;
            }
            case 25: {
                AccountApi.getInstance().setActionType("1");
                break;
            }
            case 29: {
                action = 22;
                break;
            }
            case 52: {
                action = 23;
                break;
            }
            default: {
                action = 0;
                break;
            }
        }
        return action;
    }

    /**
     * Use this instead of show(): the fields are set before sending, and the dialog shows itself
     * only when the send returns A00000.
     */
    public void showWithToken(int type, String phone, PBActivity activity, Fragment fragment, String token, String deleteId) {
        this.fromOutside = true;
        this.type = type;
        this.phone = phone;
        this.deleteId = deleteId;
        sendSmsCode(activity, fragment, token, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful 9595 result resends. Missing data sends a null token, and resend is
        // disabled again for the inside path.
        if (requestCode == 9595 && resultCode == Activity.RESULT_OK) {
            String verifyToken = null;
            if (data != null) {
                verifyToken = data.getStringExtra("token");
            }
            sendSmsCode(activity, this, verifyToken, false);

        }
    }

    /**
     * Types 24 and 25 call setMdevice, 52 calls unbindMdevice, and other types make no request.
     * onTokenVerified runs right after, before any server result arrives.
     */
    private void submitCode(String smsCode) {
        if (type == 24 || type == 25) {
            MdeviceApiNew.setMdevice(type, PassportApi.getAreaCode(), smsCode, phone, mdeviceCallback);
            LogUtils.log("VerifyCodeDialog", "request setMdevice");
        } else if (type == 52) {
            MdeviceApiNew.unbindMdevice(type, PassportApi.getAreaCode(), smsCode, phone, mdeviceCallback);
            LogUtils.log("VerifyCodeDialog", "request unbindMdevice");
        }

        if (callback != null) {
            callback.onTokenVerified(smsCode);
        }
    }

    /**
     * Both paths return early once the fragment is detached. A failure or a non-A00000 code clears
     * the input and restarts entry so the user can retype.
     */
    private final PassportCallback<JSONObject> mdeviceCallback = new PassportCallback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
            handleResult(jsonObject);
        }

        @Override
        public void onFailed(Object data) {
            if (!isAdded()) {
                return;
            }
            ToastUtils.toast(activity, getString(R.string.psdk_tips_network_fail_and_try));
            codeInput.setText(null);
            codeInput.restartInput();
        }

        void handleResult(JSONObject json) {
            if (!isAdded()) {
                return;
            }
            String code = json.optString("code");

            // The callback is told of success before the dialog is dismissed.
            if ("A00000".equals(code)) {
                if (callback != null) {
                    callback.onSuccess();
                }
                dismiss();
            } else {
                LogUtils.log("VerifyCodeDialog", "code is " + code);
                String msg = json.optString("msg");
                ToastUtils.toast(activity, msg);
                codeInput.setText(null);
                codeInput.restartInput();
            }
        }
    };

    public void setCallback(VerifyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCountdown(int timer) {
        if (!isAdded()) {
            return;
        }
        resendButton.setTextcolorLevel(3);
        resendButton.setEnabled(false);
        resendButton.setText(getString(R.string.psdk_resend_count, timer));
    }

    @Override
    public void onCountdownFinish() {
        if (!isAdded()) {
            return;
        }
        resendButton.setTextcolorLevel(4);
        resendButton.setEnabled(true);
        resendButton.setText(getString(R.string.psdk_modify_pwd_emailsent_resend));
    }

    /**
     * onTokenVerified fires for every submitted code; onSuccess fires only after an A00000 answer
     * to the device request.
     */
    interface VerifyCallback {
        void onTokenVerified(String smsCode);

        void onSuccess();
    }
}
