/*
 * Carries the settings for a web page screen between components. A Builder collects values through
 * chained setters, and build() passes each collected value by position to the all-field
 * constructor. The resulting object implements Android's Parcelable: writeToParcel flattens the
 * fields into a Parcel in a fixed order, and CREATOR rebuilds an object through the Parcel
 * constructor, which reads in that same order. Booleans travel as the ints 1 or 0, strings and the
 * extra Bundle travel as themselves, and every other value is a plain int. toString renders the
 * fields as label and value text.
 */
package org.velreren.basecore.widget.commonwebview;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.baselib.utils.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The fields are public and mutable, so code holding an instance can change a value after build()
 * or after unparcelling, and whatever a field holds when writeToParcel runs is what the receiving
 * side gets. Both constructors assign every field. The initial values on these declarations are
 * therefore replaced during construction, and the defaults a caller actually sees come from
 * Builder or from the parcel.
 */
public class WebViewConfiguration implements Parcelable{

    public boolean mHaveMoreOperationView = true;
    public boolean mShouldLoadPageInBg = false;
    public boolean mFinishToMainActivity = false;
    public boolean mSupportZoom = false;
    public boolean mDisableHardwareAcceleration = false;
    public boolean mUseOldJavaScriptOrScheme = true;
    public boolean mDisableAutoAddParams = false;
    public boolean mAllowFileAccess = false;
    public boolean mFilterToNativePlayer = true;
    public boolean mShowOrigin = true;
    public boolean mTextSelectable = true;//是否支持文本可以被选择
    public boolean mIsImmersionMode = false;
    public boolean mIsShouldAddJs = false;
    public boolean mIsOnlyInvokeVideo = false;
    public boolean mIsCatchJSError = true;//是否捕捉JS报错，默认捕捉
    /**
     * Filled from Builder.setTitleBarVisibility, whose default is View.VISIBLE. The value is
     * copied as given, with no range check.
     */
    public int mTitleBarVisibility;

    public String mTitle;
    public String mTipsTitle;
    public String mScreenOrientation;
    public String mLoadUrl;
    public String mPostData;
    /**
     * This is literal text, not null. Builder uses the same literal, so a back label that was
     * never set arrives as the word undefined.
     */
    public String mBackTVText = "undefined";
    public String mTitleBarRightText;
    public String mTitleBarRightAction;
    public String mPlaySource;
    public String mADMonitorExtra;
    public String mServerId;
    public String mADAppName;
    public String mADAppIconUrl;
    public String mWndClassName = "";
    public String mWndClassPackageClassName = "";
    public String mBridgerClassName = "";
    public String mBridgerClassPackageClassName = "";
    public String mInjectJSUrl = "";
    public String mDownloadUrl = "";
    /**
     * A plain int filled by Builder.setIsCommercia. It stays 0 when that setter is not called,
     * because neither this field nor the Builder field has an initializer.
     */
    public int mIsCommercial;
    public int mForbidScheme;
    public String mPackageName;

    /**
     * The four color defaults are opaque ARGB ints, with the alpha byte FF in the top position.
     * Builder starts with the same four values.
     */
    public int mTitleBarColor = 0xFF191919;
    public int mBackTVTextColor = 0xFFB0B0B0;
    public int mTitleTextColor = 0xFFFFFFFF;
    public int mCloseTVTextColor = 0xFFB0B0B0;
    /**
     * The drawable fields start at -1 here and in Builder. That value reaches the object whenever
     * the matching drawable setter is not called.
     */
    public int mBackTVDrawableLeft = -1;
    public int mTitleBarBackgroundDrawable = -1;
    public int mCloseTVDrawableLeft = -1;
    public int mShareButtonDrawable = -1;
    /**
     * Only the three-argument Builder.setTitleBarRightBtn sets this. The constructor stores the
     * reference it receives, so the object shares the Bundle instance that was handed to the
     * builder.
     */
    public Bundle mActionParaMeters;
    /**
     * Set through Builder.setOrientation, where true means portrait. When that setter is not
     * called the value is false.
     */
    public boolean mIsPortrait;
    public boolean mShowCloseBtn = false;
    /**
     * Builder starts this at false, not true, so a configuration from build() has the bottom
     * button off unless setShowBottomBtn(true) is called.
     */
    public boolean mShowBottomBtn = true;
    public String mAdExtrasInfo = "";
    public boolean mNeedAudio = true;
    /**
     * Builder starts this at true, not false, so built configurations follow the title bar color
     * unless setStatusBarSameColor(false) is called.
     */
    public boolean mSetStatusBarSameColor = false;//状态栏颜色跟随标题栏
    public boolean mImmersion = false;//全面沉浸
    public boolean mIsOnlineServie = false;//是否是在线客服功能
    public boolean mNeedFinishWebKit = false;//退出WebView时候销毁
    /**
     * Builder starts this at true, so the false shown here never reaches a built object.
     */
    public boolean mUseNewMenuColor = false;
    public String mEntrancesClass = "";
    public String mFirstEntrance = "";
    public String mSecondEntrance = "";
    public int mStatusbarFontBlack = -1;//状态栏字体颜色
    public int mStatusBarStartColor = 0;//状态栏渐变色起始色
    public int mStatusBarEndColor = 0;//状态栏渐变色终点色
    public int mTitleBarIconColor = 0;//标题栏图标颜色
    public boolean mThemeTransparent = false;//是否透明主题
    public String mExperienceUrl = "";//体验地址
    public String mExperienceTitle = "";//体验标题
    public boolean mHideShareBtn = false;//是否隐藏分享按钮
    public boolean mShouldDownLoadAuto = false;//是否自动下载
    public boolean mForbidDownLoadOrJump = false;//是否禁止跳转自动下载
    public int mEnterAnimAnimal = 0;//入场动画
    public int mExitAnim = 0;//退出动画
    public String mNegativeFeedBackData = "";//负反馈数据
    public boolean mHidePregessBar = false;
    public String mAPPUA = "";//APP的UA

