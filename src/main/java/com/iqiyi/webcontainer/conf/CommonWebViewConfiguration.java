/*
 * Collects the settings of a web page container in one mutable object. Its public fields start at
 * their declared defaults. The nested Builder writes into a single instance through chained
 * setters, and some of those setters fill fields inherited from QYWebContainerConf, such as the
 * url, the bridge and window class names and the title-bar colour and style. build hands back that
 * same instance rather than a copy.
 */
package com.iqiyi.webcontainer.conf;

import com.iqiyi.webcontainer.interactive.QYWebContainerConf;

/**
 * The full configuration of a web page container (QYWebContainerConf plus the page's ad, download,
 * status-bar, share and entrance settings), made through its Builder.
 */
public class CommonWebViewConfiguration extends QYWebContainerConf {
    /**
     * The string fields with no initializer stay null until their setter runs: mADAppIconUrl,
     * mADAppName, mADMonitorExtra, mBackTVText, mPackageName, mPlaySource, mScreenOrientation,
     * mServerId and mTitle. Code reading them has to allow for null.
     */
    public String mADAppIconUrl;
    public String mADAppName;
    public String mADMonitorExtra;
    /**
     * mAdExtrasInfo, mAPPUA, mDownloadUrl, mEntrancesClass, mExperienceTitle, mExperienceUrl,
     * mFirstEntrance, mInjectJSUrl, mNegativeFeedBackData and mSecondEntrance start as the empty
     * string. They are non-null when unset, unless a setter is later passed null.
     */
    public String mAdExtrasInfo = "";
    public String mAPPUA = "";
    /**
     * Starts at -1 rather than 0 and keeps that value unless setBackTVDrawableLeft is called;
     * mStatusbarFontBlack also starts at -1.
     */
    public int mBackTVDrawableLeft = -1;
    public String mBackTVText;
    /**
     * Six booleans start true: this one, mFilterToNativePlayer, mNeedAudio, mShowBottomBtn,
     * mShowOrigin and mUseOldJavaScriptOrScheme. Turning any of them off needs an explicit setter
     * call with false, while the other booleans start false.
     */
    public boolean mIsCatchJSError = true;
    /**
     * Int fields with no initializer start at 0. For the colour fields (this one,
     * mStatusBarStartColor, mStatusBarEndColor and mTitleBarIconColor), 0 is the fully transparent
     * ARGB value.
     */
    public int mCloseTVTextColor;
    public boolean mDisableAutoAddParams;
    public boolean mDisableHardwareAcceleration;
    public String mDownloadUrl = "";
    /**
     * Set by setEnterAnim; mExitAnim, set by setExitAnim, is a separate field.
     */
    public int mEnterAnimAnimal;
    public String mEntrancesClass = "";
    public int mExitAnim;
    public String mExperienceTitle = "";
    public String mExperienceUrl = "";
    public boolean mFilterToNativePlayer = true;
    public boolean mFinishToMainActivity;
    public String mFirstEntrance = "";
    public boolean mForbidDownLoadOrJump;
    public int mForbidScheme;
    public boolean mHaveTitle;
    /**
     * Set by setHideProgressBar.
     */
    public boolean mHidePregessBar;
    public boolean mHideShareBtn;
    public boolean mImmersion;
    public boolean mIsImmersionMode;
    public String mInjectJSUrl = "";
    public int mIsCommercial;
    /**
     * Set by setLoadPageInBg.
     */
    public boolean mShouldLoadPageInBg;
    public boolean mNeedAudio = true;
    public boolean mNeedFinishWebKit;
    public String mNegativeFeedBackData = "";
    /**
     * Set by setOnlineService.
     */
    public boolean mIsOnlineServie;
    public boolean mIsOnlyInvokeVideo;
    public String mPackageName;
    public String mPlaySource;
    public boolean mIsPortrait;
    public String mScreenOrientation;
    public String mSecondEntrance = "";
    public String mServerId;
    public boolean mIsShouldAddJs;
    public boolean mShouldDownLoadAuto;
    public boolean mShowBottomBtn = true;
    public boolean mShowCloseBtn;
    public boolean mShowOrigin = true;
    public int mStatusBarEndColor;
    public int mStatusbarFontBlack = -1;
    public boolean mStatusBarSameColor;
    public int mStatusBarStartColor;
    public boolean mThemeTransparent;
    public String mTitle;
    public int mTitleBarIconColor;
    public boolean mUseNewMenuColor;
    public boolean mUseOldJavaScriptOrScheme = true;
    /**
     * Has no Builder setter, so it changes only when the public field is assigned directly; it
     * starts false.
     */
    public boolean mPreCamera;

