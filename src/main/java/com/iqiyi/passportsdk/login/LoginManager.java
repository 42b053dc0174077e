/*
 * Keeps one shared LoginManager, created when the class loads, whose fields the passport pages
 * write and read to carry the login flow's state from page to page. Most members are plain
 * accessors: a setter stores exactly what it is given, null included, and the matching getter
 * returns that same stored reference. A few setters write a field under a different name than
 * their own, and two pairs of setters write the same field, so the later call wins. The three bean
 * objects are made once and changed in place, and isLoggedIn is the only answer not read from a
 * field here.
 */
package com.iqiyi.passportsdk.login;

import android.os.Bundle;

import com.iqiyi.passportsdk.bean.LoginConfig;
import com.iqiyi.passportsdk.bean.LoginSwitch;
import com.iqiyi.passportsdk.bean.PhoneBindInfo;
import com.iqiyi.passportsdk.bean.UserInfo2;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.multiaccount.MultiAccountInfo;

/**
 * The state of the login flow that the passport pages share: where the login came from and goes
 * back to, what the user picked and entered, and which checks the flow needs. A value that no page
 * has set reads as empty, 0 or false.
 */
public class LoginManager {
    /**
     * Created eagerly at class load, so getInstance never returns null and every caller shares
     * this one object for the life of the process.
     */
    private static final LoginManager INSTANCE = new LoginManager();
    /**
     * Unlike the String fields, the object-typed fields such as this one start as null, not as an
     * empty value, so their getters can return null until a page sets them.
     */
    private AuthorizationCall authorizationCall;
    /**
     * These three are final and built once, so their getters always return the same instances. A
     * page fills them in place, and what it writes stays visible to every later reader.
     */
    private final PhoneBindInfo phoneBindInfo = new PhoneBindInfo();
    private final LoginConfig loginConfig = new LoginConfig();
    private final LoginSwitch loginRestrictions = new LoginSwitch();
    /**
     * Null until the multi-account page calls setSelectedAccount, and passing null clears it
     * again.
     */
    private MultiAccountInfo.UserLoginInfo selectedAccount;