    /**
     * Reads the fields back in exactly the order writeToParcel writes them. A Parcel carries no
     * field names or tags, so each read consumes the next value by position. Adding, removing or
     * moving a field on only one side shifts every later read. For example, an int can land where
     * a string is expected, which yields wrong values or a failed unparcel. CREATOR is the caller
     * shown here.
     */
    protected WebViewConfiguration(Parcel in) {
        // A stored int counts as true only when it equals 1. Both 0 and any other int read back as
        // false, which matches the 1 or 0 written by writeToParcel.
        mHaveMoreOperationView = in.readInt() == 1;
        mShouldLoadPageInBg = in.readInt() == 1;
        mFinishToMainActivity = in.readInt() == 1;
        mSupportZoom = in.readInt() == 1;
        mDisableHardwareAcceleration = in.readInt() == 1;
        mUseOldJavaScriptOrScheme = in.readInt() == 1;
        mDisableAutoAddParams = in.readInt() == 1;
        mAllowFileAccess = in.readInt() == 1;
        mFilterToNativePlayer = in.readInt() == 1;
        mShowOrigin = in.readInt() == 1;
        mTextSelectable = in.readInt() == 1;
        mIsImmersionMode = in.readInt() == 1;
        mIsShouldAddJs = in.readInt() == 1;
        mIsOnlyInvokeVideo = in.readInt() == 1;
        mIsCatchJSError = in.readInt() == 1;

        // Android's readString returns null where writeString was given null, so nullable strings
        // such as mTitle or mLoadUrl round-trip as null.
        mTitle = in.readString();
        mTipsTitle = in.readString();
        mScreenOrientation = in.readString();
        mLoadUrl = in.readString();
        mPostData = in.readString();
        mBackTVText = in.readString();
        mTitleBarRightText = in.readString();
        mTitleBarRightAction = in.readString();
        mPlaySource = in.readString();
        mADMonitorExtra = in.readString();
        mServerId = in.readString();
        mADAppName = in.readString();
        mADAppIconUrl = in.readString();

        mWndClassName = in.readString();
        mWndClassPackageClassName = in.readString();
        mBridgerClassName = in.readString();
        mBridgerClassPackageClassName = in.readString();
        mInjectJSUrl = in.readString();
        mDownloadUrl = in.readString();
        // These two ints sit between the string runs. Reading them with readString, or moving
        // them, would misalign everything after this point.
        mIsCommercial = in.readInt();
        mForbidScheme = in.readInt();
        mPackageName = in.readString();

        mTitleBarColor = in.readInt();
        mBackTVTextColor = in.readInt();
        mTitleTextColor = in.readInt();
        mCloseTVTextColor = in.readInt();
        mBackTVDrawableLeft = in.readInt();
        mTitleBarBackgroundDrawable = in.readInt();
        mCloseTVDrawableLeft = in.readInt();
        mShareButtonDrawable = in.readInt();
        // mTitleBarVisibility is read after the eight color and drawable ints, matching its write
        // position, even though the field is declared next to the booleans.
        mTitleBarVisibility = in.readInt();

        // This class's own class loader is handed to readBundle so that Parcelable or Serializable
        // values inside the Bundle can be resolved against application classes when the Bundle is
        // unpacked. A Bundle written as null reads back as null.
        mActionParaMeters = in.readBundle(getClass().getClassLoader());

        mIsPortrait = in.readInt() == 1;
        mShowCloseBtn = in.readInt() == 1;
        mShowBottomBtn = in.readInt() == 1;
        mAdExtrasInfo = in.readString();
        mNeedAudio = in.readInt() == 1;
        mSetStatusBarSameColor = in.readInt() == 1;
        mNeedFinishWebKit = in.readInt() == 1;
        mUseNewMenuColor = in.readInt() == 1;
        mEntrancesClass = in.readString();
        mFirstEntrance = in.readString();
        mSecondEntrance = in.readString();
        // mImmersion and mIsOnlineServie are read after the entrance strings, which differs from
        // where their fields are declared. The parcel order, not the declaration order, is what
        // must agree with writeToParcel.
        mImmersion = in.readInt() == 1;
        mIsOnlineServie = in.readInt() == 1;
        mStatusbarFontBlack = in.readInt();
        mStatusBarStartColor = in.readInt();
        mStatusBarEndColor = in.readInt();
        mTitleBarIconColor = in.readInt();
        mThemeTransparent = in.readInt() == 1;
        mExperienceUrl = in.readString();
        mExperienceTitle = in.readString();
        mHideShareBtn = in.readInt() == 1;
        mShouldDownLoadAuto = in.readInt() == 1;
        mForbidDownLoadOrJump = in.readInt() == 1;
        mEnterAnimAnimal = in.readInt();
        mExitAnim = in.readInt();
        mNegativeFeedBackData = in.readString();
        mHidePregessBar = in.readInt() == 1;
        // mAPPUA is the last value read. A new field has to be appended here and at the end of
        // writeToParcel, at matching positions.
        mAPPUA = in.readString();
    }

