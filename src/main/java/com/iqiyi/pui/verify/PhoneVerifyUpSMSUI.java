/*
 * Drives an uplink-SMS verification page: it fetches a service number, a message body and an
 * upToken from the passport API, shows them, and lets the user send that text from the system SMS
 * app. After the user returns from the SMS app or confirms the message was sent, a java.util.Timer
 * polls the server every two seconds, fifteen checks per run, to learn whether the message
 * arrived. Results from the timer thread and the network callbacks meet under a lock on the page
 * and a polling flag. They then reach the main thread through a weakly held Handler. A received
 * code goes to PhoneVerifyPresenter to carry on the verify or login step, while a timeout or
 * failure shows a dialog that can fetch fresh SMS info.
 */
package com.iqiyi.pui.verify;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.iqiyi.passport.dialog.LoadingDialog;
import com.iqiyi.psdk.device.AccountCodeHandler;
import com.iqiyi.login.utils.PhoneFormatter;
import com.iqiyi.login.sms.FragmentHandler;
import com.iqiyi.passportsdk.LoginApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.bean.SmsInfo;
import com.iqiyi.psdk.base.crypto.PhoneNumberHelper;
import com.iqiyi.passportsdk.listener.LoginCallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.secondverify.SecondVerifyBean;
import com.iqiyi.psdk.base.secondverify.SecondVerifyHelper;
import com.iqiyi.psdk.base.switchlogin.ErrorLog;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.pui.PageRouter;
import com.iqiyi.pui.dialog.CountdownDialog;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.dialog.ProblemsDialog;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.page.BaseAccountPage;
import com.iqiyi.pui.verify.phone.PhoneVerifyPresenter;
import com.iqiyi.pui.verify.phone.PhoneVerifyContract.PageCallback;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

import psdk.otherlogin.PTV;

/**
 * Acts as the presenter's view through PageCallback; the getters further down hand the presenter
 * the page state it reads when a code arrives.
 */
public class PhoneVerifyUpSMSUI extends BaseAccountPage implements View.OnClickListener, PageCallback {

    // service info
    private String areaCode;
    private String phoneNumber;
    private String serviceNum;
    private String content;
    /**
     * Token from the SMS info response, passed to every non-inspect poll together with the encoded
     * phone number; it must be non-empty before the main layout is shown.
     */
    private String upToken;
    /**
     * Set only inside onVerifyCodeReceived (an empty string on the inspect path) and read by the
     * presenter through getVerifyResult.
     */
    private String verifyCode;
    /**
     * Selects the inspect branch in three places: which info request is made, which poll call
     * runs, and whether submitVerify opens the next page instead of handling the action.
     */
    private boolean inspectFlag;
    /**
     * Drives the getRpage names, the SMS type from getSmsType and the action handed to the
     * presenter; the value 130 also triggers the finger-register error notice on key events.
     */
    private int pageAction;
    private String email;
    private boolean isRegister = false;
    private String hiddenPhoneNum;
    private boolean fromSecondInspect;
    private String deleteId;
    private boolean mdeviceChangePhone;
    /**
     * A value of 61 marks the special source (see isSpecialFrom), where requests use the
     * SecondVerifyBean's encrypted uid instead of the phone number.
     */
    private int pageFrom;

    // views
    private RelativeLayout mainLayout;
    private RelativeLayout errorLayout;
    private TextView phoneNumberText;
    private TextView phoneNumber2Text;
    private TextView phoneNumber3Text;
    private TextView sendButton;
    private TextView checkButton;
    private ImageView clipButton;
    private PTV bindPhoneText;
    private ProblemsDialog problemDialog;

    private com.iqiyi.pui.verify.phone.PhoneVerifyPresenter presenter;

    // dialog
    private LoadingDialog loadingDialog;

	private CountdownDialog countdownDialog;
	
