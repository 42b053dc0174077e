/*
 * Builds a paged grid of alternative login entries for the login screens and carries out whichever
 * entry the user taps. At construction it inflates the layout, reads the current page tag and the
 * host activity, and collects the available entries in a fixed order. It splits them four per page
 * into a ViewPager with dot indicators and, while no user is logged in, registers a local receiver
 * that closes the activity after a later login. Taps reach onClick, which reads the entry type
 * from the view's tag, checks the protocol checkbox for third-party entries, sends a pingback and
 * then either swaps the host's page or hands off to ThirdLoginPresenter. The presenter answers
 * through the ThirdLoginView and UserPresenterView callbacks, which show results, open
 * verification pages or run the multi-account check. setFragment supplies the fragment whose
 * checkbox gates entries, and release undoes the receiver registration and pending handler work.
 */
package psdk.v;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.multiaccount.MultiAccountCheck;
import com.iqiyi.passportsdk.multiaccount.MultiAccountContract;
import com.iqiyi.passportsdk.multiaccount.UserPresenterImpl;
import com.iqiyi.passportsdk.bean.LoginSwitch;
import com.iqiyi.passportsdk.interflow.InterflowHelper;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.SnsLoginConfig;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.command.NetworkHelper;
import com.iqiyi.psdk.base.secondverify.SecondVerifyHelper;
import com.iqiyi.psdk.base.switchlogin.ErrorReporter;
import com.iqiyi.psdk.base.switchlogin.EventReporter;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.login.AbsPwdLoginUI;
import com.iqiyi.pui.login.LoginByResmsFragment;
import com.iqiyi.pui.login.LoginSupport;
import com.iqiyi.pui.login.LoginWayPageListener;
import com.iqiyi.pui.login.LoginWayPagerAdapter;
import com.iqiyi.pui.login.MobileLoginFragment;
import com.iqiyi.pui.login.LoginByQRCodeFragment;
import com.iqiyi.pui.login.SmsLoginFragment;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.login.mobile.MobileLoginChecker;
import com.iqiyi.pui.multiaccount.MultiAccountDialog;
import com.iqiyi.pui.multiaccount.MultiAccountHandler;
import com.iqiyi.pui.util.XiaomiLoginHandler;
import com.iqiyi.psdk.device.AccountCodeHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.dialog.ThirdLoginPresenter;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.basecore.widget.selectview.IconSelectCheckBox;
import org.velreren.video.module.event.passport.UserTracker;

/**
 * desc：登录中 其它登录 （包括短信一键登录）
 */
public class OWV extends RelativeLayout implements View.OnClickListener, MultiAccountContract.UserPresenterView, ThirdPartyLogin.ThirdLoginView {
    /**
     * Page tag read once from LoginManager in inflateViews. getRpage maps it to the pingback page
     * name, and onClick and openPhoneLogin compare it with LoginByMobileUI and LoginByResmsUI to
     * pick pingbacks and target pages.
     */
    private String currentPage = "";

    /**
     * Indicator dots handed to LoginWayPageListener, one per page; real dots are added only when
     * there are two or more pages.
     */
    private List<View> pointViews;
    /**
     * Host activity taken from the constructor's context. Every availability check and page switch
     * goes through it, so it must be assigned before buildLoginWayPages runs.
     */
    private PBActivity activity;
    private Fragment fragment;
    /**
     * Set only when no user was logged in at construction; release unregisters it only in that
     * case.
     */
    private LoginSuccessReceiver loginSuccessReceiver;
    /**
     * Number of four-item pages; stays 0 when no entry is available, which hides the indicator.
     */
    private int pageCount = 0;
    private MultiAccountDialog multiAccountDialog;
    /**
     * Created by checkMultiAccount and shared by the multi-account dialog and MultiAccountHandler
     * so both act on the same request.
     */
    private MultiAccountContract.UserPresenter accountRequest;
    private MultiAccountHandler multiAccountPresenter;

    /**
     * When false, doFacebookLogin opens the SNS web page instead of the presenter's SDK flow.
     */
    private boolean facebookLoginEnabled;
    /**
     * Kept in a field so release can drop the callbacks and messages still queued on this handler.
     */
    private XiaomiLoginHandler xiaomiLoginHelper;
    private UserTracker userTracker;
    /**
     * Set by the owner; when true, onThirdLoginSuccess sends extra pingbacks for login types 29
     * and 4.
     */
    private boolean fromConLoginVerify;
    /**
     * Maps a page index to the entries shown on that page, in display order.
     */
    private SparseArray<List<LoginWayItem>> pageItems;
    private ViewPager viewPager;
    private TextView otherWayTextView;
    /**
     * Entry type removed by addFilteredWays; -1 means nothing is filtered out.
     */
    private int hiddenLoginType = -1;

    /**
     * Runs the actual third-party logins and reports back through the ThirdLoginView callbacks
     * implemented in this class.
     */
    private ThirdLoginPresenter thirdLoginPresenter;

    public OWV(Context context) {
        super(context);
        initialize(context);
    }

