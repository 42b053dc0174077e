/*
 * A single instance holds the flow's values in plain, unsynchronized fields, and nothing here
 * resets them between flows: each value stays until a setter changes it. Many getters and setters
 * are aliases over one field, so, for example, setLastPhone and setPhone both change what
 * getPhoneNumber returns.
 */
package com.iqiyi.psdk.base.command;

import android.app.Activity;

import com.iqiyi.passportsdk.bean.UserInfo2;
import com.iqiyi.passportsdk.login.LoginStatusCallback;

import java.lang.ref.WeakReference;

/**
 * State of the running login / verification flow, shared by its pages: the foreground account
 * activity, protocol consent, the phone in use, SMS-flow flags, the pending verify info and the
 * profile-completion pages already shown.
 */
public class ConfigManager {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final ConfigManager INSTANCE = new ConfigManager();

    /**
     * A weak reference lets a finished activity be collected. Because it starts with no referent,
     * getCurrentActivity returns null until setActivity is called, and again once the activity is
     * collected.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    /**
     * Held strongly, unlike the activity, so the callback and whatever it references stay alive
     * until replaced.
     */
    private LoginStatusCallback<?> loginCallback;
    private UserInfo2 verifyInfo;
    /**
     * Starts empty and has no setter in this class, so getAuthPackageName always returns "".
     */
    private String authPackageName = "";
    private String phone = "";
    private String lastEmail = "";
    private String localPhone = "";
    private String currentPage = "";
    private String rpage = "";
    private String block = "";
    private String rseat = "";
    private boolean protocolChecked;
    /**
     * Starts false, so isAutoLoginDisabled returns true until setAutoLoginEnabled(true) is called.
     */
    private boolean autoLoginEnabled;
    private boolean phoneEncrypted;
    private boolean otherPhoneUp;
    private boolean smsFlowActive;
    private boolean smsFlowSkip;
    private boolean smsVerifying;
    private boolean smsRegister;
    private boolean upSmsMode;
    private boolean guideFingerChecked;
    /**
     * guideDisabled and switchDisabled have no setters here and stay false.
     */
    private boolean guideDisabled;
    private boolean switchDisabled;
    private boolean noticeEnabled = true;
    private boolean liteShown;
    private boolean lastByEmail;
    private boolean lastByPhone;
    private boolean localPhoneChosen;
    private boolean defaultInfoShown;
    private boolean genderShown;
    private boolean birthdayShown;
    private int loginAction;
    private int actionType;
    private int loginType;
    private int loginStep;
    private int lastPage;
    private int state;
    private int sendInfoState;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    // ---- foreground activity ----
    public void setActivity(Activity activity) {
        // Each call replaces the reference; passing null clears it.
        activityRef = new WeakReference<>(activity);
    }

    public void setHostActivity(Activity activity) {
        setActivity(activity);
    }

    public void setUpSmsActivity(Activity activity) {
        setActivity(activity);
    }

    public Activity getCurrentActivity() {
        return activityRef.get();
    }

    /**
     * Reads the same reference as getCurrentActivity; no earlier activity is kept.
     */
    public Activity getLastActivity() {
        return getCurrentActivity();
    }

    // ---- login callback / verify info ----
    public LoginStatusCallback<?> getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(LoginStatusCallback<?> callback) {
        this.loginCallback = callback;
    }

    /** The account data a device / second verification is pending for (set by the login APIs). */
    public void setVerifyInfo(UserInfo2 info) {
        // getVerifyInfo, getUserInfo and getPendingVerifyInfo all return this one object, which is
        // null until set.
        this.verifyInfo = info;
    }

    public UserInfo2 getVerifyInfo() {
        return verifyInfo;
    }

    public UserInfo2 getUserInfo() {
        return verifyInfo;
    }

    public UserInfo2 getPendingVerifyInfo() {
        return verifyInfo;
    }

    public String getAuthPackageName() {
        return authPackageName;
    }

    // ---- protocol consent ----
    public boolean isProtocolChecked() {
        return protocolChecked;
    }

    public boolean isProtocolAgreed() {
        return protocolChecked;
    }

    public boolean isProtocolSelected() {
        return protocolChecked;
    }

    /**
     * setProtocolAgreed writes this same flag, and all three protocol getters read it.
     */
    public void setProtocolChecked(boolean checked) {
        this.protocolChecked = checked;
    }

    public void setProtocolAgreed(boolean agreed) {
        setProtocolChecked(agreed);
    }

    // ---- phone / login records ----
    public String getPhoneNumber() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLastPhone(String phone) {
        setPhone(phone);
    }

    /**
     * Reads the same field that setPhone and setLastPhone write, so the last phone and the current
     * one never differ.
     */
    public String getLastPhone() {
        return phone;
    }

    public String getLocalPhone() {
        return localPhone;
    }

    public boolean isLocalPhoneChosen() {
        return localPhoneChosen;
    }