    /**
     * Replaced on every polling start, because a cancelled TimerTask cannot be scheduled again.
     */
    private TimerTask pollTask;
    /**
     * Checks per polling run. With the two-second period, ticks 1 to 15 poll at 0, 2, ... 28
     * seconds, and tick 16 at 30 seconds sends the timeout, matching the countdown dialog.
     */
    private final int maxPollCount = 15;
    private int pollCount = 0;
    /**
     * Set only when an SMS app was actually launched, so onResume starts polling once the user
     * comes back from it.
     */
    private boolean returnedFromSms = false;
    /**
     * True while a poll run is active; it is checked and cleared under a lock on this page, so
     * success and timeout are each reported at most once per run.
     */
    private boolean polling = false;
    /**
     * Moves poll outcomes from background threads onto the thread that created it in
     * onViewCreated.
     */
    private UiHandler handler;
    /**
     * Created once in initPollingTimer and cancelled in onDestroy; every poll task runs on its
     * single background thread.
     */
    private java.util.Timer pollTimer;

    /**
     * Holds the page weakly so a queued message does not keep a destroyed page alive. A what of -1
     * means a code arrived and calls submitVerify; any other value (the timeout sends 1) calls
     * onSmsFailed with no code or message.
     */
    private static class UiHandler extends Handler {

        private WeakReference<PhoneVerifyUpSMSUI> ref;

        UiHandler(PhoneVerifyUpSMSUI ui) {
            ref = new WeakReference<>(ui);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PhoneVerifyUpSMSUI ui = ref.get();
            if (ui == null) {
                return;
            }
            if (msg.what == -1) {
                ui.submitVerify();
            } else {
                ui.onSmsFailed(null, null);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_sms_send_message;
    }

    @Override
    protected String getPageName() {
        return "PhoneVerifyUpSMSUI";
    }

    /**
     * Order matters here: the fields must be filled before requestSmsInfo reads them, and the
     * dialogs and timer must exist before the user can start polling.
     */
    @Override
    public void onViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        PingbackUtils.sendShowPingback("sxdx_fsdx");
        mainLayout = (RelativeLayout) contentView.findViewById(R.id.sms_main_layout);
        errorLayout = (RelativeLayout) contentView.findViewById(R.id.sms_error_layout);
        phoneNumberText = (TextView) contentView.findViewById(R.id.sms_bind_phone_number);
        phoneNumber2Text = (TextView) contentView.findViewById(R.id.sms_bind_phone_number2);
        phoneNumber3Text = (TextView) contentView.findViewById(R.id.sms_bind_phone_number3);
        sendButton = (TextView) contentView.findViewById(R.id.sms_bind_phone_send);
        checkButton = (TextView) contentView.findViewById(R.id.sms_bind_phone_check);
        clipButton = (ImageView)contentView.findViewById(R.id.sms_clip_phone_number);
        bindPhoneText = (PTV) contentView.findViewById(R.id.sms_bind_phone_text);
        TextView endTip = (TextView) contentView.findViewById(R.id.sms_end_tip);

        errorLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        endTip.setOnClickListener(this);
        clipButton.setOnClickListener(this);

        // A fresh page reads its parameters from the activity's transform Bundle; a recreated page
        // restores the copies written by onSaveInstanceState under the same keys.
        if (savedInstanceState == null) {
            loadTransformData();
        } else {
            areaCode = savedInstanceState.getString("areaCode", "");
            phoneNumber = savedInstanceState.getString("phoneNumber", "");
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG", false);
            pageAction = savedInstanceState.getInt("page_action_vcode");
            email = savedInstanceState.getString("email");
            fromSecondInspect = savedInstanceState.getBoolean("from_second_inspect");
            hiddenPhoneNum = savedInstanceState.getString("psdk_hidden_phoneNum");
            mdeviceChangePhone = savedInstanceState.getBoolean("isMdeviceChangePhone");
            deleteId = savedInstanceState.getString("key_to_delete_id");
            pageFrom = savedInstanceState.getInt("psdk_key_page_from");
        }

        // Starts the fetch of the service number, message body and upToken; the response decides
        // between the main layout and the error layout.
        requestSmsInfo();

        // Creates the handler, the timer and both dialogs that startPollingNow and the poll
        // results depend on.
        initPollingTimer();

        onPageEnter();

        presenter = new PhoneVerifyPresenter(this);
    }

