/*
 * Runs the account and login flow as one activity that swaps registered page fragments in and out
 * of a single container. On a fresh launch an interflow check may take over, and setup only
 * continues if it does not. Once set up, every intent, the launching one included, is turned into
 * an action id: it is read from the extras, may be forced to 7 by the UI extension, and may be
 * remapped from a reg_key JSON payload. The action id then goes to a logged-in or a logged-out
 * switch that opens, replaces or hands off to a page. Login context such as rpage, block, action
 * id and callbacks is written into the shared LoginManager and ConfigManager singletons, and
 * onDestroy resets several of those values. The title bar follows the current page through
 * changeState, and the current page id is saved so that a recreated activity can reopen it.
 */
package org.velreren.android.video.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.login.interflow.InterflowHelper;
import com.iqiyi.login.utils.PhoneFormatter;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.api.AccountApi;
import com.iqiyi.passportsdk.config.ConfigBase;
import com.iqiyi.passportsdk.config.ConfigHolder;
import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.passportsdk.login.BaseLoginPage;
import com.iqiyi.passportsdk.login.LoginCallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.model.SnsLoginConfig;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.common.ThirdPartyConfig;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.PageInitializer;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.switchlogin.AppInitializer;
import com.iqiyi.psdk.base.switchlogin.DebugLog;
import com.iqiyi.psdk.base.switchlogin.ErrorLog;
import com.iqiyi.psdk.base.switchlogin.EventTracker;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.psdk.base.switchlogin.SwitchLoginHelper;
import com.iqiyi.pui.DefaultUiExtension;
import com.iqiyi.pui.UiExtension;
import com.iqiyi.pui.util.BizSubIdHandler;
import com.iqiyi.pui.util.XiaomiLoginHandler;
import com.iqiyi.pui.bind.BindPhoneH5Fragment;
import com.iqiyi.bindphone.BindPhoneFragment;
import com.iqiyi.pui.password2.PhoneSettingPwdUI;
import com.iqiyi.pui.inspect.InspectSafePage;
import com.iqiyi.pui.login.LoginByQRCodeFragment;
import com.iqiyi.pui.login.LoginByResmsFragment;
import com.iqiyi.pui.login.LoginByResnsFragment;
import com.iqiyi.pui.login.MobileLoginFragment;
import com.iqiyi.pui.login.PhoneLoginFragment;
import com.iqiyi.pui.login.SecondVerifyLoginPage;
import com.iqiyi.pui.login.SmsLoginFragment;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.login.mobile.MobileLoginChecker;
import com.iqiyi.pui.modifypwd.ModifyPwdApplyUI;
import com.iqiyi.pui.modifypwd.ModifyPwdEntranceUI;
import com.iqiyi.pui.action.PhoneSetPasswordUI;
import com.iqiyi.pui.phone.VerificationPhoneEntranceUI;
import com.iqiyi.pui.view.ViewStyler;
import com.iqiyi.pui.sns.ThirdpartyLoginFragment;
import com.iqiyi.pui.verify.BindResultFragment;
import com.iqiyi.pui.verify.PhoneVerifyUpSMSUI;
import com.iqiyi.pui.verify.VerifyCodeFragment;
import com.iqiyi.verify.device.VerifyDeviceFragment;
import com.iqiyi.pui.verify.VerifyQrCodeFragment;
import com.velreren.baselib.immersion.ImmersionBar;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.selectview.IconSelectCheckBox;
import org.velreren.video.module.api.client.IClientApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.qyskin.QYSkinManager;
import org.velreren.video.qyskin.view.SkinStatusBar;
import org.velreren.video.router.annotation.RouterMap;

import psdk.v.OWV;
import psdk.otherlogin.PRL;
import psdk.otherlogin.PSTB;

/**
 * 账户主入口，控制所有内嵌的子页面
 */
@RouterMap(registry = { "103_69", "103_100", "103_101", "103_115", "103_121", "103_126", "103_125", "103_129", "100_408", "100_409", "103_132", "103_133", "103_119", "103_145", "103_134", "103_158", "103_159", "103_160", "103_161", "103_87"}, value = "iqiyi://router/passport")
public class PhoneAccountActivity extends PUIPageActivity {

    // Filled by handleBizSubId from the nested "biz_params" string inside the reg_key JSON, and
    // parsed into a map by actions 57 and 62. It stays null until a reg_key arrives, and an intent
    // without reg_key leaves the earlier value in place.
    private String mBizParams;
    // Defaults to 1 when the "actionid" extra is absent. The extension may force it to 7, and the
    // biz_sub_id mapping may replace it before dispatch.
    private int mActionId = 1;
    // Read from the "loginType" extra and used only to name the failed login method in the failure
    // toast.
    private int mLoginWay = -1;
    // When true, the logged-out default path shows a failure toast and routes through judgePage
    // instead of the usual page choice.
    private boolean mToastLoginFailed = false;
    // -1 means there is no restored state. Otherwise it holds the page id written by
    // onSaveInstanceState, which the logged-in default branch reopens.
    private int mSavedCurrentPageId = -1;
    private boolean isPrefetchMobilePhoneOver = false;
    private boolean isPrefetchMobilePhoneEnd = false;

    // The "key_bundle" extra, handed unchanged to several verify and youth pages.
    private Bundle mTransBundle;

    // Rebuilt on each onNewIntent before dispatch because actions 27, 28 and 39 log in through it.
    // It is released in onDestroy.
    private OWV mOtherWayView;
    // Created lazily by getExImpl, so all callers share one instance.
    private UiExtension mExImpl;
    // Also works as the first-setup marker: it stays null until the first onNewIntent inflates the
    // layout.
    ViewGroup mainContainer;
    // Comes from the title bar's right text view, so it stays null when the layout has no title
    // bar.
    private TextView btn_top_right;
    // May be null if the layout lacks it. setTopTitle(int) and findViews check for that case.
    private PSTB mSkinTitleBar;
    // Shown while the mobile number prefetch in prePhone2 is running, and hidden by both prefetch
    // callbacks.
    private PRL pr_on_loading;

