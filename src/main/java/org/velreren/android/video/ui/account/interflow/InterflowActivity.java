/*
 * Runs a login page that signs the user in with the account found through InterflowManager, and
 * falls back to the lite login page when that path fails. The static start methods build the
 * launching intent and may register a login callback with ConfigManager. onCreate then either
 * shows the confirm layout or, when KEY_SHOW_AUTH_PAGE is false, queries user info at once. That
 * info decides between fetching an interflow token directly and calling requestIqiyiAuth, whose
 * token comes back through onNewIntent and is decoded with iqiyiLoginKey. Both paths end in
 * tokenLogin, while hasToOther and isFirst let onResume notice a return that brought no token.
 */
package org.velreren.android.video.ui.account.interflow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.iqiyi.login.LiteLoginDelegateProxy;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.interflow.InterflowManager;
import com.iqiyi.passportsdk.interflow.callback.GetInterflowTokenCallback;
import com.iqiyi.passportsdk.interflow.callback.GetIqiyiUserInfoCallback;
import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import com.iqiyi.passportsdk.interflow.core.InterflowObj;
import com.iqiyi.passportsdk.interflow.support.CallerInfoStore;
import com.iqiyi.passportsdk.interflow.support.InterflowKeyHelper;
import com.iqiyi.passportsdk.login.LoginStatusCallback;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.switchlogin.DebugLog;
import com.iqiyi.psdk.base.switchlogin.EventTracker;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;
import com.iqiyi.psdk.base.switchlogin.PsdkDeviceInfo;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.psdk.passport.R;

import java.lang.ref.WeakReference;

import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.video.module.icommunication.Callback;

import psdk.otherlogin.PDV;
import psdk.otherlogin.PTV;

public class InterflowActivity extends PBActivity {
    /**
     * Set to true on the intent for LiteAccountActivity in interflowOtherLoginLite.
     */
    public static final String KEY_SKIPINTERFLOW = "key_skip_iqiyi_auth";
    /**
     * When this int extra equals 1, otherLogin only finishes the page and opens no other login
     * screen; startFromOWV sets it.
     */
    public static final String OTHER_LOGIN_FINISH = "otherLoginFinish";
    public static final String PAG_TAG = "InterflowActivity ";

    private TextView tvInterflowName;
    private PTV tvInterflowTitle;
    private TextView tvBtn1;

    private boolean isLandSpace;
    /**
     * Key from InterflowKeyHelper.createKey, needed to parse the token that arrives in
     * onNewIntent. It stays 0 until an auth request is made, and onNewIntent ignores intents while
     * it is 0. It is saved in onSaveInstanceState so a recreated page can still decode the token.
     */
    private long iqiyiLoginKey;
    private PDV logoView;

    /**
     * True until the first onResume ends, so the block-show event is sent once and goToOtherLogin
     * skips the first resume.
     */
    private boolean isFirst = true;
    /**
     * While true, onResume on a shown page re-queries user info. It is cleared while a token
     * request or login is pending and set again when that ends.
     */
    private boolean shouldGetUserInfo = true;

    /**
     * False means no layout is inflated. Every decision is then made in code, and failures finish
     * the page instead of leaving it open.
     */
    private boolean isShowPage = true;
    /**
     * Set by toIqiyiLogin and cleared when onNewIntent brings a token. If it is still true on a
     * later resume of a hidden page, the auth returned nothing.
     */
    private boolean hasToOther = false;

    public static void start(Activity activity) {
        start(activity, false);
    }

    public static void start(Activity activity, boolean isLandSpace) {
        // Empty rpage, block and rseat, no callback, and the auth page shown.
        start(activity, "", "", "", isLandSpace, null);
    }

