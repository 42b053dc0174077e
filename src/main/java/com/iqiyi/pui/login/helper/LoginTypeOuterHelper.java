/*
 * Decides which login method to offer the current user, then either returns that choice as JSON
 * through a callback or opens a guide page with it. Work starts off the caller's thread through
 * TaskExecutor. chooseLoginWay tries fingerprint login first, then a cached prefetched phone, then
 * a fresh phone prefetch, then the last third-party login, and every branch ends in
 * postLoginResult, which posts the JSON on the main handler. The guide check keeps its frequency
 * state in PassportPrefs (user id, show count, last show time, cycle flags) and resets count and
 * time when the signed-in user changes. fetchMobileToken separately prefetches if needed, requests
 * a carrier access token and returns it with operator data as a JSON string, or "" on any failure.
 */
package com.iqiyi.pui.login.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.login.utils.PhoneFormatter;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.api.PassportFacade;
import com.iqiyi.passportsdk.config.PassportConfig;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.PassportGlobalHolder;
import com.iqiyi.psdk.base.thread.executor.TaskExecutor;
import com.iqiyi.psdk.base.switchlogin.ErrorLog;
import com.iqiyi.psdk.base.switchlogin.EventTracker;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.pui.login.mobile.MobileLoginChecker;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.video.module.icommunication.Callback;

public class LoginTypeOuterHelper {

    /**
     * Eager singleton with no instance fields; all state used here lives in PassportPrefs and the
     * SDK singletons.
     */
    private final static LoginTypeOuterHelper INSTANCE = new LoginTypeOuterHelper();

    private LoginTypeOuterHelper() {

    }