    /**
     * The Builder creates its configuration once, when the Builder is constructed, and each setter
     * writes into it and returns this for chaining. Calling build twice returns the same object,
     * and setters called after build still change it, so each independent configuration needs a
     * new Builder.
     */
    public static class Builder {
        private final CommonWebViewConfiguration conf = new CommonWebViewConfiguration();

        public Builder setADAppIconUrl(String value) {
            conf.mADAppIconUrl = value;
            return this;
        }

        public Builder setADAppName(String value) {
            conf.mADAppName = value;
            return this;
        }

        public Builder setADMonitorExtra(String value) {
            conf.mADMonitorExtra = value;
            return this;
        }

        public Builder setAdExtrasInfo(String value) {
            conf.mAdExtrasInfo = value;
            return this;
        }

        /**
         * Writes mAPPUA, which starts as the empty string.
         */
        public Builder setAppUA(String value) {
            conf.mAPPUA = value;
            return this;
        }

        public Builder setBackTVDrawableLeft(int value) {
            conf.mBackTVDrawableLeft = value;
            return this;
        }

        public Builder setBackTVText(String value) {
            conf.mBackTVText = value;
            return this;
        }

        /**
         * This setter and setBridgerClassPackageClassName write fields declared in
         * QYWebContainerConf, not in this class.
         */
        public Builder setBridgerClassName(String value) {
            conf.mBridgerClassName = value;
            return this;
        }

        public Builder setBridgerClassPackageClassName(String value) {
            conf.mBridgerClassPackageClassName = value;
            return this;
        }

        /**
         * Writes mIsCatchJSError, which defaults to true, so only a call with false changes it.
         */
        public Builder setCatchJSError(boolean value) {
            conf.mIsCatchJSError = value;
            return this;
        }

        public Builder setCloseTVTextColor(int value) {
            conf.mCloseTVTextColor = value;
            return this;
        }

        public Builder setDisableAutoAddParams(boolean value) {
            conf.mDisableAutoAddParams = value;
            return this;
        }

        public Builder setDisableHardwareAcceleration(boolean value) {
            conf.mDisableHardwareAcceleration = value;
            return this;
        }

        public Builder setDownloadUrl(String value) {
            conf.mDownloadUrl = value;
            return this;
        }

        public Builder setEnterAnim(int value) {
            conf.mEnterAnimAnimal = value;
            return this;
        }

        public Builder setEntrancesClass(String value) {
            conf.mEntrancesClass = value;
            return this;
        }

        public Builder setExitAnim(int value) {
            conf.mExitAnim = value;
            return this;
        }

        public Builder setExperienceTitle(String value) {
            conf.mExperienceTitle = value;
            return this;
        }

        public Builder setExperienceUrl(String value) {
            conf.mExperienceUrl = value;
            return this;
        }

        public Builder setFilterToNativePlayer(boolean value) {
            conf.mFilterToNativePlayer = value;
            return this;
        }

        public Builder setFinishToMainActivity(boolean value) {
            conf.mFinishToMainActivity = value;
            return this;
        }

        public Builder setFirstEntrance(String value) {
            conf.mFirstEntrance = value;
            return this;
        }

        /**
         * Writes mForbidDownLoadOrJump; it is independent of setForbidScheme, which stores an int
         * in mForbidScheme.
         */
        public Builder setForbidDownloadOrJump(boolean value) {
            conf.mForbidDownLoadOrJump = value;
            return this;
        }

        public Builder setForbidScheme(int value) {
            conf.mForbidScheme = value;
            return this;
        }

        public Builder setHaveTitle(boolean value) {
            conf.mHaveTitle = value;
            return this;
        }

        public Builder setHideProgressBar(boolean value) {
            conf.mHidePregessBar = value;
            return this;
        }

        public Builder setHideShareBtn(boolean value) {
            conf.mHideShareBtn = value;
            return this;
        }

        /**
         * mImmersion and mIsImmersionMode, set by setImmersionMode, are two separate flags, and
         * setting one leaves the other as it was.
         */
        public Builder setImmersion(boolean value) {
            conf.mImmersion = value;
            return this;
        }

        public Builder setImmersionMode(boolean value) {
            conf.mIsImmersionMode = value;
            return this;
        }

        public Builder setInjectJSUrl(String value) {
            conf.mInjectJSUrl = value;
            return this;
        }

        public Builder setIsCommercial(int value) {
            conf.mIsCommercial = value;
            return this;
        }

        public Builder setLoadPageInBg(boolean value) {
            conf.mShouldLoadPageInBg = value;
            return this;
        }

        /**
         * Stores the value in the inherited mUrl.
         */
        public Builder setLoadUrl(String value) {
            conf.mUrl = value;
            return this;
        }