    /**
     * Used when the config reports that the phone is not the current one. The send button is
     * hidden, the title changes, and the main layout is pushed 75 dp down; the check button then
     * polls without a confirm dialog (see onClick).
     */
    private void showNotCurrentPhoneLayout() {
        if (sendButton != null) {
            sendButton.setVisibility(View.GONE);
        }
        setNotCurrentTitle();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0,PsdkUtils.dip2px(75.0f),0,0);
        mainLayout.setLayoutParams(params);
    }

    /**
     * Saves only the page parameters, under the keys read back in onViewCreated. A recreated page
     * gets serviceNum, content and upToken again through requestSmsInfo.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("areaCode", areaCode);
        savedInstanceState.putString("phoneNumber", phoneNumber);
        savedInstanceState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        savedInstanceState.putInt("page_action_vcode", pageAction);
        savedInstanceState.putString("email", email);
        savedInstanceState.putBoolean("from_second_inspect", fromSecondInspect);
        savedInstanceState.putString("psdk_hidden_phoneNum", hiddenPhoneNum);
        savedInstanceState.putBoolean("isMdeviceChangePhone", mdeviceChangePhone);
        savedInstanceState.putString("key_to_delete_id", deleteId);
        savedInstanceState.putInt("psdk_key_page_from", pageFrom);
    }

    /**
     * Maps pageAction to the pingback page name. For example, pageAction 9 with isOlVerify false
     * and isAlVerify true gives al_verification_upsms, and any unlisted action keeps upsms.
     */
    @Override
    protected String getRpage() {
        String rpage = "upsms";
        if (pageAction == 10) {
            rpage = "al_hriskupsms";
        } else if (pageAction == 4) {
            rpage = "sl_upsms";
        } else if (pageAction == 9) {
            if (LoginManager.getInstance().isOlVerify()) {
                rpage = "ol_verification_upsms";
            } else if (LoginManager.getInstance().isAlVerify()) {
                rpage = "al_verification_upsms";
            } else {
                rpage = "verification_upsms";
            }
        } else if (pageAction == 3) {
            rpage = "psprt_xsbupsms";
        }
        return rpage;
    }

    /**
     * Runs whenever the page comes back to the front, including on return from the SMS app;
     * deselecting both buttons lets them be tapped again.
     */
    @Override
    public void onResume() {
        super.onResume();
        resetSendState();

        if (returnedFromSms) {
            returnedFromSms = false; // do polling only once.
            startPolling();
        }
    }

    @Override
    public boolean handleKeyEvent(int keycode, KeyEvent event) {
        handleFingerKey(pageAction);
        return super.handleKeyEvent(keycode, event);
    }

    /**
     * Only pageAction 130 reacts here: every key event on that page reports a finger-register
     * error with empty code and message before the base class handles the key.
     */
    private void handleFingerKey(int pageAction) {
        if (pageAction != 130) {
            return;
        }

        FingerLoginHelper.notifyFingerRegisterError("", "");
    }

    /**
     * Clears the shared not-current-phone flag so it does not carry over to later pages. It also
     * cancels the timer, which drops any scheduled poll task, closes open dialogs and detaches the
     * presenter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ConfigManager.getInstance().setNotCurrentPhone(false);
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer.purge();
            pollTimer = null;
        }
        if (countdownDialog != null && countdownDialog.isShowing()) {
			countdownDialog.dismiss();
		}
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (presenter != null) {
            presenter.detachView();
        }
    }
	
    /**
     * Missing keys fall back to empty strings, false or 0; a transform object that is not a Bundle
     * leaves every field unchanged.
     */
    private void loadTransformData() {
        Object obj = activity.getTransformData();
        if (obj != null && obj instanceof Bundle) {
            Bundle data = (Bundle) obj;
            areaCode = data.getString("areaCode", "");
            phoneNumber = data.getString("phoneNumber", "");
            inspectFlag = data.getBoolean("KEY_INSPECT_FLAG", false);
            pageAction = data.getInt("page_action_vcode");
            email = data.getString("email");
            fromSecondInspect = data.getBoolean("from_second_inspect");
            hiddenPhoneNum = data.getString("psdk_hidden_phoneNum");
            mdeviceChangePhone = data.getBoolean("isMdeviceChangePhone");
            deleteId = data.getString("key_to_delete_id");
            pageFrom = data.getInt("psdk_key_page_from");
        }
    }