    public static void start(Context context, Bundle bundle, Callback<String> callback) {
        // Reads the same keys that the seven-argument start writes as extras, so a bundle in that
        // shape passes straight through.
        String rpage = PsdkUtils.readString(bundle, "rpage");
        String block = PsdkUtils.readString(bundle, "block");
        String rseat = PsdkUtils.readString(bundle, "rseat");
        boolean isShowPage = PsdkUtils.readBoolean(bundle, "KEY_SHOW_AUTH_PAGE");
        boolean isLandSpace = PsdkUtils.readBoolean(bundle, "key_landscape");
        start(context, rpage, block, rseat, isLandSpace, isShowPage, callback);
    }

    public static void start(Context context, String rpage, String block, String rseat, final boolean isLandSpace,
                             final Callback<String> callback) {
        start(context, rpage, block, rseat, isLandSpace, true, callback);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void start(Context context, String rpage, String block, String rseat, final boolean isLandSpace,
                             boolean isShowPage, final Callback<String> callback) {
        if (context == null) {
            DebugLog.log(PAG_TAG, "activity is null ,so return");
            return;
        }
        Intent intent = new Intent(context, InterflowActivity.class);
        // An Activity caller passes its own extras on, so keys such as "otherLogin" or "title"
        // reach this page. Any other Context needs FLAG_ACTIVITY_NEW_TASK, because Android refuses
        // to start an activity outside a task.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
                intent.putExtras(activity.getIntent().getExtras());
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("key_landscape", isLandSpace);
        intent.putExtra("rpage", rpage);
        intent.putExtra("rseat", rseat);
        intent.putExtra("block", block);
        intent.putExtra("KEY_SHOW_AUTH_PAGE", isShowPage);
        // The wrapper relays login success or failure to the callback as null results. With a null
        // callback, any login callback already held by ConfigManager stays in place.
        if (callback != null) {
            ConfigManager.getInstance().setLoginCallback(new LoginStatusCallback<Object>() {
                @Override
                public void onLoginSuccess() {
                    callback.onSuccess(null);
                }

                @Override
                public void onLoginFailed() {
                    callback.onFail(null);
                }
            });
        }
        // Evaluated after the callback may have been set, so it is false whenever some login
        // callback is registered, whether it is this call's or an earlier one.
        intent.putExtra("CLEAR_CALLBACK", ConfigManager.getInstance().getLoginCallback() == null);
        context.startActivity(intent);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void startFromOWV(PBActivity pbActivity) {
        // A null activity is ignored. The extras are copied and OTHER_LOGIN_FINISH is set to 1, so
        // a failed attempt from here just closes instead of opening another login page.
        if (pbActivity != null) {
            Intent intent = new Intent(pbActivity, InterflowActivity.class);
            if (pbActivity.getIntent() != null && pbActivity.getIntent().getExtras() != null) {
                intent.putExtras(pbActivity.getIntent().getExtras());
            }
            intent.putExtra(OTHER_LOGIN_FINISH, 1);
            pbActivity.startActivity(intent);
        }
    }

    @Deprecated
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void silentLogin(final Activity activity) {
        silentLogin(activity, false);
    }

    @Deprecated
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void silentLogin(final Activity activity, boolean showAuthPage) {
        if (activity == null) {
            DebugLog.log(PAG_TAG, "silentLogin activity null");
            return;
        }
        // When the silent login succeeds but no user is logged in, this page is opened in portrait
        // with default tracking values. A logged-in user is left alone, and failures are only
        // logged.
        InterflowManager.silentLogin(activity, showAuthPage, new PassportCallback<String>() {
            @Override
            public void onSuccess(String token) {
                if (CurrentUserHolder.isLogin()) {
                    return;
                }
                start(activity);
            }

            @Override
            public void onFailed(Object failureObj) {
                DebugLog.log(PAG_TAG, String.valueOf(failureObj));
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // These extras are written by the start methods. Missing ones default to portrait and to
        // showing the page.
        isLandSpace = PsdkUtils.getBooleanExtra(intent, "key_landscape", false);
        String rpage = PsdkUtils.getStringExtra(intent, "rpage");
        String block = PsdkUtils.getStringExtra(intent, "block");
        String rseat = PsdkUtils.getStringExtra(intent, "rseat");
        isShowPage = PsdkUtils.getBooleanExtra(intent, "KEY_SHOW_AUTH_PAGE", true);
        ConfigManager configManager =ConfigManager.getInstance();
        // Tracking values go into the shared ConfigManager before the early finish below, so they
        // are updated even when the page closes at once.
        configManager.setRpage(rpage);
        configManager.setBlock(block);
        configManager.setRseat(rseat);

        // An already logged-in user has nothing to do here, so the page closes before any view or
        // registry setup.
        if (CurrentUserHolder.isLogin()) {
            finish();
            return;
        }
        if (isLandSpace()) {
            PsdkUtils.setLandscapeScreen(this);
            setTheme(R.style.psdk_lite_fullscreen);
        } else {
            PsdkUtils.setPortraitScreen(this);
            // Only portrait pages are registered; onDestroy unregisters.
            com.iqiyi.passportsdk.utils.ActivityRegistry.register(this);
        }
        ConfigManager.getInstance().setCurrentPage(PAG_TAG);

        if (savedInstanceState != null) {
            // Restores the pending auth key so a token delivered after recreation can be parsed.
            iqiyiLoginKey = savedInstanceState.getLong("iqiyiLoginKey");
        }
        // Shown page: the views are built and the user info query waits for onResume. Hidden page:
        // the query starts now.
        if (isShowPage) {
            initView();
        } else {
            getIqiyiLoginInfo();
        }
        EventTracker.sendShow(getRpage());
    }

    public boolean isLandSpace() {
        return isLandSpace;
    }

    /**
     * Dims the window behind this page to 0.2 of full strength.
     */
    private void setDimAmount() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.2f;
            window.setAttributes(params);
        }
    }

    private void initView() {
        // Picks the landscape or portrait layout from the key_landscape extra.
        setContentView(isLandSpace() ? R.layout.psdk_interflow_landspace : R.layout.psdk_interflow);
        setDimAmount();
        tvInterflowName = (TextView) findViewById(R.id.tv_interflow_name);
        tvInterflowTitle = (PTV) findViewById(R.id.tv_title);
        tvBtn1 = (TextView) findViewById(R.id.tv_btn1);
        logoView = (PDV) findViewById(R.id.iv_icon_logo);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                EventTracker.sendClick("iqauth_req_cancel", "iqauth_req_op", "iqauth_req");
            }
        });
        findViewById(R.id.tv_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherLogin();
                EventTracker.sendClick("iqauth_req_change", "iqauth_req_op", "iqauth_req");
            }
        });
        // The default action makes the main button open the auth request until user info arrives
        // and possibly rebinds it.
        setTitleName();
        initDefaultAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.log(PAG_TAG, "auth app name:" + ConfigManager.getInstance().getAuthPackageName());
        // Runs on every resume while shouldGetUserInfo is true, so returning from another app
        // refreshes the account info. It is never run for a hidden page, which queried in
        // onCreate.
        if (isShowPage && shouldGetUserInfo()) {
            getIqiyiLoginInfo();
        }
        if (isFirst) {
            EventTracker.sendBlockShow("iqauth_req");
        }
        // Must come before isFirst is cleared, so the first resume never triggers the fallback.
        goToOtherLogin();
        isFirst = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The token handed back after the iQIYI auth is read with the key created in toIqiyiLogin
        if (iqiyiLoginKey > 0) {
            // Android delivers onNewIntent before onResume, so clearing hasToOther here keeps
            // goToOtherLogin from also falling back.
            InterflowObj interflowObj = (InterflowObj) PsdkUtils.getObjectExtra(intent, "EXTRA_INTERFLOW_OBJ");
            if (interflowObj != null && !TextUtils.isEmpty(interflowObj.interflowToken)) {
                String loginToken = InterflowKeyHelper.parseToken(interflowObj.interflowToken, iqiyiLoginKey);
                // The key helper returns "TOKEN_FAILED" when the token cannot be parsed, and that
                // case falls back to otherLogin. Any other string is taken as the login token,
                // sent with fromIqiyiShowAuth true.
                if ("TOKEN_FAILED".equals(loginToken)) {
                    DebugLog.log(PAG_TAG, "InterflowTransferActivity.TOKEN_FAILED");
                    otherLogin();
                } else {
                    showLoginLoadingBar(getString(R.string.psdk_loading_wait));
                    tokenLogin(loginToken, true);
                }
                hasToOther = false;
            }
        }
    }

    private void goToOtherLogin() {
        // Back from the iQIYI auth without a token: fall back to the other login ways
        if (!isFirst && !isShowPage && !isFinishing()) {
            if (hasToOther) {
                otherLogin();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the restore in onCreate.
        outState.putLong("iqiyiLoginKey", iqiyiLoginKey);
    }

    private void initDefaultAction() {
        // Acts as if no account were found: generic icon, hidden name, and a button that starts
        // toIqiyiLogin.
        initIqiyiLoginInfo(false, null, null, true);
    }

    private void getIqiyiLoginInfo() {
        DebugLog.log(PAG_TAG, "try to getIqiyiLoginInfo");
        // The callback holds this page weakly; see WeakGetIqiyiUserInfoCallback.
        InterflowManager.getIqiyiUserInfo(new WeakGetIqiyiUserInfoCallback(this));
    }

    /**
     * Holds the activity weakly so a pending user info query does not keep it alive.
     */
    private static class WeakGetIqiyiUserInfoCallback implements GetIqiyiUserInfoCallback {
        private WeakReference<InterflowActivity> activity;

        WeakGetIqiyiUserInfoCallback(InterflowActivity interflowActivity) {
            activity = new WeakReference<>(interflowActivity);
        }

        @Override
        public void onGetIqiyiUserInfo(Bundle bundle) {
            DebugLog.log(PAG_TAG, "onGetIqiyiUserInfo success");
            // A missing "KEY_INFO_ISLOGIN" reads as false, which leads to the auth request path.
            boolean isLogin = bundle.getBoolean("KEY_INFO_ISLOGIN");
            String uname = bundle.getString("KEY_INFO_UNAME");
            String uicon = bundle.getString("KEY_INFO_UICON");
            final boolean needIqiyiAuth = PsdkUtils.readBoolean(bundle, "KEY_NEED_IQIYI_AUTH");
            InterflowActivity pageActivity = activity.get();
            if (pageActivity == null) {
                DebugLog.log(PAG_TAG, "onGetIqiyiUserInfo interflowActivity is null, so return");
                return;
            }
            pageActivity.initIqiyiLoginInfo(isLogin, uname, uicon, needIqiyiAuth);
        }

        @Override
        public void onFail() {
            DebugLog.log(PAG_TAG, "getIqiyiLoginInfo onFail");
            InterflowActivity pageActivity = activity.get();
            if (pageActivity == null) {
                DebugLog.log(PAG_TAG, "onFail interflowActivity is null, so return");
                return;
            }
            // With no page to fall back on, the auth request is made at once, with its UI unless
            // PsdkUtils.isSkipAuthUi says to skip it. A shown page just reverts to the default
            // action.
            if (!pageActivity.isShowPage) {
                boolean showUiAuth = !PsdkUtils.isSkipAuthUi();
                pageActivity.toIqiyiLogin(showUiAuth);
            } else {
                pageActivity.initDefaultAction();
            }
        }
    }

    /**
     * Four cases, traced by the code. Shown and logged in: the name and icon are set and the
     * button either requests auth or fetches a token, depending on needIqiyiAuth. Shown and not
     * logged in: a package-based icon, with the button requesting auth. Hidden and logged in with
     * needIqiyiAuth false: getInterflowToken runs at once. Hidden and not logged in:
     * toIqiyiLogin(true) runs at once.
     */
    private void initIqiyiLoginInfo(boolean isLogin, final String uname, String uicon, final boolean needIqiyiAuth) {
        if (isShowPage) {
            if (isLogin) {
                if (!PsdkUtils.isEmpty(uicon)) {
                    logoView.setImageURI(uicon);
                }
                // The account is known, so later resumes do not query again.
                setShouldGetUserInfo(false);
                tvInterflowName.setVisibility(View.VISIBLE);
                tvInterflowName.setText(uname);
                tvBtn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.sendClick("iqauth_req", "iqauth_req_op", "iqauth_req");
                        if (needIqiyiAuth) {
                            toIqiyiLogin(true);
                        } else {
                            getInterflowToken();
                        }
                    }
                });
            } else {
                setViewIcon();
                tvInterflowName.setVisibility(View.GONE);
                tvBtn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.sendClick("iqauth_req", "iqauth_req_op", "iqauth_req");
                        toIqiyiLogin(true);
                    }
                });
            }
        } else {
            if (isLogin) {
                if (needIqiyiAuth) {
                    toIqiyiLogin(true);
                } else {
                    getInterflowToken();
                }
            } else {
                toIqiyiLogin(true);
            }
        }
    }

    private void toIqiyiLogin(boolean shouldShowUiActiviy) {
        DebugLog.log(PAG_TAG, "toIqiyiLogin for iqiyi Auth");
        // hasToOther is set before the request, so a return with no token is caught in
        // goToOtherLogin. Each call makes a new key, and a token encrypted with an earlier key
        // then fails to parse.
        hasToOther = true;
        iqiyiLoginKey = InterflowKeyHelper.createKey();
        try {
            InterflowManager.requestIqiyiAuth(this, iqiyiLoginKey, shouldShowUiActiviy);
        } catch (Exception e) {
            DebugLog.log(PAG_TAG, "iqiyi version < 9.6.5");
            otherLogin();
        }
    }

    public boolean shouldGetUserInfo() {
        return shouldGetUserInfo;
    }

    public void setShouldGetUserInfo(boolean shouldGetUserInfo) {
        this.shouldGetUserInfo = shouldGetUserInfo;
    }

    private void otherLogin() {
        // Page closes in every case. Opens nothing if started through startFromOWV, uses the
        // LiteLoginDelegateProxy when the caller set "otherLogin" to 1, and otherwise opens
        // LiteAccountActivity.
        int otherLoginFinish = PsdkUtils.getIntExtra(getIntent(), OTHER_LOGIN_FINISH, 0);
        if (otherLoginFinish != 1) {
            int otherLogin = PsdkUtils.getIntExtra(getIntent(), "otherLogin", 0);
            if (otherLogin == 1) {
                LiteLoginDelegateProxy.getInstance().initActivity(this);
            } else {
                interflowOtherLoginLite(this);
            }
        }
        finish(0,0);
    }

    /**
     * Opens LiteAccountActivity with KEY_SKIPINTERFLOW set, carrying over orientation and the
     * caller's rpage, block, rseat, actionid and title. It also passes the same CLEAR_CALLBACK
     * flag rule as start.
     */
    public void interflowOtherLoginLite(Activity activity) {
        Intent oldIntent = activity.getIntent();
        Intent intent = new Intent(activity, LiteAccountActivity.class);
        intent.putExtra("actionid", 1);
        intent.putExtra(KEY_SKIPINTERFLOW, true);
        intent.putExtra("key_landscape", isLandSpace());
        if (oldIntent != null) {
            intent.putExtra("rpage", PsdkUtils.getStringExtra(oldIntent, "rpage"));
            intent.putExtra("block", PsdkUtils.getStringExtra(oldIntent, "block"));
            intent.putExtra("rseat", PsdkUtils.getStringExtra(oldIntent, "rseat"));
            intent.putExtra("actionid", PsdkUtils.getStringExtra(oldIntent, "actionid"));
            intent.putExtra("title", PsdkUtils.getStringExtra(oldIntent, "title"));
        }
        intent.putExtra("CLEAR_CALLBACK", ConfigManager.getInstance().getLoginCallback() == null);
        activity.startActivity(intent);
    }

    private void toIqiyiLoginForGame() {
        // Makes a new key, as toIqiyiLogin does, so onNewIntent can parse the returned token. It
        // does not set hasToOther, so a return with no token is not caught by goToOtherLogin.
        iqiyiLoginKey = InterflowKeyHelper.createKey();
        InterflowManager.requestIqiyiAuthForGame(this, iqiyiLoginKey, "");
    }

    private void getInterflowToken() {
        // Blocks the resume-time user info query while the token request is in flight. Every
        // failure path below sets it back to true.
        setShouldGetUserInfo(false);
        DebugLog.log(PAG_TAG, "getInterflowToken without iqiyi auth");
        showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        InterflowManager.getInterflowToken(new GetInterflowTokenCallback() {
            @Override
            public void onGetInterflowToken(String token) {
                DebugLog.log(PAG_TAG, "getInterflowToken onGetInterflowToken success");
                // Passed with fromIqiyiShowAuth false, so no auth status is reported after login.
                tokenLogin(token, false);
            }

            @Override
            public void onFail() {
                DebugLog.log(PAG_TAG, "getInterflowToken onGetInterflowToken failed");
                dismissLoadingBar();
                ToastUtils.showMessage(InterflowActivity.this, getString(R.string.psdk_auth_err));
                setShouldGetUserInfo(true);
                // A shown page stays open after the error toast so the user can retry or pick
                // another way. A hidden page has nothing to show and closes.
                if (!isShowPage) {
                    finish(0, 0);
                }
            }
        });
    }

    private void tokenLogin(String token, final boolean fromIqiyiShowAuth) {
        com.iqiyi.passportsdk.interflow.api.InterflowLoginApi.loginByToken(token, new LoginCallback() {
            @Override
            public void onSuccess() {
                EventTracker.sendShow("sso_login_ok");
                dismissLoadingBar();
                ToastUtils.showMessageRes(InterflowActivity.this, R.string.psdk_login_success);
                // Finishing first and then broadcasting "BRORDCAST_INTERFLOW_LOGIN_SUCCESS" lets
                // local listeners react while the page closes.
                finish();
                Intent intent = new Intent("BRORDCAST_INTERFLOW_LOGIN_SUCCESS");
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(InterflowActivity.this).sendBroadcast(intent);

                // Records the last login way and the auth package. The agent type is saved only
                // when CallerInfoStore knows that package.
                PsdkDeviceInfo.saveLastLoginWay("login_last_by_auth");
                PsdkDeviceInfo.saveLastAuthPackage(ConfigManager.getInstance().getAuthPackageName());

                CallerInfo callerInfo = CallerInfoStore.getCallerInfoMap().get(ConfigManager.getInstance().getAuthPackageName());
                if (callerInfo != null) {
                    ResourceUrls.saveAgentType(callerInfo.agentType, 2);
                }

                // Only logins whose token came through onNewIntent report auth status back.
                if (fromIqiyiShowAuth) {
                    notifyAppAuthStatus();
                }
                setShouldGetUserInfo(true);
            }

            @Override
            public void onFailed(String errCode, String message) {
                dismissLoadingBar();
                ToastUtils.showMessageRes(InterflowActivity.this, R.string.psdk_login_failure);
                setShouldGetUserInfo(true);
                if (!isShowPage) {
                    finish(0, 0);
                }
            }

            @Override
            public void onNetworkError() {
                dismissLoadingBar();
                ToastUtils.showMessageRes(InterflowActivity.this, R.string.psdk_net_err);
                setShouldGetUserInfo(true);
                if (!isShowPage) {
                    finish(0, 0);
                }
            }
        });
    }

    private void notifyAppAuthStatus() {
        // The status call runs on TaskExecutor rather than the UI thread. It reads the current
        // user's id when it runs, after the login has succeeded.
        com.iqiyi.psdk.base.thread.executor.TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                com.iqiyi.psdk.base.iface.AppAuthApi.notifyAppAuthStatus(PBUtil.getAuthCookie(), CurrentUserHolder.getCurrentUser().getUserId(), 1);
            }
        });
    }

    @Override
    public void finish() {
        // Routes every plain finish(), including the ones in listeners and callbacks, through
        // PBActivity's finish(0, 0).
        super.finish(0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only logs the back press with this page's rpage. Returning the super result keeps the
        // normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventTracker.sendPageClick("psprt_back", getRpage());
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setTitleName() {
        // The title keeps its layout text unless the auth package is set, CallerInfoStore has an
        // entry for it with a non-empty app name, and the title view exists. A hidden page has no
        // views, so nothing is set.
        if (!PsdkUtils.isEmpty(ConfigManager.getInstance().getAuthPackageName())) {
            CallerInfo callerInfo = CallerInfoStore.getCallerInfoMap().get(ConfigManager.getInstance().getAuthPackageName());
            if (callerInfo != null) {
                if (!PsdkUtils.isEmpty(callerInfo.appName)) {
                    if (tvInterflowTitle != null) {
                        tvInterflowTitle.setText(getString(R.string.psdk_interflow_applogin, callerInfo.appName));
                    }
                }
            }
        }
    }

    /**
     * Unknown packages get the same icon as "com.velreren.video"; nothing is set when the package name
     * is empty or the page has no views.
     */
    private void setViewIcon() {
        if (!PsdkUtils.isEmpty(ConfigManager.getInstance().getAuthPackageName()) && logoView != null) {
            switch (ConfigManager.getInstance().getAuthPackageName()) {
                case "com.velreren.video":
                    logoView.setImageResource(R.drawable.psdk_icon_interflow);
                    break;
                case "com.velreren.video.lite":
                    logoView.setImageResource(R.drawable.psdk_icon_fast_iqiyi);
                    break;
                case "tv.pps.mobile":
                    logoView.setImageResource(R.drawable.psdk_icon_suike);
                    break;
                case "com.velreren.video.reader":
                    logoView.setImageResource(R.drawable.psdk_icon_yuedu);
                    break;
                case "com.velreren.video.child":
                    logoView.setImageResource(R.drawable.psdk_icon_qibabu);
                    break;
                case "com.iqiyi.jiandan":
                    logoView.setImageResource(R.drawable.psdk_icon_suikechaungzuo);
                    break;
                case "com.iqiyi.acg":
                    logoView.setImageResource(R.drawable.psdk_icon_bada);
                    break;
                case "com.iqiyi.comic":
                    logoView.setImageResource(R.drawable.psdk_icon_manhua);
                    break;
                case "com.iqiyi.paopao":
                    logoView.setImageResource(R.drawable.psdk_icon_paopao);
                    break;
                case "com.iqiyi.mall.fanfan":
                    logoView.setImageResource(R.drawable.psdk_icon_fanfan);
                    break;
                case "com.velreren.game.live":
                    logoView.setImageResource(R.drawable.psdk_icon_boboji);
                    break;
                case "com.iqiyi.qixiu":
                    logoView.setImageResource(R.drawable.psdk_icon_qixiu);
                    break;
                case "com.iqiyi.ivrcinema.cb":
                    logoView.setImageResource(R.drawable.psdk_icon_vr);
                    break;
                case "tv.tvguo.androidphone":
                    logoView.setImageResource(R.drawable.psdk_icon_dianshiguo);
                    break;
                default:
                    logoView.setImageResource(R.drawable.psdk_icon_interflow);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also runs for pages that registered nothing, such as landscape pages or ones that
        // finished early in onCreate.
        com.iqiyi.passportsdk.utils.ActivityRegistry.unregister(this);
    }

    /**
     * One-method callback that takes a validity flag.
     */
    public interface IInterceptor {
        void onResult(boolean valid);
    }

    @Override
    public String getRpage() {
        // Fixed rpage used by the show event in onCreate and the back-click event in onKeyDown. It
        // differs from the rpage extra, which goes into ConfigManager.
        return "sso_login";
    }
}