    /**
     * Takes every field by position and assigns it; Builder.build is its caller. Many neighbouring
     * parameters share a type, such as runs of booleans, strings and ints. Swapping two of them
     * still compiles but silently stores values in the wrong fields, so the argument order in
     * build must track this list. No value is checked, trimmed or copied, and the Bundle reference
     * in particular is stored as given.
     */
    public WebViewConfiguration(boolean mHaveMoreOperationView, boolean mShouldLoadPageInBg, boolean mFinishToMainActivity, boolean mSupportZoom, boolean mDisableHardwareAcceleration, boolean mUseOldJavaScriptOrScheme, boolean mDisableAutoAddParams, boolean mAllowFileAccess, boolean mFilterToNativePlayer, boolean mShowOrigin, boolean mTextSelectable, boolean mIsImmersionMode, boolean mIsShouldAddJs, boolean mIsOnlyInvokeVideo, boolean mIsCatchJSError, String mTitle, String mTipsTitle, String mScreenOrientation, String mLoadUrl, String mPostData, String mBackTVText, String mTitleBarRightText, String mTitleBarRightAction, String mPlaySource, String mADMonitorExtra, String mServerId, String mADAppName, String mADAppIconUrl, String mWndClassName, String mWndClassPackageClassName, String mBridgerClassName, String mBridgerClassPackageClassName, String mInjectJSUrl, String mDownloadUrl, int mIsCommercial, int mForbidScheme, String mPackageName, int mTitleBarColor, int mBackTVTextColor, int mTitleTextColor, int mCloseTVTextColor, int mBackTVDrawableLeft, int mTitleBarBackgroundDrawable, int mCloseTVDrawableLeft, int mShareButtonDrawable, int mTitleBarVisibility, Bundle mActionParaMeters, boolean mIsPortrait, boolean mShowCloseBtn, boolean mShowBottomBtn, String mAdExtrasInfo, boolean mNeedAudio,boolean mSetStatusBarSameColor, boolean mNeedFinishWebKit, boolean mUseNewMenuColor, String mEntrancesClass,String mFirstEntrance,String mSecondEntrance, boolean mImmersion,boolean mIsOnlineServie,int mStatusbarFontBlack, int mStatusBarStartColor, int mStatusBarEndColor, int mTitleBarIconColor, boolean mThemeTransparent, String mExperienceUrl, String mExperienceTitle,boolean mHideShareBtn,boolean mShouldDownLoadAuto,boolean mForbidDownLoadOrJump, int mEnterAnimAnimal, int mExitAnim, String mNegativeFeedBackData, boolean mHidePregessBar, String mAPPUA) {
        this.mHaveMoreOperationView = mHaveMoreOperationView;
        this.mShouldLoadPageInBg = mShouldLoadPageInBg;
        this.mFinishToMainActivity = mFinishToMainActivity;
        this.mSupportZoom = mSupportZoom;
        this.mDisableHardwareAcceleration = mDisableHardwareAcceleration;
        this.mUseOldJavaScriptOrScheme = mUseOldJavaScriptOrScheme;
        this.mDisableAutoAddParams = mDisableAutoAddParams;
        this.mAllowFileAccess = mAllowFileAccess;
        // mTitleBarVisibility is assigned among the booleans, although its parameter comes after
        // mShareButtonDrawable. The order of assignments inside this constructor has no effect on
        // the result.
        this.mTitleBarVisibility = mTitleBarVisibility;
        this.mFilterToNativePlayer = mFilterToNativePlayer;
        this.mShowOrigin = mShowOrigin;
        this.mTextSelectable = mTextSelectable;
        this.mIsImmersionMode = mIsImmersionMode;
        this.mIsShouldAddJs = mIsShouldAddJs;
        this.mIsOnlyInvokeVideo = mIsOnlyInvokeVideo;
        this.mIsCatchJSError = mIsCatchJSError;

        this.mTitle = mTitle;
        this.mTipsTitle = mTipsTitle;
        this.mScreenOrientation = mScreenOrientation;
        this.mLoadUrl = mLoadUrl;
        this.mPostData = mPostData;
        this.mBackTVText = mBackTVText;
        this.mTitleBarRightText = mTitleBarRightText;
        this.mTitleBarRightAction = mTitleBarRightAction;
        this.mPlaySource = mPlaySource;
        this.mADMonitorExtra = mADMonitorExtra;
        this.mServerId = mServerId;
        this.mADAppName = mADAppName;
        this.mADAppIconUrl = mADAppIconUrl;

        this.mWndClassName = mWndClassName;
        this.mWndClassPackageClassName = mWndClassPackageClassName;
        this.mBridgerClassName = mBridgerClassName;
        this.mBridgerClassPackageClassName = mBridgerClassPackageClassName;
        this.mInjectJSUrl = mInjectJSUrl;
        this.mDownloadUrl = mDownloadUrl;
        this.mIsCommercial = mIsCommercial;
        this.mForbidScheme = mForbidScheme;
        this.mPackageName = mPackageName;

        this.mTitleBarColor = mTitleBarColor;
        this.mBackTVTextColor = mBackTVTextColor;
        this.mTitleTextColor = mTitleTextColor;
        this.mCloseTVTextColor = mCloseTVTextColor;
        this.mBackTVDrawableLeft = mBackTVDrawableLeft;
        this.mTitleBarBackgroundDrawable = mTitleBarBackgroundDrawable;
        this.mCloseTVDrawableLeft = mCloseTVDrawableLeft;
        this.mShareButtonDrawable = mShareButtonDrawable;

        this.mActionParaMeters = mActionParaMeters;
        this.mIsPortrait = mIsPortrait;
        this.mShowCloseBtn = mShowCloseBtn;
        this.mShowBottomBtn = mShowBottomBtn;
        this.mAdExtrasInfo = mAdExtrasInfo;
        this.mNeedAudio = mNeedAudio;
        this.mSetStatusBarSameColor = mSetStatusBarSameColor;
        this.mNeedFinishWebKit = mNeedFinishWebKit;
        this.mUseNewMenuColor = mUseNewMenuColor;
        this.mEntrancesClass = mEntrancesClass;
        this.mFirstEntrance = mFirstEntrance;
        this.mSecondEntrance = mSecondEntrance;
        this.mImmersion = mImmersion;
        this.mIsOnlineServie = mIsOnlineServie;
        this.mStatusbarFontBlack = mStatusbarFontBlack;
        this.mStatusBarStartColor = mStatusBarStartColor;
        this.mStatusBarEndColor = mStatusBarEndColor;
        this.mTitleBarIconColor = mTitleBarIconColor;
        this.mThemeTransparent = mThemeTransparent;
        this.mExperienceUrl = mExperienceUrl;
        this.mExperienceTitle = mExperienceTitle;
        this.mHideShareBtn = mHideShareBtn;
        this.mShouldDownLoadAuto = mShouldDownLoadAuto;
        this.mForbidDownLoadOrJump = mForbidDownLoadOrJump;
        this.mEnterAnimAnimal = mEnterAnimAnimal;
        this.mExitAnim = mExitAnim;
        this.mNegativeFeedBackData = mNegativeFeedBackData;
        this.mHidePregessBar = mHidePregessBar;
        this.mAPPUA = mAPPUA;
    }