    /**
     * Called on creation, from a tap on the error layout and from the failure dialog's OK button,
     * so each call fetches a new service number, body and upToken.
     */
    private void requestSmsInfo() {
        // Re-reads five fields without defaults whenever a Bundle exists, so these values override
        // the ones loaded or restored earlier, and a missing key yields null, false or 0.
        Bundle bundle = ((Bundle) activity.getTransformData());
        if (bundle != null) {
            areaCode = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
            pageAction = bundle.getInt("page_action_vcode");
            inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG");
            fromSecondInspect = bundle.getBoolean("from_second_inspect");
        }
        if (isDeviceVerifyNeeded()) {
            showNotCurrentPhoneLayout();
        }

        // The callbacks below touch views and the activity, so no request is started once the page
        // is detached.
        if (!isAdded()) {
            return;
        }

        // The special source needs no phone number because its request carries the verify bean's
        // token; every other source needs both an area code and a number.
        if (!isSpecialFrom() && (PsdkUtils.isEmpty(areaCode) || PsdkUtils.isEmpty(phoneNumber))) {
            showErrorLayout();
            return;
        }

        // While the page is attached, each callback path, success or failure, dismisses this
        // loading bar.
        activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        // Inspect pages get a typed SmsInfo response; the others get raw JSON, which sendCallback
        // handles.
        if (inspectFlag) {
            LoginApi.getUpSmsInfoForInspect(phoneNumber, areaCode,
                    new PassportCallback<SmsInfo>() {
                        @Override
                        public void onFailed(Object obj) {
                            if (!isAdded()) {
                                return;
                            }
                            showErrorLayout();
                            activity.dismissLoadingBar();
                        }

                        @Override
                        public void onSuccess(SmsInfo data) {
                            if (!isAdded()) {
                                return;
                            }
                            serviceNum = data.getServiceNum();
                            content = data.getContent();
                            upToken = data.getUpToken();

                            // All three values are needed to show the message, send it and poll
                            // for it, so if any one is empty the error layout is shown instead.
                            if (PsdkUtils.isEmpty(serviceNum)
                                    || PsdkUtils.isEmpty(content)
                                    || PsdkUtils.isEmpty(upToken)) {
                                showErrorLayout();
                                activity.dismissLoadingBar();
                                return;
                            }
                            showPhoneInfo();
                            activity.dismissLoadingBar();
                        }
                    });
        } else {
            String accountToken = "";
            // For the special source the phone number is cleared and the bean's encrypted uid
            // identifies the account; with no bean the token stays empty.
            if (isSpecialFrom()) {
                SecondVerifyBean bean = SecondVerifyHelper.instance.getVerifyBean();
                phoneNumber = "";
                if (bean != null) {
                    accountToken = bean.getUidEnc();
                }
            }
            LoginApi.getUpSmsInfo(getSmsType(), phoneNumber, areaCode, accountToken, sendCallback);
        }
    }

    /**
     * True only for pageFrom 61. This source swaps phone-based data for SecondVerifyBean data in
     * requestSmsInfo, getFormattedPhone and submitVerify.
     */
    private boolean isSpecialFrom() {
        return pageFrom == 61;
    }

    private void initPollingTimer() {
        handler = new UiHandler(this);
        pollTimer = new java.util.Timer();
        initDialogs();
    }

    /**
     * The loading dialog cannot be cancelled, and its key listener consumes every key, Back
     * included, so only code can close it. The countdown dialog shown while polling counts 30
     * seconds, the span of one full polling run.
     */
    private void initDialogs() {
        loadingDialog = new LoadingDialog(activity);
        Window window = loadingDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        loadingDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);
        loadingDialog.setMessage(getString(R.string.psdk_sms_checking_message));
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        loadingDialog.setMessage(getString(R.string.psdk_sms_checking_message));