    public OWV(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * Order matters. inflateViews assigns activity and the pager view, and both setupPager and the
     * receiver registration rely on them. The receiver is registered only while logged out because
     * its one job is to close the activity once a login has happened.
     */
    private void initialize(Context context) {
        inflateViews(context);
        setupPager(context);
        if (!CurrentUserHolder.isLogin()) {
            loginSuccessReceiver = new LoginSuccessReceiver(activity);
            LocalBroadcastManager.getInstance(activity).registerReceiver(loginSuccessReceiver, new IntentFilter(
                    "BRORDCAST_INTERFLOW_LOGIN_SUCCESS"));
        }
    }

    /**
     * The adapter is given this view as its click listener, so taps on entries land in onClick.
     * The indicator is built before the page listener because the listener receives pointViews.
     */
    private void setupPager(Context context) {
        buildLoginWayPages();
        LoginWayPagerAdapter pagerAdapter = new LoginWayPagerAdapter(context, pageItems, this);
        viewPager.setAdapter(pagerAdapter);
        setupIndicator(context);
        LoginWayPageListener pageChangeListener = new LoginWayPageListener(pointViews);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Inflates the panel into this layout and looks up the pager and label; the context passed in
     * is expected to be the host activity.
     */
    private void inflateViews(Context context) {
        View.inflate(context, R.layout.psdk_other_login_way, this);
        // Read only here, so later changes to LoginManager's page tag are not seen by this view.
        currentPage = LoginManager.getInstance().getLoginPageTag();
        viewPager = findViewById(R.id.vp_content);
        otherWayTextView = findViewById(R.id.ptv_other_way);

        if (context instanceof PBActivity) {
            activity = (PBActivity) context;
        } else {
            activity = (PUIPageActivity) context;
        }

        thirdLoginPresenter = new ThirdLoginPresenter(this);
    }

    /**
     * Collects the entries, then slices them into pages of four. For example, 10 entries give
     * pageCount 10/4+1 = 3. Page 0 takes [0,4) and page 1 takes [4,8). On page 2, te = 12 ≥ 10, so
     * [8,9) is copied and item 9 appended, giving two items. With 8 entries pageCount is exactly
     * 2, and the last page ends the same way with items 4 to 7.
     */
    private void buildLoginWayPages() {
        List<LoginWayItem> allWays = new ArrayList<>();
        if (PassportManager.getInstance().isSimpleLoginMode()) {
            addLegacyWays(allWays);
        } else {
            addFilteredWays(allWays);
        }

        // Ceiling division by four. An empty list leaves pageCount at 0, so the loop below does
        // not run and pageItems stays empty.
        if (allWays.size() > 0) {
            if (allWays.size() % 4 == 0) {
                pageCount = allWays.size() / 4;
            } else {
                pageCount = allWays.size() / 4 + 1;
            }
        }

        // Recreated on every build, so no page from an earlier build survives.
        pageItems = new SparseArray<>();
        int currentIndex = 0;
        for (int i = 0; i < pageCount; i++) {
            if (allWays.size() > 0) {
                int te = currentIndex + 4;
                List<LoginWayItem> subList;
                // On the last page the copy stops one short of the end and the final item is
                // appended separately; the result equals subList(currentIndex, size).
                if (te >= allWays.size()) {
                    subList = new ArrayList<>(allWays.subList(currentIndex, allWays.size() - 1));
                    subList.add(allWays.get(allWays.size() - 1));
                } else {
                    // Copied into a new list so each page does not share structure with allWays.
                    subList = new ArrayList<>(allWays.subList(currentIndex, te));
                }
                pageItems.put(i, subList);
                currentIndex = te;
            } else {
                pageItems.put(0, new ArrayList<LoginWayItem>(0));
            }
        }
    }

    /**
     * Adds type 14 only when the SDK client enables it and InterflowHelper.isIqiyiAvailable
     * returns true for the activity.
     */
    private void addIqiyiLogin(List<LoginWayItem> allWays) {
        if (PassportManager.getInstance().getSdkClient().isIqiyiLoginEnabled() &&
                InterflowHelper.isIqiyiAvailable(activity)) {
            allWays.add(new LoginWayItem(14, R.string.psdk_sms_iqiyi, R.drawable.psdk_share_login_iqiyi));
        }
    }

    /**
     * Uses the saved login-ways string as a filter for the optional third-party entries only. Each
     * is added when the string contains its keyword as a plain substring. Finger, phone, scan,
     * password and Huawei entries are tried regardless of the string. An empty string falls back
     * to addDefaultWays. The add order here is the display order across the pages.
     */
    private void addLoginWays(List<LoginWayItem> allWays) {
        String loginWays = PassportPrefs.getLoginWays();
        if (PsdkUtils.isEmpty(loginWays)) {
            addDefaultWays(allWays);
            return;
        }
        if (loginWays.contains("iqiyi")) {
            addIqiyiLogin(allWays);
        }

        addFingerLogin(allWays);
        addPhoneLogin(allWays);
        addReservedWay(allWays);

        if (loginWays.contains("wechat")) {
            addWeixinLogin(allWays);
        }
        if (loginWays.contains("qq")) {
            addQqLogin(allWays);
        }
        addScanLogin(allWays);
        addPwdLogin(allWays);
        if (loginWays.contains("weibo")) {
            addWeiboLogin(allWays);
        }
        if (loginWays.contains("baidu")) {
            addBaiduLogin(allWays);
        }
        addHuaweiLogin(allWays);
        if (loginWays.contains("xiaomi")) {
            addXiaomiLogin(allWays);
        }
    }

    private void addReservedWay(List<LoginWayItem> allWays) {
    }

    /**
     * Same order as addLoginWays with every optional entry tried; each add method still applies
     * its own availability check.
     */
    private void addDefaultWays(List<LoginWayItem> allWays) {
        addIqiyiLogin(allWays);
        addFingerLogin(allWays);
        addPhoneLogin(allWays);
        addReservedWay(allWays);
        addWeixinLogin(allWays);
        addQqLogin(allWays);
        addScanLogin(allWays);
        addPwdLogin(allWays);
        addWeiboLogin(allWays);
        addBaiduLogin(allWays);
        addHuaweiLogin(allWays);
        addXiaomiLogin(allWays);
    }

    /**
     * Builds the full list, then drops every entry whose type equals hiddenLoginType.
     */
    private void addFilteredWays(List<LoginWayItem> allWays) {
        addLoginWays(allWays);
        if (hiddenLoginType == -1) {
            return;
        }
        // Matches are collected first and removed afterwards, because removing from allWays inside
        // the for-each loop would throw ConcurrentModificationException.
        List<LoginWayItem> delete = new ArrayList<>();
        for (LoginWayItem way : allWays) {
            if (hiddenLoginType == way.type) {
                delete.add(way);
            }
        }
        allWays.removeAll(delete);
    }

    /**
     * Type 5 needs both the client switch and PsdkUtils.isBaiduSupported.
     */
    private void addBaiduLogin(List<LoginWayItem> allWays) {
        if (PassportManager.getInstance().getSdkClient().isBaiduLoginEnabled() && PsdkUtils.isBaiduSupported()) {
            allWays.add(new LoginWayItem(5, R.string.psdk_sns_title_baidu, R.drawable.psdk_share_baidu));
        }
    }

    /**
     * Type 4 is added only when the client enables it and CommonUtils.isXiaomiDevice returns true.
     */
    private void addXiaomiLogin(List<LoginWayItem> allWays) {
        if (PassportManager.getInstance().getSdkClient().isXiaomiLoginEnabled() && CommonUtils.isXiaomiDevice()) {
            allWays.add(new LoginWayItem(4, R.string.psdk_sns_title_xiaomi, R.drawable.psdk_share_xiaomi));
        }
    }

    /**
     * The presenter's Huawei login is initialised here, as a side effect of building the list, so
     * it runs only when the entry is about to be shown.
     */
    private void addHuaweiLogin(List<LoginWayItem> allWays) {
        if (PassportHelper.openHuaweiSdkLogin(getContext())) {
            //华为初始化
            thirdLoginPresenter.initHuaweiLogin(activity);
            allWays.add(new LoginWayItem(9, R.string.psdk_sns_title_huawei, R.drawable.psdk_share_huawei));
        }
    }

    /**
     * Also decides, through addQqLogin, whether the QQ entry appears.
     */
    public boolean isQqLoginAvailable() {
        return LoginSupport.isQqAvailable(activity);
    }

    public boolean isWeiboLoginAvailable() {
        return LoginSupport.isWeiboAvailable(activity);
    }

    /**
     * Used in simple login mode. It adds no interflow, Weibo, Baidu, Huawei or Xiaomi entries, and
     * Weixin and QQ come after the password entry.
     */
    private void addLegacyWays(List<LoginWayItem> legacyWays) {
        addFingerLogin(legacyWays);
        addPhoneLogin(legacyWays);
        addReservedWay(legacyWays);
        addScanLogin(legacyWays);
        addPwdLogin(legacyWays);
        addWeixinLogin(legacyWays);
        addQqLogin(legacyWays);
    }

    /**
     * Offers one-key login (type 15) only when the client enables it, a SIM card is present and
     * the network check passes; otherwise it adds the SMS entry (type 11). Both share the same
     * title and icon, so only the type differs. onClick sends 15 to the mobile login page and 11
     * to the SMS page.
     */
    private void addPhoneLogin(List<LoginWayItem> allWays) {
        boolean onekeyLoginEnabled = PassportManager.getInstance().getSdkClient().isOnekeyLoginEnabled();
        boolean hasSimCard = MobileLoginChecker.hasSimCard(activity);
        boolean netWorkValid = MobileLoginChecker.isNetworkValid();
        if (onekeyLoginEnabled && hasSimCard && netWorkValid) {
            allWays.add(new LoginWayItem(15, R.string
                    .psdk_once_login, R.drawable.psdk_share_login_phone));
        } else {
            addSmsLogin(allWays);
        }
    }

    /**
     * Type 13 is always added, with no availability check.
     */
    private void addPwdLogin(List<LoginWayItem> allWays) {
        allWays.add(new LoginWayItem(13, R.string.psdk_title_my_account_pwd_login, R.drawable.psdk_share_login_pwd));
    }

    /**
     * Maps currentPage to the page name sent with click pingbacks. On LoginByQRCodeUI it gives
     * qr_login until LoginManager reports the QR login as done, then qr_login_ok. Any tag not
     * listed gives other_loginpanel.
     */
    private String getRpage() {
        if (PsdkUtils.isEmpty(currentPage)) {
            currentPage = "";
        }
        switch (currentPage) {
            case "LoginByPhoneUI": {
                return "account_login";
            }
            case "LoginBySMSUI": {
                return "sms_login";
            }
            case "LoginByResmsUI": {
                return "re_sms_login";
            }
            case "LoginByQRCodeUI": {
                if (LoginManager.getInstance().isQrLoginOk()) {
                    return "qr_login_ok";
                }
                return "qr_login";
            }
            default:
                return "other_loginpanel";
        }
    }

    /**
     * Type 12, gated only by the client's QR switch.
     */
    private void addScanLogin(List<LoginWayItem> allWays) {
        if (PassportManager.getInstance().getSdkClient().isQrLoginEnabled()) {

            allWays.add(new LoginWayItem(12, R.string.psdk_title_my_account_scan_login, R.drawable.psdk_share_login_qr));
        }
    }

    /**
     * Type 16, shown when FingerLoginHelper reports finger login usable for this activity.
     */
    private void addFingerLogin(List<LoginWayItem> allWays) {
        if (FingerLoginHelper.isFingerLoginAvailable(activity)) {
            allWays.add(new LoginWayItem(16, R.string.psdk_login_by_finger, R.drawable.psdk_share_login_finger));
        }
    }

    private void addSmsLogin(List<LoginWayItem> allWays) {
        allWays.add(new LoginWayItem(11, R.string.psdk_once_login, R.drawable.psdk_share_login_phone));
    }

    /**
     * Type 0, shown when LoginSupport.isWxAvailable, asked with false as its second argument,
     * returns true.
     */
    private void addWeixinLogin(List<LoginWayItem> allWays) {
        if (isWxLoginAvailable()) {
            allWays.add(new LoginWayItem(0, R.string.psdk_sns_title_weixin,
                    R.drawable.psdk_share_login_wx));
        }
    }

    public boolean isWxLoginAvailable() {
        return LoginSupport.isWxAvailable(activity, false);
    }

    private void addQqLogin(List<LoginWayItem> allWays) {
        if (isQqLoginAvailable()) {
            allWays.add(new LoginWayItem(1, R.string.psdk_sns_title_qq,
                    R.drawable.psdk_share_login_qq));
        }
    }

    /**
     * Type 3, shown when isWeiboLoginAvailable passes.
     */
    private void addWeiboLogin(List<LoginWayItem> allWays) {
        if (isWeiboLoginAvailable()) {
            allWays.add(new LoginWayItem(3, R.string.psdk_sns_title_weibo, R.drawable.psdk_share_login_sina));
        }
    }

    /**
     * Rebuilds the dots under ll_point. Zero pages hide the container. One page adds a single
     * invisible 14×14 view and leaves pointViews empty. Two or more pages add one dot each: the
     * first fully opaque, the rest at 30% alpha with a 16 left margin.
     */
    private void setupIndicator(Context context) {
        LinearLayout pointContainer = findViewById(R.id.ll_point);
        // Cleared first so the container never keeps views from an earlier build.
        pointContainer.removeAllViews();
        if (pageCount == 0) {
            // 一个按钮都没有时，不显示指示器
            pointContainer.setVisibility(View.GONE);
            return;
        }

        pointViews = new ArrayList<>(pageCount);

        if (pageCount == 1) {
            // 对齐用的隐藏点，不设置背景
            View pointView = new View(context);
            // LinearLayout.LayoutParams sizes are raw pixels, not dp.
            LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(14, 14);
            pointView.setLayoutParams(pointParams);
            pointView.setVisibility(View.INVISIBLE);
            pointContainer.addView(pointView);
            return;
        }

        for (int i = 0; i < pageCount; i++) {
            View pointView = new View(context);
            LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(14, 14);
            // Dot 0 stands for the page shown first, so only the later dots start dimmed; the page
            // listener gets these same views.
            if (i != 0) {
                pointParams.leftMargin = 16;
                pointView.setAlpha(0.3f);
            }
            pointView.setLayoutParams(pointParams);
            pointView.setBackgroundResource(R.drawable.psdk_shape_other_login_way_point);
            pointContainer.addView(pointView);
            pointViews.add(pointView);
        }
    }

    /**
     * The fragment decides which protocol checkbox getCheckboxView finds and is passed on to
     * doFacebookLogin. With no fragment set, checkProtocolChecked lets every entry through.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Dispatches on the Integer tag of the tapped view; a missing or non-Integer tag leaves -1 and
     * falls into the default branch, which does nothing. Third-party entries stop early when
     * checkProtocolChecked refuses. Password, SMS, mail, one-key and finger entries skip that
     * check. On LoginByMobileUI, Weixin, QQ, password and SMS taps send sendMobileLoginClick with
     * their own index instead of the generic click pingback.
     */
    @Override
    public void onClick(View v) {
        int loginType = -1;
        if (v.getTag() instanceof Integer) {
            loginType = (Integer) v.getTag();
        }
        ResourceUrls.setClickBlock("");

        switch (loginType) {
            case 0: // 微信
                if (!checkProtocolChecked()) {
                    return;
                }
                if ("LoginByMobileUI".equals(currentPage)) {
                    PingbackUtils.sendMobileLoginClick(3);
                } else {
                    PingbackUtils.sendClick("ol_go_wx", getRpage());
                }
                doWeixinLogin(activity, false);
                break;
            case 1: // QQ
                if (!checkProtocolChecked()) {
                    return;
                }
                if ("LoginByMobileUI".equals(currentPage)) {
                    PingbackUtils.sendMobileLoginClick(4);
                } else {
                    PingbackUtils.sendClick("ol_go_qq", getRpage());
                }
                doQqLogin(activity);
                break;
            case 3: // 微博
                if (!checkProtocolChecked()) {
                    return;
                }
                PingbackUtils.sendClick("ol_go_wb", getRpage());
                doWeiboLogin(activity);
                break;
            // Both types go straight to the SNS page, which sends its own click pingback for them.
            case 6:
            case 8:
                if (!checkProtocolChecked()) {
                    return;
                }
                openSnsLoginPage(activity, loginType);
                break;
            case 14: // 爱奇艺授权
                if (!checkProtocolChecked()) {
                    return;
                }
                PingbackUtils.sendClick("psprt_go2sso", getRpage());
                openInterflowLogin();
                break;
            case 7: // Facebook
                if (!checkProtocolChecked()) {
                    return;
                }
                doFacebookLogin(activity, fragment);
                break;
            case 10: // 邮箱
                PingbackUtils.sendClick("psprt_go2mil", getRpage());
                openMailLogin(activity);
                break;
            case 13: // 密码
                if ("LoginByMobileUI".equals(currentPage)) {
                    PingbackUtils.sendMobileLoginClick(5);
                } else {
                    PingbackUtils.sendClick("psprt_go2al", getRpage());
                }
                openPhoneLogin(activity);
                break;
            case 11: // 短信
                if ("LoginByMobileUI".equals(currentPage)) {
                    PingbackUtils.sendMobileLoginClick(2);
                } else {
                    PingbackUtils.sendClick("psprt_go2sl", getRpage());
                }
                openSmsLogin(activity);
                break;
            case 12: // 扫码
                if (!checkProtocolChecked()) {
                    return;
                }
                PingbackUtils.sendClick("psprt_go2qr", getRpage());
                openQrLogin(activity);
                break;
            case 4: // 小米
                if (!checkProtocolChecked()) {
                    return;
                }
                PingbackUtils.sendClick("ol_go_xm", getRpage());
                doXiaomiLogin(activity);
                break;
            case 15: // 一键登录
                // Records 1 as the one-key entry point before the mobile login page opens.
                LoginManager.getInstance().setOnekeyLoginFrom(1);
                PingbackUtils.sendClick("psprt_qkln_btn", "psprt_qkln");
                openMobileLogin();
                break;
            case 9: // 华为
                if (!checkProtocolChecked()) {
                    return;
                }
                PingbackUtils.sendClick("ol_go_hw", getRpage());
                doHuaweiLoginFlow();
                break;
            case 16: // 指纹
                doFingerLogin();
                break;
            case 5: // 百度
                if (!checkProtocolChecked()) {
                    return;
                }
                PingbackUtils.sendClick("ol_go_bd", getRpage());
                doBaiduLogin(activity);
                break;
            default:
                break;
        }
    }

    /**
     * Resets the login action, then starts finger login with the auth cookie and finger page
     * action from PassportApi.
     */
    private void doFingerLogin() {
        ConfigManager.getInstance().setLoginAction(0);
        String cookie = PassportApi.getAuthCookie();
        String UIClPageAction = PassportApi.getFingerPageAction();
        FingerLoginHelper.requestFingerLogin(activity, true, cookie, UIClPageAction, true);
    }

    /**
     * Forced web login goes straight to the web fallback. With the SDK switch on, an available SDK
     * first runs the Weibo SDK restriction check and then the SDK login, while a missing SDK falls
     * back to web. With only the web switch on, web is used. With both off, nothing happens beyond
     * the login action reset.
     */
    public void doWeiboLogin(PBActivity activity) {
        ConfigManager.getInstance().setLoginAction(0);
        if (CommonUtils.useWebLogin(activity)) {
            weiboWebFallback(activity);
            return;
        }
        if (LoginSwitch.isWeiboSdkEnabled()) {
            if (PassportManager.getInstance().getSdkClient().isWeiboSdkAvailable(activity)) {
                // A dialog or toast restriction shows its message and returns false; any other
                // action, or no settings, lets the SDK login run.
                boolean proceed = checkWeiboRestriction(activity, activity.getString(R.string.psdk_wbsdk_cant_login));
                if (proceed) {
                    thirdLoginPresenter.doSinaWeiboSdkLogin(activity);
                }
            } else {
                weiboWebFallback(activity);
            }
        } else if (LoginSwitch.isWeiboWebEnabled()) {
            weiboWebFallback(activity);
        }
    }

    /**
     * Opens the SNS page with the Weibo config (type 3) only when checkWxWeiboRestriction allows
     * it.
     */
    private void weiboWebFallback(Activity activity) {
        boolean proceed = checkWxWeiboRestriction(activity,
                activity.getString(R.string.psdk_wbsdk_cant_login),
                activity.getString(R.string.psdk_login_shareplugin_not_installed_tips),
                activity.getString(R.string.psdk_wbweb_login_wb_not_installed_tips));
        if (proceed) {
            openSnsLoginPage(activity, 3);
        }
    }

    /**
     * Returns true when login may go on: no weiboWeb settings, or an action other than 1 or 2.
     * Action 2 shows a dialog and action 1 a toast; both may finish the activity via
     * finishIfRequired and return false. The message depends on which apps are installed: both
     * keeps the passed text, Weixin only uses wxOnlyMessage, Weibo only uses appOnlyMessage, and
     * neither uses settings.message. An empty pick keeps the passed text.
     */
    public static boolean checkWxWeiboRestriction(Activity activity, String msgRestrictedSdk,
                                                  String msgNotInstalled, String msgLoginErrored) {
        LoginSwitch.Restriction settings = LoginManager.getInstance().getLoginRestrictions().weiboWeb;
        boolean restricted = false;

        boolean wxExist = isWxInstalled(activity);
        boolean weiboExists = isWeiboInstalled(activity);

        if (settings != null) {
            String msg = settings.message;
            if (wxExist && weiboExists) {
                msg = msgRestrictedSdk;
            } else if (wxExist) {
                msg = settings.wxOnlyMessage;
            } else if (weiboExists) {
                msg = settings.appOnlyMessage;
            }
            if (!TextUtils.isEmpty(msg)) {
                msgRestrictedSdk = msg;
            }
            if (settings.action == 2) {
                DialogHelper.showErrorDialog(activity, msgRestrictedSdk, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finishIfRequired(activity);
                    }
                });
            } else if (settings.action == 1) {
                ToastUtils.showToast(activity.getApplicationContext(), msgRestrictedSdk);
                finishIfRequired(activity);
            } else {
                restricted = true;
            }
        } else {
            restricted = true;
        }
        return restricted;
    }