    /**
     * Writes the fields in the fixed order that the Parcel constructor reads them; the flags
     * argument is not consulted. For example, an object with mHaveMoreOperationView true and
     * mShouldLoadPageInBg false starts the parcel with the ints 1 then 0, and the reader turns
     * them back into true and false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel is written here without a dedicated boolean call, so each flag becomes an int: 1
        // for true and 0 for false. Only 1 is read back as true.
        dest.writeInt(mHaveMoreOperationView ? 1:0);
        dest.writeInt(mShouldLoadPageInBg ? 1:0);
        dest.writeInt(mFinishToMainActivity ? 1:0);
        dest.writeInt(mSupportZoom ? 1:0);
        dest.writeInt(mDisableHardwareAcceleration ? 1:0);
        dest.writeInt(mUseOldJavaScriptOrScheme ? 1:0);
        dest.writeInt(mDisableAutoAddParams ? 1:0);
        dest.writeInt(mAllowFileAccess ? 1:0);
        dest.writeInt(mFilterToNativePlayer ? 1:0);
        dest.writeInt(mShowOrigin ? 1:0);
        dest.writeInt(mTextSelectable ? 1:0);
        dest.writeInt(mIsImmersionMode ? 1:0);
        dest.writeInt(mIsShouldAddJs ? 1:0);
        dest.writeInt(mIsOnlyInvokeVideo ? 1:0);
        dest.writeInt(mIsCatchJSError ? 1:0);

        // Null strings are accepted by writeString and come back as null, so no default needs to
        // be substituted before writing.
        dest.writeString(mTitle);
        dest.writeString(mTipsTitle);
        dest.writeString(mScreenOrientation);
        dest.writeString(mLoadUrl);
        dest.writeString(mPostData);
        dest.writeString(mBackTVText);
        dest.writeString(mTitleBarRightText);
        dest.writeString(mTitleBarRightAction);
        dest.writeString(mPlaySource);
        dest.writeString(mADMonitorExtra);
        dest.writeString(mServerId);
        dest.writeString(mADAppName);
        dest.writeString(mADAppIconUrl);

        dest.writeString(mWndClassName);
        dest.writeString(mWndClassPackageClassName);
        dest.writeString(mBridgerClassName);
        dest.writeString(mBridgerClassPackageClassName);
        dest.writeString(mInjectJSUrl);
        dest.writeString(mDownloadUrl);
        dest.writeInt(mIsCommercial);
        dest.writeInt(mForbidScheme);
        dest.writeString(mPackageName);

        dest.writeInt(mTitleBarColor);
        dest.writeInt(mBackTVTextColor);
        dest.writeInt(mTitleTextColor);
        dest.writeInt(mCloseTVTextColor);
        dest.writeInt(mBackTVDrawableLeft);
        dest.writeInt(mTitleBarBackgroundDrawable);
        dest.writeInt(mCloseTVDrawableLeft);
        dest.writeInt(mShareButtonDrawable);
        dest.writeInt(mTitleBarVisibility);

        // writeBundle accepts null. That is the case for a configuration built without the
        // three-argument setTitleBarRightBtn, since the Builder's Bundle starts as null.
        dest.writeBundle(mActionParaMeters);

        dest.writeInt(mIsPortrait ? 1 : 0);
        dest.writeInt(mShowCloseBtn ? 1 : 0);
        dest.writeInt(mShowBottomBtn ? 1 : 0);
        dest.writeString(mAdExtrasInfo);
        dest.writeInt(mNeedAudio ? 1 : 0);
        dest.writeInt(mSetStatusBarSameColor ? 1 : 0);
        dest.writeInt(mNeedFinishWebKit ? 1 : 0);
        dest.writeInt(mUseNewMenuColor ? 1 : 0);
        dest.writeString(mEntrancesClass);
        dest.writeString(mFirstEntrance);
        dest.writeString(mSecondEntrance);
        dest.writeInt(mImmersion ? 1 : 0);
        dest.writeInt(mIsOnlineServie ? 1:0);
        dest.writeInt(mStatusbarFontBlack);
        dest.writeInt(mStatusBarStartColor);
        dest.writeInt(mStatusBarEndColor);
        dest.writeInt(mTitleBarIconColor);
        dest.writeInt(mThemeTransparent ? 1 : 0);
        dest.writeString(mExperienceUrl);
        dest.writeString(mExperienceTitle);
        dest.writeInt(mHideShareBtn ? 1 : 0);
        dest.writeInt(mShouldDownLoadAuto ? 1 : 0);
        dest.writeInt(mForbidDownLoadOrJump ? 1 : 0);
        dest.writeInt(mEnterAnimAnimal);
        dest.writeInt(mExitAnim);
        dest.writeString(mNegativeFeedBackData);
        dest.writeInt(mHidePregessBar ? 1 : 0);
        // mAPPUA is the last value written. Anything appended after it must also be read after
        // mAPPUA in the Parcel constructor.
        dest.writeString(mAPPUA);
    }

    /**
     * Returns 0, so no special content flags are declared for this parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable contract looks up a public static field named CREATOR when it unparcels
     * this type. Its name and modifiers therefore have to stay as they are.
     */
    public static final Creator<WebViewConfiguration> CREATOR = new Creator<WebViewConfiguration>() {
        @Override
        public WebViewConfiguration createFromParcel(Parcel in) {
            // Delegates entirely to the Parcel constructor, so the read order lives in one place.
            return new WebViewConfiguration(in);
        }

        @Override
        public WebViewConfiguration[] newArray(int size) {
            // Returns an array of the requested length with every slot null. The platform fills it
            // when it unparcels arrays of this type.
            return new WebViewConfiguration[size];
        }
    };

