/*
 * QR code login page: it requests a QR token and shows the image built from it. It polls the scan
 * status two seconds after each check and logs in with the returned token once a check succeeds.
 * refreshQrCode runs on resume, on tapping an expired code, on the back-to-scan button and from a
 * 60-second timer. It cancels pending timers first. One Handler, created when the image appears
 * and dropped by cancelHandlerTasks, carries both timers; onPause cancels it. Async callbacks
 * check isAdded before touching views. Switch buttons lead to SMS, password and, when available,
 * mobile login.
 */
package com.iqiyi.pui.lite;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.controller.BaseControllerListener;
import com.iqiyi.passportsdk.LoginApi;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.login.sms.LiteSmsLoginFragment;
import com.iqiyi.login.utils.PhoneFormatter;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.login.mobile.MobileLoginChecker;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import psdk.otherlogin.PDV;
import psdk.otherlogin.PLL;
import psdk.otherlogin.PRL;

public class LoginByQRCodeUI extends LiteBaseFragment implements View.OnClickListener {

    /**
     * Accounts sent with the QR request; a non-empty secondaryAccount takes precedence. Being
     * protected, they can be set by subclasses.
     */
    protected String primaryAccount;
    protected String secondaryAccount;
    private TextView qrTipView;
    private View rootView;
    private ImageView qrRefreshIcon;
    private PDV qrImageView;
    /**
     * Carries both the 60-second refresh and the 2-second poll. It is null while no cycle is
     * active, which turns both schedule methods into no-ops.
     */
    private Handler refreshHandler;
    /**
     * Set when the request or the image load fails, and only then does tapping the image refresh;
     * cleared at the start of each refresh.
     */
    private boolean qrExpired;
    /**
     * Limits the image-shown pingback to the first image of this page instance.
     */
    private boolean firstShow = true;
    private boolean scanned = false;
    /**
     * Limits the scan-success pingback to once per scan; reset by the back-to-scan button.
     */
    private boolean firstScanTip = true;
    private PRL qrProgressLayout;
    private PLL scanSuccessLayout;

    /**
     * Overridable login type: 2 changes the identity flag in refreshQrCode, and the value is also
     * passed to buildImageUrl.
     */
    protected int getLoginType() {
        return 0;
    }

    public String getRpage() {
        return "";
    }

    private String getPageName() {
        return "LoginByQRCodeUI";
    }

    @Override
    protected void showLoading() {
        this.activity.showLoginLoadingBar(null);
    }

    @Override
    protected void hideLoading() {
        this.activity.dismissLoadingBar();
    }

    protected void onLoginSuccess() {
        finishLogin();
    }

    private View createView() {
        return View.inflate(activity, R.layout.psdk_lite_qr, null);
    }

    public static void show(LiteAccountActivity activity) {
        LoginByQRCodeUI page = new LoginByQRCodeUI();
        page.showPage(activity, "LoginByQRCodeUI");
    }

