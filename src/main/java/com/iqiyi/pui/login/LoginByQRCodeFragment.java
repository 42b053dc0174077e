/*
 * Shows a login QR code and polls the server until the code is scanned and confirmed, then
 * finishes the login with the returned token. refreshQrCode requests a QR token, and showQrImage
 * loads the image for it. Only once the image is set does onQrImageLoaded create a new Handler.
 * That Handler carries both a 60-second expiry refresh and a 2-second poll chain.
 * cancelPendingCallbacks stops both by clearing the Handler and setting it to null. Subclasses
 * change the token request through getQrType and needsSessionToken, and onResume starts a fresh
 * code while no user is logged in.
 */
package com.iqiyi.pui.login;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.iqiyi.login.utils.PhoneFormatter;
import com.iqiyi.passportsdk.LoginApi;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.secondverify.SecondVerifyBean;
import com.iqiyi.psdk.base.secondverify.SecondVerifyHelper;
import com.iqiyi.psdk.base.switchlogin.ErrorReporter;
import com.iqiyi.psdk.base.switchlogin.EventReporter;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.basecore.widget.selectview.IconSelectCheckBox;

import psdk.v.OWV;
import psdk.otherlogin.PDV;
import psdk.otherlogin.PLL;
import psdk.otherlogin.PRL;

public class LoginByQRCodeFragment extends AbsLoginUI implements View.OnClickListener {
    private PDV qrImageView;
    private TextView tipText;
    private TextView helpText;
    private ImageView refreshView;
    private PRL progressView;
    private PLL scanSuccessView;
    private TextView backToScanText;
    /**
     * Only the first successful image load sends the click pingback; later refreshes skip it.
     */
    private boolean firstLoad = true;
    /**
     * Null whenever nothing is scheduled. startExpireTimer and startPollLogin post only while it
     * is non-null, so setting it to null also ends the poll chain.
     */
    private Handler refreshHandler;
    private OWV otherWayView;
    private IconSelectCheckBox protocolCheckBox;
    /**
     * Set when a poll reports scanned but unconfirmed; it switches getRpage to the scan-success
     * page.
     */
    private boolean scanSuccess = false;
    /**
     * Set when the token request or the image load fails; taps on the QR image refresh only while
     * it is true. The 60-second timer refreshes without setting it.
     */
    private boolean qrExpired;
    /**
     * Makes the scanned-state show pingback fire once per scan; the back-to-scan click resets it.
     */
    private boolean allowRefresh = true;
    /**
     * showTip decides whether the tip text appears after the image loads. phoneNumber and
     * lastPhone feed the token request, and lastPhone wins when non-empty.
     */
    protected boolean showTip = true;
    protected String areaCode;
    protected String phoneNumber;
    protected String lastPhone;

    public IconSelectCheckBox getProtocolCheckBox() {
        return protocolCheckBox;
    }

    @Override
    protected int getLayoutId() {
        // Besides returning the layout, this records the current page name in LoginManager.
        LoginManager.getInstance().setCurrentPage("LoginByQRCodeUI");
        return R.layout.psdk_login_qr;
    }


    @Override
    protected void onLoginDeclined() {
        // A missing actionid extra reads as 1, so only an explicit -2 goes to the under-login
        // page. Any other value shows the fingerprint guide.
        if (activity.getIntent().getIntExtra("actionid", 1) == -2) {
            activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            FingerLoginHelper.guideFingerAfterLogin(activity);
        }
    }

    @Override
    protected String getRpage() {
            return scanSuccess? "qr_login_ok": LoginManager.getInstance().getLoginRpage();
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // Stored before initViews, which looks up every view from contentView.
        this.contentView = contentView;
        initViews();
        PassportManager.getClient().getLoginListener().onLoginPageShown(activity.getIntent(), LoginManager.getInstance().getLoginRpage());
        onPageEnter();
    }

