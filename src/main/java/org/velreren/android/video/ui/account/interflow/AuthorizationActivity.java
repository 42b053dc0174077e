/*
 * Shows a confirmation screen for an authorization request that arrives in the launching Intent as
 * an AuthorizationCall, and sends the user's choice to the matching backend flow. onCreate reads
 * the call's action code (0 to 6) and decides whether to inflate the layout, which icon and title
 * to show, or whether to skip the page. For action 3, the page can be skipped when an interflow
 * token is obtained at once. The fields callAciton and token are set once in onCreate and drive
 * every later branch in onClick, onBackPress, onKeyDown and getRpage. Every cancel or back path
 * sends a cancel request before doing anything else.
 */
package org.velreren.android.video.ui.account.interflow;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.interflow.InterflowManager;
import com.iqiyi.passportsdk.interflow.callback.InterflowTokenCallback;
import com.iqiyi.passportsdk.interflow.caller.CallerInfoManager;
import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.passportsdk.login.LoginHelper;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.PassportLoginApi;
import com.iqiyi.passportsdk.mdevice.MDeviceManager;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.cache.CacheStore;
import com.iqiyi.psdk.base.iface.AppAuthApi;
import com.iqiyi.psdk.base.switchlogin.DebugLog;
import com.iqiyi.psdk.base.switchlogin.EventTracker;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.psdk.res.R;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.basecore.widget.dialog.AlertDialog1;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

import psdk.otherlogin.PDV;
import psdk.otherlogin.PTB;
import psdk.otherlogin.PTV;

/**
 * 处理PHONE,TV,PC,SSO,彩票等多个页面的授权登录请求回调处理
 */