    @NonNull
    @Override
    public View onCreateView(Bundle savedInstanceState) {
        rootView = createView();

        initViews();

        return wrapView(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume requests a new code, because onPause cancels the timers that would have
        // refreshed or polled the old one.
        refreshQrCode();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops refresh and polling while the page is paused.
        cancelHandlerTasks();
    }

    public void initViews() {
        TextView tvProtocol = (TextView) rootView.findViewById(R.id.psdk_tv_protocol);
        PhoneFormatter.buildDefaultProtocolText(activity, tvProtocol);

        qrImageView = (PDV) rootView.findViewById(R.id.iv_qrlogin);
        qrRefreshIcon = (ImageView) rootView.findViewById(R.id.iv_qrlogin_refresh);
        qrTipView = (TextView) rootView.findViewById(R.id.tv_qrlogin_tip);
        qrProgressLayout = (PRL) rootView.findViewById(R.id.pr_qr);
        scanSuccessLayout = (PLL) rootView.findViewById(R.id.pl_qr_scan_success);
        ((TextView) rootView.findViewById(R.id.tv_back_to_scan)).setOnClickListener(this);
        qrImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap only acts on an expired code; a live code ignores it.
                if (qrExpired) {
                    PingbackUtils.sendClick("psprt_qrcodechg", getRpage());
                    refreshQrCode();
                }
            }
        });

        initSwitchButtons();

        LiteOwvView owvView = (LiteOwvView) rootView.findViewById(R.id.other_lite_way_view);
        owvView.bindCallback(this, activity.getThirdLoginPresenter(), getRpage());
    }

    private void initSwitchButtons() {
        TextView btnChange1 = (TextView) rootView.findViewById(R.id.psdk_change_left_tv);
        btnChange1.setText(getString(R.string.psdk_login_by_sms_no_pwd));
        btnChange1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiteSmsLoginFragment.show(activity);
                finishPage();
            }
        });

        TextView btnChange2 = (TextView) rootView.findViewById(R.id.psdk_change_middle_tv);
        View btnLine = rootView.findViewById(R.id.psdk_change_middle_line);
        btnLine.setVisibility(View.VISIBLE);
        btnChange2.setVisibility(View.VISIBLE);
        btnChange2.setText(getString(R.string.psdk_login_by_pwd));
        btnChange2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LitePhonePwdLoginUI.show(activity);
                finishPage();
            }
        });

        //  条件满足时才显示右侧的手机号登录切换按钮
        if (MobileLoginChecker.isMobileLoginAvailable(activity)) {
            TextView btnChange3 = (TextView) rootView.findViewById(R.id.psdk_change_right_tv);
            btnChange3.setVisibility(View.VISIBLE);
            btnChange3.setText(getString(R.string.psdk_login_by_mobile));
            rootView.findViewById(R.id.psdk_change_right_line).setVisibility(View.VISIBLE);
            btnChange3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobileLoginChecker.openMobileLogin(activity, LoginByQRCodeUI.this);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_help) {
            PingbackUtils.sendClick("", getRpage());
            PassportManager.getInstance().openHelp(activity);
        }
        // Leaves the scanned state: the flags and QR mode are reset and the timers cancelled
        // before the layouts swap back and a new code is requested.
        if (v.getId() == R.id.tv_back_to_scan) {
            PingbackUtils.sendClick("", getRpage());
            scanned = false;
            firstScanTip = true;
            LoginManager.getInstance().setQrMode(false);
            cancelHandlerTasks();
            scanSuccessLayout.setVisibility(View.GONE);
            qrProgressLayout.setVisibility(View.VISIBLE);
            refreshQrCode();
        }
    }

    private void showRefreshAnimation() {
        qrRefreshIcon.setVisibility(View.VISIBLE);
        Animation loopAnimation = AnimationUtils.loadAnimation(activity, R.anim.psdk_phone_account_vcode_refresh_anim);
        qrRefreshIcon.setAnimation(loopAnimation);
        qrRefreshIcon.startAnimation(loopAnimation);
    }

    private void hideRefreshAnimation() {
        qrRefreshIcon.clearAnimation();
        qrRefreshIcon.setVisibility(View.GONE);
    }

    /**
     * 刷新二维码：
     * 1. 加载中要显示动画
     * 2. 二维码要图片要显示出来
     * 3. 二维码有效期倒计时完成后刷新二维码
     * 4. 当二维码已加载时，要定时监测其登录状态
     * 5. 二维码刷新时，登录状态检测请求要关闭
     */
    private void refreshQrCode() {
        // Clearing the flag and cancelling the timers first means a tap during loading is ignored
        // and no earlier poll or refresh stays queued.
        qrExpired = false;
        cancelHandlerTasks();
        showRefreshAnimation();
        qrImageView.setImageResource(R.drawable.psdk_qrlogin_bg);
        qrTipView.setVisibility(View.INVISIBLE);

        // 申请二维码过程都要重新构建参数
        String curAccount = primaryAccount;
        // The flag defaults to "0" and becomes "1" for login type 2. A non-empty secondaryAccount
        // replaces the account and clears the flag, and with no account at all both are cleared.
        // Example: type 2 with only primaryAccount sends "1" and primaryAccount; adding
        // secondaryAccount sends it with a cleared flag.
        String secondTempIdentity = "0";
        if (getLoginType() == 2) {
            secondTempIdentity = "1";
        }
        if (!CommonUtils.isEmpty(secondaryAccount)) {
            curAccount = secondaryAccount;
            secondTempIdentity = "";
        }
        if (CommonUtils.isEmpty(curAccount)) {
            secondTempIdentity = "";
            curAccount = "";
        }

        LoginApi.requestQrCode(secondTempIdentity, curAccount, "",
                new PassportCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // The token is dropped if the fragment was detached while the request ran.
                        if (!isAdded()) {
                            return;
                        }
                        showQrImage(data);
                    }

                    @Override
                    public void onFailed(Object data) {
                        // Marked expired before the isAdded check, so the state is correct either
                        // way. A String payload is shown in an error dialog; anything else gives a
                        // network toast.
                        qrExpired = true;
                        if (!isAdded()) {
                            return;
                        }
                        qrImageView.setImageResource(R.drawable.psdk_qrlogin_bg);
                        hideRefreshAnimation();
                        if (data instanceof String) {
                            DialogHelper.showErrorDialog(activity, ((String) data), null, "");
                        } else {
                            PingbackUtils.sendClick("", getRpage());
                            ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                        }
                    }
                });
    }

    private void showQrImage(final String token) {
        // Timers start only from onFinalImageSet, so they begin when the image is actually
        // displayed rather than when the token arrives.
        qrImageView.setImageURI(PassportApi.buildImageUrl("220",
                        token, getLoginType()),
                new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id,
                                                Object imageInfo, Animatable anim) {
                        if (!isAdded()) {
                            return;
                        }
                        hideRefreshAnimation();
                        // Refresh and polling start only here, so a failed image load never starts
                        // polling.
                        onQrImageShown(token);
                        if (firstShow) {
                            PingbackUtils.sendClick("", getRpage());
                            firstShow = false;
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // A failed load leaves the code expired so a tap retries; no timers are
                        // started.
                        qrExpired = true;
                        if (!isAdded()) {
                            return;
                        }
                        qrImageView.setImageResource(R.drawable.psdk_qrlogin_bg);
                        hideRefreshAnimation();
                        LogUtils.getInstance().log(throwable != null ? throwable.toString() : "");
                    }
                });
    }

    private void onQrImageShown(String token) {
        qrTipView.setVisibility(View.VISIBLE);
        // A new Handler for each shown image. Once cancelHandlerTasks clears it, later scheduling
        // calls do nothing.
        refreshHandler = new Handler();

        scheduleQrRefresh();

        schedulePoll(token);
    }

    // 60秒后自动刷新二维码
    private void scheduleQrRefresh() {
        // No-op once cancelHandlerTasks has cleared the handler.
        if (refreshHandler != null) {
            refreshHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PingbackUtils.sendClick("psprt_qrcodechg", getRpage());
                    refreshQrCode();
                }
            }, 60000L);
        }
    }

    // 2秒后查询一次扫码登录状态
    private void schedulePoll(final String token) {
        // The null check ends the poll chain after a cancel, even when a status request that was
        // already in flight returns.
        if (refreshHandler != null) {
            refreshHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pollQrLoginStatus(token);
                }
            }, 2000L);
        }
    }

    private void pollQrLoginStatus(final String token) {
        LoginApi.checkQrStatus(token, new PassportCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // On success the timers are cancelled before the detach check, so nothing keeps
                // running either way; the returned string is used as the login token.
                cancelHandlerTasks();
                if (!isAdded()) {
                    return;
                }
                loginWithToken(data);
            }

            @Override
            public void onFailed(Object data) {
                if (!isAdded()) {
                    return;
                }
                // A failure whose payload equals the compared string is treated as scanned: the
                // scan-success layout replaces the progress layout and QR mode is set. Any other
                // failure leaves the view as it is.
                if (data instanceof String && "".equals(data)) {
                    qrProgressLayout.setVisibility(View.GONE);
                    scanSuccessLayout.setVisibility(View.VISIBLE);
                    scanned = true;
                    if (firstScanTip) {
                        firstScanTip = false;
                        PingbackUtils.sendSuccess(getRpage());
                    }
                    LoginManager.getInstance().setQrMode(true);
                }
                // Polls again after every failure; the chain ends only when the handler is
                // cleared.
                schedulePoll(token);
            }
        });
    }

    private void cancelHandlerTasks() {
        if (refreshHandler != null) {
            // Passing null removes every pending runnable and message on the handler.
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler = null;
        }
    }

    private void loginWithToken(final String token) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));
        PassportManager.loginByToken(token, new LoginCallback() {
            @Override
            public void onSuccess() {
                final String pageName = getPageName();
                // The login page is saved before the detach check, so it is recorded even if the
                // fragment is gone.
                PassportPrefs.saveLoginPage(pageName);
                if (!isAdded()) {
                    return;
                }

                activity.dismissLoadingBar();
                if ("".equals(LoginManager.getInstance().getAuthToken())) {
                    PingbackUtils.sendSuccess("");
                } else if ("LoginByQRCodeUI".equals(pageName)) {
                    PingbackUtils.sendSuccess("");
                } else if ("PhoneVerifyQRCodeUI".equals(pageName)) {
                    PingbackUtils.sendSuccess("");
                }

                finishLogin();
            }

            @Override
            public void onFailed(String ec, String msg) {
                if (!isAdded()) {
                    return;
                }

                activity.dismissLoadingBar();
                // The error code goes into the failure pingback and, with the message, into the
                // error dialog.
                PingbackUtils.sendFailed(getRpage(), new String[]{ec});
                DialogHelper.showErrorDialog(activity, msg, ec, getRpage());
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PingbackUtils.sendClick("", getRpage());
                ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }
}