    private int authResultType;
    /**
     * The String fields start as "" so their getters return "" rather than null until set. A
     * setter given null stores null, which ends that guarantee for the field.
     */
    private String authToken = "";
    private int carrierType;
    private Object currentLoginPage;
    private String editedNickname = "";
    private LoginResultHandler fingerRegisterCallback;
    private int fromType;
    private String hiddenPhone = "";
    private String lastAccount = "";
    private String lastPhone = "";
    private String lastPhoneNumber = "";
    private int loginAction;
    /**
     * Has no default Bundle, so getLoginExtra returns null unless the field has been set.
     */
    private Bundle loginExtra;
    private String loginPageTag = "";
    private int loginResultTo;
    private String loginRpage = "";
    private int loginSourcePage;
    private String loginType = "";
    private String logoutCode = "";
    private String maskedPhone = "";
    private String nicknameDraft = "";
    private int operatorType;
    private int pageAction;
    private String pendingImportName = "";
    private String pingbackRpage = "";
    private String prefetchPhone = "";
    private String registerAuthCode = "";
    private String registerPhone = "";
    private UserInfo2 registerResult;
    private String registerUserName = "";
    private LoginResultHandler resultHandler;
    private int secondVerifyCode;
    private String sourceCode = "";
    /**
     * Written only by setUserInfo and read by both getUserInfo and getUserInfo2, which return the
     * same object.
     */
    private UserInfo2 userInfo;
    private UserInfo2 verifyCenterInfo;
    private UserInfo2 verifyInfo;
    /**
     * Filled together with mustVerifyPhone by setVerifyRequired. setMustVerifyPhone does not touch
     * it.
     */
    private int verifyScene;
    private boolean alLogin;
    private boolean alVerification;
    private boolean alVerify;
    private boolean alVerifyScene;
    private boolean autoFinish;
    private boolean fingerLoginOn;
    private boolean finishOnBindSuccess;
    private boolean finishOnCancel;
    private boolean fromPublish;
    private boolean inLoginFlow;
    private boolean iqiyiFingerLogin;
    private boolean loginOnline;
    private boolean mustChangePwd;
    private boolean olVerification;
    private boolean olVerify;
    private boolean olVerifyScene;
    private boolean prePhoneEnabled;
    private boolean qrLoginOk;
    private boolean reactSubscribe;
    private boolean secondVerify;
    private boolean showPublishTip;
    private boolean wxSubscribeCallback;
    private boolean needChangePassword;
    private boolean needFinishActivity;
    private boolean shouldFinishActivity;
    private boolean shouldFinishAfterFingerFail;
    private boolean shouldFinishFlow;
    private boolean shouldFinishOnRestriction;
    private boolean accountVerified;
    private int actionId;
    private String areaName = "";
    private boolean backToLite;
    private String block = "";
    private String currentPage = "";
    private boolean editMode;
    private boolean fromBindPhone;
    private boolean fromThirdLoginVerify;
    private String fromWhere = "";
    private boolean inspectRequired;
    private boolean iqiyiFingerRegistering;
    private boolean keepCallback;
    private boolean liteClosed;
    private String loginActionName = "";
    /**
     * The single-type import of com.iqiyi.passportsdk.callback.LoginCallback shadows the abstract
     * LoginCallback in this package, so this field and its setter take the callback-package
     * interface.
     */
    private LoginCallback loginCallback;
    private boolean loginClicked;
    private String loginSource = "";
    private int loginWay;
    private boolean modifyPwdFlag;
    /**
     * Two setters write this flag: setVerifyRequired and setMustVerifyPhone. For example,
     * setVerifyRequired(true, 2) followed by setMustVerifyPhone(false) leaves it false while
     * verifyScene stays 2.
     */
    private boolean mustVerifyPhone;
    private boolean needRegister;
    private boolean needSecurityCheck;
    private boolean needVerifyPhone;
    private int onekeyLoginFrom;
    private boolean otherWayLogin;
    private boolean phoneRegistered;
    private boolean phoneVerified;
    private boolean phoneVerify;
    private boolean qrMode;
    private boolean qrScanned;
    private boolean riskVerifying;
    private String rpage = "";
    private boolean securityChecked;
    private boolean smsVerifyFlag;
    private boolean switchAccount;
    private boolean switchToFull;
    private boolean verifyPending;
    private String verifyPhone = "";
    private boolean verifyPhoneSkippable;
    private String plug = "";
    private String rseat = "";
    private int requestCode;

    /**
     * Always the instance built at class load. There is no way to replace or reset it, so flags
     * from one login stay until a page sets them again.
     */
    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Hears how a login that a page started on behalf of another ends. */
    public interface LoginResultHandler {
        /**
         * Gets the response text when the login run for another page succeeds. The failure path
         * gets a code and a message instead.
         */
        void onSuccess(String response);

        void onFailed(String code, String message);
    }

    /** The sign-in another app asked for, while the authorization page runs. */
    public void setAuthorizationCall(AuthorizationCall authorizationCall) {
        // Replaces any earlier call, and passing null drops it.
        this.authorizationCall = authorizationCall;
    }

    /** The phone binding of the account (empty until a page fills it in). */
    public PhoneBindInfo getPhoneBindInfo() {
        return phoneBindInfo;
    }

    public LoginConfig getLoginConfig() {
        return loginConfig;
    }

    public LoginSwitch getLoginRestrictions() {
        return loginRestrictions;
    }

    /** The account picked on the multi-account page. */
    public MultiAccountInfo.UserLoginInfo getSelectedAccount() {
        // Null until a page calls setSelectedAccount.
        return selectedAccount;
    }

    public void setSelectedAccount(MultiAccountInfo.UserLoginInfo selectedAccount) {
        this.selectedAccount = selectedAccount;
    }

