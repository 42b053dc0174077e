/*
 * Shows a page where the user types an SMS verification code for a phone number. Page state
 * (phone, area code, page action, several flags) comes from the activity's transform data on first
 * creation or from the saved Bundle on re-creation. VerifyViewHolder builds the code boxes, and
 * PhoneVerifyPresenter receives the entered code through requestVerifyCode. The presenter reads
 * page state back through the PageCallback getters. Resending uses one of two SDK calls chosen by
 * inspectFlag, and both reply callbacks clear the boxes, post FragmentHandler messages and show
 * toasts or dialogs. A problems dialog, a keyboard listener that lifts the help link, and a
 * back-key confirmation dialog complete the page.
 */
package com.iqiyi.pui.verify;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.login.sms.FragmentHandler;
import com.iqiyi.login.sms.VerifyViewHolder;
import com.iqiyi.login.util.InputViewUtils;
import com.iqiyi.login.utils.PhoneFormatter;
import com.iqiyi.passportsdk.LoginApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.api.AccountApi;
import com.iqiyi.passportsdk.api.LoginVerifyCallback;
import com.iqiyi.passportsdk.bean.UserInfo2;
import com.iqiyi.passportsdk.callback.PassportVerifyCallback;
import com.iqiyi.passportsdk.interflow.InterflowHelper;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.dialog.ProblemsDialog;
import com.iqiyi.pui.login.AbsLoginUI;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.page.BaseAccountPage;
import com.iqiyi.pui.util.ResultCodeMapper;
import com.iqiyi.pui.verify.phone.PhoneVerifyContract.PageCallback;
import com.iqiyi.pui.verify.phone.PhoneVerifyPresenter;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class VerifyCodeFragment extends AbsLoginUI implements FragmentHandler.CountdownListener, PageCallback,
        VerifyViewHolder.Callback {

    /**
     * Holds the code boxes, input views, send button and phone text; it is created in initViews,
     * so any method that touches it relies on onViewCreated having run.
     */
    private VerifyViewHolder viewHolder;
    private String phoneNumber;
    /**
     * Starts as an empty string; readTransformData also falls back to "", but restoring from a
     * saved Bundle can set it to whatever was stored.
     */
    private String areaCode = "";
    private String areaName = "";
    /**
     * Built fresh in onSubmitCode by joining the text of every code box, and handed to the
     * presenter through getVerifyResult.
     */
    private String verifyCode;
    /**
     * When true, resendCode uses verifyPhoneLogin with passportCallback instead of sendSmsCode;
     * saved and restored under KEY_INSPECT_FLAG.
     */
    private boolean inspectFlag;
    private boolean fromSecondInspect;
    private boolean baseLine = false;
    /**
     * Selects the rpage name, the problems-dialog item set, the verify type through
     * ResultCodeMapper and the action handed to the presenter; read with default 0 when the key is
     * absent.
     */
    private int pageAction;
    /**
     * Created last in onViewCreated and detached in onDestroy, where it is null-checked.
     */
    private PhoneVerifyPresenter resultHandler;
    //二次验证的手机号，用于更新界面
    private String hiddenPhoneNum;
    private TextView tvProblems;
    /**
     * Returned by InputViewUtils.attach in initViews and passed back to InputViewUtils.detach in
     * onDestroyView.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    /**
     * Built lazily on the first tap and reused, so its items reflect pageAction at that first tap
     * only.
     */
    private ProblemsDialog problemsDialog;
    private boolean mdeviceChangePhone;
    //是否可以返回，在关闭登录页的时候用到
    private boolean backEnabled = true;
    /**
     * Final and created with this fragment; messages what=1 and what=2 are posted to it, and
     * onDestroyView removes pending what=1 messages.
     */
    private final FragmentHandler handler = new FragmentHandler(this);


    //验证完成，获取短信验证码的回调
    private final PassportVerifyCallback passportCallback = new PassportVerifyCallback() {
        @Override
        public void onSuccess() {
            // The reply can arrive after the fragment has left its activity, so every branch here
            // returns early before touching activity or views.
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            ToastUtils.showToast(activity, R.string.psdk_phone_email_register_vcodesuccess);
            // Resetting codeIndex to 0 and blanking each box lets the new code be typed from the
            // first box.
            viewHolder.codeIndex = 0;
            for (TextView v : viewHolder.codeBoxes) {
                v.setText(null);
            }
            // Posts what=1, the same message kind onDestroyView removes from the queue.
            handler.sendEmptyMessage(1);
            PassportHelper.showSoftKeyboard(viewHolder.currentInput(), activity);
        }

        @Override
        public void onSmsLimit(final String code, String msg) {
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            PingbackUtils.sendClick("psprt_P00174", getRpage());
            // handleSendFailure picks between the up-SMS limit dialog and a plain toast based on
            // canVerifyUpSms(pageAction).
            handleSendFailure(msg);
        }

        @Override
        public void onFailed(final String code, final String liteMsg) {
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            PingbackUtils.sendCodePingback(getRpage(), new String[]{code});
            // Posts what=2 on the failure paths, unlike the what=1 posted on success.
            handler.sendEmptyMessage(2);
            DialogHelper.showErrorDialog(activity, liteMsg, code, getRpage());
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            handler.sendEmptyMessage(2);
            PingbackUtils.sendClick("psprt_timeout", getRpage());
            ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
        }
    };

    //发送短信验证码的回调
    private final LoginVerifyCallback loginCallback = new LoginVerifyCallback() {
        @Override
        public void onSuccess() {
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            ToastUtils.showToast(activity, R.string.psdk_phone_email_register_vcodesuccess);
            viewHolder.codeIndex = 0;
            for (TextView v : viewHolder.codeBoxes) {
                v.setText(null);
            }
            handler.sendEmptyMessage(1);
            PassportHelper.showSoftKeyboard(viewHolder.currentInput(), activity);
        }

        @Override
        public void onFailed(final String code, String liteMsg) {
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            PingbackUtils.sendCodePingback(getRpage(), new String[]{code});
            handler.sendEmptyMessage(2);
            // getLoginType() is called on the stored user info without a null check, so this
            // branch expects LoginManager to hold a user.
            UserInfo2 userInfo = LoginManager.getInstance().getUserInfo();
            // For code "P00223" with a login type other than 3, the slide inspection page opens
            // and the method returns so no error dialog is shown as well.
            if ("P00223".equals(code) && userInfo.getLoginType() != 3) {
                PassportHelper.toSlideInspection(activity, activity.getCurrentUIPage(), 2,
                        userInfo.getPhoneSign(), getVerifyType());
                return;
            }
            // "P00421" and "P00422" each get an OK dialog with its own click pingback plus a show
            // pingback; any other code falls to the generic error dialog.
            if ("P00421".equals(code)) {
                DialogHelper.showDialog(activity, liteMsg, getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackUtils.sendClick("psprt_P00421_1/1", getRpage());
                    }
                });
                PingbackUtils.sendShow("ver_versmstop");
            } else if ("P00422".equals(code)) {
                DialogHelper.showDialog(activity, liteMsg, getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackUtils.sendClick("psprt_P00422_1/1", getRpage());
                    }
                });
                PingbackUtils.sendShow("ver_vercounttop");
            } else {
                DialogHelper.showErrorDialog(activity, liteMsg, code, getRpage());
            }
        }

        @Override
        public void onSmsLimit(String code, String liteMsg) {
            if (!isAdded())
                return;
            activity.dismissLoadingBar();
            PingbackUtils.sendClick("psprt_P00174", getRpage());
            handleSendFailure(liteMsg);
        }

        @Override
        public void onNetworkError(Object netException) {
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            handler.sendEmptyMessage(2);
            PingbackUtils.sendClick("psprt_timeout", getRpage());
            ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        InputViewUtils.detach(activity, keyboardListener);
        handler.removeMessages(1);
    }

    @Override
    public void onCountdown(int remainSeconds) {
        if (!isAdded()) {
            return;
        }
        viewHolder.sendButton.setText(activity.getString(R.string.psdk_bind_phone_number_remain_counter, remainSeconds));
        viewHolder.sendButton.setEnabled(false);
    }


    @Override
    public void onCountdownFinish() {
        if (!isAdded()) {
            return;
        }
        viewHolder.sendButton.setText(R.string.psdk_bind_phone_number_get_verify_code);
        viewHolder.sendButton.setEnabled(true);
    }

    /**
     * Must run after contentView is assigned, since the view holder and the help link are both
     * looked up from it.
     */
    private void initViews() {
        //init viewHolder
        viewHolder = new VerifyViewHolder(contentView, this);
        tvProblems = (TextView) contentView.findViewById(R.id.tv_problems);
        tvProblems.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The problems dialog opens only when interflow is enabled or SMS is unavailable;
                // otherwise a dialog with the no-SMS tip is shown.
                if(InterflowHelper.isInterflowEnabled(activity) || CommonUtils.isSmsUnavailable(activity)){
                    showProblemsDialog();
                }else{
                    DialogHelper.showErrorDialog(activity,  getString(R.string.psdk_phone_my_account_no_sms_tip), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                }
            }
        });

        keyboardListener = InputViewUtils.attach(activity, new InputViewUtils.KeyboardListener() {

            @Override
            public void onKeyboardShowing(boolean state) {
                // New params are built on every call, so the bottom margin drops back to 0 when
                // the keyboard hides; while it shows, a keyboard height of 800 gives a margin of
                // 780.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                if (state){
                    params.bottomMargin = InputViewUtils.getKeyboardHeight(activity)-20;
                }
                tvProblems.setLayoutParams(params);
            }

            @Override
            public void onGlobalLayout(boolean visible, Rect r, View view) {

            }

            @Override
            public void onKeyboardHeightChanged(int height) {

            }
        });

    }

    private void showProblemsDialog() {
        if (problemsDialog == null) {
            problemsDialog = new ProblemsDialog(activity);
            // Page actions 1 and 2 use the verify3 item set, every other action uses verify2, and
            // the click handler below maps positions differently for the two sets.
            if (pageAction == 2
                    || pageAction == 1) {
                problemsDialog.setItems(activity.getResources().getStringArray(R.array.psdk_account_problems_verify3));
            } else {
                problemsDialog.setItems(activity.getResources().getStringArray(R.array.psdk_account_problems_verify2));
            }
            problemsDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The dialog is dismissed first so the tip, dialog or page opened next is not
                    // shown beneath it.
                    problemsDialog.dismiss();
                    switch (position) {
                        // Position 0 gives the over-limit tip for action 2, the up-SMS choice for
                        // action 1, and the appeal page for any other action.
                        case 0:
                            if (pageAction == 2) {
                                showSmsOverLimitTip();
                            } else if (pageAction == 1) {
                                showSmsChooseDialog();
                            } else {
                                showAppealPage();
                            }
                            break;
                        // Position 1 opens help for actions 1 and 2; for others it offers up-SMS
                        // when canVerifyUpSms allows, else the over-limit tip.
                        case 1:
                            if (pageAction == 2 || pageAction == 1) {
                                showHelpPage();
                            } else {
                                if (canVerifyUpSms(pageAction)) {
                                    showSmsChooseDialog();
                                } else {
                                    showSmsOverLimitTip();
                                }
                            }
                            break;
                        case 2:
                            showHelpPage();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        problemsDialog.show();
        PingbackUtils.sendClick("psprt_help", getRpage());
    }

    private void showSmsChooseDialog() {
        // Returns without a pingback or dialog when login is not allowed.
        if (!PsdkUtils.isLoginAllowed(activity)) return;
        PingbackUtils.sendShow("sxdx_ydwt");
        DialogHelper.showTwoButtonDialog(activity, "", getString(R.string.psdk_sms_choose_tips), getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackUtils.sendClick("sxdx_ydwt_qx", "sxdx_ydwt");
            }
        }, getString(R.string.psdk_sms_btn_use_up), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button leaves the page; cancel just sends its pingback.
                PingbackUtils.sendClick("sxdx_ydwt_sxyz", "sxdx_ydwt");
                jumpToUpSms();
            }
        }, "");
    }

    private void jumpToUpSms() {
        activity.jumpToUpSmsPageReal(false, phoneNumber, areaCode, pageAction);
    }

    private void showAppealPage() {
        PingbackUtils.sendClick("psprt_appeal", getRpage());
        // Uses the appeal system when it is open, otherwise the help page.
        if (PassportHelper.isOpenAppealSys()) {
            PassportHelper.jump2Appeal();
        } else {
            PassportManager.getInstance().openHelpPage(activity);
        }
    }

    private void showSmsOverLimitTip() {
        PingbackUtils.sendClick("psprt_smsdelay", getRpage());
        // The pingback is sent even when detached; only the toast needs an attached fragment.
        if (!isAdded()) return;
        ToastUtils.showToast(activity, R.string.psdk_sms_over_reg_tips);
    }

    private void showHelpPage() {
        PingbackUtils.sendClick("psprt_help", getRpage());
        PassportManager.getInstance().openHelpPage(activity);
    }

    @Override
    public void showKeyboard(View v) {
        PassportHelper.showSoftKeyboard(v, activity);
    }


    @Override
    public void onSubmitCode() {
        // Clears errorView, shows the loading bar and rebuilds verifyCode; starting from "" keeps
        // digits from a previous submit out of it.
        viewHolder.errorView = null;
        PingbackUtils.sendClick("iv_sent", getRpage());
        //manage the loading dialog
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        verifyCode = "";
        // Boxes are joined in order, so boxes holding 1,2,3,4,5,6 give "123456".
        for (EditText input : viewHolder.codeBoxes) {
            verifyCode += input.getText().toString();
        }
        requestVerifyCode(pageAction);

    }

    @Override
    public void onResendCode() {
        PingbackUtils.sendClick("iv_resent", getRpage());
        resendCode();
    }

    public void showError(String title, String msg) {
        // Empty title and message are each skipped, but resetInputState always runs.
        if (!PsdkUtils.isEmpty(title)) {
            ToastUtils.showToast(getActivity(), title);
        }
        if (!PsdkUtils.isEmpty(msg)) {
            PingbackUtils.sendCodePingback(getRpage(), new String[]{msg, "1/1"});
        }
        resetInputState();
    }

    private void requestVerifyCode(int res) {
        // res is the page action; the joined code comes from getVerifyResult and the third
        // argument is always empty here.
        resultHandler.handleAction(res, getVerifyResult(), "");
    }


    private void initData(Bundle savedInstanceState) {
        // Falls back to saved state only when phoneNumber is still empty after onViewCreated.
        if (TextUtils.isEmpty(phoneNumber)) {
            if (savedInstanceState != null) {
                phoneNumber = savedInstanceState.getString("phoneNumber");
                areaCode = savedInstanceState.getString("areaCode");
            }
        }
        viewHolder.phoneText.setText(getFormattedPhone());
        // Posts what=1 once at page entry, before any resend.
        handler.sendEmptyMessage(1);
        viewHolder.errorView = null;
    }

    private String getFormattedPhone() {
        return PhoneFormatter.getFormatNumber(areaCode, phoneNumber);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
        outState.putString("areaName", areaName);
        outState.putBoolean("isBaseLine", baseLine);
        outState.putBoolean("isMdeviceChangePhone", mdeviceChangePhone);
        outState.putInt("page_action_vcode", pageAction);
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        outState.putBoolean("from_second_inspect", fromSecondInspect);
        outState.putString("psdk_hidden_phoneNum", hiddenPhoneNum);
    }

    @Override
    protected void onLoginDeclined() {
        FingerLoginHelper.guideFingerAfterLogin((Activity) activity);
    }

    private void handleSendFailure(String msg) {
        // When up-SMS is possible, all page state goes to showSmsLimitDialog; otherwise an empty
        // msg is replaced by the over-limit string before the toast.
        if (canVerifyUpSms(pageAction)) {
            showSmsLimitDialog(inspectFlag, fromSecondInspect, mdeviceChangePhone, getHiddenPhoneNumber(), phoneNumber, areaCode, pageAction, msg);
        } else {
            if (PsdkUtils.isEmpty(msg)) {
                msg = activity.getString(R.string.psdk_sms_over_limit_tips);
            }
            ToastUtils.showToast(activity, msg);
        }
    }

    private void resendCode() {
        // The loading bar is shown before either request, and each callback path dismisses it.
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        if (inspectFlag) {
            //二次验证
            LoginApi.verifyPhoneLogin(phoneNumber, AccountApi.getInstance().getUserId(), AccountApi.getInstance().getAuthCookie()
                    , areaCode, passportCallback);
        } else {
            //重新发送验证码
            AccountApi.getInstance().sendSmsCode(getVerifyType(), phoneNumber, areaCode, loginCallback);
        }
    }

    private int getVerifyType() {
        // Feeds sendSmsCode, verifyPhoneCode and slide inspection with the same mapped type.
        return ResultCodeMapper.mapResultCode(pageAction);
    }

    @Override
    public PUIPageActivity getPageActivity() {
        return activity;
    }

    @Override
    public void showLoading(String message) {
        this.activity.showLoginLoadingBar(message);
    }

    @Override
    public void dismissLoadingBar() {
        this.activity.dismissLoadingBar();
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public boolean isInspectFlag() {
        return inspectFlag;
    }

    @Override
    public String getAreaCode() {
        return areaCode;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String getVerifyResult() {
        return verifyCode;
    }

    @Override
    public int getPageAction() {
        return pageAction;
    }

    @Override
    public String getRpageCode() {
        return getRpage();
    }

    @Override
    protected String getRpage() {
        if (pageAction == 5) {
            return "resl_input_verification";
        } else if (pageAction == 4) {
            return "sl_input_verification";
        } else if (pageAction == 1) {
            return "input_verification";
        } else if (pageAction == 3) {
            return "xsb_sryzm";
        } else if (pageAction == 9) {
            if (LoginManager.getInstance().isLoginOnline()) {
                return "ol_verification_sms";
            } else {
                if (LoginManager.getInstance().isAlLogin()) {
                    return "al_verification_sms";
                } else {
                    return "input_verification_phone";
                }
            }
        } else if (pageAction == 8) {
            return "al_findpwd_input_verification";
        }
        return "bn_input_verification";
    }

    @Override
    public FragmentHandler getHandler() {
        return handler;
    }


    /**
     * Re-enables and selects every input view, moves focus to box 0, clears all boxes, then sets
     * pendingReset and posts resetRunnable on the container 650 ms later.
     */
    public void resetInputState() {
        viewHolder.errorView = null;
        for (View v : viewHolder.inputViews) {
            v.setEnabled(true);
            v.setSelected(true);
        }
        viewHolder.codeIndex = 0;
        viewHolder.currentInput().requestFocus();
        for (TextView v : viewHolder.codeBoxes) {
            v.setText(null);
        }
        viewHolder.pendingReset = true;
        viewHolder.container.postDelayed(viewHolder.resetRunnable, 650);
    }


    @Override
    public String getHiddenPhoneNumber() {
        return hiddenPhoneNum;
    }

    @Override
    public boolean isFromSecondInspect() {
        return fromSecondInspect;
    }


    @Override
    public boolean isMdeviceChangePhone() {
        return mdeviceChangePhone;
    }

    @Override
    public void onLoginSuccess() {
        activity.doLogicAfterLoginSuccess();
    }

    private void readTransformData() {
        // Only a Bundle is read; otherwise the fields keep their defaults, and a Bundle without
        // page_action_vcode leaves pageAction at 0.
        Object data = activity.getTransformData();
        if (data != null && data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            // phoneNumber and areaCode default to "", while areaName and hiddenPhoneNum may come
            // back null.
            phoneNumber = bundle.getString("phoneNumber", "");
            areaCode = bundle.getString("areaCode", "");
            areaName = bundle.getString("areaName");
            hiddenPhoneNum = bundle.getString("psdk_hidden_phoneNum");
            inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG", false);
            baseLine = bundle.getBoolean("isBaseLine", false);
            mdeviceChangePhone = bundle.getBoolean("isMdeviceChangePhone", false);
            pageAction = bundle.getInt("page_action_vcode");
            fromSecondInspect = bundle.getBoolean("from_second_inspect");
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.psdk_verify_code;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        this.contentView = contentView;

        // A fresh page reads transform data; a re-created page reads the saved Bundle instead.
        if (savedInstanceState == null) {
            readTransformData();
        } else {
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
            areaName = savedInstanceState.getString("areaName");
            baseLine = savedInstanceState.getBoolean("isBaseLine");
            mdeviceChangePhone = savedInstanceState.getBoolean("isMdeviceChangePhone");
            pageAction = savedInstanceState.getInt("page_action_vcode");
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            // from_second_inspect is read here and written in onSaveInstanceState.
            fromSecondInspect = savedInstanceState.getBoolean("from_second_inspect");
            hiddenPhoneNum = savedInstanceState.getString("psdk_hidden_phoneNum");
        }

        // Views come first because initData writes into the view holder, and the presenter is
        // built after all state fields are set.
        initViews();
        initData(savedInstanceState);
        focusInputDelayed();
        onPageEnter();
        resultHandler = new PhoneVerifyPresenter(this);
    }

    private void focusInputDelayed() {
        // The keyboard is requested 100 ms later, on whichever box is current at that moment.
        viewHolder.currentInput().postDelayed(new Runnable() {
            @Override
            public void run() {
                PassportHelper.showSoftKeyboard(viewHolder.currentInput(), activity);
            }
        }, 100);
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // The back pingback goes out on every back press, even when backEnabled is false and the
        // key passes to super.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            PingbackUtils.sendClick("psprt_back", getRpage());
        }
        if (KeyEvent.KEYCODE_BACK == keyCode && isBackEnabled()) {
            // A detached fragment still consumes the back key, but shows no dialog.
            if (!isAdded()) {
                return true;
            }

            DialogHelper.showTwoButtonDialog(activity, ""
                    , activity.getString(R.string.psdk_get_verify_code_back_tip)
                    , getString(R.string.psdk_no_wait)
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PingbackUtils.sendClick("psprt_cncl", getRpage());
                            // backEnabled is cleared before leaving, so a back key that reaches
                            // this method again goes to super instead of reopening the dialog.
                            setBackEnabled(false);
                            resetFingerLogin();
                            // A login request whose from is 4 returns to the under-login page; any
                            // other request just sends a back key to the activity.
                            if(isFromLoginFlow()){
                                activity.jumpToUnderLoginPage(true, true, null);
                            } else {
                                activity.sendBackKey();
                            }
                        }
                    }
                    , getString(R.string.psdk_wait_again)
                    , new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            setBackEnabled(true);
                            PingbackUtils.sendClick("psprt_ok", getRpage());
                        }
                    }, getRpage());
            return true;
        }
        return super.handleKeyEvent(keyCode, event);
    }

    private boolean isFromLoginFlow() {
        return 4 == AccountApi.getInstance().getLoginRequest().from;
    }

    public void setBackEnabled(boolean isEnable) {
        backEnabled = isEnable;
    }

    private boolean isBackEnabled() {
        return backEnabled;
    }

    private void resetFingerLogin() {
        // Only page action 130 notifies a finger register error, with empty code and message.
        if (pageAction == 130) {
            FingerLoginHelper.notifyFingerRegisterError("", "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result for request code 2 shows loading, posts what=1 and verifies with the
        // "token" extra; ticket stays null when no Intent came back. Every other result goes to
        // the presenter.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            showLoading(getString(R.string.psdk_loading_wait));
            sendHandlerMessage(1);
            String ticket = null;
            if (data != null) {
                ticket = data.getStringExtra("token");
            }
            AccountApi.getInstance().verifyPhoneCode(getVerifyType(), phoneNumber, areaCode, ticket, loginCallback);
        } else {
            resultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void sendHandlerMessage(int what) {
        // Guards the post with a null check on handler.
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    public void setErrorText(String errorText) {
        viewHolder.setError(errorText);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is detached after super.onDestroy, and only if onViewCreated got far
        // enough to create it.
        if (resultHandler != null) {
            resultHandler.detachView();
        }
    }

    @Override
    public BaseAccountPage getPageInfo() {
        return this;
    }

    public String getSubPageName() {
        return "";
    }


    @Override
    protected String getPageName() {
        return "PhoneVerifyCodeUI";
    }
}