    /**
     * Closes the host only when LoginManager asks for it. For action 2 this runs on dialog
     * dismissal, for action 1 right after the toast.
     */
    private static void finishIfRequired(Activity activity) {
        if (LoginManager.getInstance().shouldFinishOnRestriction()) {
            activity.finish();
        }
    }

    /**
     * SDK counterpart reading weiboSdk settings. A non-empty settings.message replaces the passed
     * text, and the activity is never finished here. Returns true, meaning go on, when there are
     * no settings or the action is neither 1 nor 2.
     */
    public static boolean checkWeiboRestriction(Activity activity, String msgRestrictedSdk) {
        LoginSwitch.Restriction settings = LoginManager.getInstance().getLoginRestrictions().weiboSdk;
        boolean restricted = false;

        if (settings != null) {
            String msg = settings.message;
            if (!TextUtils.isEmpty(msg)) {
                msgRestrictedSdk = msg;
            }
            if (settings.action == 2) {
                DialogHelper.showErrorDialog(activity, msgRestrictedSdk, null);
            } else if (settings.action == 1) {
                ToastUtils.showToast(activity, msgRestrictedSdk);
            } else {
                restricted = true;
            }
        } else {
            restricted = true;
        }
        return restricted;
    }

    /**
     * The QQ SDK restriction is checked first; when it blocks, neither SDK nor web login runs.
     * When allowed, an available SDK logs in and reports the QQ SDK event; otherwise the web page
     * is tried if its switch is on. With the SDK switch off, only the web switch matters. The
     * login action is reset at the end on every path.
     */
    public void doQqLogin(Activity activity) {
        LogUtils.log("OtherWayView", "do doQQLogin");
        if (LoginSwitch.isQqSdkEnabled()) {
            if (checkQqRestriction(activity, activity.getString(R.string.psdk_qqsdk_cant_login))) {
                if (PassportManager.getInstance().getSdkClient().isQqSdkAvailable(activity)) {
                    LogUtils.log("OtherWayView", "do QQSDK login");
                    thirdLoginPresenter.doQQSdkLogin(activity);
                    EventReporter.onQqSdkLogin(getRpage());
                } else if (LoginSwitch.isQqWebEnabled()) {
                    qqWebFallback(activity);
                }
            }
        } else if (LoginSwitch.isQqWebEnabled()) {
            qqWebFallback(activity);
        }

        ConfigManager.getInstance().setLoginAction(0);
    }

