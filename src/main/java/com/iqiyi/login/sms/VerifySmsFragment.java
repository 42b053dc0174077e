/*
 * Drives the screen where the user types the SMS code sent to a phone number and then verifies it,
 * logs in, or resends it. onCreateView reads the arguments (phone, area code, page action, inspect
 * flag), builds the views and starts the resend countdown through handler. onSubmitCode joins the
 * code boxes into code and either verifies it with the server and chains into loginBySms, or hands
 * the fragment to LiteLoginDelegateProxy. Resending goes through sendCodeCallback; when a slide
 * inspection is required, its result returns in onActivityResult and triggers a resend carrying
 * the returned token. All network callbacks share loadingDialog and handler, and each checks
 * isAdded before touching views.
 */
package com.iqiyi.login.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.passport.dialog.LoadingDialog;
import com.iqiyi.passportsdk.bean.UserInfo2;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.callback.LoginStatusCallback;
import com.iqiyi.passportsdk.callback.LoginVerifyCallback;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.res.PassportResources;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.command.NetworkHelper;
import com.iqiyi.psdk.base.switchlogin.EventTracker;
import com.iqiyi.psdk.base.switchlogin.PsdkDeviceInfo;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.psdk.device.AccountCodeHandler;
import com.iqiyi.pui.view.ViewStyler;
import com.iqiyi.login.utils.PhoneFormatter;
import com.iqiyi.pui.util.ResultCodeMapper;
import com.iqiyi.login.LiteLoginDelegateProxy;

import org.velreren.android.video.ui.account.util.PassportHelper;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * Page of the lite login flow; it listens for countdown ticks from FragmentHandler and receives
 * input events from VerifyViewHolder through the overridden showKeyboard, onSubmitCode and
 * onResendCode.
 */
@Deprecated
public class VerifySmsFragment extends PassportBaseFragment implements FragmentHandler.CountdownListener{
    /**
     * Inflated in onCreateView; initViews looks up its children, and a successful submitSmsCode
     * hides it.
     */
    private View rootView = null;
    /**
     * Read from the "page_action_vcode" argument and stays 0 when there are no arguments; it picks
     * the submit route in onSubmitCode and the stat page name in getStatPage.
     */
    private int pageAction;
    private VerifyViewHolder views;
    private LoadingDialog loadingDialog;
    private String areaCode = "";
    private String phoneNumber;
    /**
     * Set only by a successful slide inspection result, and sent only by the resendCode(true)
     * overload.
     */
    private String token;
    /**
     * Built by onSubmitCode from the code boxes; verifyCodeWithServer and submitSmsCode read it,
     * so they give the intended value only after onSubmitCode has filled it.
     */
    public String code;
    // message 1 starts the countdown, message 2 stops it
    public FragmentHandler handler = new FragmentHandler(this);
    /**
     * From the "KEY_INSPECT_FLAG" argument; when true, submitSmsCode passes the code to the
     * delegate's handleError instead of logging in through NetworkHelper.
     */
    private boolean inspectFlag;

    /**
     * Ticks can arrive after the fragment is detached, so the isAdded guard keeps it from using
     * activity or views; while the countdown runs, the send button shows the remaining count and
     * stays disabled.
     */
    @Override
    public void onCountdown(int remain) {
        if (!isAdded()) {
            return;
        }
        views.sendButton.setText(activity.getString(PassportResources.StringRes.psdk_bind_phone_number_remain_counter, remain));
        views.sendButton.setEnabled(false);
    }

    /**
     * Puts back the "get code" label and re-enables the button, so the user can resend again.
     */
    @Override
    public void onCountdownFinish() {
        if (!isAdded()) {
            return;
        }
        views.sendButton.setText(PassportResources.StringRes.psdk_bind_phone_number_get_verify_code);
        views.sendButton.setEnabled(true);
    }

    /**
     * Missing result data leaves token null; resendCode(true) is still called and uses the token
     * overload of sendCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1505 is the request code of the slide inspection
        if (requestCode == 1505 && resultCode == Activity.RESULT_OK) {
            token = data != null ? data.getStringExtra("token") : null;
            resendCode(true);
        }
    }

    /**
     * The arguments are set before showPage, so readArguments in onCreateView can see them.
     */
    public static void start(LiteAccountActivity activity, String phoneNumber, Bundle bundle) {
        VerifySmsFragment fragment = new VerifySmsFragment();
        fragment.setArguments(bundle);
        fragment.showPage(activity, phoneNumber);
    }

