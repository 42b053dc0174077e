/*
 * Sends an SMS code to the selected account's phone, manages the resend countdown, and verifies
 * the entered code to complete the account switch. A caller creates the instance and calls
 * initRequest, which stores the phone, area code and page action and sends the first code. The
 * dialog shows itself only when the server answers A00000. Because initRequest set requestStarted,
 * view creation then starts the countdown instead of sending again. A complete code is checked
 * with verifySmsCode on a new presenter, and the returned token is passed to loginByToken. Success
 * toasts the account name and closes both the dialog and its activity. Countdown ticks come from a
 * FragmentHandler through the CountdownListener methods.
 */
package com.iqiyi.pui.multiaccount;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.login.sms.FragmentHandler;
import com.iqiyi.login.util.InputViewUtils;
import com.iqiyi.login.utils.PhoneFormatter;
import org.velreren.android.video.ui.account.util.PassportHelper;
import com.iqiyi.passportsdk.account.AccountApi;
import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.bean.UserInfo2;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.multiaccount.MultiAccountContract;
import com.iqiyi.passportsdk.multiaccount.MultiAccountInfo;
import com.iqiyi.passportsdk.multiaccount.MultiAccountPresenter;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.command.NetworkHelper;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.psdk.res.PassportResources;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

import psdk.otherlogin.PDV;
import psdk.otherlogin.PTV;
import psdk.otherlogin.PVCE;

/**
 * 这个是短信验证码输入的弹窗布局，主要是处理弹窗UI操作和手机号验证功能
 *
 */
public class SmsVerifyDialog extends DialogFragment implements FragmentHandler.CountdownListener {

    /**
     * Bound to this fragment to deliver onCountdown and onCountdownFinish. It receives message 1
     * after a successful send and message 2 after a failed one.
     */
    private final FragmentHandler handler = new FragmentHandler(this);
    private PBActivity activity;
    private View rootView;
    private PTV resendButton;
    private PVCE codeInput;
    private String areaCode;
    private int pageAction;
    private String phone;
    /**
     * Set by initRequest. When true, onCreateView starts the countdown instead of requesting
     * another code, because the first code was already sent before the dialog was shown.
     */
    private boolean requestStarted = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is unconditional, so the host must be a PBActivity or a ClassCastException is
        // thrown here.
        activity = (PBActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.psdk_layout_multi_account_dialog, parent);
        configureDialog();
        initViews(rootView);

        if (requestStarted) {
            handler.sendEmptyMessage(1);
        } else {
            requestSmsCode();
        }