    /**
     * Opens the SNS page with the QQ web config (type 1) only when checkWxQqRestriction allows it;
     * openSnsLoginPage then also sends its own ol_go_QQ click.
     */
    private void qqWebFallback(Activity activity) {
        activity.getString(R.string.psdk_qqweb_login_tips);
        boolean proceed = checkWxQqRestriction(activity, activity.getString(R.string.psdk_qqsdk_cant_login),
                activity.getString(R.string.psdk_login_shareplugin_not_installed_tips),
                activity.getString(R.string.psdk_qqweb_login_qq_not_installed_tips));
        if (proceed) {
            openSnsLoginPage(activity, 1);
            LogUtils.log("OtherWayView", "do QQWeb login");
        }
        ConfigManager.getInstance().setLoginAction(0);
    }

    /**
     * Same rules as checkWeiboRestriction, but it reads the qqSdk settings.
     */
    public static boolean checkQqRestriction(Activity activity, String msgRestrictedSdk) {
        LoginSwitch.Restriction settings = LoginManager.getInstance().getLoginRestrictions().qqSdk;
        boolean restricted = false;

        if (settings != null) {
            String msg = settings.message;
            if (!TextUtils.isEmpty(msg)) {
                msgRestrictedSdk = msg;
            }
            if (settings.action == 2) {
                DialogHelper.showErrorDialog(activity, msgRestrictedSdk, null);
            } else if (settings.action == 1) {
                ToastUtils.showToast(activity, msgRestrictedSdk);
            } else {
                restricted = true;
            }
        } else {
            restricted = true;
        }
        return restricted;
    }