    /**
     * Builds one string by concatenation, writing each label and then its value, using the
     * semicolon in separator as the joiner. Null strings and a null Bundle print as the text null,
     * and booleans print as true or false. The output contains the load URL, the post data and the
     * ad fields exactly as they are stored.
     */
    @Override
    public String toString() {
        final String separator = ";";
        return "mHaveMoreOperationView:" + mHaveMoreOperationView + separator +
                "mShouldLoadPageInBg:" + mShouldLoadPageInBg + separator +
                "mFinishToMainActivity:" + mFinishToMainActivity + separator +
                "mSupportZoom:" + mSupportZoom + separator +
                "mDisableHardwareAcceleration:" + mDisableHardwareAcceleration + separator +
                "mUseOldJavaScriptOrScheme:" + mUseOldJavaScriptOrScheme + separator +
                "mDisableAutoAddParams:" + mDisableAutoAddParams + separator +
                "mAllowFileAccess:" + mAllowFileAccess + separator +
                "mFilterToNativePlayer:" + mFilterToNativePlayer + separator +
                "mShowOrigin:" + mShowOrigin + separator +
                "mTextSelectable:" + mTextSelectable + separator +
                "mIsImmersion:" + mIsImmersionMode + separator +
                "mIsShouldAddJs:" + mIsShouldAddJs + separator +
                "mIsOnlyInvokeVideo:" + mIsOnlyInvokeVideo + separator +
                "mIsCatchJSError" + mIsCatchJSError + separator +

                "mTitle:" + mTitle + separator +
                "mTipsTitle:" + mTipsTitle + separator +
                "mScreenOrientation:" + mScreenOrientation + separator +
                "mLoadUrl:" + mLoadUrl + separator +
                "mPostData:" + mPostData + separator +
                "mBackTVText:" + mBackTVText + separator +
                "mIsPortrait" + mIsPortrait +

                "mTitleBarRightText:" + mTitleBarRightText + separator +
                "mTitleBarRightAction:" + mTitleBarRightAction + separator +
                "mPlaySource:" + mPlaySource + separator +
                "mADMonitorExtra:" + mADMonitorExtra + separator +
                "mServerId:" + mServerId + separator +
                "mADAppName:" + mADAppName + separator +
                "mADAppIconUrl:" + mADAppIconUrl + separator +

                "mWndClassName:" + mWndClassName + separator +
                "mWndClassPackageClassName:" + mWndClassPackageClassName + separator +
                "mBridgerClassName:" + mBridgerClassName + separator +
                "mInjectJSUrl:" + mInjectJSUrl + separator +
                "mDownloadUrl:" + mDownloadUrl + separator +
                "mIsCommercia:" + mIsCommercial + separator +
                "mForbidScheme:" + mForbidScheme + separator +
                "mPackageName:" + mPackageName + separator +

                "mBridgerClassPackageClassName:" + mBridgerClassPackageClassName + separator +
                "mTitleBarColor:" + mTitleBarColor + separator +
                "mBackTVTextColor:" + mBackTVTextColor + separator +
                "mTitleTextColor:" + mTitleTextColor + separator +
                "mCloseTVTextColor:" + mCloseTVTextColor + separator +
                "mBackTVDrawableLeft:" + mBackTVDrawableLeft + separator +
                "mTitleBarBackgroundDrawable:" + mTitleBarBackgroundDrawable + separator +
                "mCloseTVDrawableLeft:" + mCloseTVDrawableLeft + separator +
                "mShareButtonDrawable:" + mShareButtonDrawable + separator +
                "mTitleBarVisibility:" + mTitleBarVisibility + separator +

                "mActionParaMeters" + mActionParaMeters + separator +
                "mShowCloseBtn" + mShowCloseBtn + separator +
                "mShowBottomBtn" + mShowBottomBtn +
                "mAdExtrasInfo" + mAdExtrasInfo + separator +
                "mNeedAudio" + mNeedAudio + separator +
                "mSetStatusBarSameColor" + mSetStatusBarSameColor + separator +
                "mNeedFinishWebKit" + mNeedFinishWebKit + separator +
                "mUseNewMenuColor" + mUseNewMenuColor + separator +
                "mEntrancesClass" + mEntrancesClass + separator +
                "mFirstEntrance" + mFirstEntrance + separator +
                "mSecondEntrance" + mSecondEntrance + separator +
                "mImmersion" + mImmersion + separator +
                "mIsOnlineServie" + mIsOnlineServie +

                "mStatusbarFontBlack" + mStatusbarFontBlack +

                "mStatusBarStartColor" + mStatusBarStartColor +
                "mStatusBarEndColor" + mStatusBarEndColor +
                "mTitleBarIconColor" + mTitleBarIconColor +
                "mThemeTransparent" + mThemeTransparent +
                "mExperienceUrl" + mExperienceUrl +
                "mExperienceTitle" + mExperienceTitle +
                "mHideShareBtn" + mHideShareBtn +
                "mShouldDownLoadAuto" + mShouldDownLoadAuto +
                "mForbidDownLoadOrJump" + mForbidDownLoadOrJump + separator +
                "mEnterAnimAnimal " + mEnterAnimAnimal + separator +
                "mExitAnim " + mExitAnim + separator +
                "mNegativeFeedBackData" + mNegativeFeedBackData + separator + separator +
                "mHidePregessBar" + mHidePregessBar + separator +
                "mHidePregessBar" + mHidePregessBar + separator + separator +
                "mAPPUA" + mAPPUA + separator;
    }

    /**
     * Holds its own copy of every setting, with the defaults a caller gets when a setter is never
     * called. Each setter stores its argument and returns this, so calls can be chained, and
     * build() passes the current values to the outer constructor. build() reads the fields without
     * resetting them, so one builder can produce several configurations, and each carries the
     * values set up to that point.
     */
    public static class Builder {
        private boolean mHaveMoreOperationView = true;
        private boolean mShouldLoadPageInBg = false;
        private boolean mFinishToMainActivity = false;
        private boolean mSupportZoom = false;
        private boolean mDisableHardwareAcceleration = false;
        private boolean mUseOldJavaScriptOrScheme = true;
        private boolean mDisableAutoAddParams = false;
        private boolean mAllowFileAccess = false;
        private boolean mFilterToNativePlayer = true;
        private boolean mShowOrigin = true;
        private boolean mTextSelectable = true;
        private boolean mIsImmersionMode = false;
        private boolean mIsShouldAddJs = false;
        private boolean mIsOnlyInvokeVideo = false;
        private boolean mIsCatchJSError = true;
        private String mTitle = null;
        private String mTipsTitle = null;
        private String mScreenOrientation = null;
        /**
         * Has no initializer, so it stays null until setLoadUrl is called, and build() then passes
         * null.
         */
        private String mLoadUrl;
        private String mPostData;
        private String mBackTVText = "undefined";
        private String mTitleBarRightText = null;
        private String mTitleBarRightAction = null;
        private String mPlaySource = null;
        //广告的专用字段
        private String mADMonitorExtra;
        private String mServerId;
        private String mADAppName;
        private String mADAppIconUrl;

        private String mWndClassName = "";
        private String mWndClassPackageClassName = "";
        private String mBridgerClassName = "";
        private String mBridgerClassPackageClassName = "";
        private String mInjectJSUrl = "";
        private String mDownloadUrl = "";
        private int mIsCommercial;
        private int mForbidScheme;
        private String mPackageName;