    /**
     * Not stored here: each call asks CurrentUserHolder, so a login or logout done elsewhere shows
     * up at once.
     */
    public boolean isLoggedIn() {
        return com.iqiyi.psdk.base.CurrentUserHolder.isLogin();
    }

    /** The login way, as a number. */
    public void setLoginType(int loginWay) {
        // Stores the number in loginWay. getLoginType returns the separate String field loginType,
        // which this setter leaves unchanged.
        this.loginWay = loginWay;
    }

    /** The login action, by name such as "one_key_auth". */
    public void setLoginAction(String loginActionName) {
        // Writes loginActionName, the same field setLoginActionName writes. The int that
        // getLoginAction returns is a different field.
        this.loginActionName = loginActionName;
    }

    /**
     * Sets both the phone-verification flag and its scene in one call. A later setMustVerifyPhone
     * can change the flag without the scene.
     */
    public void setVerifyRequired(boolean verifyRequired, int verifyScene) {
        this.mustVerifyPhone = verifyRequired;
        this.verifyScene = verifyScene;
    }

    /**
     * Each getter below returns its field unchanged, with no copy. A returned Bundle or UserInfo2
     * is the shared object, so changing it changes what every later caller sees.
     */
    public int getAuthResultType() {
        return authResultType;
    }
    public String getAuthToken() {
        return authToken;
    }
    public int getCarrierType() {
        return carrierType;
    }
    public Object getCurrentLoginPage() {
        return currentLoginPage;
    }
    public String getEditedNickname() {
        return editedNickname;
    }
    public LoginResultHandler getFingerRegisterCallback() {
        return fingerRegisterCallback;
    }
    public int getFromType() {
        return fromType;
    }
    public String getHiddenPhone() {
        return hiddenPhone;
    }
    public String getLastAccount() {
        return lastAccount;
    }
    public String getLastPhone() {
        return lastPhone;
    }
    public String getLastPhoneNumber() {
        return lastPhoneNumber;
    }
    /**
     * Reads the int loginAction, not the name stored by setLoginAction(String).
     */
    public int getLoginAction() {
        return loginAction;
    }
    /**
     * May be null, so check it before reading keys from it.
     */
    public Bundle getLoginExtra() {
        return loginExtra;
    }
    public String getLoginPageTag() {
        return loginPageTag;
    }
    public int getLoginResultTo() {
        return loginResultTo;
    }
    public String getLoginRpage() {
        return loginRpage;
    }
    public int getLoginSourcePage() {
        return loginSourcePage;
    }
    /**
     * Returns the String field, not the number that setLoginType(int) stores in loginWay.
     */
    public String getLoginType() {
        return loginType;
    }
    public String getLogoutCode() {
        return logoutCode;
    }
    public String getMaskedPhone() {
        return maskedPhone;
    }
    public String getNicknameDraft() {
        return nicknameDraft;
    }
    public int getOperatorType() {
        return operatorType;
    }
    public int getPageAction() {
        return pageAction;
    }
    public String getPendingImportName() {
        return pendingImportName;
    }
    public String getPingbackRpage() {
        return pingbackRpage;
    }
    public String getPrefetchPhone() {
        return prefetchPhone;
    }
    public String getRegisterAuthCode() {
        return registerAuthCode;
    }
    public String getRegisterPhone() {
        return registerPhone;
    }
    public UserInfo2 getRegisterResult() {
        return registerResult;
    }
    public String getRegisterUserName() {
        return registerUserName;
    }
    public LoginResultHandler getResultHandler() {
        return resultHandler;
    }
    public int getSecondVerifyCode() {
        return secondVerifyCode;
    }
    public String getSourceCode() {
        return sourceCode;
    }
    public UserInfo2 getUserInfo() {
        return userInfo;
    }
    /**
     * Same field as getUserInfo. Both return whatever setUserInfo last stored.
     */
    public UserInfo2 getUserInfo2() {
        return userInfo;
    }
    public UserInfo2 getVerifyCenterInfo() {
        return verifyCenterInfo;
    }
    public UserInfo2 getVerifyInfo() {
        return verifyInfo;
    }
    public int getVerifyScene() {
        return verifyScene;
    }
    /**
     * The boolean getters from here on read false until the matching field is set.
     */
    public boolean isAlLogin() {
        return alLogin;
    }
    public boolean isAlVerification() {
        return alVerification;
    }
    public boolean isAlVerify() {
        return alVerify;
    }
    public boolean isAlVerifyScene() {
        return alVerifyScene;
    }
    public boolean isAutoFinish() {
        return autoFinish;
    }
    public boolean isFingerLoginOn() {
        return fingerLoginOn;
    }
    public boolean isFinishOnBindSuccess() {
        return finishOnBindSuccess;
    }
    public boolean isFinishOnCancel() {
        return finishOnCancel;
    }
    public boolean isFromPublish() {
        return fromPublish;
    }
    public boolean isInLoginFlow() {
        return inLoginFlow;
    }
    public boolean isIqiyiFingerLogin() {
        return iqiyiFingerLogin;
    }
    public boolean isLoginOnline() {
        return loginOnline;
    }
    public boolean isMustChangePwd() {
        return mustChangePwd;
    }
    public boolean isOlVerification() {
        return olVerification;
    }
    public boolean isOlVerify() {
        return olVerify;
    }
    public boolean isOlVerifyScene() {
        return olVerifyScene;
    }
    public boolean isPrePhoneEnabled() {
        return prePhoneEnabled;
    }
    public boolean isQrLoginOk() {
        return qrLoginOk;
    }
    public boolean isReactSubscribe() {
        return reactSubscribe;
    }
    public boolean isSecondVerify() {
        return secondVerify;
    }
    public boolean isShowPublishTip() {
        return showPublishTip;
    }
    public boolean isWxSubscribeCallback() {
        return wxSubscribeCallback;
    }
    /**
     * These need/should getters read a plain flag just like the is getters above. Nothing is
     * computed from other fields.
     */
    public boolean needChangePassword() {
        return needChangePassword;
    }
    public boolean needFinishActivity() {
        return needFinishActivity;
    }
    public boolean shouldFinishActivity() {
        return shouldFinishActivity;
    }
    public boolean shouldFinishAfterFingerFail() {
        return shouldFinishAfterFingerFail;
    }
    public boolean shouldFinishFlow() {
        return shouldFinishFlow;
    }
    public boolean shouldFinishOnRestriction() {
        return shouldFinishOnRestriction;
    }