    @Override
    protected String getPageName() {
        return "LoginByQRCodeUI";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume while logged out fetches a new code, because onPause cancelled the old
        // timers and poll.
        if (!PassportManager.isLogin()) {
            refreshQrCode();
            ConfigManager.getInstance().setLoginAction(0);
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        cancelPendingCallbacks();
    }

    public void initViews() {
        TextView protocolText = contentView.findViewById(R.id.psdk_tv_protocol);
        PhoneFormatter.buildDefaultProtocolText(activity, protocolText);
        qrImageView = contentView.findViewById(R.id.iv_qrlogin);
        refreshView = contentView.findViewById(R.id.iv_qrlogin_refresh);
        tipText = contentView.findViewById(R.id.tv_qrlogin_tip);
        progressView = contentView.findViewById(R.id.pr_qr);
        scanSuccessView = contentView.findViewById(R.id.pl_qr_scan_success);
        backToScanText = contentView.findViewById(R.id.tv_back_to_scan);
        RelativeLayout rlQr = contentView.findViewById(R.id.rl_qr);
        protocolCheckBox = contentView.findViewById(R.id.psdk_cb_protocol_info);
        if (activity instanceof PhoneAccountActivity) {
            if (protocolCheckBox != null) {
                protocolCheckBox.setOnCheckedChangeListener(((PhoneAccountActivity)activity).onCheckedChangeListener);
                ((PhoneAccountActivity)activity).initSelectIcon(protocolCheckBox);
            }
        }

        // Stored size is in dp and zero or less keeps the layout's own size. For example, 200 sets
        // both the width and height of rl_qr to dip2px(200) pixels.
        int resDiameter = PassportPrefs.getQrCodeSize();
        if (resDiameter > 0) {
            int qrDiameter = CommonUtils.dip2px(resDiameter);
            ViewGroup.LayoutParams layoutParams = rlQr.getLayoutParams();
            layoutParams.height = qrDiameter;
            layoutParams.width = qrDiameter;
        }
        backToScanText.setOnClickListener(this);
        qrImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qrExpired) {
                    PingbackUtils.sendClick("psprt_qrcodechg", getRpage());
                    refreshQrCode();
                }
            }
        });
        // Subclasses that return another page name skip help and other-way setup. helpText and
        // otherWayView then stay null, which is why onActivityResult and onDestroyView check
        // otherWayView.
        if ("LoginByQRCodeUI".equals(getPageName())) {
            helpText = contentView.findViewById(R.id.tv_help);
            if (PassportManager.getSdkConfig().isHelpEnabled()) {
                helpText.setOnClickListener(this);
            } else {
                helpText.setVisibility(View.GONE);
            }
            otherWayView = contentView.findViewById(R.id.other_way_view);
            otherWayView.setFragment(this);
            showRegisterEntry();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_help) {
            PingbackUtils.sendClick("", getRpage());
            PassportManager.getClient().openHelpPage(activity);
        } else if (i == R.id.tv_back_to_scan) {
            // Returns from the scanned state: it clears the scan flags, stops the current poll,
            // shows the progress view again and requests a new code.
            PingbackUtils.sendClick("", getRpage());
            scanSuccess = false;
            allowRefresh = true;
            LoginManager.getInstance().setQrScanned(false);
            cancelPendingCallbacks();
            scanSuccessView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            refreshQrCode();
        }
    }

    private void showRefreshAnimation() {
        if (refreshView != null) {
            refreshView.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.psdk_phone_account_vcode_refresh_anim);
            refreshView.setAnimation(anim);
            refreshView.startAnimation(anim);
        }
    }

    private void hideRefreshAnimation() {
        if (refreshView != null) {
            refreshView.clearAnimation();
            refreshView.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the request's area flag before asking for a token. The default is "0", and
     * getQrType() 2 makes it "1". A non-empty lastPhone replaces the phone and clears the flag,
     * and so does an empty phone. Session-token mode sets "3" and sends only uidEnc. For example,
     * with type 2, lastPhone empty and phoneNumber empty, the flag ends as "" with an empty phone.
     */
    private void refreshQrCode() {
        qrExpired = false;
        // Old timers are dropped first so an earlier expiry or poll cannot act on the code being
        // replaced.
        cancelPendingCallbacks();
        showRefreshAnimation();
        if (null != qrImageView) {
            qrImageView.setImageResource(R.drawable.psdk_qrlogin_bg);
        }
        if (null != tipText) {
            tipText.setVisibility(View.INVISIBLE);
        }
        String phone = this.phoneNumber;
        String phoneNum = "";
        String uidEnc = "";
        String specialAreaCode = "0";
        boolean inputPhoneNum = getQrType() == 2;
        if (inputPhoneNum) {
            specialAreaCode = "1";
        }
        if (! CommonUtils.isEmpty(lastPhone)) {
            phone = lastPhone;
            specialAreaCode = "";
        }
        if (CommonUtils.isEmpty(phone)) {
            phone = "";
            specialAreaCode = "";
        }

        // In second-verify mode the encrypted uid is sent instead of a phone number
        if (needsSessionToken()) {
            specialAreaCode = "3";
            SecondVerifyBean bean = SecondVerifyHelper.INSTANCE.getVerifyBean();
            // With no verify bean, uidEnc stays empty and phoneNum is still empty.
            if (null != bean) {
                uidEnc = bean.getUidEnc();
            }
        } else {
            phoneNum = phone;
        }

        LoginApi.requestQrToken(specialAreaCode, phoneNum, uidEnc, new PassportCallback<String>() {
            @Override
            public void onSuccess(String qrUrl) {
                // Callbacks may arrive after the fragment is detached, so view work is skipped
                // then.
                if (!isAdded()) return;
                showQrImage(qrUrl);
            }

            @Override
            public void onFailed(Object obj) {
                // Set before the isAdded check so the expired state is recorded even when
                // detached.
                qrExpired = true;
                if (!isAdded()) return;
                if (null != qrImageView) {
                    qrImageView.setImageResource(R.drawable.psdk_qrlogin_bg);
                }
                hideRefreshAnimation();
                // A String failure is shown as the error dialog's message; anything else is
                // treated as a network failure and shown as a toast.
                if (obj instanceof String) {
                    DialogHelper.showErrorDialog(activity, (String) obj, null, "");
                } else {
                    PingbackUtils.sendClick("", getRpage());
                    ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });

    }

    private void showQrImage(final String qrUrl) {
        // The image URL is built from the token and the same QR type used for the request. Timers
        // start only from the success callback, so a failed load never polls.
        qrImageView.setImageURI(PassportApi.getQrImageUrl("240", qrUrl, getQrType()), new BaseControllerListener() {

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                if (!isAdded()) return;
                LogUtils.log("LoginByQRCodeUI", "onFinalImageSet success ,id is :"+id);
                hideRefreshAnimation();
                onQrImageLoaded(qrUrl);
                if (firstLoad) {
                    PingbackUtils.sendClick("", getRpage());
                    firstLoad = false;
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // Marks the code expired so a tap on the image retries.
                qrExpired = true;
                if (!isAdded()) return;
                LogUtils.log("LoginByQRCodeUI", "onFinalImageSet failed : " + throwable);
                if (null != qrImageView) {
                    qrImageView.setImageResource(R.drawable.psdk_qrlogin_bg);
                }
                hideRefreshAnimation();
                LogUtils.getInstance().addLog(throwable != null ? throwable.toString() : "");
            }
        });
    }

    private void onQrImageLoaded(final String qrToken) {
        if (showTip) {
            tipText.setVisibility(View.VISIBLE);
        } else {
            tipText.setVisibility(View.INVISIBLE);
        }
        // Any previous Handler is cleared before a new one is made, so one code never runs two
        // expiry timers or poll chains at the same time.
        cancelPendingCallbacks();
        refreshHandler = new Handler();
        startExpireTimer();
        startPollLogin(qrToken);
    }

    private void startExpireTimer() {
        if (refreshHandler != null) {
            refreshHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Fires 60 seconds after the image appears. refreshQrCode cancels this
                    // Handler, ending the poll for the old token.
                    PingbackUtils.sendClick("psprt_qrcodechg", getRpage());
                    refreshQrCode();
                }
            }, 60 * 1000);
        }
    }

    private void startPollLogin(final String qrToken) {
        if (refreshHandler != null) {
            // Polls every 2 seconds. Each failure schedules the next check, and success stops the
            // chain by cancelling the Handler.
            refreshHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoginApi.checkQrLogin(qrToken, new PassportCallback<String>() {
                        @Override
                        public void onSuccess(String token) {
                            // Cancelled before the isAdded check so the expiry timer cannot
                            // refresh the code after a login token arrives.
                            cancelPendingCallbacks();
                            if (!isAdded()) return;
                            loginWithAuthCode(token);
                        }

                        @Override
                        public void onFailed(Object obj) {
                            if (!isAdded()) return;
                            // An empty-string failure means the code was scanned but not yet confirmed
                            if (obj instanceof String && "".equals(obj)) {
                                // Switches to the scanned view while polling continues until the
                                // user confirms on the phone.
                                progressView.setVisibility(View.GONE);
                                scanSuccessView.setVisibility(View.VISIBLE);
                                scanSuccess = true;
                                if (allowRefresh) {
                                    allowRefresh = false;
                                    PingbackUtils.sendShow(getRpage());
                                }
                                LoginManager.getInstance().setQrScanned(true);
                            }
                            // Runs for every failure, scanned or not. After a cancel it does
                            // nothing because refreshHandler is null.
                            startPollLogin(qrToken);
                        }
                    });
                }
            }, 2 * 1000);
        }
    }

    private void cancelPendingCallbacks() {
        if (refreshHandler != null) {
            // The null token removes every pending runnable and message on this Handler.
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler = null;
        }
    }

    /**
     * Shows the loading bar and logs in with the polled token. Each result path dismisses the bar
     * when the fragment is still attached.
     */
    private void loginWithAuthCode(final String token) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));
        PassportManager.loginByAuthToken(token, true, "", new LoginCallback() {
            @Override
            public void onSuccess() {
                // Saved before the isAdded check, so the last login page is kept even if the
                // fragment is gone.
                PassportPrefs.saveLastLoginPage(getPageName());
                if (!isAdded()) return;
                if (needsSessionToken()) {
                    PingbackUtils.sendShow("");
                }
                activity.dismissLoadingBar();
                if ("".equals(LoginManager.getInstance().getLoginRpage())) {
                    PingbackUtils.sendShow("");
                } else if ("LoginByQRCodeUI".equals(getPageName())) {
                    PingbackUtils.sendShow("");
                } else if ("PhoneVerifyQRCodeUI".equals(getPageName())) {
                    PingbackUtils.sendShow("");
                }
                activity.doLogicAfterLoginSuccess();
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                if (!isAdded()) return;
                activity.dismissLoadingBar();
                // A failure sends a pingback with the error code, shows a dialog, and reports to
                // both the error and event reporters.
                PingbackUtils.sendShowWithCodes(getRpage(),new String[] {errorCode});
                DialogHelper.showErrorDialog(activity, errorMsg, errorCode, getRpage());
                ErrorReporter.getInstance().report(errorCode, errorMsg, "loginByAuthReal_qr");
                EventReporter.onLoginFailed(getRpage());
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) return;
                activity.dismissLoadingBar();
                PingbackUtils.sendClick("", getRpage());
                ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                EventReporter.reportFailure(getRpage());
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes third-party login results to the other-way view when this page created it.
        if (otherWayView != null) {
            otherWayView.onThirdPartyActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (otherWayView != null) {
            otherWayView.release();
        }
    }

    /**
     * The default type is 0. Type 2 makes refreshQrCode send area flag "1", and the type is also
     * passed when building the image URL.
     */
    protected int getQrType() {
        return 0;
    }

    /**
     * When true, the token request sends flag "3" with the encrypted uid from SecondVerifyHelper
     * instead of a phone. A successful login then sends an extra show pingback.
     */
    protected boolean needsSessionToken() { return false; }
}