        private int mTitleBarColor = 0xFF191919;
        private int mBackTVTextColor = 0xFFB0B0B0;
        private int mTitleTextColor = 0xFFFFFFFF;
        private int mCloseTVTextColor = 0xFFB0B0B0;
        private int mBackTVDrawableLeft = -1;
        private int mTitleBarBackgroundDrawable = -1;
        private int mCloseTVDrawableLeft = -1;
        private int mShareButtonDrawable = -1;
        /**
         * View.VISIBLE is Android's visible state, so the title bar is shown unless
         * setTitleBarVisibility says otherwise.
         */
        private int mTitleBarVisibility = View.VISIBLE;
        private Bundle mActionParaMeters = null;
        /**
         * Defaults to false, and only setOrientation changes it.
         */
        private boolean mIsPortrait;
        private boolean mShowCloseBtn = false;
        /**
         * Differs from the outer field's initializer of true. Because this value is the one passed
         * to the constructor, false is what a built configuration gets.
         */
        private boolean mShowBottomBtn = false;
        private String mAdExtrasInfo = "";
        private boolean mNeedAudio = true;
        /**
         * True here, so a built configuration asks for a status bar that matches the title bar
         * unless the caller turns it off.
         */
        private boolean mSetStatusBarSameColor = true;
        private boolean mNeedFinishWebKit = false;//退出WebView时候销毁
        /**
         * True here, while the outer declaration says false. Only this value reaches a built
         * object.
         */
        private boolean mUseNewMenuColor = true;
        private String mEntrancesClass = "";
        /**
         * mFirstEntrance, mSecondEntrance and every field declared after mIsOnlineServie are
         * public. They can be assigned directly on a Builder instance without a setter, and
         * build() reads whatever they hold.
         */
        public String mFirstEntrance = "";
        public String mSecondEntrance = "";
        private boolean mImmersion = false;//全面沉浸
        private boolean mIsOnlineServie = false;//是否是在线客服功能
        public int mStatusbarFontBlack = -1;//状态栏字体颜色
        public int mStatusBarStartColor = 0;//状态栏渐变色起始色
        public int mStatusBarEndColor = 0;//状态栏渐变色终点色
        public int mTitleBarIconColor = 0;//标题栏图标颜色
        public boolean mThemeTransparent = false;//是否为透明的主题
        public String mExperienceUrl = "";//体验地址
        public String mExperienceTitle = "";//体验标题
        public boolean mHideShareBtn = false;//是否隐藏分享按钮
        public boolean mShouldDownLoadAuto = false;//是否自动下载
        public boolean mForbidDownLoadOrJump = false;//是否禁止跳转自动下载
        public int mEnterAnimAnimal = 0;//入场动画
        public int mExitAnim = 0;//退出动画
        public String mNegativeFeedBackData = "";//负反馈数据
        public boolean mHidePregessBar = false;
        public String mAPPUA = "";

        public Builder setHaveMoreOperationView(boolean haveMoreOperationView) {
            this.mHaveMoreOperationView = haveMoreOperationView;
            return this;
        }

        public Builder setShouldLoadPageInBg(boolean shouldLoadPageInBg) {
            this.mShouldLoadPageInBg = shouldLoadPageInBg;
            return this;
        }

        public Builder setFinishToMainActivity(boolean finishToMainActivity) {
            this.mFinishToMainActivity = finishToMainActivity;
            return this;
        }

        public Builder setSupportZoom(boolean supportZoom) {
            this.mSupportZoom = supportZoom;
            return this;
        }

        public Builder setDisableHardwareAcceleration(boolean disableHardwareAcceleration) {
            this.mDisableHardwareAcceleration = disableHardwareAcceleration;
            return this;
        }

        public Builder setUseOldJavaScriptOrScheme(boolean useOldJavaScriptOrScheme) {
            this.mUseOldJavaScriptOrScheme = useOldJavaScriptOrScheme;
            return this;
        }

        public Builder setDisableAutoAddParams(boolean disableAutoAddParams) {
            this.mDisableAutoAddParams = disableAutoAddParams;
            return this;
        }

        public Builder setAllowFileAccess(boolean allowFileAccess) {
            this.mAllowFileAccess = allowFileAccess;
            return this;
        }

        public Builder setFilterToNativePlayer(boolean filterToNativePlayer) {
            this.mFilterToNativePlayer = filterToNativePlayer;
            return this;
        }

        public Builder setShowOrigin(boolean showOrigin) {
            this.mShowOrigin = showOrigin;
            return this;
        }

        public Builder setTextSelectable(boolean textSelectable) {
            this.mTextSelectable = textSelectable;
            return this;
        }

        public Builder setImmersionMode(boolean isImmersionMode) {
            this.mIsImmersionMode = isImmersionMode;
            return this;
        }
        /**
         * Writes mIsShouldAddJs, which starts as false.
         */
        public Builder setAddJs(boolean isShouldAddJs) {
            this.mIsShouldAddJs = isShouldAddJs;
            return this;
        }

        public Builder setOnlyInvokeVideo(boolean isOnlyInvokeVideo) {
            this.mIsOnlyInvokeVideo = isOnlyInvokeVideo;
            return this;
        }

        public Builder setIsCatchJSError(boolean isCatchJSError) {
            this.mIsCatchJSError = isCatchJSError;
            return this;
        }

        /**
         * Writes mShowCloseBtn, which starts as false.
         */
        public Builder setShowCloseBtn(boolean mShowCloseBtn) {
            this.mShowCloseBtn = mShowCloseBtn;
            return this;
        }