    /**
     * Each setter below takes effect at once for every reader of the singleton and changes only
     * its own field, so a value set for one login stays until a page sets it again.
     */
    public void setAccountVerified(boolean accountVerified) {
        this.accountVerified = accountVerified;
    }
    public void setActionId(int actionId) {
        this.actionId = actionId;
    }
    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
    public void setBackToLite(boolean backToLite) {
        this.backToLite = backToLite;
    }
    public void setBlock(String block) {
        this.block = block;
    }
    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
    /**
     * Read back by getEditedNickname. It is a separate field from the nickname draft.
     */
    public void setEditedNickname(String editedNickname) {
        this.editedNickname = editedNickname;
    }
    /**
     * Read back by isFinishOnBindSuccess.
     */
    public void setFinishOnBindSuccess(boolean finishOnBindSuccess) {
        this.finishOnBindSuccess = finishOnBindSuccess;
    }
    public void setFromBindPhone(boolean fromBindPhone) {
        this.fromBindPhone = fromBindPhone;
    }
    public void setFromThirdLoginVerify(boolean fromThirdLoginVerify) {
        this.fromThirdLoginVerify = fromThirdLoginVerify;
    }
    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }
    public void setInspectRequired(boolean inspectRequired) {
        this.inspectRequired = inspectRequired;
    }
    public void setIqiyiFingerRegistering(boolean iqiyiFingerRegistering) {
        this.iqiyiFingerRegistering = iqiyiFingerRegistering;
    }
    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }
    public void setLiteClosed(boolean liteClosed) {
        this.liteClosed = liteClosed;
    }
    /**
     * Writes the same field as setLoginAction(String), so the two calls are interchangeable and
     * the later one wins.
     */
    public void setLoginActionName(String loginActionName) {
        this.loginActionName = loginActionName;
    }
    /**
     * Takes the callback-package LoginCallback because of the import above, so a subclass of this
     * package's abstract LoginCallback fits only if it implements that interface, which it does.
     */
    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }
    public void setLoginClicked(boolean loginClicked) {
        this.loginClicked = loginClicked;
    }
    public void setLoginRpage(String loginRpage) {
        this.loginRpage = loginRpage;
    }
    public void setLoginSource(String loginSource) {
        this.loginSource = loginSource;
    }
    public void setModifyPwdFlag(boolean modifyPwdFlag) {
        this.modifyPwdFlag = modifyPwdFlag;
    }
    /**
     * Writes the same flag as setVerifyRequired but leaves verifyScene as it was.
     */
    public void setMustVerifyPhone(boolean mustVerifyPhone) {
        this.mustVerifyPhone = mustVerifyPhone;
    }
    public void setNeedRegister(boolean needRegister) {
        this.needRegister = needRegister;
    }
    public void setNeedSecurityCheck(boolean needSecurityCheck) {
        this.needSecurityCheck = needSecurityCheck;
    }
    public void setNeedVerifyPhone(boolean needVerifyPhone) {
        this.needVerifyPhone = needVerifyPhone;
    }
    public void setNicknameDraft(String nicknameDraft) {
        this.nicknameDraft = nicknameDraft;
    }
    public void setOnekeyLoginFrom(int onekeyLoginFrom) {
        this.onekeyLoginFrom = onekeyLoginFrom;
    }
    public void setOtherWayLogin(boolean otherWayLogin) {
        this.otherWayLogin = otherWayLogin;
    }
    public void setPendingImportName(String pendingImportName) {
        this.pendingImportName = pendingImportName;
    }
    public void setPhoneRegistered(boolean phoneRegistered) {
        this.phoneRegistered = phoneRegistered;
    }
    public void setPhoneVerified(boolean phoneVerified) {
        this.phoneVerified = phoneVerified;
    }
    public void setPhoneVerify(boolean phoneVerify) {
        this.phoneVerify = phoneVerify;
    }
    public void setQrMode(boolean qrMode) {
        this.qrMode = qrMode;
    }
    public void setQrScanned(boolean qrScanned) {
        this.qrScanned = qrScanned;
    }
    public void setRiskVerifying(boolean riskVerifying) {
        this.riskVerifying = riskVerifying;
    }
    public void setRpage(String rpage) {
        this.rpage = rpage;
    }
    public void setSecondVerify(boolean secondVerify) {
        this.secondVerify = secondVerify;
    }
    public void setSecurityChecked(boolean securityChecked) {
        this.securityChecked = securityChecked;
    }
    public void setSmsVerifyFlag(boolean smsVerifyFlag) {
        this.smsVerifyFlag = smsVerifyFlag;
    }
    public void setSwitchAccount(boolean switchAccount) {
        this.switchAccount = switchAccount;
    }
    public void setSwitchToFull(boolean switchToFull) {
        this.switchToFull = switchToFull;
    }
    public void setVerifyPending(boolean verifyPending) {
        this.verifyPending = verifyPending;
    }
    /**
     * A String value. A null passed here replaces the "" default.
     */
    public void setVerifyPhone(String verifyPhone) {
        this.verifyPhone = verifyPhone;
    }
    public void setVerifyPhoneSkippable(boolean verifyPhoneSkippable) {
        this.verifyPhoneSkippable = verifyPhoneSkippable;
    }
    public void setPlug(String plug) {
        this.plug = plug;
    }
    public void setRseat(String rseat) {
        this.rseat = rseat;
    }
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
    /**
     * Seen by both getUserInfo and getUserInfo2.
     */
    public void setUserInfo(UserInfo2 userInfo) {
        this.userInfo = userInfo;
    }
}