    public void setLastEmail(String email) {
        this.lastEmail = email;
    }

    public void setLocalPhone(String phone) {
        this.localPhone = phone;
    }

    public void setLocalPhoneChosen(boolean chosen) {
        this.localPhoneChosen = chosen;
    }

    public void setLastByEmail(boolean byEmail) {
        this.lastByEmail = byEmail;
    }

    public void setLastByPhone(boolean byPhone) {
        this.lastByPhone = byPhone;
    }

    public boolean isPhoneEncrypted() {
        return phoneEncrypted;
    }

    public void setPhoneEncrypted(boolean encrypted) {
        this.phoneEncrypted = encrypted;
    }

    /** Upstream SMS is sent from another phone than the account's. */
    public boolean isNotCurrentPhone() {
        return otherPhoneUp;
    }

    public void setNotCurrentPhone(boolean other) {
        // setOtherPhoneUp and setUpSmsWithOtherPhone write this same flag.
        this.otherPhoneUp = other;
    }

    public void setOtherPhoneUp(boolean other) {
        setNotCurrentPhone(other);
    }

    public void setUpSmsWithOtherPhone(boolean other) {
        setNotCurrentPhone(other);
    }

    // ---- auto login / guides ----
    public boolean isAutoLoginEnabled() {
        return autoLoginEnabled;
    }

    public boolean isAutoLoginDisabled() {
        // The negation of the same field, so the two answers always flip together.
        return !autoLoginEnabled;
    }

    public void setAutoLoginEnabled(boolean enabled) {
        this.autoLoginEnabled = enabled;
    }

    /** The fingerprint guide after login runs once per flow. */
    public boolean isGuideFingerAfterLogin() {
        // Inverted: returns true from the start until setGuideFingerChecked(true), and again only
        // after a call with false.
        return !guideFingerChecked;
    }

    public void setGuideFingerChecked(boolean checked) {
        this.guideFingerChecked = checked;
    }

    public boolean isGuideDisabled() {
        return guideDisabled;
    }

    public boolean isSwitchDisabled() {
        return switchDisabled;
    }

    public void setNoticeEnabled(boolean enabled) {
        this.noticeEnabled = enabled;
    }

    public void setLiteShown(boolean shown) {
        this.liteShown = shown;
    }

    // ---- SMS flow ----
    public void setSmsFlowActive(boolean active) {
        this.smsFlowActive = active;
    }

    /** Back in the SMS flow after a jump out of it. */
    public void restoreSmsFlow(Activity activity) {
        // Sets the flag, then the activity, which is held weakly like any setActivity call.
        setSmsFlowActive(true);
        setActivity(activity);
    }

    public void setSmsFlowSkip(boolean skip) {
        this.smsFlowSkip = skip;
    }

    public void setSmsVerifying(boolean verifying) {
        this.smsVerifying = verifying;
    }

    public void setSmsRegister(boolean register) {
        this.smsRegister = register;
    }

    public void setUpSmsMode(boolean upSms) {
        this.upSmsMode = upSms;
    }

    // ---- counters of the flow ----
    public void setLoginAction(int action) {
        this.loginAction = action;
    }

    public void setActionType(int type) {
        this.actionType = type;
    }

    public void setLoginType(int type) {
        this.loginType = type;
    }

    public void setLoginStep(int step) {
        this.loginStep = step;
    }

    public void setLastPage(int page) {
        this.lastPage = page;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSendInfoState(int state) {
        this.sendInfoState = state;
    }

    public void setCurrentPage(String page) {
        this.currentPage = page;
    }

    /** Pingback position (page, block, seat) the login was started from. */
    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }

    // ---- profile completion pages shown in this flow ----
    public boolean isDefaultInfoShown() {
        return defaultInfoShown;
    }

    public boolean isDefaultInfoPageShown() {
        return defaultInfoShown;
    }

    /**
     * The three page flags start false and are never cleared here, so a new flow sees the previous
     * flow's values unless a caller resets them.
     */
    public void setDefaultInfoShown(boolean shown) {
        this.defaultInfoShown = shown;
    }

    /**
     * hasGender, isGenderShown and isGenderPageShown all read one flag.
     */
    public boolean hasGender() {
        return genderShown;
    }

    public boolean isGenderShown() {
        return genderShown;
    }

    public boolean isGenderPageShown() {
        return genderShown;
    }

    public void setGenderShown(boolean shown) {
        this.genderShown = shown;
    }

    /**
     * hasBirthday, isBirthShown and isBirthdayPageShown all read one flag.
     */
    public boolean hasBirthday() {
        return birthdayShown;
    }

    public boolean isBirthShown() {
        return birthdayShown;
    }

    public boolean isBirthdayPageShown() {
        return birthdayShown;
    }

    public void setBirthdayShown(boolean shown) {
        this.birthdayShown = shown;
    }
}