    /**
     * Same rules and message choice as checkWxWeiboRestriction, but it reads the qqWeb settings
     * and checks for the QQ app instead of Weibo.
     */
    public static boolean checkWxQqRestriction(final Activity activity, String msgRestrictedSdk,
                                               String msgNotInstalled, String msgLoginErrored) {
        LoginSwitch.Restriction settings = LoginManager.getInstance().getLoginRestrictions().qqWeb;
        boolean restricted = false;

        boolean wxExist = isWxInstalled(activity);
        boolean qqExists = isQqInstalled(activity);

        if (settings != null) {
            String msg = settings.message;
            if (wxExist && qqExists) {
                msg = msgRestrictedSdk;
            } else if (wxExist) {
                msg = settings.wxOnlyMessage;
            } else if (qqExists) {
                msg = settings.appOnlyMessage;
            }
            if (!TextUtils.isEmpty(msg)) {
                msgRestrictedSdk = msg;
            }
            if (settings.action == 2) {
                DialogHelper.showErrorDialog(activity, msgRestrictedSdk, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finishIfRequired(activity);
                    }
                });
            } else if (settings.action == 1) {
                ToastUtils.showToast(activity, msgRestrictedSdk);
                finishIfRequired(activity);
            } else {
                restricted = true;
            }
        } else {
            restricted = true;
        }
        return restricted;
    }

    /**
     * Delegates the check to the SDK client.
     */
    public static boolean isWxInstalled(Context context) {
        return PassportManager.getInstance().getSdkClient().isWxInstalled(context);
    }

    /**
     * Looks up the Weibo package. A NameNotFoundException is swallowed, which leaves packageInfo
     * null, so the result is false.
     */
    public static boolean isWeiboInstalled(Context context) {
        boolean exist = false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.sina.weibo", PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
        }
        exist = packageInfo != null;
        return exist;
    }

    /**
     * Same lookup for the QQ package.
     */
    public static boolean isQqInstalled(Context context) {
        boolean exist = false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
        }
        exist = packageInfo != null;
        return exist;
    }

    /**
     * Requires a PUIPageActivity. With the Baidu SNS pref set, it opens the generic SNS page with
     * the baidu config and login type 1 and returns; otherwise it opens the dedicated Baidu page.
     */
    public void doBaiduLogin(Activity activity) {
        PUIPageActivity pbActivity = (PUIPageActivity) activity;
        if (PassportPrefs.isBaiduSnsLogin()) {
            SnsLoginConfig snsTemplate = new SnsLoginConfig();
            snsTemplate.config_name = "baidu";
            snsTemplate.login_type = 1;
            pbActivity.openUIPage(UiId.SNSLOGIN.ordinal(), snsTemplate);
            return;
        }
        pbActivity.openUIPage(UiId.BAIDU_LOGIN.ordinal());
        ConfigManager.getInstance().setLoginAction(0);
    }

    /**
     * Each call creates a new handler and replaces the field that release uses.
     */
    private void doXiaomiLogin(PBActivity activity) {
        xiaomiLoginHelper = new XiaomiLoginHandler(activity);
        xiaomiLoginHelper.loginWithXiaomi();
        ConfigManager.getInstance().setLoginAction(0);
    }

    private void openMailLogin(Activity activity) {
        ((PUIPageActivity) this.activity).replaceUIPage(UiId.LOGIN_MAIL.ordinal(), null);
        ConfigManager.getInstance().setLoginAction(0);

    }

    private void openSmsLogin(Activity activity) {
        ((PUIPageActivity) activity).replaceUIPage(UiId.LOGIN_SMS.ordinal(), null);
        ConfigManager.getInstance().setLoginAction(0);

    }

    /**
     * Stores qr_login as LoginManager's login rpage before switching to the QR page.
     */
    private void openQrLogin(Activity activity) {
        LoginManager.getInstance().setLoginRpage("qr_login");
        ((PUIPageActivity) this.activity).replaceUIPage(UiId.LOGIN_QR_CODE.ordinal(), null);
        ConfigManager.getInstance().setLoginAction(0);
    }

    /**
     * From the re-SMS page the password entry leads to LOGIN_REPWD; from any other page it leads
     * to LOGIN_PHONE.
     */
    public void openPhoneLogin(Activity activity) {
        PUIPageActivity pbActivity = (PUIPageActivity) activity;
        // 副登录页时
        if ("LoginByResmsUI".equals(currentPage)) {
            pbActivity.replaceUIPage(UiId.LOGIN_REPWD.ordinal(), null);
        } else {
            pbActivity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), null);
        }
        ConfigManager.getInstance().setLoginAction(0);
    }

    /**
     * Starts the interflow activity from this view's host.
     */
    private void openInterflowLogin() {
        InterflowActivity.startFromOWV(activity);
        ConfigManager.getInstance().setLoginAction(0);

    }

    /**
     * Sends the Facebook click pingback itself, since onClick's case 7 sends none. It then uses
     * the presenter's SDK flow when facebookLoginEnabled is true, or the SNS web page with type 7
     * otherwise.
     */
    public void doFacebookLogin(Activity activity, Fragment fragment) {
        PingbackUtils.sendClick("ol_go_fb", getRpage());
        if (facebookLoginEnabled) {
            thirdLoginPresenter.doFacebookLogin(fragment);
        } else {
            openSnsLoginPage(activity, 7);
        }
        ConfigManager.getInstance().setLoginAction(0);
    }

    private void openMobileLogin() {
        ((PUIPageActivity) activity).replaceUIPage(UiId.LOGIN_MOBILE.ordinal(), null);
        ConfigManager.getInstance().setLoginAction(0);
    }

    private void doHuaweiLoginFlow() {
        thirdLoginPresenter.doHuaweiLogin();
        ConfigManager.getInstance().setLoginAction(0);
    }

    /**
     * Hands off to the presenter and resets the login action; the outcome comes back through
     * onThirdLoginSuccess or onThirdLoginFailed.
     */
    public void doWeixinLogin(Activity activity, boolean flag) {
        thirdLoginPresenter.doWeixinLogin(activity);
        ConfigManager.getInstance().setLoginAction(0);
    }

    /**
     * Fills an SnsLoginConfig for the given entry type and opens the SNS page with it. Types 1, 6
     * and 8 also send their own click pingbacks here. For example, type 3 yields config weibo,
     * bind type SINA and login_type 2.
     */
    private void openSnsLoginPage(Activity activity, int loginType) {
        SnsLoginConfig snsTemplate = new SnsLoginConfig();
        switch (loginType) {
            case 1: {
                PingbackUtils.sendClick("ol_go_QQ", getRpage());
                snsTemplate.config_name = "qqWeb";
                snsTemplate.bind_type = SnsLoginConfig.BindType.QZONE.ordinal();
                snsTemplate.login_type = 4;
                break;
            }
            case 3: {
                snsTemplate.config_name = "weibo";
                snsTemplate.bind_type = SnsLoginConfig.BindType.SINA.ordinal();
                snsTemplate.login_type = 2;
                break;
            }
            case 4: {
                snsTemplate.config_name = "xiaomi";
                snsTemplate.login_type = 30;
                break;
            }
            case 7: {
                snsTemplate.config_name = "facebook";
                snsTemplate.login_type = 28;
                break;
            }
            case 6: {
                PingbackUtils.sendClick("ol_go_zfb", getRpage());
                snsTemplate.config_name = "zhifubao";
                snsTemplate.login_type = 5;
                break;
            }
            case 8: {
                PingbackUtils.sendClick("ol_go_gg", getRpage());
                snsTemplate.config_name = "google";
                snsTemplate.login_type = 32;
                break;
            }
            default:
                break;
        }

        ((PUIPageActivity) activity).openUIPage(UiId.SNSLOGIN.ordinal(), snsTemplate);
        ConfigManager.getInstance().setLoginAction(0);
    }

    /**
     * Forwards the host's activity result to the presenter's Facebook result handler.
     */
    public void onThirdPartyActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        thirdLoginPresenter.onFacebookLoginResult(requestCode, resultCode, resultIntent);
    }

    /**
     * One grid entry: the type that onClick switches on, plus string and drawable resource IDs for
     * its label and icon. It is a non-static inner class, so each instance holds a reference to
     * the enclosing view.
     */
    public class LoginWayItem {
        public int type;
        public int titleResId;
        public int iconResId;

        LoginWayItem(int type, int titleResId, int iconResId) {
            this.type = type;
            this.titleResId = titleResId;
            this.iconResId = iconResId;
        }
    }

    /**
     * Static and holding the activity only weakly, so the registration does not keep the activity
     * or this view alive. It finishes the activity only if a user is logged in when the broadcast
     * arrives.
     */
    private static class LoginSuccessReceiver extends BroadcastReceiver {

        WeakReference<Activity> activityRef;

        public LoginSuccessReceiver(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (activityRef.get() != null && CurrentUserHolder.isLogin()) {
                activityRef.get().finish();
            }
        }
    }

    /**
     * Undoes work started by this view: drops pending Xiaomi handler messages, stops user tracking
     * and unregisters the login receiver. Any of these that was never set up is skipped.
     */
    public void release() {
        if (xiaomiLoginHelper != null) {
            xiaomiLoginHelper.removeCallbacksAndMessages(null);
        }
        if (userTracker != null) {
            userTracker.stopTracking();
        }
        if (loginSuccessReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginSuccessReceiver);
        }
    }

    public boolean isFromConLoginVerify() {
        return fromConLoginVerify;
    }

    public void setFromConLoginVerify(boolean fromConLoginVerify) {
        this.fromConLoginVerify = fromConLoginVerify;
    }

    /**
     * ========================以下为MVP框架：界面更新部分================================
     */
    @Override
    public void showLoading() {
        activity.showLoginLoadingBar(
                activity.getString(R.string.psdk_loading_login));
    }

    @Override
    public void dismissLoading() {
        activity.dismissLoadingBar();
    }

    /**
     * Hides loading, then for types 29, 4 and 2 broadcasts the type as a string to the
     * mini-program callback. A type 4 failure whose code is the cancel string is reported as
     * qq_auth_cancel plus a cancel event; any other failure is reported with its code and message.
     * Type 28 also notifies the SDK client.
     */
    @Override
    @SuppressLint("StringFormatInvalid")
    public void onThirdLoginFailed(int loginType, String code, String msg) {
        dismissLoading();
        if (loginType == 29 || loginType == 4 || loginType == 2) {
            Intent loginIntent = new Intent("BROAD_CAST_LOGIN_CALLBACK_FOR_MINI_PROGRAM");
            loginIntent.putExtra("KEY_LOGIN_TYPE", String.valueOf(loginType));
            LocalBroadcastManager.getInstance(PassportManager.getAppContext()).sendBroadcast(loginIntent);
        }
        ErrorReporter reporter = ErrorReporter.getInstance();
        if (loginType == 4 && "登录取消".equals(code)) {
            reporter.report("qq_auth_cancel", "qq_auth_cancel",
                    "loginType_" + loginType);
            EventReporter.onLoginCancel("OwvOnThirdLoginCancel");
        } else {
            reporter.report(code, msg, "loginType_" + loginType);
            EventReporter.onLoginFailed("OwvOnThirdLoginFailed");
        }
        if (loginType == 28) {
            PassportManager.getInstance().getSdkClient().onFacebookLoginFailed();
        }

        if (SecondVerifyHelper.instance.isSecondVerifyCode(code)) {
            // 触发二次校验
            AccountCodeHandler accountCodeHandler = new AccountCodeHandler(activity);
            accountCodeHandler.handleCode(code, msg);
        } else {
            // Falls back to a generic failure text naming the login type when msg is empty.
            // PhoneAccountActivity.prePhone(false, true) then runs only when LoginManager enables
            // it.
            String displayMsg = msg;
            if (CommonUtils.isEmpty(msg)) {
                displayMsg = activity.getString(R.string.psdk_sns_login_fail,
                        activity.getString(PassportHelper.getNameByLoginType(loginType)));
            }
            ToastUtils.showToast(activity, displayMsg);

            if (LoginManager.getInstance().isPrePhoneEnabled() && activity instanceof PhoneAccountActivity) {
                ((PhoneAccountActivity) activity).prePhone(false, true);
            }
        }
    }

    /**
     * Records the login type with PassportApi and as the last login type in prefs. It sends
     * pingbacks: extras for types 29 and 4 when isFromConLoginVerify, per-type ones for 22, 28 and
     * 2, then the page name. It toasts a success text naming the type before choosing between the
     * bind-phone page and the multi-account check.
     */
    @Override
    @SuppressLint("StringFormatInvalid")
    public void onThirdLoginSuccess(int loginType) {
        PassportApi.setLoginType(loginType);

        PassportPrefs.saveLastLoginType(String.valueOf(loginType));
        if (isFromConLoginVerify()) {
            if (loginType == 29) {
                PingbackUtils.sendPingback("viplgctrl_wxsuc");
            } else if (loginType == 4) {
                PingbackUtils.sendPingback("viplgctrl_qqsuc");
            }
        }
        if (loginType == 22) {
            PingbackUtils.sendPingback("mba3rdlgnok_hw");
        } else if (loginType == 28) {
            PingbackUtils.sendPingback("mba3rdlgnok_fb");
        } else if (loginType == 2) {
            PingbackUtils.sendPingback("mba3rdlgnok_wb");
        }
        PingbackUtils.sendPingback(getRpage());

        ToastUtils.showToast(activity,
                activity.getString(R.string.psdk_sns_login_success,
                        activity.getString(PassportHelper.getNameByLoginType(loginType))));

        // Bind phone mode 1 never leads to the bind-phone page. When the bind-phone page does
        // open, the multi-account check is skipped, and so is closing the activity in
        // onMultiAccountChecked.
        if (PassportApi.getBindPhoneMode() != 1 && PassportHelper.isNeedToBindPhoneAfterLogin()) {
            ((PUIPageActivity) activity).replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), true, null);
        } else {
            checkMultiAccount();
        }
        // User info is synced only when CurrentUserHolder reports a logged-in user at this point.
        if (CurrentUserHolder.isLogin()) {
            NetworkHelper.getInstance().syncUserInfo();
        }
    }

    @Override
    public void onNewDevice() {
        PassportHelper.showLoginNewDevicePage(activity, getRpage());
    }

    @Override
    public void onNewDeviceH5() {
        PassportHelper.hideSoftkeyboard(activity);
        ((PUIPageActivity) activity).openUIPage(UiId.VERIFY_DEVICE_H5.ordinal(), null);
    }

    @Override
    public void onProtect(String mobileNumber) {
        PassportHelper.hideSoftkeyboard(activity);
        PassportHelper.showLoginProtectPage(activity, mobileNumber, getRpage());
    }

    /**
     * Marks in LoginManager that this comes from third-party login verification and not from phone
     * binding, then opens the verification entrance page.
     */
    @Override
    public void onMustVerifyPhone() {
        PassportHelper.hideSoftkeyboard(activity);
        LoginManager.getInstance().setFromThirdLoginVerify(true);
        LoginManager.getInstance().setFromBindPhone(false);
        ((PUIPageActivity) activity).openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    @Override
    public void onShowRegisterDialog(String code, String errorMsg) {
        PassportHelper.hideSoftkeyboard(activity);
        DialogHelper.showErrorDialog(activity, errorMsg, null);
    }

    /**
     * The given errorMsg is not shown; a fixed login-failure string is used instead.
     */
    @Override
    public void onRemoteSwitchOff(String code, String errorMsg) {
        PassportHelper.hideSoftkeyboard(activity);
        DialogHelper.showErrorDialog(activity, activity.getString(R.string.psdk_login_failure), null);
    }

    /**
     * Ends the flow started by checkMultiAccount and returns at once if the activity is gone.
     * Otherwise it hides the loading bar. With multiple accounts it shows the dialog, whose
     * dismissal offers finger registration and finishes with result 1000. With a null result or a
     * single account it does both right away.
     */
    @Override
    public void onMultiAccountChecked(MultiAccountCheck result) {
        if (!PsdkUtils.isActivityAlive(activity)) {
            return;
        }
        activity.dismissLoadingBar();
        if (result != null && result.hasMultiAccount) {
            multiAccountDialog = new MultiAccountDialog();
            multiAccountDialog.setDismissListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FingerLoginHelper.guideFingerRegister(activity, false);
                    finishWithResult(activity);
                }
            });
            multiAccountDialog.setData(accountRequest, result);
            multiAccountDialog.show(activity.getSupportFragmentManager(), "multiAccount");
            // Created only on this path. onLoginResult() reads it, so it must only be
            // called after the multi-account dialog has been shown.
            multiAccountPresenter = new MultiAccountHandler(activity, accountRequest, getRpage());
        } else {
            FingerLoginHelper.guideFingerRegister(activity, false);
            finishWithResult(activity);
        }
    }

    /**
     * Passes the result to the MultiAccountHandler built in onMultiAccountChecked.
     */
    @Override
    public void onLoginResult(String code, String message, String token) {
        multiAccountPresenter.handleSwitchReturn(code, message, token);
    }

    /**
     * The loading bar shown here is dismissed in onMultiAccountChecked(). The presenter is kept so
     * the dialog and MultiAccountHandler share the same request.
     */
    protected void checkMultiAccount() {
        activity.showLoginLoadingBar(
                activity.getString(R.string.psdk_loading_wait));
        // Each check creates a new presenter and replaces any earlier one; its result arrives in
        // onMultiAccountChecked.
        accountRequest = new UserPresenterImpl(this);
        accountRequest.checkMultiAccount();
    }

    /**
     * Result code 1000 is set before finishing so the caller receives it; a null activity does
     * nothing.
     */
    private void finishWithResult(PBActivity activity) {
        if (activity != null) {
            activity.setResult(1000);
            activity.finish();
        }
    }

    /**
     * Returns the protocol checkbox of the first matching login fragment type, or null for any
     * other fragment or when none was set.
     */
    private IconSelectCheckBox getCheckboxView() {
        if (fragment instanceof AbsPwdLoginUI) {
            return ((AbsPwdLoginUI) fragment).getProtocolCheckBox();
        }
        if (fragment instanceof SmsLoginFragment) {
            return ((SmsLoginFragment) fragment).getProtocolCheckBox();
        }
        if (fragment instanceof LoginByResmsFragment) {
            return ((LoginByResmsFragment) fragment).getProtocolCheckBox();
        }
        if (fragment instanceof LoginByQRCodeFragment) {
            return ((LoginByQRCodeFragment) fragment).getProtocolCheckBox();
        }
        if (fragment instanceof MobileLoginFragment) {
            return ((MobileLoginFragment) fragment).getProtocolCheckBox();
        }
        return null;
    }

    /**
     * 若协议未勾选则弹出浮层
     *
     * @return false意味着不可以继续后面的操作
     */
    private boolean checkProtocolChecked() {
        // Blocks when there is no activity and allows when there is no checkbox. Otherwise the
        // ConfigManager flag decides, and an unticked box shows a tip anchored on the checkbox and
        // blocks.
        IconSelectCheckBox checkboxView = getCheckboxView();
        if (activity == null) {
            return false;
        }
        if (checkboxView == null) {
            return true;
        }
        if (ConfigManager.getInstance().isProtocolChecked()) {
            return true;
        }
        ToastUtils.showProtocolTips(activity, checkboxView, R.string.psdk_not_select_protocol_info);
        return false;
    }

}