        public Builder setNeedAudio(boolean value) {
            conf.mNeedAudio = value;
            return this;
        }

        public Builder setNeedFinishWebKit(boolean value) {
            conf.mNeedFinishWebKit = value;
            return this;
        }

        public Builder setNegativeFeedBackData(String value) {
            conf.mNegativeFeedBackData = value;
            return this;
        }

        public Builder setOnlineService(boolean value) {
            conf.mIsOnlineServie = value;
            return this;
        }

        /**
         * Writes mIsOnlyInvokeVideo.
         */
        public Builder setOnlyInvokeVideo(boolean value) {
            conf.mIsOnlyInvokeVideo = value;
            return this;
        }

        public Builder setPackageName(String value) {
            conf.mPackageName = value;
            return this;
        }

        public Builder setPlaySource(String value) {
            conf.mPlaySource = value;
            return this;
        }

        /**
         * Sets the boolean mIsPortrait only; the mScreenOrientation string set by
         * setScreenOrientation is kept separately, and neither is derived from the other.
         */
        public Builder setPortrait(boolean value) {
            conf.mIsPortrait = value;
            return this;
        }

        public Builder setScreenOrientation(String value) {
            conf.mScreenOrientation = value;
            return this;
        }

        public Builder setSecondEntrance(String value) {
            conf.mSecondEntrance = value;
            return this;
        }

        public Builder setServerId(String value) {
            conf.mServerId = value;
            return this;
        }

        /**
         * Writes mIsShouldAddJs; setInjectJSUrl fills mInjectJSUrl on its own.
         */
        public Builder setShouldAddJs(boolean value) {
            conf.mIsShouldAddJs = value;
            return this;
        }

        /**
         * Writes mShouldDownLoadAuto.
         */
        public Builder setShouldDownloadAuto(boolean value) {
            conf.mShouldDownLoadAuto = value;
            return this;
        }

        public Builder setShowBottomBtn(boolean value) {
            conf.mShowBottomBtn = value;
            return this;
        }

        public Builder setShowCloseBtn(boolean value) {
            conf.mShowCloseBtn = value;
            return this;
        }

        public Builder setShowOrigin(boolean value) {
            conf.mShowOrigin = value;
            return this;
        }

        public Builder setStatusBarEndColor(int value) {
            conf.mStatusBarEndColor = value;
            return this;
        }

        /**
         * Writes mStatusbarFontBlack, which starts at -1 instead of 0.
         */
        public Builder setStatusBarFontBlack(int value) {
            conf.mStatusbarFontBlack = value;
            return this;
        }

        /**
         * The same-colour flag and the start and end colours are stored independently; the Builder
         * does not derive one from another or copy one colour onto the other.
         */
        public Builder setStatusBarSameColor(boolean value) {
            conf.mStatusBarSameColor = value;
            return this;
        }

        public Builder setStatusBarStartColor(int value) {
            conf.mStatusBarStartColor = value;
            return this;
        }

        public Builder setThemeTransparent(boolean value) {
            conf.mThemeTransparent = value;
            return this;
        }

        public Builder setTitle(String value) {
            conf.mTitle = value;
            return this;
        }

        /**
         * Writes the inherited mNavigationBarBackgroundColor, not a field of this class;
         * setTitleBarStyle and setTitleTextColor likewise fill the inherited mTitleBarStyle and
         * mTitleTextColor.
         */
        public Builder setTitleBarColor(int value) {
            conf.mNavigationBarBackgroundColor = value;
            return this;
        }

        public Builder setTitleBarIconColor(int value) {
            conf.mTitleBarIconColor = value;
            return this;
        }

        public Builder setTitleBarStyle(int value) {
            conf.mTitleBarStyle = value;
            return this;
        }

        public Builder setTitleTextColor(int value) {
            conf.mTitleTextColor = value;
            return this;
        }

        public Builder setUseNewMenuColor(boolean value) {
            conf.mUseNewMenuColor = value;
            return this;
        }

        public Builder setUseOldJavaScriptOrScheme(boolean value) {
            conf.mUseOldJavaScriptOrScheme = value;
            return this;
        }

        /**
         * This setter and setWndClassPackageClassName fill inherited fields of QYWebContainerConf.
         */
        public Builder setWndClassName(String value) {
            conf.mWndClassName = value;
            return this;
        }

        public Builder setWndClassPackageClassName(String value) {
            conf.mWndClassPackageClassName = value;
            return this;
        }

        /**
         * Returns conf itself, without copying or checking it, so every field not set keeps its
         * declared default. For example, new Builder().build() gives mNeedAudio true, mTitle null
         * and mBackTVDrawableLeft -1.
         */
        public CommonWebViewConfiguration build() {
            return conf;
        }
    }
}
