/*
 * Runs up-SMS verification in four steps. It asks the server for a service number, message text
 * and token, on the inspect or the normal API. It then opens the SMS app with that message
 * prefilled. When the user returns, onResume polls the server every two seconds. The first
 * successful poll is handed to the main thread through MessageHandler, which submits the result
 * through PhoneVerifyPresenter. A poll that runs out of time ends with a failure message. The
 * polling flag and task are shared between the timer thread and network callbacks, and every
 * change to them holds the activity's lock. Navigation requests are forwarded to the current
 * activity, and this one finishes.
 */
package com.iqiyi.pui.verify;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.iqiyi.passport.dialog.LoadingDialog;
import com.iqiyi.login.sms.FragmentHandler;
import com.iqiyi.passportsdk.LoginApi;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.bean.UpSmsInfo;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.psdk.base.crypto.PhoneNumberHelper;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.CommonUtils;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.pui.dialog.CountdownDialog;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.page.BaseAccountPage;
import com.iqiyi.pui.util.ResultCodeMapper;
import com.iqiyi.pui.verify.phone.PhoneVerifyContract.PageCallback;
import com.iqiyi.pui.verify.phone.PhoneVerifyPresenter;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.secondverify.SecondVerifyBean;
import com.iqiyi.psdk.base.secondverify.SecondVerifyHelper;
import com.iqiyi.psdk.base.switchlogin.ErrorLog;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;

/**
 * 上行验证的页面
 */
public class PhoneUpSmsDirectActivity extends PUIPageActivity implements PageCallback {

    /**
     * Set only after the SMS app is launched. onResume consumes it to start polling once. It is
     * also saved, together with polling, so a recreated activity polls on resume instead of
     * requesting the SMS details again.
     */
    private boolean smsAppPending = false;
    /**
     * 是否正在轮询查询短信
     */
    private boolean polling = false;

    /**
     * Selects the inspect API variants for the initial request, for each poll and for submission.
     */
    private boolean inspectFlag;

    private String phoneNumber;
    private String hiddenPhoneNum;
    private String areaCode;
    private int pageAction;
    private int pageFrom;

    /**
     * With a 2000 ms period starting at once, ticks at 0, 2, …, 28 s send 15 queries, and the 16th
     * tick at 30 s times out. This matches the 30-second countdown dialog.
     */
    private final int maxCheckCount = 15;

    private String deleteId;

    /**
     * 验证结果
     */
    private String checkResult;

    private CountdownDialog countdownDialog;
    private LoadingDialog checkingDialog;

    /**
     * One background thread runs every poll task; it is created in initHandlerAndTimer and
     * cancelled in onDestroy.
     */
    private Timer timer;
    private TimerTask pollTask;
    /**
     * Reset on each startPolling and incremented only on the timer thread.
     */
    private int checkCount = 0;
    /**
     * Moves poll outcomes from the timer and callback threads to the main thread.
     */
    private MessageHandler handler;
    private String email;

    private PhoneVerifyPresenter presenter;
    private String serviceNum;
    private String smsContent;
    /**
     * Saved in instance state because polling after recreation sends it to checkUpSmsStatus.
     */
    private String upToken;
    private boolean fromSecondInspect;

    private boolean mdeviceChangePhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        // A fresh start reads every argument from the intent bundle; recreation reads the saved
        // values instead.
        if (savedInstanceState == null) {
            readArgumentsFromBundle();
        } else {
            areaCode = savedInstanceState.getString("areaCode", "");
            phoneNumber = savedInstanceState.getString("phoneNumber", "");
            this.inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG", false);
            this.pageAction = savedInstanceState.getInt("page_action_vcode");
            this.email = savedInstanceState.getString("email");
            this.fromSecondInspect = savedInstanceState.getBoolean("from_second_inspect");
            this.hiddenPhoneNum = savedInstanceState.getString("psdk_hidden_phoneNum");
            this.mdeviceChangePhone = savedInstanceState.getBoolean("isMdeviceChangePhone");
            this.deleteId = savedInstanceState.getString("key_to_delete_id");
            this.pageFrom = savedInstanceState.getInt("psdk_key_page_from");
            // True here also when polling was running at save time, so restoreFromIntent skips
            // startSmsVerify and onResume restarts polling.
            this.smsAppPending = savedInstanceState.getBoolean("sms_app_pending");
            this.upToken = savedInstanceState.getString("up_token");
        }
        // This runs on every create, including recreation. Intent values for area code, number,
        // page action and the two inspect flags override saved state, and the up-SMS request is
        // sent again unless the SMS app was already opened.
        restoreFromIntent();