    /**
     * Drops queued messages with what 1 once the view is gone; the listener methods also guard
     * with isAdded.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeMessages(1);
    }

    /**
     * The view holder receives this fragment as its listener. Back while logged in returns to the
     * previous page; otherwise it opens the SMS login page and closes this flow. Close hides the
     * keyboard before finishing the activity.
     */
    private void initViews() {
        views = new VerifyViewHolder(rootView, this);

        rootView.findViewById(PassportResources.IdRes2.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.sendClick("psprt_back", getStatPage());
                if (CurrentUserHolder.isLoggedIn()) {
                    returnToPrevious();
                }
                else {
                    LiteSmsLoginFragment.show(activity);
                    closeFlow();
                }
            }
        });

        rootView.findViewById(PassportResources.IdRes2.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.sendClick("psprt_close", getStatPage());
                PhoneFormatter.hideSoftkeyboard(activity);
                activity.finish();
            }
        });
    }

    /**
     * Same as showFailureWithReset, but always shows the message as a toast.
     */
    public void showFailure(String warningMessage, String code) {
        showFailureWithReset(warningMessage, code, true);
    }

    /**
     * Re-enables every input box and marks it selected, rewinds codeIndex to 0 before
     * currentInput() so focus lands on the first box, and empties the boxes. It then sets
     * pendingReset and posts resetRunnable to run 850 ms later. showToast is false when
     * AccountCodeHandler has already shown the error.
     */
    public void showFailureWithReset(String warningMessage, String code, boolean showToast) {
        views.errorView = null;
        for (View view : views.inputViews) {
            view.setEnabled(true);
            view.setSelected(true);
        }

        if (showToast) {
            ToastUtils.showToast(activity, warningMessage);
        }

        views.codeIndex = 0;
        views.currentInput().requestFocus();

        for (TextView view : views.codeBoxes) {
            view.setText(null);
        }
        views.pendingReset = true;
        views.container.postDelayed(views.resetRunnable, 850);
    }

    /**
     * The saved state is read only when the arguments gave no phone number. Every time the view is
     * created it sends message 1, so the countdown starts at once.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(phoneNumber) && savedInstanceState != null) {
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
        }

        views.phoneText.setText(formatPhoneNumber());
        handler.sendEmptyMessage(1);
        views.errorView = null;
    }

    private String formatPhoneNumber() {
        return PhoneFormatter.getFormatNumber(areaCode, phoneNumber);
    }

    @Override
    public void showKeyboard(View inputView) {
        PhoneFormatter.showSoftKeyboard(inputView, activity);
    }

    /**
     * code is reset to "" before joining, so an earlier attempt never leaks in; boxes holding "4",
     * "8", "1", "5" produce "4815".
     */
    @Override
    public void onSubmitCode() {
        EventTracker.sendClick("iv_sent", this.getStatPage());
        views.errorView = null;
        showLoading();
        code = "";
        for (EditText codeView : views.codeBoxes) {
            code = code + codeView.getText().toString();
        }
        // page actions 4 and 5 verify the code here, the others are handed to the delegate
        if (pageAction == 4 || pageAction == 5) {
            verifyCodeWithServer();
        } else {
            LiteLoginDelegateProxy.getInstance().handleResult(activity, pageAction, this);
        }
    }

    @Override
    public void onResendCode() {
        // resend sms code
        resendCode(false);
    }
    /**
     * pageAction 9 reports under one page name, and every other action under the other; all click,
     * failure and timeout events use this.
     */
    private String getStatPage() {
        if (pageAction == 9) {
            return "ol_verification_sms";
        }
        else {
            return "sl_input_verification";
        }
    }
    /**
     * On success it stops the countdown, hides the page and lets the delegate show the follow-up
     * message. onFailed records the failure event before the isAdded check, so the event is sent
     * even after the fragment is detached.
     */
    public void submitSmsCode() {
        LoginCallback callBack = new LoginCallback() {
            @Override
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                handler.sendEmptyMessage(2);
                ToastUtils.showToast(activity, PassportResources.StringRes.psdk_phone_my_account_vcode_success);
                PsdkUtils.hideView(rootView);
                LiteLoginDelegateProxy.getInstance().showMessage(activity, pageAction, areaCode, phoneNumber);
            }

            @Override
            public void onFailed(String code ,String reason) {
                EventTracker.sendFailure(getStatPage(), new String[]{code});
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                handler.sendEmptyMessage(2);

                showFailure(reason, code);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                EventTracker.sendClick("psprt_timeout", getStatPage());
                dismissLoading();
                handler.sendEmptyMessage(2);
                showFailure(getString(PassportResources.StringRes.psdk_net_err), null);
            }
        };

        if (inspectFlag) {
            LiteLoginDelegateProxy.getInstance().handleError(code, callBack);
        }
        else {
            NetworkHelper.getInstance().loginWithCode(areaCode, code, phoneNumber, getVerifyToken(), callBack);
        }
    }

    /**
     * Success goes straight to loginBySms without an isAdded check; those callbacks guard for
     * themselves. On failure the two listed codes only open an error dialog and leave the boxes
     * untouched. Any other code goes to AccountCodeHandler: if it handles the code, the boxes
     * reset without a toast, otherwise the reason is shown as a toast and the boxes reset.
     */
    public void verifyCodeWithServer(){
        NetworkHelper.getInstance().verifyCode(getVerifyToken(), areaCode, phoneNumber, code, new LoginStatusCallback() {
            @Override
            public void onSuccess(String authCode, boolean isNeedRegister) {
                loginBySms(authCode, isNeedRegister);
            }

            @Override
            public void onFailed(String code, String reason) {
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                handler.sendEmptyMessage(2);
                if ("P00180".equals(code) || "P00182".equals(code)) {
                    DialogHelper.showErrorDialogNoLog(activity,reason,null);
                }
                else {
                    AccountCodeHandler codeHandler = new AccountCodeHandler(activity);
                    if (codeHandler.handleCode(code, reason)) {
                        showFailureWithReset(reason, code, false);
                    }
                    else {
                        showFailure(reason, null);
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                EventTracker.sendClick("psprt_timeout", getStatPage());
                handler.sendEmptyMessage(2);
                showFailure(getString(PassportResources.StringRes.psdk_net_err), null);
            }
        });
    }

    /**
     * Exchanges the server's authCode for a login. Success events are sent before the isAdded
     * check. The delegate may intercept the result, depending on whether this is a new
     * registration; if it doesn't, the page returns to the previous one. The success path leaves
     * the countdown running.
     */
    private void loginBySms(final String authCode, final boolean isRegister){
        CurrentUserHolder.verifySmsCode(authCode, isRegister, new LoginCallback() {
            @Override
            public void onFailed(String code, String reason) {
                EventTracker.sendFailure(getStatPage(), new String[]{code});
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                handler.sendEmptyMessage(2);

                showFailure(reason, code);
            }

            @Override
            public void onSuccess() {
                EventTracker.sendEvent("mbasmslgnok");
                PsdkDeviceInfo.recordPage("LoginBySMSUI");
                if (!isAdded()) {
                    return;
                }
                PhoneFormatter.hideSoftkeyboard(activity);
                dismissLoading();
                if (!LiteLoginDelegateProxy.getInstance().shouldInterceptResult(isRegister, activity, VerifySmsFragment.this)) {
                    returnToPrevious();
                }
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                EventTracker.sendClick("psprt_timeout", getStatPage());
                dismissLoading();
                handler.sendEmptyMessage(2);
                showFailure(getString(PassportResources.StringRes.psdk_net_err), null);
            }
        });
    }

    /**
     * Shared by both sendCode overloads in resendCode. Success clears the boxes and reopens the
     * keyboard on the first one, because codeIndex is reset before currentInput().
     */
    private LoginVerifyCallback sendCodeCallback = new LoginVerifyCallback(){
        @Override
        public void onSuccess() {
            if (!isAdded()) {
                return;
            }
            dismissLoading();
            ToastUtils.showToast(activity, PassportResources.StringRes.psdk_phone_email_register_vcodesuccess);
            views.codeIndex = 0;
            PhoneFormatter.showSoftKeyboard(views.currentInput(), activity);
            for (TextView view : views.codeBoxes) {
                view.setText(null);
            }
        }

        @Override
        public void onOverLimit(String code, String reason) {
            if (!isAdded()) {
                return;
            }
            dismissLoading();
            // Falls back to a local over-limit text when the server gives no reason. This path
            // keeps the countdown running, unlike network errors and failures.
            if (PsdkUtils.isEmpty(reason)) {
                reason = activity.getString(PassportResources.StringRes.psdk_sms_over_limit_tips);
            }
            ToastUtils.showToast(activity, reason);
        }

        // Stops the countdown so the user can retry sending at once.
        @Override
        public void onNetworkError(Object obj) {
            if (!isAdded()) {
                return;
            }
            EventTracker.sendClick("psprt_timeout", getStatPage());
            dismissLoading();
            handler.sendEmptyMessage(2);
            ToastUtils.showToast(activity, PassportResources.StringRes.psdk_net_err);
        }

        @Override
        public void onFailed(String code, String reason) {
            EventTracker.sendFailure(getStatPage(), new String[]{code});
            if (!isAdded()) {
                return;
            }
            dismissLoading();
            handler.sendEmptyMessage(2);
            // Special treatment for P00223: Human verification required
            UserInfo2 userinfo = ConfigManager.getInstance().getUserInfo();
            // Only P00223 with an account type other than 3 opens the slide inspection. Its
            // request code 1505 matches the one onActivityResult checks, so passing the inspection
            // resends with the returned token.
            if ("P00223".equals(code) && userinfo.getAccountType() != 3) {
                PassportHelper.toSlideInspection(activity, VerifySmsFragment.this, 1505, userinfo.getLoginToken(), ResultCodeMapper.mapResultCode(getPageAction()));
            }else {
                ToastUtils.showToast(activity, reason);
            }
        }
    };

    /**
     * Shows the loading dialog and starts the countdown before the request; the failure and
     * network-error callbacks stop it again. isFromSlide picks the overload that also sends token.
     */
    private void resendCode(boolean isFromSlide) {
        showLoading();
        EventTracker.sendClick("iv_resent", getStatPage());
        handler.sendEmptyMessage(1);
        if (isFromSlide) {
            NetworkHelper.getInstance().sendCode(getVerifyToken(), phoneNumber, areaCode, token, sendCodeCallback);
        } else {
            NetworkHelper.getInstance().sendCode(getVerifyToken(), phoneNumber, areaCode, sendCodeCallback);
        }
    }

    @Override
    protected int getPageAction() {
        return pageAction;
    }

    /**
     * Creates and configures the dialog only on the first call and reuses it afterwards. Back can
     * cancel it, but a touch outside cannot. The message is set again on each call when it is
     * non-empty.
     */
    @Override
    protected void showLoading() {
        String message = activity.getString(PassportResources.StringRes.psdk_loading_wait);
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setGravity(Gravity.CENTER);
            }
            loadingDialog.setMessage(message);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!PsdkUtils.isEmpty(message)) {
            loadingDialog.setMessage(message);
        }
        loadingDialog.show();
    }

    /**
     * Safe to call before any loading was shown, because the dialog is still null then.
     */
    @Override
    protected void dismissLoading() {
        LoadingDialog dialog = loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * When the keyboard is open, back only hides it. Otherwise it behaves like the back icon, but
     * doesn't call closeFlow on the not-logged-in path.
     */
    @Override
    protected void onBack() {
        EventTracker.sendClick("psprt_back", getStatPage());
        if (activity.isKeyboardShowing()) {
            PhoneFormatter.hideSoftkeyboard(activity);
        } else {
            if (CurrentUserHolder.isLoggedIn()) {
                returnToPrevious();
            }
            else {
                LiteSmsLoginFragment.show(activity);
            }
        }
    }

    /**
     * Missing string keys default to "", a missing action to 0 and a missing flag to false; with
     * no bundle at all, the field initializers stay.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            phoneNumber = bundle.getString("phoneNumber", "");
            areaCode = bundle.getString("areaCode", "");
            pageAction = bundle.getInt("page_action_vcode");
            inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG");
        }
    }

    /**
     * readArguments has to run before restoreState and getStatPage, because they need phoneNumber,
     * areaCode and pageAction. initViews has to run before restoreState, which writes into views.
     */
    @Override
    public View onCreateView(Bundle savedInstanceState) {
        rootView = View.inflate(activity, PassportResources.LayoutRes.psdk_lite_verify_sms, null);
        readArguments();
        initViews();
        restoreState(savedInstanceState);
        ViewStyler.applyStylesToActivity(activity);
        EventTracker.sendEvent(getStatPage());
        return wrapView(rootView);
    }

    /**
     * views exists here because onCreateView has already built it; the keyboard opens on whichever
     * box codeIndex points to.
     */
    @Override
    public void onResume() {
        super.onResume();
        PhoneFormatter.showSoftKeyboard(views.currentInput(), activity);
    }

    /**
     * Passes the given code on to the view holder, which fills the boxes.
     */
    public void showHint(String code) {
        views.setCode(code);
    }
}