    // Keeps the shared protocol-agreed flag (what the login pages read) in step with the checkbox.
    public CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Each toggle overwrites the global flag, so when several pages share this listener
            // the last change wins.
            if (isChecked) {
                ConfigManager.getInstance().setProtocolChecked(true);
            } else {
                ConfigManager.getInstance().setProtocolChecked(false);
            }
        }
    };

    @Override
    public void onUIPageControllerCreate() {
        // Fills the id-to-fragment table that openUIPage and replaceUIPage look up by page id.
        initIUiAutoMap();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PsdkUtils.setup(this);
        PageInitializer.init(this);
        // Notices are switched off for the whole time this activity is in use.
        ConfigManager.getInstance().setNoticeEnabled(false);
        // A recreated activity skips the interflow check and goes straight to setup. The saved
        // page id is read first so that the logged-in default branch can reopen that page.
        if (savedInstanceState != null) {
            mSavedCurrentPageId = savedInstanceState.getInt("current_page_id", -1);
            onCreateNext();
        } else {
            // On a fresh launch the interflow helper decides. If it intercepts, onCreateNext never
            // runs, so no layout is set and no action is handled here.
            InterflowHelper.checkInterflow(this, new InterflowActivity.IInterceptor() {
                @Override
                public void onResult(boolean intercept) {
                    if (!intercept) {
                        onCreateNext();
                    }
                }
            });
        }
    }

    // Finishes setup once creation is allowed to continue. It runs at most once per onCreate,
    // either directly or from the interflow callback.
    private void onCreateNext() {
        ThirdPartyConfig.setEnabled(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));  //默认为白色背景
        // The system-bar drawing flag is added only on API 24 (Android N) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        AppInitializer.init();
        // Sends the launching intent through the same path as later intents, so the first launch
        // and any later delivery are parsed and dispatched the same way.
        onNewIntent(getIntent());
        // The login controller is told about the activity only after the first dispatch has chosen
        // a page.
        PassportManager.getInstance().getLoginController().onActivityCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, not only the first, so the check repeats whenever the activity
        // comes back to the foreground.
        showPrivateDialog();
    }

    /**
     * 显示私有化弹窗
     */
    private void showPrivateDialog() {
        // Only the main app package takes part in the private-permission check; other host
        // packages return at once.
        if (!PsdkUtils.isIqiyiPackage(this)) {
            LogUtils.log("AccountBaseActivity", "not main app package ,so not check");
            return;
        }

        // Any throwable from the client module is recorded and swallowed, so a missing module
        // cannot stop the activity from starting.
        try {
            ModuleManager.getModule("qiyi_client", IClientApi.class).onVerifyPrivatePermission(this);
        } catch (Throwable t) {
            ErrorLog.record(t);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The scheme is recorded before any early return, so intents consumed by the extension are
        // recorded too.
        recoreScheme(intent);

        // First pass only: inflate, bind views, register skinning and style the top-right button.
        // findViews must run before registerStatusBarSkin and initTopRightTv, because both use the
        // title bar and its right text view. Later intents reuse these views.
        if (mainContainer == null) {
            // 初始化View
            setContentView(R.layout.psdk_main_phone_user_root);
            findViews();
            mainContainer = (ViewGroup) findViewById(R.id.mainContainer);
            setMainContainer(mainContainer);
            registerStatusBarSkin("AccountBaseActivity");
            initTopRightTv();
        }
        // Cleared on every intent; only actions 27, 28 and 39 set it back to true before starting
        // a third-party login.
        LoginManager.getInstance().setOtherWayLogin(false);
        mActionId = CommonUtils.getIntExtra(intent, "actionid", 1);
        mLoginWay = CommonUtils.getIntExtra(intent, "loginType", -1);
        mToastLoginFailed = CommonUtils.getBooleanExtra(intent, "toastLoginFailed", false);
        // The finger check runs unless the caller passes false explicitly.
        boolean checkSupportFinger = CommonUtils.getBooleanExtra(intent, "key_check_finger", true);
        DebugLog.log("AccountBaseActivity", "user check Support finger result is : " + checkSupportFinger);
        if (checkSupportFinger) {
            FingerLoginHelper.scheduleFingerCheck();
        }
        mTransBundle = CommonUtils.getBundleExtra(intent, "key_bundle");

        // The extension gets two chances to act, through handleIntent and then handleIntentExtra.
        // Either one can end processing with RESULT_RETURN, which leaves the LoginManager fields
        // below unchanged for this intent, or force action 7.
        int exflag = getExImpl().handleIntent(intent);
        if (exflag == UiExtension.RESULT_RETURN) {
            return;
        }
        if (exflag == UiExtension.RESULT_SEVEN) {
            mActionId = 7;
        }
        exflag = getExImpl().handleIntentExtra(intent);
        if (exflag == UiExtension.RESULT_RETURN) {
            return;
        }
        if (exflag == UiExtension.RESULT_SEVEN) {
            mActionId = 7;
        }

        // Pingback context for the login pages. Each value is overwritten per intent, so an extra
        // that is missing replaces the previous value with whatever getStringExtra returns for an
        // absent key.
        LoginManager.getInstance().setRpage(CommonUtils.getStringExtra(intent, "rpage"));
        LoginManager.getInstance().setBlock(CommonUtils.getStringExtra(intent, "block"));
        LoginManager.getInstance().setRseat(CommonUtils.getStringExtra(intent, "rseat"));
        LoginManager.getInstance().setPlug(CommonUtils.getStringExtra(intent, "plug"));
        LoginManager.getInstance().setRequestCode(CommonUtils.getIntExtra(intent, "requestCode", 0));

        // Runs after the extension, so the biz_sub_id mapping gets any forced 7 as its fallback
        // and its result becomes the final action id.
        handleBizSubId(intent);

        LoginManager.getInstance().setActionId(mActionId); // 登录打点时会使用到该值
        // Built before dispatch, since some branches call into it immediately.
        mOtherWayView = new OWV(this);

        // When switch-login is enabled, a logged-in user is sent through the logged-out switch so
        // that login pages are offered.
        if (PassportManager.isLogin() && !SwitchLoginHelper.instance.isEnabled()) {
            handleActionWhenLogin(mActionId);
        } else {
            handleActionWhenLogout(intent, mActionId);
        }
    }

    @Override
    protected int getProcessStrategy() {
        return 2;
    }


    /****************
     * 处理首页跳转过来的逻辑 - 未登录处理逻辑
     *********************/
    private void handleActionWhenLogout(Intent intent, int action) {
        switch (action) {

            // Hands off to the lite login activity with action 1, and that helper finishes this
            // activity.
            case -2: {
                jumpToDefaultLiteLoginPage(1);
                break;
            }
            case 6: {
                // The preference decides between the generic SNS login page, configured with login
                // type 1, and the dedicated page.
                if (PassportPrefs.isBaiduLoginEnabled()) {
                    SnsLoginConfig config = new SnsLoginConfig();
                    config.config_name = "baidu";
                    config.login_type = 1;
                    openUIPage(UiId.SNSLOGIN.ordinal(), config);
                } else {
                    openUIPage(UiId.BAIDU_LOGIN.ordinal());
                }
                break;
            }
            case 33: {
                LogUtils.log("AccountBaseActivity", "LOGIN_MOBILE");
                openUIPage(UiId.LOGIN_MOBILE.ordinal());
                break;
            }
            case 36: {
                openUIPage(UiId.VERIFY_SMS_CODE.ordinal(), mTransBundle);
                break;
            }
            case 23:
            case 24:
            case 30:
            case 41: {
                replaceUIPage(UiId.LOGIN_PHONE.ordinal(), null);
                break;
            }
            case 44: {
                jumpToQrVerifyPage(false, false, mTransBundle);
                break;
            }
            //进入二次登录验证
            case 61: {
                jumpToLoginSecVerifyPage(false, false, mTransBundle);
                break;
            }
            case 3: {
                replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), true, null);
                break;
            }
            // Sets login type 3 and takes the register path of prePhone. With isRegister true, the
            // last-user comparison is skipped.
            case 4: {
                LoginManager.getInstance().setLoginType(3);
                prePhone(true, false);
                break;
            }
            case 15: {
                // The modify-password call of type 0 is stored in AccountApi before the entrance
                // page opens. Action 48 does the same with type 6.
                ModifyPwdCall call = ModifyPwdCall.create(0);
                AccountApi.getInstance().setModifyPwdCall(call);
                openUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal());
                break;
            }
            case 16:
                jumpToVerifyPhoneEnterance(intent);
                break;
            // Opens nothing when the H5 logout preference is off.
            case 38:
                doLogoutCheck();
                break;
            case 39:
                LoginManager.getInstance().setOtherWayLogin(true);
                mOtherWayView.doQqLogin(this);
                break;
            case 48: {
                ModifyPwdCall call = ModifyPwdCall.create(6);
                AccountApi.getInstance().setModifyPwdCall(call);
                openUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal());
                break;
            }
            case 49: {
                // The phone number and its encrypted flag come from ConfigManager, not from the
                // intent.
                Bundle bundle = new Bundle();
                bundle.putString("phoneNumber", ConfigManager.getInstance().getPhoneNumber());
                bundle.putBoolean("phoneEncrypt", ConfigManager.getInstance().isPhoneEncrypted());
                openUIPage(UiId.VERIFY_QR_CODE.ordinal(), bundle);
                break;
            }
            case 52: {
                SnsLoginConfig appleLogin = new SnsLoginConfig();
                appleLogin.config_name = "apple";
                appleLogin.login_type = 38;
                openUIPage(UiId.SNSLOGIN.ordinal(), appleLogin);
                break;
            }
            case 53: {
                // A fresh handler per intent, started directly without opening a page here.
                XiaomiLoginHandler handler = new XiaomiLoginHandler(this);
                handler.loginWithXiaomi();
                break;
            }
            case 9: {
                openUIPage(UiId.VERIFY_DEVICE.ordinal(), mTransBundle);
                break;
            }
            case 10: {
                LogUtils.log("AccountBaseActivity", "SMS_LOGIN");
                openUIPage(UiId.LOGIN_SMS.ordinal());
                break;
            }
            case 11: {
                LoginManager.getInstance().setLoginSource("qr_login");
                openUIPage(UiId.LOGIN_QR_CODE.ordinal());
                break;
            }
            case 12: {
                LoginManager.getInstance().setLoginSource("accguard_unprodevlogin_QR");
                openUIPage(UiId.LOGIN_QR_CODE.ordinal());
                break;
            }
            case 13: {
                LoginManager.getInstance().setLoginSource("accguard_loggedout_QR");
                openUIPage(UiId.LOGIN_QR_CODE.ordinal());
                break;
            }
            case 26:
                jumpToUpSmsPage(false, false, mTransBundle);
                break;
            case 27:
                LoginManager.getInstance().setOtherWayLogin(true);
                mOtherWayView.doWeixinLogin(this, false);
                break;
            case 28: {
                LoginManager.getInstance().setOtherWayLogin(true);
                mOtherWayView.doQqLogin((Activity) this);
                break;
            }
            case 29: {
                openUIPage(UiId.VERIFY_DEVICE_H5.ordinal());
                break;
            }
            case 56: {
                // Mobile login without the last-user comparison, so a successful prefetch always
                // opens the mobile login page.
                prePhone(false, false);
                break;
            }
            case 57: {
                // Logged out, this only installs AuthLoginCallback. The authorization page
                // launches after a later successful login, through the callback.
                jumpToAuthPageForScanLogin(false);
                break;
            }
            case 58: {
                // Opens the third-party login page with type 29 in QR-scan mode.
                SnsLoginConfig config = new SnsLoginConfig();
                config.config_name = "wechat";
                config.login_type = 29;
                config.isQrScanType = true;
                openUIPage(UiId.SNSLOGIN.ordinal(), config);
                break;
            }
            default:
                jumpToDefaultPageWhenLogout();
                break;
        }
    }

    // Starts the lite activity and then finishes this one, so the full account screen never shows.
    private void jumpToDefaultLiteLoginPage(int action) {
        LiteAccountActivity.show(this, action);
        finish();
    }

    private void jumpToDefaultPageWhenLogout() {
        // When mToastLoginFailed is set, isLoginAfterFailed already shows the toast and navigates,
        // and the chooser below is skipped.
        isLoginAfterFailed();
        if (!mToastLoginFailed) {
            // Priority: a last login through the QR page reopens QR login; otherwise a recorded
            // SNS login opens SNS relogin; otherwise mobile login is tried with the last-user
            // check.
            if ("LoginByQRCodeUI".equals(PassportPrefs.getLastLoginPage())) {
                openUIPage(UiId.LOGIN_QR_CODE.ordinal());
            } else if (PassportPrefs.isSnsLoginRecorded()) {
                openUIPage(UiId.LOGIN_RESNS.ordinal());
            } else {
                prePhone(false, true);
            }
        }
    }

    // Works in two phases. Before login it only registers a callback; after login it launches the
    // authorization activity with the token from mBizParams and finishes.
    private void jumpToAuthPageForScanLogin(boolean isAfterLogin) {
        if (!isAfterLogin) {
            LoginManager.getInstance().setLoginCallback(new AuthLoginCallback(this));
            return;
        }
        Map<String, String> map = JsonUtils.toMap(mBizParams);
        String token = map.get("token");
        String agentType = map.get("agenttype");
        String codeType = map.get("Code_type");
        // Without a token there is nothing to authorize, so the activity simply closes.
        if (PsdkUtils.isEmptyStr(token)) {
            LogUtils.log("AccountBaseActivity", "token for auth is empty, so finish");
            finish();
            return;
        }
        // The call, action 6 with the token as data, is stored both in LoginManager and in the
        // intent extra. The target activity is started by class name.
        AuthorizationCall call = new AuthorizationCall();
        call.action = 6;
        call.data = token;
        LoginManager.getInstance().setAuthorizationCall(call);
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), "org.velreren.android.video.ui.account.interflow.AuthorizationActivity");
        intent.putExtra("INTENT_LOGINCALL", call);
        startActivity(intent);
        finish();
    }

    /**
     * 进入安全校验 - 绑定手机
     */
    private void jumpToSaftyPageToBindPhone() {
        // Safety inspection page in bind-phone mode (page_action_vcode 2), with the account email
        // prefilled and the inspect-required flag set.
        Bundle bundle = new Bundle();
        bundle.putString("email", PassportApi.getEmail());
        bundle.putInt("page_action_vcode", 2);
        LoginManager.getInstance().setInspectRequired(true);
        openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * 进入安全校验 - 更换手机
     */
    private void jumpToSaftyPageToChangePhone() {
        // Same inspection page in change-phone mode (12), with phone, area code and email passed
        // along.
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", PassportApi.getPhoneNumber());
        bundle.putString("areaCode", PassportApi.getAreaCode());
        bundle.putString("email", PassportApi.getEmail());
        bundle.putInt("page_action_vcode", 12);
        LoginManager.getInstance().setInspectRequired(true);
        openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * 进入安全校验 - 修改密码
     */
    private void jumpToSaftyPageToChangePwd(int type) {
        // Unlike the bind and change-phone variants, this one stores a modify-password call of the
        // given type and does not set the inspect-required flag. It uses page_action_vcode 11.
        ModifyPwdCall call = ModifyPwdCall.create(type);
        AccountApi.getInstance().setModifyPwdCall(call);

        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", PassportApi.getPhoneNumber());
        bundle.putString("email", PassportApi.getEmail());
        bundle.putString("areaCode", PassportApi.getAreaCode());
        bundle.putInt("page_action_vcode", 11);
        openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * 注销检查
     */
    private void doLogoutCheck() {
        // Only when the H5 logout preference is on does this open a web page and finish. Otherwise
        // it does nothing, and the activity stays open with no page.
        if (PassportPrefs.isH5LogoutEnabled()) {
            // The lang parameter is "tw" only for the language "zh_TW". For example, "zh_CN", "en"
            // or a null language all give "cn", because equals is called on the constant.
            String baseurl = "https://m.video.example/m/security/queryAndCancel?lang=" + (isSystemLangTw() ? "tw" : "cn");
            String h5logoutUrl = baseurl + "&fc=baselineandroid&isHideNav=1";
            openH5LogoutPage(h5logoutUrl);
            finish();
        }
    }

    private boolean isSystemLangTw() {
        return "zh_TW".equals(CurrentUserHolder.getInstance().getLanguage());
    }

    private void openH5LogoutPage(String name) {
        // Sends a webview request through PassportManager with no title, so the page itself
        // supplies any heading.
        Bundle bundle = new Bundle();
        bundle.putString("action", "webview");
        bundle.putString("title", null);
        bundle.putString("url", name);
        PassportManager.getInstance().openPage(bundle);
    }

    private void doLoginLogout() {
        // Same flow as doLogoutCheck, but with a different H5 path and an empty redirect
        // parameter.
        if (PassportPrefs.isH5LogoutEnabled()) {
            String baseurl = "https://m.video.example/m/security/deleteAccount?redirect=&lang=" + (isSystemLangTw() ? "tw" : "cn");
            String h5logoutUrl = baseurl + "&fc=baselineandroid&isHideNav=1";
            openH5LogoutPage(h5logoutUrl);
            finish();
        }
    }

    /*******************
     * 处理首页跳转过来的逻辑  - 已登录处理逻辑
     **********************/
    private void handleActionWhenLogin(int action) {
        switch (action) {
            case -2:
                openUIPage(UiId.UNDERLOGIN.ordinal());
                break;
            case 6: {
                if (PassportPrefs.isBaiduLoginEnabled()) {
                    SnsLoginConfig config = new SnsLoginConfig();
                    config.config_name = "baidu";
                    config.login_type = 1;
                    openUIPage(UiId.SNSLOGIN.ordinal(), config);
                } else {
                    openUIPage(UiId.BAIDU_LOGIN.ordinal());
                }
                break;
            }
            case 8: {
                openUIPage(UiId.BIND_PHONE_H5.ordinal());
                break;
            }
            // Actions 15 and 22 both start the password change through the safety page, with call
            // type 0.
            case 15:
            case 22: {
                jumpToSaftyPageToChangePwd(0);
                break;
            }
            case 26:
                jumpToUpSmsPage(false, false, mTransBundle);
                break;
            case 14:
            case 31: {
                Bundle bundle = new Bundle();
                // The primary device page is asked to refresh its data on open.
                bundle.putBoolean("isNeedRefreshData", true);
                openUIPage(UiId.PRIMARYDEVICE.ordinal(), bundle);
                break;
            }
            case 41: {
                replaceUIPage(UiId.LOGIN_PHONE.ordinal(), null);
                break;
            }
            case 43: {
                getExImpl().openSecurity();
                break;
            }
            case 57: {
                jumpToAuthPageForScanLogin(true);
                break;
            }
            case 62: {
                // Reads QYSeparateEditInfoType from the biz params. A value of 1 opens nickname
                // editing with info type 1; any other value opens self-intro editing with type 2.
                Bundle mBundle = new Bundle();
                Map<String, String> mParamsMap = JsonUtils.toMap(mBizParams);
                int mType = PsdkUtils.toInt(mParamsMap.get("QYSeparateEditInfoType"));
                if (mType == 1) {
                    mBundle.putInt("KEY_EDIT_REAL_INFO_TYPE", 1);
                    openUIPage(UiId.EDIT_NICKNAME_INFO_PAGE.ordinal(), mBundle);
                } else {
                    mBundle.putInt("KEY_EDIT_REAL_INFO_TYPE", 2);
                    openUIPage(UiId.EDIT_SELFINTRO_PAGE.ordinal(), mBundle);
                }
                break;
            }
            // Action 1 is also the default when no actionid extra is present. A logged-in user
            // gets an "already logged in" toast and the activity closes.
            case 1:
                ToastUtils.show(this, getString(R.string.psdk_phone_my_account_has_login));
                finish();
                break;
            case 2: {
                //用于编辑个人信息
                if (mSavedCurrentPageId != -1) {
                    mSkinTitleBar.setVisibility(View.GONE);
                }
                openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), mActionId);
                break;
            }
            case 3: {
                jumpToSaftyPageToBindPhone();
                break;
            }
            case 50: {
                //跳转到家长身份申诉页面
                openUIPage(UiId.YOUTH_APPEAL_PAGE.ordinal(), mTransBundle);
                break;
            }
            case 51: {
                //跳转到认证家长身份页面
                openUIPage(UiId.YOUTH_VERIFY_PAGE.ordinal(), mTransBundle);
                break;
            }
            case 16: {
                LoginManager.getInstance().setPhoneVerify(false);
                LoginManager.getInstance().setSecondVerify(false);
                openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
                break;
            }
            case 18: //用户换绑手机流程
                jumpToSaftyPageToChangePhone();
                break;
            case 19: {
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("isMdeviceChangePhone", true);
                openUIPage(UiId.CHANGE_PHONE.ordinal(), bundle1);
                break;
            }
            case 20: {
                getExImpl().openAccount();
                break;
            }
            case 36: {
                openUIPage(UiId.VERIFY_SMS_CODE.ordinal(), mTransBundle);
                break;
            }
            case 37:
                doLoginLogout();
                break;
            case 38: //进入注销
                doLogoutCheck();
                break;
            default: {
                // A restored activity reopens the page saved in onSaveInstanceState. The edit-info
                // page keeps its title bar hidden here as it does in action 2.
                if (mSavedCurrentPageId != -1) {
                    openUIPage(mSavedCurrentPageId);

                    if (mSavedCurrentPageId == UiId.EDIT_PERSONAL_INFO.ordinal()) {
                        mSkinTitleBar.setVisibility(View.GONE);
                    }
                } else {
                    openUIPage(UiId.UNDERLOGIN.ordinal());
                }
            }
        }

    }

    // Clears both verify flags first, so a stale value from an earlier flow cannot carry over.
    // Phone verify is set only when the boolean extra keyed "AccountBaseActivity" is true.
    private void jumpToVerifyPhoneEnterance(Intent argumentIntent) {
        LoginManager.getInstance().setPhoneVerify(false);
        LoginManager.getInstance().setSecondVerify(false);
        if (argumentIntent.getBooleanExtra("AccountBaseActivity", false)) {
            LoginManager.getInstance().setPhoneVerify(true);
        }
        openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    private void recoreScheme(Intent intent) {
        PsdkUtils.recordScheme(intent);
    }

    @Override
    public void finish() {
        // The extension is notified on every finish, including those from AuthLoginCallback and
        // from the hand-off branches.
        getExImpl().onFinish();
        super.finish();
    }

    private void removeRecord() {
        IClientApi clientModuleApi = ModuleManager.getModule("qiyi_client", IClientApi.class);
        clientModuleApi.isMainActivityExist();
    }

    @Override
    protected void onDestroy() {
        // Resets shared login state that would otherwise leak into the next use of the singletons:
        // the action id goes back to -1, auto-login is turned off and the styler counter is reset.
        super.onDestroy();
        removeRecord();
        unRegisterStatusBarSkin("AccountBaseActivity");
        LoginManager.getInstance().setActionId(-1);
        ConfigManager.getInstance().setAutoLoginEnabled(false);
        ViewStyler.resetCounter();
        // If a standard login page was showing and the user ended up logged in, the login callback
        // is cleared and RESULT_OK is set for the caller.
        if ((LoginManager.getInstance().getCurrentLoginPage() instanceof BaseLoginPage) && PassportManager.isLogin()) {
            LoginManager.getInstance().setLoginCallback((LoginCallback) null);
            setResult(Activity.RESULT_OK);
        }
        PassportHelper.sendLoginFailedCallback();
        if (mOtherWayView != null) {
            mOtherWayView.release();
        }
        // Modify-password mode goes back to 0 so that a later flow starts from the default.
        AccountApi.getInstance().setModifyPwdMode(0);
    }

    // Null when the layout has no title bar. changeState hides this button on every page change,
    // so pages must show it again themselves.
    public TextView getTopRightButton() {
        return btn_top_right;
    }

    public ImageView getTopLeftBackBtn() {
        return mSkinTitleBar.getLogoView();
    }

    // Held weakly because LoginManager keeps the callback after the activity may be gone. Once the
    // activity is collected, both outcomes do nothing.
    private static class AuthLoginCallback extends LoginCallback {
        WeakReference<PhoneAccountActivity> accountActivityRef;

        public AuthLoginCallback(PhoneAccountActivity activity) {
            accountActivityRef = new WeakReference<PhoneAccountActivity>(activity);
        }

        @Override
        public void onLoginSuccess() {
            // Success runs the second phase of the scan-login authorization on the same activity.
            if (accountActivityRef.get() != null) {
                accountActivityRef.get().jumpToAuthPageForScanLogin(true);
            }
        }

        @Override
        public void onLoginFailed() {
            // A failed login closes the activity instead of leaving the user on a page with
            // nothing to authorize.
            if (accountActivityRef.get() != null) {
                accountActivityRef.get().finish();
            }
        }
    }

    private void initTopRightTv() {
        ConfigBase configBase = ConfigHolder.getInstance().getConfig();
        int normalColor = PsdkUtils.toColor(configBase.colorNormal);
        int disableColor = PsdkUtils.toColor(configBase.colorDisabled);
        // The rows of colors and states line up by index.
        int colors[] = new int[]{
                PsdkUtils.toColor(configBase.colorPressed),
                normalColor,
                disableColor,
                normalColor /* set default normal color*/
        };

        // ColorStateList picks the first row that matches. A pressed, enabled button matches row 0
        // and gets the pressed color; an enabled, unpressed one gets the normal color; a disabled
        // one gets the disabled color. The empty last row matches every state, so it must stay
        // last or it would shadow the others.
        int[][] states = new int[][]{
                {android.R.attr.state_pressed},
                {android.R.attr.state_enabled},
                {-android.R.attr.state_enabled},
                new int[0] /* state empty */
        };

        ColorStateList colorList = new ColorStateList(states, colors);
        getTopRightButton().setTextColor(colorList);
    }

    @Override
    public void jumpToSmsVerifyPage(Context context, int actionId, boolean withAnim, Bundle bundle) {
        // Context and actionId are ignored. The SMS verify page always replaces the current page.
        replaceUIPage(UiId.VERIFY_SMS_CODE.ordinal(), withAnim, bundle);
    }

    // Picks the SMS-based page for a returning user. With both a saved phone and an area code, a
    // last login through SMS or finger opens SMS relogin with mTransBundle; any other last page
    // opens plain SMS login. Without both values, the default-page rule applies.
    private void judgePage() {
        UserInfo userInfo = PassportManager.getUserInfo();
        if (!CommonUtils.isEmpty(userInfo.getUserPhoneNum()) && !CommonUtils.isEmpty(userInfo.getAreaCode())) {
            String lastLoginPage = PassportPrefs.getLastLoginPage();
            if ("LoginBySMSUI".equals(lastLoginPage) || "login_last_by_finger".equals(lastLoginPage)) {
                openUIPage(UiId.LOGIN_RESMS.ordinal(), mTransBundle);
            } else {
                openUIPage(UiId.LOGIN_SMS.ordinal());
            }
        } else {
            jumpToDefaultPage();
        }
    }

    private void jumpToDefaultPage() {
        // The preference chooses SMS login over password login as the default.
        if (PassportHelper.isSmsLoginDefault()) {
            openUIPage(UiId.LOGIN_SMS.ordinal());
        } else {
            openUIPage(UiId.LOGIN_PHONE.ordinal());
        }
    }

    // Despite the name, this returns nothing. When the flag is set it shows a toast naming the
    // failed login type from mLoginWay and then navigates through judgePage.
    private void isLoginAfterFailed() {
        if (mToastLoginFailed) {
            ToastUtils.show(this, getString(R.string.psdk_sns_login_fail, getString(PassportHelper
                    .getNameByLoginType(mLoginWay))));
            judgePage();
        }
    }

    public void prePhone(boolean isRegister, boolean checkLastUser) {
        // The click pingback is sent before the availability check, so it is recorded even when
        // the mobile path is not taken.
        PingbackUtils.sendClick("psprt_thirdbtn");

        // When mobile login is not available, the register flow goes to the register page and the
        // login flow goes to judgePage.
        if (MobileLoginChecker.isAvailable(this)) {
            prePhone2(isRegister, checkLastUser);
        } else {
            if (isRegister) {
                openUIPage(UiId.REGISTER.ordinal());
            } else {
                judgePage();
            }
        }
    }

    private void prePhone2(final boolean isRegister, final boolean checkLastUser) {
        // A number already prefetched skips the wait and the loading view.
        if (MobileLoginChecker.isPrefetched()) {
            onPrefetchMobileSuccess(isRegister, checkLastUser);
        } else {
            pr_on_loading.setVisibility(View.VISIBLE);
            final long startTime = System.currentTimeMillis();
            // The prefetch gets 2000 as its limit argument. Both callbacks hide the loading view
            // first, and a failure falls back the same way as when mobile login is unavailable.
            MobileLoginChecker.prefetch(this, 2000, new Callback<String>() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.log("AccountBaseActivity", "prefetch phone success time is %d", (System.currentTimeMillis() - startTime));
                    pr_on_loading.setVisibility(View.GONE);
                    onPrefetchMobileSuccess(isRegister, checkLastUser);
                }

                @Override
                public void onFail(Object o) {
                    LogUtils.log("AccountBaseActivity", "prefetch phone fail time is %d", (System.currentTimeMillis() - startTime));
                    pr_on_loading.setVisibility(View.GONE);
                    if (isRegister) {
                        openUIPage(UiId.REGISTER.ordinal());
                    } else {
                        judgePage();
                    }
                }
            });
        }
    }

    private void onPrefetchMobileSuccess(boolean isRegister, boolean checkLastUser) {
        final String savedPhoneNum = PassportManager.getUserInfo().getUserPhoneNum();
        // The last-user comparison runs only for login with checkLastUser set and a non-blank
        // saved number. In every other case mobile login opens directly.
        if (!isRegister && checkLastUser && !CommonUtils.isBlank(savedPhoneNum)) {
            String formatPhone = PhoneFormatter.getFormatNumber("", savedPhoneNum);
            // Mobile login opens when the formatted saved number matches LoginManager's last
            // phone, or when the saved value contains "@". Otherwise a pingback is sent and
            // judgePage chooses an SMS or default page.
            if (formatPhone.equals(LoginManager.getInstance().getLastPhone()) || (!TextUtils.isEmpty(savedPhoneNum) && savedPhoneNum.contains("@"))) {
                openUIPage(UiId.LOGIN_MOBILE.ordinal(), null);
            } else {
                EventTracker.track(LoginManager.getInstance().getPingbackRpage(), 2, 7, "");
                judgePage();
            }
        } else {
            openUIPage(UiId.LOGIN_MOBILE.ordinal(), null);
        }
    }

    // Reads the reg_key extra as JSON. Nothing changes when it is empty, fails to parse or has no
    // "biz_params" object.
    private void handleBizSubId(Intent intent) {
        String regKey = CommonUtils.getStringExtra(intent, "reg_key");
        if (TextUtils.isEmpty(regKey)) {
            return;
        }
        LogUtils.log("AccountBaseActivity", "regKey is: " + regKey);

        JSONObject registerJson = null;
        try {
            registerJson = new JSONObject(regKey);
        } catch (JSONException e) {
            LogUtils.log("AccountBaseActivity", "new JSONObject(reg_key):%s", e.getMessage());
        }
        if (registerJson != null) {
            JSONObject jsonObject = registerJson.optJSONObject("biz_params");
            if (jsonObject != null) {
                String bizSubId = jsonObject.optString("biz_sub_id");
                // mBizParams is the "biz_params" entry nested inside the outer "biz_params"
                // object, not the outer object itself.
                mBizParams = JsonUtils.getJsonString(jsonObject, "biz_params");
                // An empty biz_sub_id leaves the action id as it is. Otherwise BizSubIdHandler
                // maps it, with the current id as its fallback input.
                if (!TextUtils.isEmpty(bizSubId)) {
                    mActionId = BizSubIdHandler.mapErrorCode(jsonObject, bizSubId, mActionId);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the extension after the base class has handled them.
        getExImpl().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "current_page_id", the key onCreate reads back when the activity is
        // recreated.
        outState.putInt("current_page_id", getCurrentPageId());
    }

    private void findViews() {
        mSkinTitleBar = (PSTB) findViewById(R.id.skin_title_bar);
        // Without a title bar, the top-right button and the logo click handler are both left
        // unset.
        if (mSkinTitleBar != null) {
            btn_top_right = mSkinTitleBar.getRightTv();
            mSkinTitleBar.setOnLogoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 隐藏软键盘
                    PassportHelper.hideSoftkeyboard(PhoneAccountActivity.this);
                    // The keyboard is hidden before the back key is sent, so it does not stay open
                    // over the previous page.
                    sendBackKey();
                }
            });
        }
        pr_on_loading = (PRL) findViewById(R.id.pr_on_loading);
        CircleLoadingView loadingView = (CircleLoadingView) findViewById(R.id.loading_view);
        // The loading spinner is tinted with the configured loading color.
        loadingView.setLoadingColor(CommonUtils.toColor(ConfigHolder.getInstance().getConfig().loadingColor));
    }

    private void initIUiAutoMap() {
        // Several ids share one fragment class: LOGIN_PHONE, LOGIN_MAIL and LOGIN_REPWD use
        // PhoneLoginFragment; LOGIN_SMS and REGISTER use SmsLoginFragment; both SMS verify ids use
        // VerifyCodeFragment.
        registerUIPage(UiId.LOGIN_PHONE.ordinal(), PhoneLoginFragment.class);
        registerUIPage(UiId.LOGIN_MAIL.ordinal(), PhoneLoginFragment.class);
        registerUIPage(UiId.LOGIN_SMS.ordinal(), SmsLoginFragment.class);
        registerUIPage(UiId.LOGIN_REPWD.ordinal(), PhoneLoginFragment.class);
        registerUIPage(UiId.LOGIN_RESMS.ordinal(), LoginByResmsFragment.class);
        registerUIPage(UiId.LOGIN_RESNS.ordinal(), LoginByResnsFragment.class);
        registerUIPage(UiId.LOGIN_QR_CODE.ordinal(), LoginByQRCodeFragment.class);
        registerUIPage(UiId.LOGIN_MOBILE.ordinal(), MobileLoginFragment.class);
        registerUIPage(UiId.VERIFY_QR_CODE.ordinal(), VerifyQrCodeFragment.class);
        registerUIPage(UiId.SNSLOGIN.ordinal(), ThirdpartyLoginFragment.class);
        registerUIPage(UiId.REGISTER.ordinal(), SmsLoginFragment.class);
        registerUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), BindPhoneFragment.class);
        registerUIPage(UiId.VERIFY_DEVICE.ordinal(), VerifyDeviceFragment.class);
        registerUIPage(UiId.VERIFY_SMS_CODE.ordinal(), VerifyCodeFragment.class);
        registerUIPage(UiId.VERIFY_SMS_CODE2.ordinal(), VerifyCodeFragment.class);
        registerUIPage(UiId.VERIFY_DEVICE_H5.ordinal(), BindResultFragment.class);
        registerUIPage(UiId.BIND_PHONE_H5.ordinal(), BindPhoneH5Fragment.class);
        registerUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), VerificationPhoneEntranceUI.class);
        registerUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), InspectSafePage.class);
        registerUIPage(UiId.SETTING_PWD.ordinal(), PhoneSettingPwdUI.class);

        registerUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal(), ModifyPwdEntranceUI.class);
        registerUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), ModifyPwdApplyUI.class);

        registerUIPage(UiId.VERIFICATION_PHONE_SETPWD.ordinal(), PhoneSetPasswordUI.class);
        registerUIPage(UiId.VERIFY_UP_SMS.ordinal(), PhoneVerifyUpSMSUI.class);
        registerUIPage(UiId.LOGIN_SECOND_VERIFY.ordinal(), SecondVerifyLoginPage.Companion.getPageClass());
        // The extension registers its pages after the built-in ones.
        getExImpl().registerPages();
    }


    /**
     * 获取界面扩展实现，未设置工厂时使用默认实现
     */
    private UiExtension getExImpl() {
        // The factory is read only on first use. A factory set later does not replace the instance
        // already created.
        if (mExImpl == null) {
            if (UiExtension.factory == null) {
                mExImpl = new DefaultUiExtension(this);
            } else {
                mExImpl = UiExtension.factory.create(this);
            }
        }
        return mExImpl;
    }

    @Override
    public void changeState(int currentPageId) {
        // Reset on every page change, so the button is only visible on pages that turn it back on.
        if (btn_top_right != null) {
            btn_top_right.setVisibility(View.GONE);
            btn_top_right.setClickable(false);
        }
        if (currentPageId == UiId.LOGIN_PHONE.ordinal() || currentPageId == UiId.LOGIN_MAIL.ordinal()) { //邮箱手机号登陆界面
            setTopTitle(R.string.psdk_phonelogintitle);
        } else if (currentPageId == UiId.LOGIN_SMS.ordinal() || currentPageId == UiId.REGISTER.ordinal()) { //短信登陆
            setTopTitle(R.string.psdk_login_or_register);
        } else if (currentPageId == UiId.LOGIN_RESMS.ordinal()) {
            setTopTitle(R.string.psdk_phone_my_account_login_sms);
        } else if (currentPageId == UiId.LOGIN_RESNS.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_relogin);
        } else if (currentPageId == UiId.LOGIN_QR_CODE.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_scan_login);
        } else if (currentPageId == UiId.LOGIN_MOBILE.ordinal() || currentPageId == UiId.LOGIN_REPWD.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_mobile_login);
        } else if (currentPageId == UiId.VERIFY_QR_CODE.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_authorization);
        } else if (currentPageId == UiId.UNDERLOGIN.ordinal()) {
            setTopTitle(R.string.psdk_phone_my_setting_account_management);
        } else if (currentPageId == UiId.SNSLOGIN.ordinal()) { //第三方登陆界面
            // A title of 0 hides the whole bar. The SNS, dedicated third-party, H5 device and H5
            // bind pages use this and draw their own headers.
            setTopTitle(0);
        } else if (currentPageId == UiId.BAIDU_LOGIN.ordinal()) {
            setTopTitle(0);

        } else if (currentPageId == UiId.VERIFY_DEVICE_H5.ordinal()) {
            setTopTitle(0);
        } else if (currentPageId == UiId.BIND_PHONE_H5.ordinal()) {
            setTopTitle(0);
        } else if (currentPageId == UiId.BIND_PHONE_NUMBER.ordinal()) {
            setTopTitle(R.string.psdk_title_bind_phone_number);
        } else if (currentPageId == UiId.VERIFY_DEVICE.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_device_grant);
        } else if (currentPageId == UiId.PRIMARYDEVICE.ordinal()) {
            setTopTitle(R.string.psdk_phone_my_account_user_device);
        } else if (currentPageId == UiId.ONLINE_DEVICE.ordinal()) {
            setTopTitle(R.string.psdk_onlie_device);
        } else if (currentPageId == UiId.PHONENUMBER.ordinal()) {
            setTopTitle(R.string.psdk_phone_my_account_primarydevice_phone);
        } else if (currentPageId == UiId.EDIT_PERSONAL_INFO.ordinal()) {
            setTopTitle(R.string.psdk_personal_edit_info);
        } else if (currentPageId == UiId.EDIT_NICKNAME_INFO_PAGE.ordinal()) {
            setTopTitle(R.string.psdk_editinfo_set_nickname);
        } else if (currentPageId == UiId.EDIT_SELFINTRO_PAGE.ordinal()) {
            setTopTitle(R.string.psdk_editinfo_set_intro);
        } else if (currentPageId == UiId.VERIFY_SMS_CODE.ordinal() || currentPageId == UiId.VERIFY_SMS_CODE2.ordinal()) {
            //短信验证码
            setTopTitle(R.string.psdk_title_verify_phone);
        } else if (currentPageId == UiId.SETTING_PWD.ordinal()) {
            setTopTitle(R.string.psdk_title_setting_pwd);
        } else if (currentPageId == UiId.CHANGE_PHONE.ordinal()) {
            setTopTitle(R.string.psdk_title_change_phone);
        } else if (currentPageId == UiId.MODIFY_PWD_ENTRANCE.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (currentPageId == UiId.MODIFY_PWD_APPLY.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (currentPageId == UiId.MODIFY_PWD_EMAIL.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (currentPageId == UiId.MODIFY_PWD_PHONE.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (currentPageId == UiId.MODIFY_PWD_SENT.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (currentPageId == UiId.VERIFICATION_PHONE_ENTRANCE.ordinal()) {
            setTopTitle(R.string.psdk_verification_phone_entrance_title);
        } else if (currentPageId == UiId.VERIFICATION_PHONE_SETPWD.ordinal()) {
            setTopTitle(R.string.psdk_login_success);
        } else if (currentPageId == UiId.VERIFY_PHONE_NUM.ordinal()) {
            setTopTitle(R.string.psdk_modify_phone_num_title);
        } else if (currentPageId == UiId.INSPECT_SAFE_PAGE.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_safety_inspection);
        } else if (currentPageId == UiId.VERIFY_EMAIL_CODE.ordinal()) {
            setTopTitle(R.string.psdk_inspect_enter_email_code);
        } else if (currentPageId == UiId.YOUTH_APPEAL_PAGE.ordinal()) {
            setTopTitle(R.string.psdk_youth_appeal_title);
        } else if (currentPageId == UiId.YOUTH_VERIFY_PAGE.ordinal()) {
            setTopTitle(R.string.psdk_youth_identity_verify_title);
        } else if (currentPageId == UiId.VERIFY_UP_SMS.ordinal()) {
            setTopTitle(R.string.psdk_sms_btn_use_up);
        } else if (currentPageId == UiId.SECURITY_CENTER.ordinal()) {
            setTopTitle(R.string.psdk_security_center);
        } else if (currentPageId == UiId.LOGIN_SECOND_VERIFY.ordinal()) {
            // Uses the String overload, which always shows the bar.
            setTopTitle("安全校验");
        }
        // Ids that match no branch keep the previous title and visibility, and the base class is
        // always notified last.
        super.changeState(currentPageId);
    }


    // resId为0时隐藏顶部标题栏，不为0时显示
    public void setTopTitle(int resId) {
        // Pages in a layout without a title bar skip title changes silently.
        if (mSkinTitleBar == null) {
            return;
        }
        if (resId == 0) {
            mSkinTitleBar.setTitle(null);
            mSkinTitleBar.setVisibility(View.GONE);
        } else {
            mSkinTitleBar.setTitle(resId);
            mSkinTitleBar.setVisibility(View.VISIBLE);
        }
    }

    public void setTopTitle(String title) {
        // Unlike the resource-id overload, this always shows the bar, even for a null or empty
        // title.
        mSkinTitleBar.setTitle(title);
        mSkinTitleBar.setVisibility(View.VISIBLE);
    }

    protected void registerStatusBarSkin(String tag) {
        // Binds the immersive status bar to the mask view. Both the mask and the title bar are
        // registered under one tag, so unRegisterStatusBarSkin can remove both with that tag.
        ImmersionBar.with(this).statusBarView(R.id.status_bar_mask).init();
        SkinStatusBar barView = (SkinStatusBar) findViewById(R.id.status_bar_mask);
        barView.setNeedNewUI(true); //添加白色主题换肤功能
        mSkinTitleBar.setNeedNewUI(true); //添加白色换肤功能
        QYSkinManager.getInstance().register(tag, barView);
        QYSkinManager.getInstance().register(tag, mSkinTitleBar);
    }

    /**
     * 反注册换肤
     *
     * @param tag 换肤界面tag
     */
    protected void unRegisterStatusBarSkin(String tag) {
        // Must get the same tag as registration, which onDestroy does with "AccountBaseActivity".
        ImmersionBar.with(this).destroy();
        QYSkinManager.getInstance().unregister(tag);
    }

    @Override
    public void jumpToPageId(int pageId, boolean replace, boolean withAnim, Bundle bundle) {
        // Page id 6001 goes to the local new-device verify page; every other id goes to the base
        // implementation.
        if (pageId == 6001) {
            jumpToVerifyNewDevicePage();
        } else {
            super.jumpToPageId(pageId, replace, withAnim, bundle);
        }
    }

    private void jumpToVerifyNewDevicePage() {
        Bundle bundle = new Bundle();
        // Opens device verification without setting a primary device, prefilled with
        // LoginManager's register phone.
        bundle.putBoolean("isSetPrimaryDevice", false);
        bundle.putString("phoneNumber", LoginManager.getInstance().getRegisterPhone());
        openUIPage(UiId.VERIFY_DEVICE.ordinal(), bundle);
    }

    @Override
    public void jumpToVerifyPhonePage(int actionId, boolean replace, boolean withAnim, Bundle extra) {
        // Like the jump methods below, this replaces the current page when replace is true,
        // honouring withAnim. Otherwise it opens a new page and ignores withAnim. The actionId
        // parameter is not used.
        if (replace) {
            replaceUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), withAnim, extra);
        } else {
            openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), extra);
        }
    }

    @Override
    public void jumpToSmsVerifyUIPage(boolean replace, boolean withAnim, Bundle extra) {
        if (replace) {
            replaceUIPage(UiId.VERIFY_SMS_CODE.ordinal(), withAnim, extra);
        } else {
            openUIPage(UiId.VERIFY_SMS_CODE.ordinal(), extra);
        }
    }

    @Override
    public void jumpToSetPwdPage(boolean replace, boolean withAnim, Bundle extra) {
        if (replace) {
            replaceUIPage(UiId.SETTING_PWD.ordinal(), withAnim, extra);
        } else {
            openUIPage(UiId.SETTING_PWD.ordinal(), extra);
        }
    }

    @Override
    public void jumpToUnderLoginPage(boolean replace, boolean withAnim, Bundle extra) {
        if (replace) {
            replaceUIPage(UiId.UNDERLOGIN.ordinal(), withAnim, extra);
        } else {
            openUIPage(UiId.UNDERLOGIN.ordinal(), extra);
        }
    }

    @Override
    public void jumpToEditInfoPage(boolean replace, boolean withAnim, Bundle extra) {
        if (replace) {
            replaceUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), withAnim, extra);
        } else {
            openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), extra);
        }
    }

    @Override
    public void jumpToNewDevicePage(int actionId, boolean replace, boolean withAnim, Bundle extra) {
        // The actionId parameter is ignored here as well; only replace, withAnim and extra affect
        // the result.
        if (replace) {
            replaceUIPage(UiId.VERIFY_DEVICE.ordinal(), withAnim, extra);
        } else {
            openUIPage(UiId.VERIFY_DEVICE.ordinal(), extra);
        }
    }

    @Override
    public void jumpToSaftyInspectPage(boolean replace, boolean withAnim, Bundle extra) {
        if (replace) {
            replaceUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), withAnim, extra);
        } else {
            openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), extra);
        }
    }

    @Override
    public void jumpToPrimaryDevicePage(boolean replace, boolean withAnim, Bundle extra) {
        if (replace) {
            replaceUIPage(UiId.PRIMARYDEVICE.ordinal(), withAnim, extra);
        } else {
            openUIPage(UiId.PRIMARYDEVICE.ordinal(), extra);
        }
    }

    @Override
    public void jumpToQrVerifyPage(boolean replace, boolean withAnim, Bundle extra) {
        // Used with replace false by logged-out action 44, which passes mTransBundle as the extra.
        if (replace) {
            replaceUIPage(UiId.VERIFY_QR_CODE.ordinal(), withAnim, extra);
        } else {
            openUIPage(UiId.VERIFY_QR_CODE.ordinal(), extra);
        }
    }

    @Override
    public void jumpToNewDevicePageH5(boolean replace, boolean withAnim, Bundle extra) {
        if (replace) {
            replaceUIPage(UiId.VERIFY_DEVICE_H5.ordinal(), withAnim, extra);
        } else {
            openUIPage(UiId.VERIFY_DEVICE_H5.ordinal(), extra);
        }
    }

    @Override
    public void jumpToUpSmsPage(boolean replace, boolean withAnim, Bundle extra) {
        // Used with replace false by action 26 in both the logged-in and logged-out switches.
        if (replace) {
            replaceUIPage(UiId.VERIFY_UP_SMS.ordinal(), withAnim, extra);
        } else {
            openUIPage(UiId.VERIFY_UP_SMS.ordinal(), extra);
        }
    }

    @Override
    public void jumpToLoginSecVerifyPage(boolean replace, boolean withAnim, Bundle extra) {
        // Used with replace false by logged-out action 61 for second login verification.
        if (replace) {
            replaceUIPage(UiId.LOGIN_SECOND_VERIFY.ordinal(), withAnim, extra);
        } else {
            openUIPage(UiId.LOGIN_SECOND_VERIFY.ordinal(), extra);
        }
    }

    @Override
    public void jumpToQrLoginPage(boolean replace, boolean withAnim, Bundle extra) {
        if (replace) {
            replaceUIPage(UiId.LOGIN_QR_CODE.ordinal(), withAnim, extra);
        } else {
            openUIPage(UiId.LOGIN_QR_CODE.ordinal(), extra);
        }
    }

    public void initSelectIcon(IconSelectCheckBox icon) {
        if (icon == null) {
            return;
        }
        // Mirrors the protocol-agreed flag that onCheckedChangeListener writes. A null icon is
        // ignored.
        boolean auto = ConfigManager.getInstance().isProtocolChecked();
        // The checkbox is set from the global flag, so every page that calls this starts out
        // showing the same agreement state.
        if (auto) {
            icon.setChecked(true);
        } else {
            icon.setChecked(false);
        }
    }

}