        /**
         * The Visibility annotation is kept only in source and declares no allowed values, so any
         * int is stored unchanged. View.VISIBLE is used when this setter is not called.
         */
        public Builder setTitleBarVisibility(@Visibility int visibility) {
            this.mTitleBarVisibility = visibility;
            return this;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setTipsTitle(String tipsTitle) {
            this.mTipsTitle = tipsTitle;
            return this;
        }

        public Builder setScreenOrientation(String screenOrientation) {
            this.mScreenOrientation = screenOrientation;
            return this;
        }

        public Builder setLoadUrl(@NonNull String loadUrl) {
            // When StringUtils.isEmpty reports the value empty, "" is stored, so a load URL set
            // through this method is not kept as the empty input. Otherwise only leading and
            // trailing whitespace is trimmed.
            this.mLoadUrl = StringUtils.isEmpty(loadUrl) ? "" : loadUrl.trim();
            return this;
        }

        /**
         * The post data is stored as given, with no trimming or empty check, unlike setLoadUrl.
         */
        public Builder setPostData(String postData) {
            this.mPostData = postData;
            return this;
        }

        /**
         * The suppression only affects lint warnings. Passing null stores null, which replaces the
         * undefined default text.
         */
        @SuppressWarnings("unused")
        public Builder setBackTVText(@Nullable String backBtnText) {
            this.mBackTVText = backBtnText;
            return this;
        }

        /**
         * The suppression only affects lint warnings. The value is an ARGB color int stored
         * without change.
         */
        @SuppressWarnings("SameParameterValue")
        public Builder setTitleBarColor(@ColorInt int titleBarColor) {
            this.mTitleBarColor = titleBarColor;
            return this;
        }

        public Builder setBackTVTextColor(@ColorInt int backTVTextColor) {
            this.mBackTVTextColor = backTVTextColor;
            return this;
        }

        public Builder setTitleTextColor(@ColorInt int titleTextColor) {
            this.mTitleTextColor = titleTextColor;
            return this;
        }

        public Builder setCloseTVTextColor(@ColorInt int closeTVTextColor) {
            this.mCloseTVTextColor = closeTVTextColor;
            return this;
        }

        public Builder setBackTVDrawableLeft(@DrawableRes int backButtonDrawableLeft) {
            this.mBackTVDrawableLeft = backButtonDrawableLeft;
            return this;
        }

        public Builder setTitleBarBackgroundDrawable(@DrawableRes int titleBarBackgroundId) {
            this.mTitleBarBackgroundDrawable = titleBarBackgroundId;
            return this;
        }

        public Builder setCloseTVDrawableLeft(@DrawableRes int closeButtonDrawableLeft) {
            this.mCloseTVDrawableLeft = closeButtonDrawableLeft;
            return this;
        }

        public Builder setShareButtonDrawable(@DrawableRes int shareButtonDrawableId) {
            this.mShareButtonDrawable = shareButtonDrawableId;
            return this;
        }

        /**
         * Sets the text and the action together. It leaves any Bundle stored by the three-argument
         * overload in place.
         */
        public Builder setTitleBarRightBtn(String titleBarRightText, String titleBarRightAction) {
            this.mTitleBarRightText = titleBarRightText;
            this.mTitleBarRightAction = titleBarRightAction;
            return this;
        }

        public Builder setPlaySource(String playSource) {
            this.mPlaySource = playSource;
            return this;
        }

        public Builder setADMonitorExtra(String adMonitorExtra) {
            this.mADMonitorExtra = adMonitorExtra;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.mServerId = serverId;
            return this;
        }

        public Builder setADAppName(String appName) {
            this.mADAppName = appName;
            return this;
        }

        public Builder setADAppIconUrl(String appIconUrl) {
            this.mADAppIconUrl = appIconUrl;
            return this;
        }

        /**
         * Stored as a plain int; 0 when this setter is not called.
         */
        public Builder setForbidScheme(int forbidScheme) {
            this.mForbidScheme = forbidScheme;
            return this;
        }

        public Builder setWndClassName(String wndClassName) {
            this.mWndClassName = wndClassName;
            return this;
        }

        public Builder setWndClassPackageClassName(String wndClassPakcageClassName) {
            this.mWndClassPackageClassName = wndClassPakcageClassName;
            return this;
        }

        public Builder setBridgerClassName(String bridgerClassName) {
            this.mBridgerClassName = bridgerClassName;
            return this;
        }

        public Builder setBridgerClassPackageClassName(String bridgerClassPackageClassName) {
            this.mBridgerClassPackageClassName = bridgerClassPackageClassName;
            return this;
        }

        public Builder setInjectJSUrl(String injectJSUrl) {
            this.mInjectJSUrl = injectJSUrl;
            return this;
        }

        public Builder setDownloadUrl(String downloadUrl) {
            this.mDownloadUrl = downloadUrl;
            return this;
        }

        /**
         * Writes mIsCommercial; 0 when this setter is not called.
         */
        public Builder setIsCommercia(int isCommercia) {
            this.mIsCommercial = isCommercia;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.mPackageName = packageName;
            return this;
        }

        /**
         * Stores true for portrait and false otherwise, in mIsPortrait.
         */
        public Builder setOrientation(boolean isPortrait) {
            mIsPortrait = isPortrait;
            return this;
        }

        public Builder setShowBottomBtn(boolean showBottomBtn) {
            this.mShowBottomBtn = showBottomBtn;
            return this;
        }

        /**
         * Stores the Bundle first and then hands the text and action to the two-argument overload,
         * so one call sets all three. A later two-argument call replaces the text and action but
         * keeps this Bundle. Calling this overload again with null is the only setter that clears
         * the Bundle.
         */
        public Builder setTitleBarRightBtn(String titleBarRightText, String titleBarRightAction,Bundle actionParameters) {
            this.mActionParaMeters = actionParameters;

            setTitleBarRightBtn(titleBarRightText,titleBarRightAction);
            return this;
        }

        public Builder setAdExtrasInfo(String adExtrasInfo) {
            this.mAdExtrasInfo = adExtrasInfo;
            return this;
        }

        /**
         * Overrides the Builder default of true.
         */
        public Builder setStatusBarSameColor(boolean mSetStatusBarSameColor) {
            this.mSetStatusBarSameColor = mSetStatusBarSameColor;
            return this;
        }

        public Builder setNeedAudio(boolean mNeedAudio) {
            this.mNeedAudio = mNeedAudio;
            return this;
        }

        /**
         * Writes mNeedFinishWebKit, which starts as false.
         */
        public Builder setNeedFinishWebkit(boolean mNeedFinishWebKit) {
            this.mNeedFinishWebKit = mNeedFinishWebKit;
            return this;
        }

        public Builder setUseNewMenuColor(boolean mUseNewMenuColor) {
            this.mUseNewMenuColor = mUseNewMenuColor;
            return this;
        }

        public Builder setEntrancesClass(String mEntrancesClass) {
            this.mEntrancesClass = mEntrancesClass;
            return this;
        }

        public Builder setFirstEntrance(String mFirstEntrance) {
            this.mFirstEntrance = mFirstEntrance;
            return this;
        }

        public Builder setSecondEntrance(String mSecondEntrance) {
            this.mSecondEntrance = mSecondEntrance;
            return this;
        }

        public Builder setImmersion(boolean mImmersion) {
            this.mImmersion = mImmersion;
            return this;
        }

        /**
         * Writes mIsOnlineServie, which starts as false.
         */
        public Builder setIsOnlineService(boolean isOnlineService) {
            this.mIsOnlineServie = isOnlineService;
            return this;
        }

        /**
         * Stored as a plain int; the starting value is -1.
         */
        public Builder setStatusbarFontBlack(int mStatusbarFontBlack){
            this.mStatusbarFontBlack = mStatusbarFontBlack;
            return this;
        }

        /**
         * The start and end colors default to 0, as does the title bar icon color. Each of these
         * setters stores its int without change.
         */
        public Builder setStatusBarStartColor(int colorInt) {
            mStatusBarStartColor = colorInt;
            return this;
        }

        public Builder setStatusBarEndColor(int colorInt) {
            mStatusBarEndColor = colorInt;
            return this;
        }

        public Builder setTitleBarIconColor(int colorInt) {
            mTitleBarIconColor = colorInt;
            return this;
        }

        public Builder setThemeTransparent(boolean mThemeTransparent) {
            this.mThemeTransparent = mThemeTransparent;
            return this;
        }

        public Builder setExperienceUrl(String mExperienceUrl) {
            this.mExperienceUrl = mExperienceUrl;
            return this;
        }

        public Builder setExperienceTitle(String mExperienceTitle) {
            this.mExperienceTitle = mExperienceTitle;
            return this;
        }

        public Builder setHideShareBtn(boolean mHideShareBtn) {
            this.mHideShareBtn = mHideShareBtn;
            return this;
        }

        public Builder setShouldDownLoadAuto(boolean mShouldDownLoadAuto) {
            this.mShouldDownLoadAuto = mShouldDownLoadAuto;
            return this;
        }

        public Builder setForbidDownLoadOrJump(boolean mForbidDownLoadOrJump) {
            this.mForbidDownLoadOrJump = mForbidDownLoadOrJump;
            return this;
        }
        /**
         * Stores the given id in mEnterAnimAnimal. The value stays 0 when this setter is not
         * called.
         */
        public Builder setEnterAnimAnimal(int enterAnimId) {
            this.mEnterAnimAnimal = enterAnimId;
            return this;
        }
        /**
         * Stores the given id in mExitAnim. The value stays 0 when this setter is not called.
         */
        public Builder setExitAnimal(int exitAnimId) {
            this.mExitAnim = exitAnimId;
            return this;
        }

        public Builder setNegativeFeedBackData(String mNegativeFeedBackData) {
            this.mNegativeFeedBackData = mNegativeFeedBackData;
            return this;
        }

        public Builder setHidePregessBar(boolean mHidePregessBar) {
            this.mHidePregessBar = mHidePregessBar;
            return this;
        }

        /**
         * Writes mAPPUA, which starts as an empty string and is the last value in the parcel.
         */
        public Builder setAPPUA(String mAPPUA) {
            this.mAPPUA = mAPPUA;
            return this;
        }

        /**
         * Creates a new WebViewConfiguration on every call from the builder's current fields. The
         * builder keeps its state, so later setter calls affect only configurations built
         * afterwards. Strings and the Bundle are passed by reference, so the built object and the
         * builder point at the same Bundle, and changing its contents after build shows up through
         * both.
         */
        public WebViewConfiguration build() {
            // The arguments follow the outer constructor's parameters one for one. For example,
            // mTitleBarVisibility comes after mShareButtonDrawable and before mActionParaMeters,
            // matching its parameter slot.
            return new WebViewConfiguration(this.mHaveMoreOperationView, this.mShouldLoadPageInBg, this.mFinishToMainActivity, this.mSupportZoom, this.mDisableHardwareAcceleration, this.mUseOldJavaScriptOrScheme, this.mDisableAutoAddParams, this.mAllowFileAccess, this.mFilterToNativePlayer, this.mShowOrigin, this.mTextSelectable, this.mIsImmersionMode, this.mIsShouldAddJs, this.mIsOnlyInvokeVideo, this.mIsCatchJSError, this.mTitle, this.mTipsTitle, this.mScreenOrientation, this.mLoadUrl, this.mPostData, this.mBackTVText, this.mTitleBarRightText, this.mTitleBarRightAction, this.mPlaySource, this.mADMonitorExtra, this.mServerId, this.mADAppName, this.mADAppIconUrl, this.mWndClassName, this.mWndClassPackageClassName, this.mBridgerClassName, this.mBridgerClassPackageClassName, this.mInjectJSUrl, this.mDownloadUrl, this.mIsCommercial, this.mForbidScheme, this.mPackageName, this.mTitleBarColor, this.mBackTVTextColor, this.mTitleTextColor, this.mCloseTVTextColor, this.mBackTVDrawableLeft, this.mTitleBarBackgroundDrawable, this.mCloseTVDrawableLeft, this.mShareButtonDrawable, this.mTitleBarVisibility, this.mActionParaMeters, this.mIsPortrait, this.mShowCloseBtn, this.mShowBottomBtn, this.mAdExtrasInfo, this.mNeedAudio, this.mSetStatusBarSameColor, this.mNeedFinishWebKit, this.mUseNewMenuColor,this.mEntrancesClass, this.mFirstEntrance, this.mSecondEntrance, this.mImmersion, this.mIsOnlineServie, this.mStatusbarFontBlack, this.mStatusBarStartColor, this.mStatusBarEndColor, this.mTitleBarIconColor, this.mThemeTransparent, this.mExperienceUrl, this.mExperienceTitle, this.mHideShareBtn, this.mShouldDownLoadAuto, this.mForbidDownLoadOrJump, this.mEnterAnimAnimal, this.mExitAnim, this.mNegativeFeedBackData, this.mHidePregessBar, this.mAPPUA);
        }

        /**
         * Retained only in source and declaring no members, this annotation documents the
         * parameter of setTitleBarVisibility. It does not restrict the value at compile time or at
         * runtime.
         */
        @SuppressWarnings("unused")
        @Retention(RetentionPolicy.SOURCE)
        public @interface Visibility {
        }
    }
}