        return rootView;
    }

    private void initViews(View rootView) {
        codeInput = (PVCE) rootView.findViewById(R.id.et_verify_code);
        resendButton = (PTV) rootView.findViewById(R.id.tv_resend);
        PDV cancelView = (PDV) rootView.findViewById(R.id.psdk_iv_cancel);
        TextView textView = (TextView) rootView.findViewById(R.id.tv_phone);
        String number = PhoneFormatter.getFormatNumber(null, phone, " **** ");
        textView.setText(getString(R.string.psdk_sms_sended, number));
        // There is no submit button: verification starts as soon as PVCE reports a finished code.
        codeInput.setInputFinishListener(new PVCE.InputFinishListener() {
            @Override
            public void onInputFinish(String code) {
                submitCode(code);
            }
        });
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resends carry no token and use isFirst false, so the resend button is disabled
                // while the request runs.
                requestSmsCode();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
        InputViewUtils.showSoftInput(codeInput);
    }

    private void requestSmsCode() {
        sendVerifyCode(activity, this, null, false);
    }

    /**
     * isFirst is true only for the send from initRequest. At that point the view has not been
     * inflated and resendButton is still null, which is why the button is touched only when
     * isFirst is false. The activity parameter shadows the field and is the one the callbacks
     * capture.
     */
    private void sendVerifyCode(final PBActivity activity, final Fragment fragment, String token, boolean isFirst) {
        if (!isFirst) {
            resendButton.setEnabled(false);
        }
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        NetworkHelper.getInstance().sendSmsCode(pageAction, phone, areaCode, token, new PassportCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResult((JSONObject) data);
            }

            @Override
            public void onFailed(Object data) {
                // Results that arrive after the activity is gone or finishing are dropped, without
                // hiding the loading bar or touching the countdown.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.dismissLoadingBar();

                // A network failure sends message 2 even for the first send, when the dialog is
                // not yet showing.
                handler.sendEmptyMessage(2);
                ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
            }

            public void handleResult(JSONObject data) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.dismissLoadingBar();
                String code = data.optString("code");
                String msg = data.optString("msg");
                UserInfo2 user = ConfigManager.getInstance().getUserInfo();

                // On success, the first send shows the dialog under the given tag, and a resend
                // restarts the countdown through message 1.
                if ("A00000".equals(code)) {
                    if (isFirst) {
                        SmsVerifyDialog.this.show(activity.getSupportFragmentManager(),"MultiAccountSmsVerifyDialog-->");
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } else if ("P00223".equals(code) && user.getLevel() != 3) {
                    // 发送验证码时, 需要滑块安全校验
                    PassportHelper.toSlideInspection(activity, fragment, isFirst ? 30007 : 30008, user.getToken(), pageAction);
                } else {
                    // For other error codes, message 2 goes out only when the dialog is already
                    // up. P00174 opens the send-limit dialog, and any other code shows the
                    // server's message as a toast.
                    if (!isFirst) {
                        handler.sendEmptyMessage(2);
                    }
                    if ("P00174".equals(code)) {
                        showSmsLimitDialog(activity, pageAction, areaCode, phone, msg);
                    } else {
                        ToastUtils.showToast(activity, msg);
                    }
                }
            }
        });
    }

    /**
     * An empty server message is replaced with the default over-limit text. No dialog is shown if
     * the activity is not available.
     */
    private void showSmsLimitDialog(final PBActivity activity, final int pageAction, final String areaCode, final String phone, String content) {
        if (!PsdkUtils.isActivityAvailable(activity)) {
            return;
        }
        if (PsdkUtils.isEmpty(content)) {
            content = activity.getString(PassportResources.StringRes.psdk_sms_over_limit_tips);
        }
        String contentTitle = activity.getString(PassportResources.StringRes.psdk_title_tip);
        String messageContent = content;
        String contentCancel = activity.getString(PassportResources.StringRes.psdk_btn_cancel);
        String contentOne = activity.getString(PassportResources.StringRes.psdk_sms_btn_use_up);
        String contentTwo = activity.getString(PassportResources.StringRes.psdk_sms_btn_other_phone_up);

        PingbackUtils.sendPingback("sxdx_dxsx");

        // The first button opens the self SMS page and registers the activity with ConfigManager.
        // The second turns on up-SMS mode before jumping to the up-SMS page. The cancel button has
        // no listener.
        DialogHelper.showThreeButtonDialog(activity, "", contentTitle, messageContent, contentOne, contentTwo, contentCancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelfSmsPage(activity, pageAction, phone, areaCode);

                ConfigManager.getInstance().setActivity(activity);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigManager.getInstance().setUpSmsMode(true);

                openUpSmsPage(activity, pageAction, phone, areaCode);
            }
        }, null);
    }

    /**
     * Both SMS pages receive the same bundle keys, with the page action translated by
     * mapPageAction.
     */
    private void openSelfSmsPage(PBActivity activity, int pageAction, String phone, String areaCode) {
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", areaCode);
        bundle.putString("phoneNumber", phone);
        bundle.putInt("page_action_vcode", mapPageAction(pageAction));
        PhoneFormatter.toUpSmsSelfActivity(activity, bundle);
    }

    private void openUpSmsPage(PBActivity activity, int pageAction, String phone, String areaCode) {
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", areaCode);
        bundle.putString("phoneNumber", phone);
        bundle.putInt("page_action_vcode", mapPageAction(pageAction));
        activity.jumpToUpSmsPage(false, false,bundle);
    }

    /**
     * Only page action 30 is mapped: it returns 9 and, as a side effect, sets login action 4.
     * Every other value maps to 0. For example, a flow started by MultiAccountHandler with 30 puts
     * 9 into the bundle.
     */
    private int mapPageAction(int pageAction) {
        switch (pageAction) {
            case 30:
                AccountApi.getInstance().setLoginAction(4);
                return 9;
            default:
                break;
        }

        return 0;
    }

    /**
     * Must run before the dialog is attached. It sends with isFirst true and no fragment, so a
     * slider result for the first send cannot come back to this dialog's onActivityResult.
     */
    public void initRequest(int pageAction, String phone, String areaCode, PBActivity activity, String token) {
        this.requestStarted = true;
        this.pageAction = pageAction;
        this.phone = phone;
        this.areaCode = areaCode;
        sendVerifyCode(activity, null, token, true);
    }

    /**
     * Only page action 30 triggers verification; for any other value, the entered code is ignored.
     */
    private void submitCode(String code) {
        if (pageAction == 30) {
            checkCode(areaCode, phone, code);
        }
    }

    private void checkCode(String areaCode, String phone, String code) {
        final MultiAccountContract.UserPresenter presenter = new MultiAccountPresenter();
        // The selected account in LoginManager must be set, because its uid is read directly.
        presenter.verifySmsCode(LoginManager.getInstance().getSelectedAccount().uid, code, areaCode, phone, new PassportCallback() {
            @Override
            public void onSuccess(Object data) {
                // The isAdded checks keep late callbacks from touching views or calling getString
                // after the dialog is gone.
                if (!isAdded()) {
                    return;
                }
                // Resets login action to 0 before logging in. The success data is the login token
                // as a string.
                AccountApi.getInstance().setLoginAction(0);
                String token = (String) data;
                loginWithToken(presenter, token);
            }

            @Override
            public void onFailed(Object data) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                // A String payload is shown as the server's message, and anything else gets the
                // generic network toast. The input is then cleared and refocused so the user can
                // retry.
                if (data instanceof String) {
                    ToastUtils.showToast(activity, (String) data);
                } else {
                    ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                }
                codeInput.setText(null);
                codeInput.requestInputFocus();
            }
        });
    }

    /**
     * Login success closes the dialog, which also finishes the activity. Login failures keep the
     * dialog open with the input cleared and refocused for another attempt.
     */
    private void loginWithToken(MultiAccountContract.UserPresenter presenter, String token) {
        presenter.loginByToken(token, new LoginCallback() {
            @Override
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                MultiAccountInfo.UserLoginInfo info = LoginManager.getInstance().getSelectedAccount();
                String hint = String.format(getString(R.string.psdk_use_account_login), info != null ? info.name : "");
                ToastUtils.showToast(activity, hint);
                closeDialog();
            }

            @Override
            public void onFailed(String code, String msg) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                ToastUtils.showToast(activity, msg);
                codeInput.setText(null);
                codeInput.requestInputFocus();
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                codeInput.setText(null);
                codeInput.requestInputFocus();
            }
        });
    }

    /**
     * Uses the same window styling as MultiAccountDialog, with center gravity set inside the null
     * check on the window.
     */
    private void configureDialog() {
        Dialog dialog = getDialog();
        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.3f;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            params.gravity = Gravity.CENTER;
        }
        dialog.setCanceledOnTouchOutside(false);
        // Back is consumed and treated like the cancel icon.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    closeDialog();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Finishing the activity here means cancel, back and successful login all leave the host
     * activity, not just the dialog.
     */
    private void closeDialog() {
        dismiss();
        activity.finish();
    }

    /**
     * Only a successful slider result for a resend (30008) triggers another send, carrying the
     * "token" extra. Any other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 30008 && resultCode == Activity.RESULT_OK) {
            String token = data != null ? data.getStringExtra("token") : null;
            sendVerifyCode(activity, this, token, false);
        }
    }

    /**
     * Each tick disables resend, switches it to text colour level 3, and shows the remaining
     * count.
     */
    @Override
    public void onCountdown(int counts) {
        if (!isAdded()) {
            return;
        }
        resendButton.setTextcolorLevel(3);
        resendButton.setEnabled(false);
        resendButton.setText(getString(R.string.psdk_resend_count, counts));
    }

    /**
     * When the countdown ends, resend is re-enabled with text colour level 4 and the resend label.
     */
    @Override
    public void onCountdownFinish() {
        if (!isAdded()) {
            return;
        }
        resendButton.setTextcolorLevel(4);
        resendButton.setEnabled(true);
        resendButton.setText(getString(R.string.psdk_modify_pwd_emailsent_resend));
    }

}