        countdownDialog = new CountdownDialog(activity);
        countdownDialog.setCountdownSeconds(30);
        countdownDialog.setCountdownText(getString(R.string.psdk_sms_checking_message_countdown));
    }

    /**
     * A response counts as success only when its code is A00000; any other code takes the onFailed
     * path and shows the error layout.
     */
    private final PassportCallback<JSONObject> sendCallback = new PassportCallback<JSONObject>() {
        @Override
        public void onFailed(Object obj) {
            if (!isAdded()) {
                return;
            }
            showErrorLayout();
            activity.dismissLoadingBar();
        }

        @Override
        public void onSuccess(JSONObject data) {
            handleServiceInfo(data);
        }

        public void handleServiceInfo(JSONObject data) {
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            if (!"A00000".equals(JsonUtils.readString(data, "code"))) {
                onFailed(null);
                return;
            }

            // Without a data object the three fields are not assigned here, and the check below
            // runs on their current values.
            JSONObject dataObject = JsonUtils.readJsonObject(data, "data");
            if (dataObject != null) {
                serviceNum = dataObject.optString("serviceNum");
                content = dataObject.optString("content");
                upToken = dataObject.optString("upToken");
            }

            if (PsdkUtils.isEmpty(serviceNum)
                    || PsdkUtils.isEmpty(content)
                    || PsdkUtils.isEmpty(upToken)) {
                showErrorLayout();
                activity.dismissLoadingBar();
                return;
            }

            showPhoneInfo();
        }
    };

    private LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onFailed(String code, String msg) {
            if (!isAdded()) {
                return;
            }
            if ("P00183".equals(code)) {
                DialogHelper.showErrorDialog(activity, msg, null);
            } else {
                PingbackUtils.sendErrorPingback(getRpage(), new String[]{code});
                onSmsFailed(code, msg);
            }
        }

        @Override
        public void onSuccess() {
            if (pageAction == 10) {
                PingbackUtils.sendShowPingback("al_hriskupsms_lgnok");
            } else if (pageAction == 4) {
                PingbackUtils.sendShowPingback("mbaupsmslgnok");
            } else if (pageAction == 3) {
                PingbackUtils.sendShowPingback("psprt_xsbupsmsok");
            }
            PingbackUtils.sendShowPingback("sxdx_dlcg");
            if (!isAdded()) {
                return;
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ResourceUrls.saveRegisterFlag(isRegister);
            if (isRegister) {
                ToastUtils.showToast(activity, getString(R.string.psdk_phone_my_account_reg_success));
                if (PageRouter.getInstance().hasNextRegisterStep()) {
                    PageRouter.getInstance().openNextRegisterStep(activity);
                } else {
                    PassportHelper.hideSoftkeyboard(activity);
                    activity.finish();
                }
            } else {
                activity.finish();
            }
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) {
                return;
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            resetSendState();
            PingbackUtils.sendClickPingback("psprt_timeout", getRpage());
            showErrorLayout();
        }
    };

    /**
     * The special source shows the bean's phone text as stored. Otherwise, or when there is no
     * bean, the formatter combines the area code with the number.
     */
    private String getFormattedPhone() {
        if (isSpecialFrom()) {
            SecondVerifyBean bean = SecondVerifyHelper.instance.getVerifyBean();
            if (bean != null) {
                return bean.getPhone();
            }
        }
        return PhoneFormatter.getFormatNumber(areaCode, phoneNumber);
    }

    /**
     * Called only after all three SMS values passed the emptiness check; the local phoneNumber
     * shadows the field and holds display text, not the raw number.
     */
    private void showPhoneInfo() {
        String phoneNumber = getFormattedPhone();
        String phoneNumberText2 = getString(R.string.psdk_sms_bind_phone_number2, content);
        String phoneNumberText3 = getString(R.string.psdk_sms_bind_phone_number3, serviceNum);

        phoneNumberText.setText(phoneNumber);
        phoneNumber2Text.setText(phoneNumberText2);
        phoneNumber3Text.setText(phoneNumberText3);

        mainLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    private void showErrorLayout() {
        errorLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
    }

    private void startPolling() {
        startPollingNow();
    }

    /**
     * A call while a run is active does nothing, so repeated taps or a resume during polling never
     * stack tasks. Each new run shows the countdown, resets the counter and schedules a fresh task
     * with no delay and a 2000 ms period.
     */
    private void startPollingNow() {
        if (!polling) {
			countdownDialog.show();
            pollCount = 0;
            createPollTask();
            polling = true;
            pollTimer.schedule(pollTask, 0, 2000);
        }
    }

    /**
     * Poll step for inspect pages: it asks the server, with the encoded phone number, whether the
     * uplink SMS arrived. Success reports an empty code, and a failure only logs, so the next tick
     * asks again.
     */
    private void initPageAction() {
        if (!isAdded()) {
            return;
        }
        LoginApi.checkInspectUpSms(PhoneNumberHelper.encode(phoneNumber), new LoginCallback() {
            @Override
            public void onSuccess() {
                onVerifyCodeReceived("");
            }

            @Override
            public void onFailed(String code, String msg) {
                LogUtils.log("PhoneVerifyUpSMSUI", "doInitpageAction onNetworkError");
            }

            @Override
            public void onNetworkError() {
                LogUtils.log("PhoneVerifyUpSMSUI", "doInitpageAction onNetworkError");
            }
        });
    }

    /**
     * Runs on the main thread through UiHandler after a code arrives. Inspect pages move to the
     * presenter's next page. Other pages pass pageAction, the received code and, for the special
     * source, the bean's encrypted uid to handleAction.
     */
    private void submitVerify() {
		if (countdownDialog != null) {
			countdownDialog.dismiss();
		}

        resetSendState();

        if (isInspectFlag()) {
            requestVerifyCode();
        } else {
            String token = "";
            if (isSpecialFrom()) {
                SecondVerifyBean verifyBean = SecondVerifyHelper.instance.getVerifyBean();
                if (verifyBean != null) {
                    token = verifyBean.getUidEnc();
                    // 特殊来源区号和手机号为空
                    phoneNumber = "";
                    areaCode = "";
                }
            }
            presenter.handleAction(getPageAction(), getVerifyResult(), token);
        }
    }

    private void dismissDialogs() {
		if (countdownDialog != null) {
			countdownDialog.dismiss();
		}
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void resetSendState() {
        sendButton.setSelected(false);
        checkButton.setSelected(false);
    }

    /**
     * Called with a null code and message when polling times out. P00180 and P00182 show the
     * server message; other codes go to AccountCodeHandler first, and the generic failure dialog
     * appears only if it does not take them.
     */
    private void onSmsFailed(final String code, String msg) {
        resetSendState();

        dismissDialogs();

        PingbackUtils.sendShowPingback("sxdx_yzsb");

        if ("P00180".equals(code) || "P00182".equals(code)) {
            DialogHelper.showErrorDialog(activity, msg, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    PingbackUtils.sendClickPingback("sxdx_yzsb", "sxdx_yzsb_qr");
                }
            });
        } else {
            AccountCodeHandler codeHandler = new AccountCodeHandler(activity);
            if (codeHandler.handleCode(code, msg)) {
                return;
            }

            // Pressing OK fetches new SMS info so the user can send again. The key listener
            // consumes Back, so the dialog can be closed only through its button.
            DialogHelper.showDialog(activity, getString(R.string.psdk_sms_check_fail_tips),
                    getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Error pingbacks need a server code, which the timeout path does not
                            // supply.
                            if (code != null) {
                                PingbackUtils.sendErrorPingback(getRpage(), new String[]{code,"1/1"});
                                PingbackUtils.sendClickPingback("sxdx_yzsb", "sxdx_yzsb_qr");
                            }
                            requestSmsInfo();
                        }
                    }).setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
    }

    /**
     * Each tick runs on the timer thread. Ticks 1 to 15 start one check each; tick 16 sends the
     * timeout message, cancels the task and clears polling.
     */
    private void createPollTask() {
        pollTask = new TimerTask() {
            @Override
            public void run() {
                pollCount++;
                if (pollCount > maxPollCount) {
                    // The lock and the polling check stop the timeout from firing after
                    // onVerifyCodeReceived has already reported a code in this run.
                    synchronized (PhoneVerifyUpSMSUI.this) {
                        if (polling) {
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                            cancel();
                            polling = false;
                            LogUtils.log("PhoneVerifyUpSMSUI", "check message finish");
                        }
                    }
                    return;
                }
                LogUtils.log("PhoneVerifyUpSMSUI", "check message");
                pollVerifyCode();
            }
        };
    }

    /**
     * Starts one asynchronous check and returns without waiting, so a response from an earlier
     * tick can still arrive after later ticks start. A failed check only logs, leaving the next
     * tick to retry.
     */
    private void pollVerifyCode() {
        if (isInspectFlag()) {
            initPageAction();
            return;
        }
        LoginApi.checkUpSms(getSmsType() + "", PhoneNumberHelper.encode(phoneNumber), areaCode,
                "1", upToken,
                new PassportCallback<String>() {
                    @Override
                    public void onFailed(Object obj) {
                        LogUtils.log("PhoneVerifyUpSMSUI", "check message fail");
                    }

                    @Override
                    public void onSuccess(String vcode) {
                        handleCheckResult(vcode);
                    }

                    public void handleCheckResult(final String vcode) {
                        onVerifyCodeReceived(vcode);
                    }
                });
    }

    /**
     * Can be reached from network callbacks while the timer thread runs. The lock and the polling
     * check let only the first result of a run store the code and send the -1 message; cancelling
     * the task stops further ticks.
     */
    private void onVerifyCodeReceived(String vcode) {
        synchronized (PhoneVerifyUpSMSUI.this) {
            if (polling) {
                verifyCode = vcode;

                Message msg = new Message();
                msg.what = -1;
                handler.sendMessage(msg);

                pollTask.cancel();
                pollTask = null;
                polling = false;

                LogUtils.log("PhoneVerifyUpSMSUI", "check message success");
            }
        }
    }

    /**
     * Inspect pages hand off to the presenter's next page without using a code.
     */
    private void requestVerifyCode() {
        presenter.openNextPage(getPageAction());
    }

    /**
     * Maps pageAction through ResultCodeMapper. The same value goes with the info request and,
     * converted to a string, with each poll.
     */
    private int getSmsType() {
        return com.iqiyi.pui.util.ResultCodeMapper.mapResultCode(pageAction);
    }

    /**
     * The PageCallback methods from here on let the presenter read page state and drive the
     * activity's loading bar.
     */
    @Override
    public PUIPageActivity getPageActivity() {
        return activity;
    }

    @Override
    public void showLoading(String msg) {
        activity.showLoginLoadingBar(msg);
    }

    @Override
    public void dismissLoadingBar() {
        activity.dismissLoadingBar();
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
    public FragmentHandler getHandler() {
        return null;
    }

    @Override
    public BaseAccountPage getPageInfo() {
        return this;
    }

    /**
     * Called by the presenter once the verify step has logged the user in; the activity then runs
     * its post-login steps.
     */
    @Override
    public void onLoginSuccess() {
        activity.doLogicAfterLoginSuccess();
    }

    @Override
    public String getDeleteId() {
        return deleteId;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // 点击重试
        if (id == R.id.sms_error_layout) {
            errorLayout.setVisibility(View.GONE);
            requestSmsInfo();
            // 点击发短信
        } else if (id == R.id.sms_bind_phone_send) {
            // The selected state blocks repeated sends until onResume clears it.
            if (!sendButton.isSelected()) {
                PingbackUtils.sendClickPingback("sxdx_fsdx_ksfs", "sxdx_fsdx");
                sendButton.setSelected(true);
                // Opens the SMS composer addressed to the service number with the required body.
                // Polling is armed only when some app can handle the intent; a launch error is
                // logged and the button stays selected until the next resume.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + serviceNum));
                intent.putExtra("sms_body", content);

                try {
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        startActivity(intent);
                        returnedFromSms = true;
                    }
                } catch (Throwable error) {
                    ErrorLog.printStackTrace(error);
                }

                PingbackUtils.sendClickPingback("send_immediat", getRpage());
            }
            // 点击我已发送
        } else if (id == R.id.sms_bind_phone_check) {
            // When the phone is not the current one, a tap starts polling at once, without the
            // confirm dialog.
            if (isDeviceVerifyNeeded()) {
                checkButton.setSelected(true);
                startPolling();
                PingbackUtils.sendClickPingback("sxdx_fbjts_qr", "sxdx_fbjts");
            } else if (!checkButton.isSelected()) {
                PingbackUtils.sendClickPingback("sxdx_fsdx_fbjcz", "sxdx_fsdx");
                String msg = getString(R.string.psdk_sms_confirm_tips);
                DialogHelper.showTwoButtonDialog(activity, "", msg, getString(R.string.psdk_btn_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PingbackUtils.sendClickPingback("sxdx_fbjts_qx", "sxdx_fbjts");
                            }
                        },
                        getString(R.string.psdk_btn_OK),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkButton.setSelected(true);
                                startPolling();
                                PingbackUtils.sendClickPingback("sxdx_fbjts_qr", "sxdx_fbjts");
                            }
                        }, "");
                PingbackUtils.sendClickPingback("send_already", getRpage());
            }
        } else if (id == R.id.sms_end_tip) {
            showProblemList();
        } else if (id == R.id.sms_clip_phone_number) {
            // Copies the service number so the user can paste it into any SMS app.
            copyToClipboard(activity, serviceNum);
        }
    }

    /**
     * Results of pages started by the presenter are forwarded to it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The dialog is built on first use and reused. Item 0 opens the appeal system when it is
     * enabled and the help page otherwise; item 1 always opens help.
     */
    private void showProblemList() {
        if (problemDialog == null) {
            problemDialog = new ProblemsDialog(activity);
            problemDialog
                    .setItems(activity.getResources().getStringArray(R.array.psdk_account_problems_verify4));
            problemDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    problemDialog.dismiss();

                    if (position == 0) {
                        PingbackUtils.sendClickPingback("psprt_appeal", getRpage());
                        if (PassportHelper.isOpenAppealSys()) {
                            PassportHelper.jump2Appeal();
                        } else {
                            PassportManager.getPageHandler()
                                    .openHelpPage(activity);
                        }
                    } else if (position == 1) {
                        PingbackUtils.sendClickPingback("psprt_help", getRpage());
                        PassportManager.getPageHandler()
                                .openHelpPage(activity);
                    }
                }
            });
        }
        problemDialog.show();
    }

    /**
     * Clipboard access and toasts must run on the main thread, so a call from another thread is
     * posted through runOnUiThread.
     */
    private void copyToClipboard(Context context, final String info) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doCopy(context, info);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doCopy(context, info);
                }
            });
        }
    }

    /**
     * Success is judged by whether the clipboard holds a clip after setting it; a missing
     * clipboard service also reports failure.
     */
    private void doCopy(Context context, String info) {
        final java.lang.String tvt = "复制成功";
        final java.lang.String tvtf = "复制失败";
        ClipboardManager cm = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData myClip = ClipData.newPlainText("Label", info);
        if (cm != null) {
            cm.setPrimaryClip(myClip);
            if (cm.hasPrimaryClip()) {
                Toast.makeText(activity, tvt, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, tvtf, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, tvtf, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The title changes only when the host activity is a PhoneAccountActivity.
     */
    private void setNotCurrentTitle() {
        if (activity instanceof PhoneAccountActivity) {
            ((PhoneAccountActivity) activity)
                    .setTopTitle(R.string.psdk_title_not_current_phone);
        }
    }

    /**
     * Reads a flag shared through ConfigManager; onDestroy resets it to false when this page goes
     * away.
     */
    private boolean isDeviceVerifyNeeded() {
        return ConfigManager.getInstance().isNotCurrentPhone();
    }

    public void onPhoneCheckNotify() {

    }
}