    public static LoginTypeOuterHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 异步检测引导弹窗
     */
    public void checkLoginGuideAsync(final Context context) {
        // The check runs on a background thread; showMobileLoginDialog later moves the page
        // opening back to the UI thread.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                checkGuideDialog(context);
            }
        });
    }

    /**
     * 跳转登录页
     */
    public void launchLoginPage(Context context) {
        (PassportManager.getClient()).openPage((Activity)context, "", 20001);
    }

    /**
     * 检测引导弹窗
     */
    private void checkGuideDialog(Context context1) {
        // The guide path later casts to Activity to open a page, so an application context ends
        // the check here.
        if (!(context1 instanceof Activity)) {
            LogUtils.log("PassportLoginTypeOuterHelper:", "context not a activity so return");
            return;
        }
        //总开关
        if (!PassportPrefs.isGuideSwitchOn()) {
            LogUtils.log("PassportLoginTypeOuterHelper:", "guide switch 1 is off, so return");
            return;
        }
        long new_user_id = CommonUtils.getCurrentUserId(context1);
        long old_user_id = PassportPrefs.getGuideUserId();
        int showDialogNum = PassportPrefs.getGuideShowCount();
        long lastShowTime = PassportPrefs.getGuideLastShowTime();
        //切用户
        if (new_user_id != 0 && new_user_id != old_user_id){
            //只显示一次
            if (showDialogNum > 1){
                PassportPrefs.setGuideShowCount(1);
                showDialogNum = 1;
            }
            //两次显示时间间距为7天
            long sevenDaysAgo = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L;
            if (lastShowTime > sevenDaysAgo){
                PassportPrefs.setGuideLastShowTime(sevenDaysAgo);
                lastShowTime = sevenDaysAgo;
            }
            PassportPrefs.setGuideUserId(new_user_id);
        }
        // A zero time means the guide was never shown, or updateGuideState reset it, so the guide
        // shows with no gap or count test.
        if (lastShowTime == 0){
            showGuideDialog((Activity) context1);
            LogUtils.log("PassportLoginTypeOuterHelper:", "first enter，so showDialog");
        } else if ((System.currentTimeMillis() - lastShowTime) >= (7 * 24 * 60 * 60 * 1000L)){
            if (showDialogNum < 3){
                showGuideDialog((Activity) context1);
                LogUtils.log("PassportLoginTypeOuterHelper:", "first enter or now - lastshowTime " +
                        " duration >= 7天 & show num < 3次，so showDialog");
            } else {
                updateGuideState(context1);
            }
        }

    }

    /**
     * 下次推荐开关
     */
    private void updateGuideState(Context context) {
        // Works as a small cycle. The first call after the limit sets the cycle mark and shows.
        // Later calls check the updated flag: if it is set, they clear the mark and zero the time
        // and count so the next check takes the first-show path, then show. If it is not set, they
        // show only while the close count is below 3, and otherwise return without showing.
        boolean updateIndex = PassportPrefs.isGuideCycleMarked();
        boolean updated = PassportPrefs.isGuideUpdated();
        if (!updateIndex) {
            // first in
            PassportPrefs.setGuideCycleMarked(true);
        } else {
            if (updated) {
                PassportPrefs.setGuideCycleMarked(false);
                PassportPrefs.setGuideLastShowTime(0L);
                PassportPrefs.setGuideShowCount(0);
            } else if (PassportPrefs.getGuideCloseCount() < 3) {
                LogUtils.log("PassportLoginTypeOuterHelper:", "close time < 3, show dialog");
            } else {
                return;
            }
        }
        showGuideDialog((Activity) context);
    }

    private void showGuideDialog(final Activity activity){
        // The login-way result arrives on the main thread through postLoginResult; onLoginInfo
        // only unwraps it into a JSONObject.
        requestLoginWay(activity, new Callback(){
            @Override
            public void onSuccess(Object result) {
                onLoginInfo((JSONObject)result);
            }
            public void onLoginInfo(final JSONObject loginInfo){

                showDialogIfAllowed(activity, loginInfo);
            }
        });
    }
    /**
     * 根据登录方式并判断后，决定是否展示弹窗
     */
    private void showDialogIfAllowed(Activity context1, JSONObject jsonData) {
        // Only actions 27, 28, 33, 35 and 40 open the page; the fallback -1 and the default 10
        // from getLastLoginAction open nothing. The whole JSON text is passed as the page
        // argument.
        int loginAction = JsonUtils.readInt(jsonData, "loginAction");
        LogUtils.log("PassportLoginTypeOuterHelper:", "checkCanShowDialog is : " + loginAction);
        boolean canShowDialog = (loginAction == 27) || (loginAction == 28) || (loginAction == 33) || (loginAction == 35) || (loginAction == 40);
        if (canShowDialog) {
            showMobileLoginDialog(context1, jsonData + "", loginAction);
        }
    }

    /**
     * 预取手机号
     */
    private void fetchPreMobilePhoneNum(Context context, final Callback<String> resultCallback) {
        // Adapts the untyped prefetch callback to a String callback; failure is forwarded as
        // onFail(null).
        MobileLoginChecker.prefetchPhone(context, new Callback() {
            @Override
            public void onSuccess(Object result) {
                onPhoneNum((String)result);
            }

            public void onPhoneNum(String s) {
                if (null != resultCallback) {
                    resultCallback.onSuccess(s);
                    LogUtils.log("PassportLoginTypeOuterHelper:", "preMobilePhoneNum success");
                }
            }

            @Override
            public void onFail(Object result) {
                if (null != resultCallback) {
                    resultCallback.onFail(null);
                    LogUtils.log("PassportLoginTypeOuterHelper:", "preMobilePhoneNum failed");
                }
            }
        });
    }

    /**
     * 展示移动登录引导弹窗
     */
    private void showMobileLoginDialog(Activity context, String loginActionStr, int loginAction) {
        // The activity may have finished while the background lookup ran, so a null or finishing
        // activity gets no page.
        if (context == null || context.isFinishing()) {
            LogUtils.log("PassportLoginTypeOuterHelper:", "showMobileLoginDialog finish as activity is not available");
            return;
        }

        // openPage is posted to the UI thread because this method is reached from the background
        // lookup.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                (PassportManager.getClient()).openPage(context, loginActionStr, 2);
            }
        });
    }

    /**
     * get login action for use
     */
    public void fetchLoginType(final Context context, final Callback callback) {
        // Unlike requestLoginWay, this path tries only mobile login; anything else yields
        // loginAction -1 with an empty user name.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                doFetchLoginType(context, callback);
            }
        });
    }

    private void doFetchLoginType(Context context1, final Callback callback) {
        // A null context falls back to the application context.
        Context ctx = (null == context1) ? PassportManager.getAppContext() : context1;

        // A cached prefetch is tried first; a new prefetch runs only when the phone is available
        // and the cached one did not give a mobile result.
        if (MobileLoginChecker.isPrefetched() && tryMobileLogin(ctx, callback)) {
            return;
        }

        // 非缓存场景才预取手机号
        if (MobileLoginChecker.isMobileLoginAvailable(ctx)) {
            fetchPreMobilePhoneNum(ctx, new Callback() {
                @Override
                public void onSuccess(Object result) {
                    if (!tryMobileLogin(ctx, callback)) {
                        sendLoginResult(ctx, "", -1, "", callback);
                    }
                }

                @Override
                public void onFail(Object result) {
                    sendLoginResult(ctx, "", -1, "", callback);
                }
            });
        } else {
            sendLoginResult(ctx, "", -1, "", callback);
        }
    }

    /**
     * 请求登录方式
     */
    public void requestLoginWay(final Context context, final Callback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                chooseLoginWay(context, callback);
            }
        });
    }

    /**
     * Returns true after posting a mobile result (action 40) in three cases: the account has no
     * phone, its area-code-formatted phone equals the prefetched number, or the phone contains
     * "@". Returns false, after sending a tracking event, when the account phone differs, so
     * callers fall back to another method.
     */
    private boolean tryMobileLogin(Context context, Callback callback) {
        // check mobile number, passport first
        UserInfo userInfo = PassportManager.getCurrentUser();
        String mobileNum = userInfo.getUserPhoneNum();
        String mobileNumLastTime = LoginManager.getInstance().getPrefetchPhone();
        //判断手机号是否相同，相同走手机登录
        if (!CommonUtils.isEmpty(mobileNum)) {
            if (PhoneFormatter.getFormatNumber(userInfo.getAreaCode(), mobileNum).equals(mobileNumLastTime) || (!TextUtils.isEmpty(mobileNum) && mobileNum.contains("@"))) {
                sendMobileLoginType(context, mobileNumLastTime, callback);
                return true;
            } else {
                EventTracker.sendEvent(LoginManager.getInstance().getOperatorType(), 2, 7, "");
                return false;
            }
        }

        // An account with no phone is offered mobile login with no comparison.
        sendMobileLoginType(context, mobileNumLastTime, callback);
        return true;
    }

    /**
     * 判断用户的登录方式
     */
    private void chooseLoginWay(Context context1, final Callback<JSONObject> callback) {
        Context ctx = (null == context1) ? PassportManager.getAppContext() : context1;
        UserInfo userInfo = PassportManager.getCurrentUser();
        String mobileNum = userInfo.getUserPhoneNum();
        String areaCode = userInfo.getAreaCode();
        // 1、是否支持指纹登录
        if (FingerLoginHelper.isFingerLoginAvailable(ctx)) {
            String phoneNum = mobileNum;
            if (!TextUtils.isEmpty(areaCode) && !CommonUtils.isEmpty(mobileNum)) {
                phoneNum = PhoneFormatter.getFormatNumber(areaCode, mobileNum);
            }
            // A null protocol is replaced with the default protocol string in postLoginResult.
            sendLoginResult(ctx, phoneNum, 35, null, callback);
            LogUtils.log("PassportLoginTypeOuterHelper:", "return finger login");
            return;
        }
        // 2、是否能够从SDK上直接获得加密手机号(手机号登录)
        if (MobileLoginChecker.isPrefetched() && tryMobileLogin(ctx, callback)) {
            LogUtils.log("PassportLoginTypeOuterHelper:", "return mobile login");
            return;
        }
        // 3、是否能有sim卡，且是在cmcc,cucc,ctcc的其中一个
        if (MobileLoginChecker.isMobileLoginAvailable(ctx)) {
            fetchPreMobilePhoneNum(ctx, new Callback() {
                @Override
                public void onSuccess(Object result) {
                    if (tryMobileLogin(ctx, callback)) {
                        LogUtils.log("PassportLoginTypeOuterHelper:", "pre phoneNum success, return mobile login");
                    } else {
                        checkOtherLoginWay(ctx, callback);
                    }
                }

                @Override
                public void onFail(Object result) {
                    checkOtherLoginWay(ctx, callback);
                }
            });
        } else {
            // 4、是否能有其他登录方式，目前QQ，微信
            checkOtherLoginWay(ctx, callback);
        }
    }

    public int getLastLoginAction(Context context1) {
        LogUtils.log("PassportLoginTypeOuterHelper:", "getLastLoginAction");
        PassportFacade.PassportApi api = (PassportManager.getClient()).getApi();

        // Defaults to 10, the same value always sent as otherLoginAction. Stored type 4 returns 28
        // only when the API reports SMS enabled and available. Stored type 29 returns 27 only when
        // the package "com.tencent.mm" is installed and the API reports bound. Every other case
        // returns 10.
        int loginAction = 10;
        int statusType = PassportPrefs.getLastLoginType();
        switch (statusType) {
            case 4:
                // QQ
                if (api.isSmsEnabled() && api.isAvailableOn(context1)) {
                    loginAction = 28;
                    LogUtils.log("PassportLoginTypeOuterHelper:", "checkOtherLoginWay, return QQ");
                }
                break;
            case 29:
                // 微信
                if (CommonUtils.isAppInstalled(context1, "com.tencent.mm") && api.isBound()) {
                    loginAction = 27;
                    LogUtils.log("PassportLoginTypeOuterHelper:", "checkOtherLoginWay, return wechat");
                }
                break;
        }
        // Logs the stored type, not the action returned.
        LogUtils.log("PassportLoginTypeOuterHelper:", "getLastLoginAction is : " + statusType);
        return loginAction;
    }

    /**
     * 检测第三方登录方式
     */
    public void checkOtherLoginWay(Context context1, Callback callback) {
        LogUtils.log("PassportLoginTypeOuterHelper:", "checkOtherLoginWay");
        // The current account name goes out as userName for the third-party result.
        String uname = PassportManager.getCurrentUser().getUserAccount();
        sendLoginResult(context1, uname, getLastLoginAction(context1), null, callback);
    }

    /**
     * 发送手机登录
     */
    private void sendMobileLoginType(Context context, String mobileNum, Callback callback) {
        // Operators 1, 2 and 3 each pick their own protocol string and trigger preLogin. Any other
        // operator leaves the protocol empty, which postLoginResult replaces with the default, and
        // skips preLogin. For example, operator 2 sends the cucc protocol with operator "2".
        int operator = LoginManager.getInstance().getOperatorType();
        String protocol = "";

        // 是否提前登录
        boolean preLogin = true;

        switch (operator) {
            case 1:
                // 中国移动
                protocol = PassportManager.getAppContext().getString(R.string.psdk_default_protocol_witi_cmcc_single);
                LogUtils.log("PassportLoginTypeOuterHelper:", "mobile callback return 中国移动");
                break;
            case 2:
                // 中国联通
                protocol = PassportManager.getAppContext().getString(R.string.psdk_default_protocol_witi_cucc_single);
                LogUtils.log("PassportLoginTypeOuterHelper:", "mobile callback return 中国联通");
                break;
            case 3:
                // 中国电信
                protocol = PassportManager.getAppContext().getString(R.string.psdk_default_protocol_witi_ctcc_single);
                LogUtils.log("PassportLoginTypeOuterHelper:", "mobile callback return 中国电信");
                break;
            default:
                preLogin = false;
                LogUtils.log("PassportLoginTypeOuterHelper:", "mobile callback return nono");
                break;
        }
        if (preLogin) {
            // preLogin starts before the result is posted.
            MobileLoginChecker.preLogin();
        }
        postLoginResult(context, mobileNum, 40, protocol, String.valueOf(operator), callback);

        LogUtils.log("PassportLoginTypeOuterHelper:", "mobile login type : " + operator);
    }

    /**
     * 发送登录结果
     */
    private void sendLoginResult(Context context, String uname, int action, String protocol, Callback callback) {
        // Non-mobile results carry an empty operator string.
        postLoginResult(context, uname, action, protocol, "", callback);
    }

    private void postLoginResult(Context context, String uname, int action, String protocol, String operator, Callback callback) {
        // Null or empty protocols are replaced by the default protocol text, so the JSON always
        // has one.
        if (TextUtils.isEmpty(protocol)) {
            protocol = PassportManager.getAppContext().getString(R.string.psdk_default_protocol);
        }
        LogUtils.log("PassportLoginTypeOuterHelper:", "return loginaction is " + action);
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("userName", uname);
            jsonData.put("loginAction", action);
            jsonData.put("operator", operator);
            jsonData.put("protocol", protocol);
            jsonData.put("otherLoginAction", 10);
        } catch (JSONException e) {
            LogUtils.log("PassportLoginTypeOuterHelper:", e.getMessage());
        }
        // A null callback drops the result. Otherwise the callback runs on the main handler, so
        // receivers may touch UI.
        if (null != callback) {
            final JSONObject result = jsonData;
            PsdkUtils.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    /**
     * 获取手机token
     */
    public void fetchMobileToken(final Callback<String> callback) {

        // Uses the holder's application context, not a caller-supplied one.
        final Context context = CurrentUserHolder.getAppContext();

        // SIM 卡不可用
        if (!MobileLoginChecker.isMobileLoginAvailable(context)) {
            invokeCallback(callback, "");
            return;
        }

        // 预登录过就直接获取 token
        if (MobileLoginChecker.isPrefetched()) {
            requestMobileToken(context, callback);
            return;
        }

        // 未预登录，则预登录后再获取
        MobileLoginChecker.prefetchPhone(context, new Callback() {
            @Override
            public void onSuccess(Object result) {
                onPhoneNum((String)result);
            }

            public void onPhoneNum(String s) {
                requestMobileToken(context, callback);
            }

            @Override
            public void onFail(Object result) {
                invokeCallback(callback, "");
            }
        });
    }

    private void requestMobileToken(Context context, final Callback<String> callback) {
        MobileLoginChecker.getAccessToken(context, new Callback() {
            @Override
            public void onSuccess(Object result) {
                onToken((String)result);
            }

            public void onToken(String s) {
                LogUtils.log("PassportLoginTypeOuterHelper:", "mobile token received");
                buildTokenResult(s, callback);
            }

            @Override
            public void onFail(Object result) {
                invokeCallback(callback, "");
            }
        });
    }

    private void buildTokenResult(String token, Callback<String> callback) {
        // An empty token is reported as failure with "".
        if (PsdkUtils.isEmpty(token)) {
            invokeCallback(callback, "");
            return;
        }
        int operator = LoginManager.getInstance().getOperatorType();
        String hiddenPhone = LoginManager.getInstance().getHiddenPhone();

        String agentType = CurrentUserHolder.getClientInfo().getAgentType();

        JSONObject object = new JSONObject();
        try {
            object.put("agenttype", agentType);
            // The appId depends on the operator through getAppIdByOperator; an unknown operator
            // gives "".
            object.put("appId", getAppIdByOperator(operator));
            object.put("accessToken", token);
            object.put("operator", operator);
            object.put("hiddenPhone", hiddenPhone);

            // The callback is invoked inside the try, so a failing put sends "" instead of partial
            // JSON.
            invokeCallback(callback, String.valueOf(object));
        } catch (JSONException e) {
            ErrorLog.logException(e);
            invokeCallback(callback, "");
        }
    }

    private String getAppIdByOperator(int operator) {
        PassportConfig passportConfig = PassportGlobalHolder.getInstance().getConfig();
        String id;
        // Operators 1, 2 and 3 read the config fields userId, phone and nickname in turn; any
        // other value maps to "".
        switch (operator) {
            case 1:
                id = passportConfig.userId;
                break;
            case 2:
                id = passportConfig.phone;
                break;
            case 3:
                id = passportConfig.nickname;
                break;
            default:
                id = "";
                break;
        }

        return id;
    }

    private void invokeCallback(Callback<String> callback, String value) {
        // Unlike postLoginResult, this calls the callback directly on the current thread, and a
        // null callback is ignored.
        if (callback != null) {
            callback.onSuccess(value);
        }
    }
}