        // onResume's startPolling needs the timer and countdownDialog, so they are created here in
        // onCreate.
        initHandlerAndTimer();
    }

    // The direct up-SMS screen hosts no pages of its own.
    @Override
    public void onUIPageControllerCreate() {
    }

    /**
     * 注册事件监听
     */
    private void registerEventBus() {
        MessageEventBusManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageEventBusManager.getInstance().unregister(this);

        // Cancelling the timer drops any poll task still scheduled, so no further ticks query the
        // server after destruction.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (countdownDialog != null && countdownDialog.isShowing()) {
            countdownDialog.dismiss();
        }
        if (checkingDialog != null && checkingDialog.isShowing()) {
            checkingDialog.dismiss();
        }

        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first, so a later resume does not start polling again; startPolling
        // also guards on polling.
        if (smsAppPending) {
            smsAppPending = false;
            resumeCheck();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("areaCode", areaCode);
        outState.putString("phoneNumber", phoneNumber);
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        outState.putInt("page_action_vcode", pageAction);
        outState.putString("email", email);
        outState.putBoolean("from_second_inspect", fromSecondInspect);
        outState.putString("psdk_hidden_phoneNum", hiddenPhoneNum);
        outState.putBoolean("isMdeviceChangePhone", mdeviceChangePhone);
        outState.putString("key_to_delete_id", deleteId);
        outState.putInt("psdk_key_page_from", pageFrom);
        // Counts an active poll as pending, so after recreation onResume restarts polling with the
        // saved upToken.
        outState.putBoolean("sms_app_pending", smsAppPending || polling);
        outState.putString("up_token", upToken);
    }

    /**
     * 从Intent中获取参数，初始化变量。
     */
    private void restoreFromIntent() {
        // Values found in the bundle overwrite both fresh and restored fields; if the bundle is
        // absent, the earlier values stay.
        Bundle intBundle = PsdkUtils.getBundleExtra(getIntent(), "key_bundle");
        if (intBundle != null) {
            this.areaCode = intBundle.getString("areaCode");
            this.phoneNumber = intBundle.getString("phoneNumber");
            this.pageAction = intBundle.getInt("page_action_vcode");
            this.inspectFlag = intBundle.getBoolean("KEY_INSPECT_FLAG");
            this.fromSecondInspect = intBundle.getBoolean("from_second_inspect");
        }
        // The presenter is still created after this branch, so onActivityResult and submitSmsCode
        // find it non-null even when the page finishes here.
        if (PsdkUtils.isEmpty(phoneNumber) || PsdkUtils.isEmpty(areaCode)) {// 必须有手机号和区号
            // 没有获取到所有必须的数据，结束流程。
            finish();
        } else if (!smsAppPending) {
            startSmsVerify();
        }
        this.presenter = new PhoneVerifyPresenter(this);
    }

    /**
     * Reads more keys than restoreFromIntent, such as email, deleteId, the hidden number and
     * pageFrom; these are then kept through saved state.
     */
    private void readArgumentsFromBundle() {
        Bundle bundle = PsdkUtils.getBundleExtra(getIntent(), "key_bundle");
        this.areaCode = bundle.getString("areaCode", "");
        this.phoneNumber = bundle.getString("phoneNumber", "");
        this.inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG", false);
        this.pageAction = bundle.getInt("page_action_vcode");
        this.email = bundle.getString("email");
        this.fromSecondInspect = bundle.getBoolean("from_second_inspect");
        this.mdeviceChangePhone = bundle.getBoolean("isMdeviceChangePhone");
        this.deleteId = bundle.getString("key_to_delete_id");
        this.hiddenPhoneNum = bundle.getString("psdk_hidden_phoneNum");
        this.pageFrom = bundle.getInt("psdk_key_page_from");
    }

    /**
     * 调用后台接口；先展示LoadingBar，然后调用接口，失败则结束页面，成功则调用上行短信app
     */
    private void startSmsVerify() {

        // 不是特殊二次验证，且拿不到区号或手机号，直接失败提示
        if (!isFromSpecialPage()) { //不是二次验证页面
            if (CommonUtils.isEmpty(areaCode) || CommonUtils.isEmpty(phoneNumber)) {
                showVerifyFailToast();
                finish();
                return;
            }
        }

        // Every callback below dismisses this loading bar before it opens the SMS app or finishes.
        showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        if (inspectFlag) {
            // The inspect path needs all three values (service number, content and token); if any
            // is empty, the page finishes without opening the SMS app.
            LoginApi.getInspectUpSmsInfo(this.phoneNumber, this.areaCode, new PassportCallback<UpSmsInfo>() {
                @Override
                public void onFailed(Object rt) {
                    if (isFinishing()) {
                        return;
                    }
                    dismissLoadingBar();
                    finish();
                }

                @Override
                public void onSuccess(UpSmsInfo rt) {
                    if (isFinishing()) {
                        return;
                    }
                    serviceNum = rt.getServiceNum();
                    smsContent = rt.getContent();
                    upToken = rt.getUpToken();
                    if (!CommonUtils.isEmpty(serviceNum) && !CommonUtils.isEmpty(smsContent) && !CommonUtils.isEmpty(upToken)) {
                        dismissLoadingBar();
                        openSmsApp();
                    } else {
                        // 没有获取到所有必要的参数，结束页面
                        dismissLoadingBar();
                        finish();
                    }
                }
            });
        } else {
            String uidEnc = "";
            // When pageFrom is 61, uidEnc is taken from the second-verify bean and phoneNumber is
            // cleared. The request and later polls then send an empty number.
            if (isFromSpecialPage()) {
                SecondVerifyBean verifyBean = SecondVerifyHelper.instance.getVerifyBean();
                if (verifyBean != null) {
                    uidEnc = verifyBean.getUidEnc();
                }
                this.phoneNumber = "";
            }
            LoginApi.requestUpSmsInfo(getVcodeType(), this.phoneNumber, this.areaCode, uidEnc, verifyCallback);
        }
    }

    private boolean isFromSpecialPage() {
        // Compares pageFrom with 61; that is the only check on pageFrom.
        return pageFrom == 61;
    }

    /**
     * 调用验证码接口的type参数
     */
    private int getVcodeType() {
        // The same mapped value is sent as the request type and, converted to a string, as the
        // poll type.
        return ResultCodeMapper.mapResultCode(pageAction);
    }

    private final PassportCallback<JSONObject> verifyCallback = new PassportCallback<JSONObject>() {
        @Override
        public void onFailed(Object rt) {
            if (isFinishing()) {
                return;
            }
            dismissLoadingBar();
            finish();
        }

        @Override
        public void onSuccess(JSONObject rt) {
            if (isFinishing()) {
                return;
            }
            dismissLoadingBar();
            // Only the code "A00000" counts as success. Any other code goes to onFailed(null),
            // which dismisses the bar again and finishes.
            if ("A00000".equals(JsonUtils.readString(rt, "code"))) {

                JSONObject data = JsonUtils.readObject(rt, "data");
                // A missing data object leaves the three fields unchanged, normally null on a
                // fresh page, so the check below finishes the page.
                if (data != null) {
                    serviceNum = data.optString("serviceNum");
                    smsContent = data.optString("content");
                    upToken = data.optString("upToken");
                }

                if (!CommonUtils.isEmpty(serviceNum) && !CommonUtils.isEmpty(smsContent) && !CommonUtils.isEmpty(upToken)) {
                    openSmsApp();
                } else {
                    // 没有获取到所有必要的参数，结束页面
                    finish();
                }
            } else {
                onFailed(null);
            }
        }
    };

    @Override
    public void showLoading(String str) {
        // The passed text is ignored; the standard wait message is always shown.
        showLoginLoadingBar(getString(R.string.psdk_loading_wait));
    }

    @Override
    public boolean isActive() {
        return !isFinishing();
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
        return checkResult;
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
    public void exitOnFailure() {
        showVerifyFailToast();
        finish();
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

    /**
     * 登录成功
     */
    @Override
    public void onLoginSuccess() {
        doLogicAfterLoginSuccess();
    }

    @Override
    public String getDeleteId() {
        return deleteId;
    }

    @Override
    public BaseAccountPage getPageInfo() {
        return null;
    }

    @Override
    public PUIPageActivity getPageActivity() {
        return this;
    }

    @Override
    public FragmentHandler getHandler() {
        return null;
    }

    /**
     * 提交到服务器
     */
    private void submitSmsCode() {
        // Runs on the main thread after a successful poll, so the countdown is closed before the
        // result is submitted.
        if (countdownDialog != null) {
            countdownDialog.dismiss();
        }

        // The inspect path does not call handleAction; it asks the presenter to open the next page
        // for pageAction.
        if (inspectFlag) {
            requestVerify();
            return;
        }

        String uidEnc = "";
        // Phone and area code are cleared only when the second-verify bean exists; without it they
        // are passed unchanged and uidEnc stays empty.
        if (isFromSpecialPage()) {
            SecondVerifyBean verifyBean = SecondVerifyHelper.instance.getVerifyBean();
            if (verifyBean != null) {
                uidEnc = verifyBean.getUidEnc();
                phoneNumber = "";
                areaCode = "";
            }
        }
        presenter.handleAction(pageAction, checkResult, uidEnc);
    }

    private void requestVerify() {
        presenter.openNextPage(pageAction);
    }

    private void onSmsCheckError(String code, String msg) {
        PingbackUtils.showPingback("sxdx_yzsb");
        dismissAllDialogs();
        // For these two codes the server message is shown in a dialog, and the page finishes only
        // when that dialog is dismissed. Any other code, including the null code from a timeout,
        // shows a toast and finishes at once.
        if ("P00180".equals(code) || "P00182".equals(code)) {
            DialogHelper.showErrorDialog(this, msg, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    PingbackUtils.clickPingback("sxdx_yzsb", "sxdx_yzsb_qr");
                    finish();
                }
            });
        } else {
            showVerifyFailToast();
            finish();
        }
    }

    private void dismissAllDialogs() {
        if (countdownDialog != null) {
            countdownDialog.dismiss();
        }
        if (checkingDialog != null) {
            checkingDialog.dismiss();
        }
    }

    /**
     * 打开手机短信应用
     */
    private void openSmsApp() {
        // The smsto URI addresses the server-given service number, and sms_body prefills the
        // content the server expects to receive.
        final Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("smsto:" + serviceNum));
        sendIntent.putExtra("sms_body", smsContent);
        try {
            // If no app can handle the intent, nothing is launched and smsAppPending stays false,
            // so onResume never starts polling.
            if (sendIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(sendIntent);
                smsAppPending = true;
            }
        } catch (Throwable e) {
            ErrorLog.printStackTrace(e); // 忽略异常，只记录异常信息
        }
    }

    /**
     * 处理查询结果的Handler
     */
    private static class MessageHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep a destroyed activity reachable.
         * Messages are dropped once it is gone or finishing.
         */
        private WeakReference<PhoneUpSmsDirectActivity> activityRef;

        MessageHandler(PhoneUpSmsDirectActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PhoneUpSmsDirectActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }

            // A what of -1 is sent only by onMessageReceived. Any other value, such as the 1 sent
            // on timeout, goes to the error path with a null code.
            if (msg.what != -1) {
                activity.onSmsCheckError(null, null);
            } else {
                activity.submitSmsCode();
            }
        }
    }

    private void showVerifyFailToast() {
        Toast.makeText(this,
                "验证失败", Toast.LENGTH_SHORT)
                .show();
    }

    private void initCheckingDialog() {
        checkingDialog = new LoadingDialog(this);

        Window window = checkingDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }

        checkingDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);
        checkingDialog.setMessage(getString(R.string.psdk_sms_checking_message));
        checkingDialog.setIndeterminate(true);
        checkingDialog.setCancelable(false);
        checkingDialog.setCanceledOnTouchOutside(false);
        // Returning true consumes every key, Back included. Together with setCancelable(false),
        // this means the user cannot close the checking dialog.
        checkingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        checkingDialog.setMessage(getString(R.string.psdk_sms_checking_message));

        countdownDialog = new CountdownDialog(this);
        // Thirty seconds matches the polling window of 15 queries at a 2-second period.
        countdownDialog.setCountdownSeconds(30);
        countdownDialog.setCountdownText(getString(R.string.psdk_sms_checking_message_countdown));
    }

    /**
     * 从短信应用返回后开始查询
     */
    private void resumeCheck() {
        startPolling();
    }

    /**
     * 开始loop查询
     */
    private void startPolling() {
        // A TimerTask can be scheduled only once, so each new polling run creates a fresh task.
        // The polling guard prevents a second schedule while one is active.
        if (!polling) {
            countdownDialog.show();
            checkCount = 0;
            createPollTask();
            polling = true;
            timer.schedule(pollTask, 0, 2000);
        }
    }

    private void createPollTask() {
        pollTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; checkCount is read and written only here after
                // startPolling resets it.
                checkCount++;
                if (checkCount > maxCheckCount) {
                    // 查询超时
                    synchronized (PhoneUpSmsDirectActivity.this) {
                        if (polling) {
                            Message checkResultMsg = new Message();
                            checkResultMsg.what = 1;
                            handler.sendMessage(checkResultMsg);
                            // This cancels the TimerTask itself, not the Timer, so the timer can
                            // take later tasks.
                            cancel();
                            polling = false;
                            LogUtils.log("PhoneUpSmsDirectActivity", "check message finish");
                        }
                    }
                    return;
                }
                LogUtils.log("PhoneUpSmsDirectActivity", "check message");
                // Queries are asynchronous, so a response can arrive after later ticks;
                // onMessageReceived's polling check keeps only the first one.
                queryMessageStatus();
            }
        };
    }

    /**
     * 调接口查询收到短信没
     */
    private void queryMessageStatus() {
        // 调接口，检查是否已接到短信
        if (isInspectFlag()) {
            initPageAction();
        } else {
            // Sends the mapped type as a string, the encoded number, the area code, the literal
            // "1" and the token returned by the initial request.
            LoginApi.checkUpSmsStatus("" + getVcodeType(), PhoneNumberHelper.encode(phoneNumber), areaCode, "1", upToken, new PassportCallback<String>() {
                @Override
                public void onFailed(Object rt) {
                    LogUtils.log("PhoneUpSmsDirectActivity", "check message fail");
                    showVerifyFailToast();
                    finish();
                }

                @Override
                public void onSuccess(String rt) {
                    // Any successful callback counts as the SMS being received; the response
                    // string becomes checkResult.
                    onMessageReceived(rt);
                }
            });
        }
    }

    /**
     * 初始化Handler、计时器和弹窗
     */
    private void initHandlerAndTimer() {

        handler = new MessageHandler(this);
        this.timer = new Timer();

        initCheckingDialog();
    }

    private void onMessageReceived(String rt) {
        synchronized (this) {
            // If polling has already been cleared, by a timeout or by an earlier success, this
            // response ends the page with a failure toast.
            if (polling) {
                this.checkResult = rt;
                Message checkResultMsg = new Message();
                checkResultMsg.what = -1;
                handler.sendMessage(checkResultMsg);
                // Cancelling the task stops the remaining ticks; the timer itself stays alive
                // until onDestroy.
                pollTask.cancel();
                pollTask = null;
                polling = false;
                LogUtils.log("PhoneUpSmsDirectActivity", "check message success");
            } else {
                showVerifyFailToast();
                finish();
            }
        }
    }

    /**
     * 审核态下查询是否已收到短信
     */
    private void initPageAction() {
        if (isFinishing()) {
            return;
        }
        LoginApi.checkInspectUpSms(PhoneNumberHelper.encode(phoneNumber), new LoginCallback() {
            @Override
            public void onSuccess() {
                // The inspect check returns no payload, so an empty string is stored as the
                // result.
                onMessageReceived("");
            }

            @Override
            public void onFailed(String code, String msg) {
                LogUtils.log("PhoneUpSmsDirectActivity", "doInitpageAction onNetworkError");
                showVerifyFailToast();
                finish();
            }

            @Override
            public void onNetworkError() {
                LogUtils.log("PhoneUpSmsDirectActivity", "doInitpageAction onNetworkError");
                showVerifyFailToast();
                finish();
            }
        });
    }

    @Override
    public String getRpage() {
        // The rpage depends on pageAction: 10, 4 and 3 each map to a fixed string. For 9, the
        // string depends on the LoginManager verification flags, and every other value gives
        // "upsms".
        if (pageAction == 10) {
            return "al_hriskupsms";
        } else if (pageAction == 4) {
            return "sl_upsms";
        } else if (pageAction == 9) {
            if (LoginManager.getInstance().isOlVerification()) {
                return "ol_verification_upsms";
            } else if (LoginManager.getInstance().isAlVerification()) {
                return "al_verification_upsms";
            }
            return "verification_upsms";
        } else if (pageAction == 3) {
            return "psprt_xsbupsms";
        }
        return "upsms";
    }

    @Override
    public void finish() {
        // RESULT_OK with up_sms_result=success is set only if a user is logged in at finish time;
        // otherwise the result stays at its default.
        if (CurrentUserHolder.isLogin()) {
            Intent data = new Intent();
            data.putExtra("up_sms_result", "success");
            setResult(Activity.RESULT_OK, data);
        }
        super.finish();
    }

    /**
     * 按键时处理指纹验证的回调
     *
     * @param keyCode keyCode
     * @param event   event
     * @return true or false
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This runs for the Back key only, before the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackKey(pageAction);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBackKey(int pageAction) {
        // Only pageAction 130 reports a finger registration error. onKeyDown still returns super's
        // result, so Back goes ahead as usual.
        if (pageAction == 130) {
            FingerLoginHelper.notifyFingerRegisterError("", "");
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Never null here, because restoreFromIntent always creates the presenter during onCreate.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void replaceUIPage(int uiid, boolean isAnimate, Object pageInfo) {
        // The request goes to the current activity only if it is a PUIPageActivity; this page
        // finishes either way.
        Activity ac = ConfigManager.getInstance().getCurrentActivity();
        if (ac instanceof PUIPageActivity) {
            ((PUIPageActivity) ac).replaceUIPage(uiid, isAnimate, pageInfo);
        }
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void jumpToPageId(int uiid, boolean isAnimate, boolean isFinishCurrent, @Nullable Bundle arguments) {
        Activity ac = ConfigManager.getInstance().getCurrentActivity();
        if (ac instanceof PBActivity) {
            ((PBActivity) ac).jumpToPageId(uiid, isAnimate, isFinishCurrent, arguments);// 执行页面跳转的代码
        }
        if (!isFinishing()) {
            // 不管怎么执行跳转， 当前验证页必须finish。
            finish();
        }
    }

    @Override
    public void jumpToPrimaryDevicePage(boolean isAnimate, boolean isFinishCurrent, Bundle arguments) {
        // Like jumpToPageId, the request goes to the current activity only if it is a PBActivity,
        // and this page finishes either way.
        Activity ac = ConfigManager.getInstance().getCurrentActivity();
        if (ac instanceof PBActivity) {
            ((PBActivity) ac).jumpToPrimaryDevicePage(isAnimate, isFinishCurrent, arguments);// 执行页面跳转的代码
        }
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void doLogicAfterLoginSuccess() {
        // Login-success handling runs in the current activity when it is a PBActivity, otherwise
        // in this activity's superclass; this page then finishes.
        Activity activity = ConfigManager.getInstance().getCurrentActivity();
        if (activity instanceof PBActivity) {
            ((PBActivity) activity).doLogicAfterLoginSuccess();
        } else {
            super.doLogicAfterLoginSuccess();
        }
        if (!isFinishing()) {
            finish();
        }
    }
}