public class AuthorizationActivity extends AccountBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which onCreate expects a Parcelable AuthorizationCall; a missing
     * extra or any other type finishes the activity without showing anything.
     */
    public static final String INTENT_LOGINCALL              = "INTENT_LOGINCALL";
    /**
     * Action of the broadcast sent by sendCloseScanBroadcast after optLogin succeeds, carrying
     * action_type "action_type_will_close".
     */
    public static final String BROADCAST_SEND_ACTION         = "com.iqiyi.android.ar.base.action";

    /**
     * 授权请求的类型
     */
    private int             callAciton;

    /**
     * The parsed request. onClick registers it with LoginManager on confirm, and onDestroy clears
     * that registration again.
     */
    private AuthorizationCall   mAuthorizationCall;
    private PDV                 iv_icon_authorization;
    private TextView            tv_authorization_name;
    private PTV                 tvAuthInfo;
    /**
     * Holds the call's data string for every action: the auth cookie passed to notifyScanSuccess,
     * carAuthLogin and confirmOutsideQrAuth for actions 5 and 6, and the authcookie sent by
     * sendCancelRequest.
     */
    private String              token;
    /**
     * Set only for action 3; saved through saveAuthAgentType when the user confirms, which later
     * requests of the same agent type check.
     */
    private String              mCallAgentType;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PsdkUtils.initActivity(this);
        // Anything that is not an AuthorizationCall, including null, falls through to the outer
        // else and closes the page.
        Parcelable parcelable = CommonUtils.getParcelableExtra(getIntent(), INTENT_LOGINCALL);
        if (parcelable instanceof AuthorizationCall) {
            mAuthorizationCall = (AuthorizationCall) parcelable;
            callAciton = mAuthorizationCall.action;
            this.token = mAuthorizationCall.data;
            // Action 1 shows a fixed phone-web icon and title; nothing is sent to the server until
            // the user confirms.
            if (callAciton == 1) {
                initView();
                iv_icon_authorization.setImageResource(R.drawable.psdk_login_authorization_phone);
                tv_authorization_name.setText(R.string.psdk_login_authorization_phoneweb);
            } else if (callAciton == 2 || callAciton == 0) {
                initView();
                judgeScannedTerminal();
                tv_authorization_name.setText(R.string.psdk_login_authorization_newdevice);
                String msg = mAuthorizationCall.msg;
                if (msg != null && msg.length() > 0) {
                    DialogHelper.showErrorDialog(this, msg, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                }
            } else if (3 == callAciton) {
                // For action 3 the data field is the caller's package name, used to look up its
                // label and icon and to return the result.
                String callPkg = mAuthorizationCall.data;
                mCallAgentType = mAuthorizationCall.agentType;
                // With the check flag set, the window is painted first because the layout may
                // never be inflated. If the stored type-1 agent list contains this caller's agent
                // type, a token is requested straight away and the page appears only if that
                // fails. Otherwise the caller's info page is shown at once. Without the flag, a
                // token is always requested first.
                if (mAuthorizationCall.needCheckIqiyiAuth) {
                    setBackGroundColor();
                    String agentType = ResourceUrls.getAuthAgentType(1);
                    if (!PsdkUtils.isEmpty(agentType) && PsdkUtils.contains(agentType, mCallAgentType)) {
                        generateOpt(true, callPkg);
                    } else {
                        onQueryAuthFinished(callPkg);
                    }
                } else {
                    generateOpt(true, callPkg);
                }
            } else if (4 == callAciton) {
                // Action 4 uses the title and icon URL supplied in the call. An empty title keeps
                // the layout's default text, and an empty URL falls back to the phone icon.
                initView();
                PingbackUtils.showPingback(getRpage());
                String title = mAuthorizationCall.title;
                String iconUrl = mAuthorizationCall.iconUrl;
                if (!TextUtils.isEmpty(title)) {
                    tv_authorization_name.setText(title);
                }
                if (!TextUtils.isEmpty(iconUrl)) {
                    iv_icon_authorization.setImageURI(Uri.parse(iconUrl));
                } else {
                    iv_icon_authorization.setImageResource(R.drawable.psdk_login_authorization_phone);
                }

            }else if(5 == callAciton){
                initView();
                PingbackUtils.showPingback(getRpage());
                tv_authorization_name.setText(getString(R.string.psdk_one_car_device));
                iv_icon_authorization.setImageResource(R.drawable.psdk_auth_login_car);
            } else if (callAciton == 6) {
                // Action 6 reports the scan to the server as soon as the page opens, before the
                // user confirms anything.
                initView();
                tv_authorization_name.setText(R.string.psdk_login_authorization_newdevice);
                notifyDomainScanSuccess(token);
            } else {
                // Unknown action codes close the page without showing it.
                finish();
            }
        } else {
            finish();
        }
    }


    /**
     * Shows a loading bar and tells the server the code was scanned. On success the icon is
     * refreshed from device info; an empty message ends there, while a non-empty message is shown
     * as an error whose dismissal leaves the page. On failure, a non-String payload becomes a null
     * message.
     */
    private void notifyDomainScanSuccess(String token) {
        showLoginLoadingBar("");
        PassportLoginApi.notifyScanSuccess(token, new org.velreren.video.module.icommunication.Callback<String>() {
            @Override
            public void onSuccess(String msg) {
                dismissLoadingBar();
                judgeScannedTerminal();
                if (CommonUtils.isEmpty(msg)) {
                    return;
                }
                showErrorDialogAndJumpToMainPage(msg);
            }

            @Override
            public void onFail(Object msg) {
                dismissLoadingBar();
                String errorMsg = (msg instanceof String) ? (String) msg : null;
                showErrorDialogAndJumpToMainPage(errorMsg);
            }
        });
    }

    private void showErrorDialogAndJumpToMainPage(String msg) {
        // Navigation hangs on dismissal rather than on a button, so any way of closing the dialog
        // leaves the page.
        DialogHelper.showErrorDialog(this, msg, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                jumpToMainPageOrFinish();
            }
        });
    }

    /**
     * If the main page is not running, the welcome route is started before finishing. Used by the
     * action 6 paths so that closing this page does not leave the user outside the app.
     */
    private void jumpToMainPageOrFinish() {
        if (!CommonUtils.isMainPageLaunched(this)) {
            //main page may not be launched yet, jump to it
            QYIntent intent = new QYIntent("iqiyi://router/welcome");
            ActivityRouter.getInstance().start(this, intent);
        }
        finish();
    }

    /**
     * Needed for action 3, where the window may stay visible without any layout while the token is
     * requested; a null window is skipped.
     */
    private void setBackGroundColor() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.psdk_auth_bg)));
        }
    }

    /**
     * 展示调起方应用的授权信息
     *
     * @return 调起方应用是否存在
     */
    private boolean onQueryAuthFinished(String pkg) {
        // A missing package is only logged and leaves applicationInfo null. In that case the
        // caller gets a null token, the page finishes, and the method returns false.
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = getPackageManager().getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.log("AccountBaseActivity", "getPackageManager().getApplicationInfo:%s", e.getMessage());
        }
        if (applicationInfo != null) {
            CharSequence appName = applicationInfo.loadLabel(getPackageManager());
            String icon = null;
            CallerInfo info = CallerInfoManager.getCallerInfoMap().get(pkg);
            if (info != null && !TextUtils.isEmpty(info.icon)) {
                icon = info.icon;
            }

            // The cloud lookup runs only when no local entry exists at all; a local entry with an
            // empty icon does not fall back to the cloud, and the default phone icon is used
            // instead.
            if (info == null) {
                CallerInfo formCloud = CallerInfoManager.getCloudCallerInfo(pkg);
                if (formCloud != null && !TextUtils.isEmpty(formCloud.icon)) {
                    icon = formCloud.icon;
                }
            }
            DebugLog.log("AccountBaseActivity", "call app name: " + appName + " icon is : " + icon);
            // For action 3 the layout is inflated only here, so the page appears only after the
            // caller is confirmed to be installed.
            initView();
            if (icon != null) {
                iv_icon_authorization.setImageURI(Uri.parse(icon));
            } else {
                iv_icon_authorization.setImageResource(R.drawable.psdk_login_authorization_phone);
            }
            tv_authorization_name.setText(appName);
        } else {
            InterflowManager.callbackToCaller(AuthorizationActivity.this, null);
            finish();
            return false;
        }
        EventTracker.showEvent("iqauth_popup");
        return true;
    }

    /**
     * Device type 3 selects the PC icon, 2 the TV icon, and any other value the phone icon. The
     * stored info is cleared after it is read, so the next call sees null and shows the phone icon
     * unless new info has been stored.
     */
    private void judgeScannedTerminal() {
        LoginHelper.DeviceInfo deviceInfo = MDeviceManager.getInstance().getDeviceInfo();
        if (deviceInfo != null) {
            switch (deviceInfo.deviceType) {
                case 3:
                    iv_icon_authorization.setImageResource(R.drawable.psdk_login_authorization_pc);
                    break;
                case 2:
                    iv_icon_authorization.setImageResource(R.drawable.psdk_login_authorization_tv);
                    break;
                default:
                    iv_icon_authorization.setImageResource(R.drawable.psdk_login_authorization_phone);
                    break;
            }
            MDeviceManager.getInstance().setDeviceInfo(null);
        } else {
            iv_icon_authorization.setImageResource(R.drawable.psdk_login_authorization_phone);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the page returns to the foreground, so this show pingback is
        // sent again on each return for actions 0 and 3.
        if (callAciton == 0 || 3 == callAciton) {
            //二维码扫码登录页
            PingbackUtils.showPingback(getRpage());
        }
    }

    /**
     * Inflates the layout, wires both buttons and the title-bar back arrow, and binds the views.
     * iv_icon_authorization and tv_authorization_name stay null until this runs, so every branch
     * that touches them calls it first.
     */
    private void initView() {
        setContentView(R.layout.psdk_authorization);
        PTB phoneTitleLayout = findViewById(R.id.phoneTitleLayout);
        phoneTitleLayout.getLeftBackImgView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPress();
            }
        });
        findViewById(R.id.tv_authorization_ok).setOnClickListener(this);
        findViewById(R.id.tv_authorization_cancel).setOnClickListener(this);
        iv_icon_authorization = (PDV) findViewById(R.id.iv_icon_authorization);
        tv_authorization_name = (TextView) findViewById(R.id.tv_authorization_name);
        tvAuthInfo = (PTV) findViewById(R.id.tv_authorization_text);
        setInfo();
    }

    /**
     * Title-bar back handler. For action 6 it returns to the main page or finishes. For action 3
     * it reports a null token to the caller and records an extra event. For all other actions it
     * closes the page after the pingback.
     */
    private void onBackPress() {
        sendCancelRequest();
        if (callAciton == 6) {
            jumpToMainPageOrFinish();
            return;
        }
        if (3 == callAciton) {
            InterflowManager.callbackToCaller(AuthorizationActivity.this, null);
            EventTracker.clickEvent("iqauth_back", "iqauth_op", "iqauth_popup_op");
        }
        if (callAciton == 0 || 3 == callAciton) {//二维码扫码登录页
            PingbackUtils.clickPingback("psprt_back", getRpage());
        } else if (callAciton == 4) {
            PingbackUtils.clickPingback("lottery_back", getRpage());
        }
        finish();
    }

    /**
     * Cancel always sends the cancel request and finishes; action 3 also reports a null token to
     * the caller. Confirm is dispatched by action: 3 requests a token, 4 fetches the lottery
     * token, 5 does the car login, 6 confirms the outside code, and 0, 1 and 2 go through
     * sendResultAndFinish.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_authorization_cancel) {
            sendCancelRequest();
            if (callAciton == 3) {
                InterflowManager.callbackToCaller(AuthorizationActivity.this, null);
                EventTracker.clickEvent("iqauth_deny", "iqauth_op", "iqauth_popup_op");
            } else if (callAciton == 0) {
                PingbackUtils.clickPingback("psprt_cncl", getRpage());
            } else if (callAciton == 4) {
                PingbackUtils.clickPingback("lottery_no", getRpage());
            }
            finish();
        } else if (viewId == R.id.tv_authorization_ok) {
            if (mAuthorizationCall != null) {
                // Registered before any confirm flow starts; onDestroy sets it back to null.
                LoginManager.getInstance().setAuthorizationCall(mAuthorizationCall);

            }
            if (callAciton == 0) {
                PingbackUtils.clickPingback("qr_login_confirm", getRpage());
            }
            if (callAciton == 3) {
                // Saving the agent type means a later action 3 request from the same agent type,
                // with the check flag set, requests a token without showing the page first.
                ResourceUrls.saveAuthAgentType(mCallAgentType, 1);
                EventTracker.clickEvent("iqauth_confirm", "iqauth_op", "iqauth_popup_op");
                // needShowPage is false, so a token failure here shows a toast instead of
                // re-entering onQueryAuthFinished.
                generateOpt(false, "");
            } else if (callAciton == 4) {
                PingbackUtils.clickPingback("lottery_yes", getRpage());
                obtainTokenForLottryH5();
            } else if (callAciton == 5) {
                doCarAuthLogin(token);
            } else if (callAciton == 6) {
                authForOutsideQrCode(token);
            } else {
                sendResultAndFinish();
            }
        }
    }

    /**
     * Confirms an outside QR authorization with the given auth cookie. Success toasts and returns
     * to the main page or finishes. Failure shows an error dialog and leaves the page open.
     */
    private void authForOutsideQrCode(String authCook) {
        showLoginLoadingBar("");
        PassportLoginApi.confirmOutsideQrAuth(authCook, new org.velreren.video.module.icommunication.Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                dismissLoadingBar();
                ToastUtils.showToast(CurrentUserHolder.getContext(), R.string.psdk_auth_ok);
                jumpToMainPageOrFinish();
            }

            @Override
            public void onFail(Object msg) {
                dismissLoadingBar();
                if (msg instanceof String) {
                    showDefaultErrorDialog((String) msg);
                } else {
                    showDefaultErrorDialog("");
                }
            }
        });
    }

    private void showDefaultErrorDialog(String msg) {
        DialogHelper.showErrorDialog(this, msg, null);
    }

    /**
     * Success finishes silently, and a failure dialog finishes on dismissal. A network error only
     * shows a toast, which keeps the page and its buttons available.
     */
    private void doCarAuthLogin(String authCookie) {
        PassportLoginApi.carAuthLogin(authCookie, new LoginCallback() {
            @Override
            public void onSuccess() {
                finish();
            }

            @Override
            public void onFailed(String code, String msg) {
                DialogHelper.showErrorDialog(AuthorizationActivity.this, msg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }

            @Override
            public void onNetworkError() {
                ToastUtils.showToast(CurrentUserHolder.getContext(), R.string.psdk_net_err);
            }
        });
    }

    /**
     * 请求授权token，访问彩票接口，返回token给彩票页面 防止accesstoken过期先请求刷新再返回token
     */
    private void obtainTokenForLottryH5() {
        // If the stored token has expired, it is refreshed when a refresh token is stored and
        // requested anew otherwise. If it has not expired, a non-empty cached access token is
        // returned at once, and an empty one triggers a new request. Every route dismisses the
        // loading bar through LotteryAuthCallback or returnAccessTokenAndFinish.
        showLoginLoadingBar(getString(R.string.psdk_loading_login));
        String refreshToken = CacheStore.getString("passport_refresh_token", "", "com.iqiyi.passportsdk.SharedPreferences");
        if (isTimeExpires()) {
            // refreshtoken超过token过期时间就调取refreshtoken接口
            if (!TextUtils.isEmpty(refreshToken)) {
                LogUtils.log("AccountBaseActivity", "refreshToken  is useful ,so refresh it");
                refreshTokenForLottery(refreshToken);
            } else {
                LogUtils.log("AccountBaseActivity", "request token default");
                requestTokenForLottery();
            }
        } else {
            // accesstoken没过期,直接返回
            String accessToken = CacheStore.getString("passport_access_token", "", "com.iqiyi.passportsdk.SharedPreferences");
            if (!TextUtils.isEmpty(accessToken)) {
                LogUtils.log("AccountBaseActivity", "accessToken is useful ,so return now");
                returnAccessTokenAndFinish(accessToken);
            } else {
                LogUtils.log("AccountBaseActivity", "accessToken is no use ,so request it");
                requestTokenForLottery();
            }
        }
    }

    /**
     * Shared by the request and refresh calls. Success hands the token back and finishes; both
     * failure paths dismiss the loading bar but keep the page open.
     */
    class LotteryAuthCallback implements ResultCallback<String> {

        @Override
        public void onSuccess(String token) {
            returnAccessTokenAndFinish(token);
        }

        @Override
        public void onFailed(String code, String msg) {
            dismissLoadingBar();
            DialogHelper.showErrorDialog(AuthorizationActivity.this, msg, null);
        }

        @Override
        public void onNetworkError() {
            dismissLoadingBar();//网络异常情况
            ToastUtils.showToast(AuthorizationActivity.this, R.string.psdk_tips_network_fail_and_try);
        }

    }

    private void requestTokenForLottery() {
        PassportExtraApi.authForLotteryH5Page(new LotteryAuthCallback());
    }

    private void refreshTokenForLottery(String refreshToken) {
        PassportExtraApi.refreshAuthForLotteryH5Page(refreshToken, new LotteryAuthCallback());
    }

    /**
     * Returns the token as the "token" extra with RESULT_OK to whatever started this activity for
     * a result.
     */
    private void returnAccessTokenAndFinish(String accessToken) {
        dismissLoadingBar();
        ToastUtils.showToast(this, R.string.psdk_auth_ok);
        Intent intent = new Intent();
        intent.putExtra("token", accessToken);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The code multiplies expiresIn by 1000 and compares it with millisecond timestamps. Example:
     * expiresIn 7200 and saveTime 10,000 ms ago gives 10,000 - 7,200,000 < 0, so not expired. With
     * nothing stored, both values are 0, value equals the current time and is positive, so a fresh
     * token is requested.
     */
    private boolean isTimeExpires() {
        // expiresIn是token的过期时间，单位好像是秒。saveTime是存储该accesstoken的时间
        long expiresIn = CacheStore.getLong("passport_expires_in", 0,
                "com.iqiyi.passportsdk.SharedPreferences");
        long saveTime = CacheStore.getLong("passport_save_time", 0,
                "com.iqiyi.passportsdk.SharedPreferences");
        // 当前时间和存储时间的差值，比较和expiresIn的大小
        long value = (System.currentTimeMillis() - saveTime) - expiresIn * 1000;
        boolean timeExpired = value > 0;
        LogUtils.log("AccountBaseActivity", "value is : " + timeExpired);
        return value > 0;
    }

    /**
     * Finishing happens later, in optLogin's success callback, once the module calls back.
     */
    private void sendResultAndFinish() {
        authNotifyLogin(Activity.RESULT_OK);
    }

    /**
     * Sends request 219 with the result code to the passport module and passes the String it
     * returns to optLogin. Only onSuccess is handled here.
     */
    private void authNotifyLogin(int resultCode) {
        // 请求接口获取token
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", resultCode);
        ICommunication passport = ModuleManager.getInstance().getPassportModule();
        PassportExBean passport_bean = PassportExBean.obtain(219);
        passport_bean.bundle = bundle;
        passport.sendDataToModule(passport_bean, new Callback<Object>() {
            @Override
            public void onSuccess(Object object) {
                String token = (String) object;
                optLogin(token);
            }
        });
    }

    /**
     * Sends the token to the passport module as request 216. Both callbacks return early if the
     * page is already finishing. A String failure shows a dialog that only dismisses itself, so
     * the page stays open. Success sets RESULT_OK, sends the close broadcast and finishes.
     */
    private void optLogin(String callbackToken) {
        showLoginLoadingBar(getString(R.string.psdk_loading_login));
        // 请求接口获取token
        Bundle bundle = new Bundle();
        bundle.putString("token", callbackToken);
        ICommunication passport = ModuleManager.getInstance().getPassportModule();
        PassportExBean passport_bean = PassportExBean.obtain(216);
        passport_bean.bundle = bundle;
        passport.sendDataToModule(passport_bean, new Callback<Void>() {
            @Override
            public void onFail(Object data) {
                if (isFinishing()) return;
                dismissLoadingBar();
                if (data instanceof String) {
                    new AlertDialog1.Builder(AuthorizationActivity.this)
                            .setMessage((String) data)
                            .setPositiveButton(R.string.psdk_btn_OK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setCanceledOnTouchOutside(false)
                            .show();
                } else {
                    ToastUtils.showToast(AuthorizationActivity.this, R.string.psdk_tips_network_fail_and_try);
                }

            }

            @Override
            public void onSuccess(Void v1) {
                if (isFinishing()) return;
                dismissLoadingBar();
                ToastUtils.showToast(AuthorizationActivity.this, R.string.psdk_auth_ok);
                setResult(Activity.RESULT_OK);
                sendCloseScanBroadcast();
                finish();
            }
        });
    }

    private void sendCloseScanBroadcast() {
        Intent intent = new Intent(BROADCAST_SEND_ACTION);
        intent.putExtra("action_type", "action_type_will_close");
        sendBroadcast(intent);
    }

    /**
     * Any hardware back press sends the cancel request. Actions 6 and 3 consume the key after
     * their own handling. Other actions fall through to the default back handling after their
     * pingback.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendCancelRequest();
            if (callAciton == 6) {
                jumpToMainPageOrFinish();
                return true;
            }
            if (callAciton == 0 || 3 == callAciton) {//二维码扫码登录页
                PingbackUtils.clickPingback("psprt_back", getRpage());
            } else if (callAciton == 4) {
                PingbackUtils.clickPingback("lottery_back", getRpage());
            }
            if (callAciton == 3) {
                InterflowManager.callbackToCaller(AuthorizationActivity.this, null);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.log("AccountBaseActivity", " onDestroy");
        // Clears the call registered in onClick so it does not outlive this page.
        LoginManager.getInstance().setAuthorizationCall(null);
    }

    /**
     * 获取互通token，失败时按需展示授权页
     */
    private void generateOpt(final boolean needShowPage, final String pkg) {
        // pkg 为调起方的包名
        showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        // When a token arrives, it is delivered to the caller and the page finishes without
        // needing confirmation. On failure, the first attempt shows the caller's info page, while
        // a retry after confirm only shows a toast.
        InterflowManager.requestInterflowToken(new InterflowTokenCallback() {

            @Override
            public void onFail() {
                dismissLoadingBar();

                if (needShowPage) {
                    onQueryAuthFinished(pkg);
                } else {
                    ToastUtils.showTextToast(AuthorizationActivity.this, getString(R.string.psdk_auth_err));
                }
            }

            @Override
            public void onGetInterflowToken(String token) {
                dismissLoadingBar();
                InterflowManager.callbackToCaller(AuthorizationActivity.this, token);
                finish();
            }
        });
    }

    /**
     * 更新调起方授权状态
     *
     * @param callerPkg 调起qiyi的apk信息
     */
    private void updateCallAppAuthStatus(String callerPkg) {
        // Returns early for an empty package; otherwise it reports status 1 for the caller using
        // the current auth cookie.
        if (PsdkUtils.isEmpty(callerPkg)) {
            LogUtils.log("AccountBaseActivity", "callAgentType is empty ,so return");
            return;
        }
        AppAuthApi.notifyAppAuthStatus(PBUtil.getAuthcookie(), callerPkg, 1);
    }

    /**
     * 统计用的页面标识
     */
    public String getRpage() {
        // Maps action 0 to qr_login_confirm, 3 to sso_login and 4 to lottery_accredit; actions 1,
        // 2, 5 and 6 all report authorization_login.
        String rSeat = "qr_login_confirm";
        if (callAciton == 0) {
            rSeat = "qr_login_confirm";
        } else if (3 == callAciton) {
            rSeat = "sso_login";
        } else if (callAciton == 4) {
            rSeat = "lottery_accredit";
        } else {
            rSeat = "authorization_login";
        }
        return rSeat;
    }

    /**
     * 发送取消授权
     */
    private void sendCancelRequest() {
        // Sends request 317 with token as the authcookie and no callback. For action 3 that field
        // holds the caller's package name, since onCreate copies data into token for every action.
        ICommunication passport = ModuleManager.getInstance().getPassportModule();
        PassportExBean passport_bean = PassportExBean.obtain(317);
        passport_bean.authcookie = token;
        passport.sendDataToModule(passport_bean);
    }

    private void setInfo() {
        String info = PsdkUtils.getAppName(this);
        // An empty app name or a missing view leaves the layout's default text unchanged.
        if (PsdkUtils.isEmpty(info) || tvAuthInfo == null) {
            // info为空,tvAuthInfo为Null，使用默认的布局显示
            return;
        }
        tvAuthInfo.setText(getString(R.string.psdk_app_login_authorization_text, info));
    }
}
