/*
 * Copies a WebViewConfiguration's public fields into a CommonWebViewConfiguration through its
 * Builder, and chooses the window and bridger class names the container will use. A null input
 * yields a configuration holding only builder defaults. Most fields are copied one to one. The
 * exceptions are the title, which also sets haveTitle; the title bar style, folded from two
 * fields; and the class names, which are set in three layers where each later step overwrites the
 * earlier one: defaults, a variant for right text with an action, then names given explicitly in
 * the input.
 */
package com.iqiyi.webcontainer.business;

import android.text.TextUtils;
import android.view.View;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;

import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;

/**
 * WebViewConfiguration与CommonWebViewConfiguration转换.
 */
public class WebViewConfigConverter {

    public static CommonWebViewConfiguration toCommonConfiguration(WebViewConfiguration configuration) {
        CommonWebViewConfiguration.Builder commonWebViewConfigurationbuilder = new CommonWebViewConfiguration.Builder();
        if (configuration != null) {
            // The load URL is copied even when empty; openWebViewWithParams checks the source
            // configuration for an empty URL only after this conversion.
            commonWebViewConfigurationbuilder.setLoadUrl(configuration.mLoadUrl);
            // An empty title leaves both title and haveTitle at their builder defaults.
            if (!TextUtils.isEmpty(configuration.mTitle)) {
                commonWebViewConfigurationbuilder.setTitle(configuration.mTitle);
                commonWebViewConfigurationbuilder.setHaveTitle(true);
            }
            commonWebViewConfigurationbuilder.setDisableAutoAddParams(configuration.mDisableAutoAddParams);
            commonWebViewConfigurationbuilder.setLoadPageInBg(configuration.mShouldLoadPageInBg);
            commonWebViewConfigurationbuilder.setPlaySource(configuration.mPlaySource);

            commonWebViewConfigurationbuilder.setOnlyInvokeVideo(configuration.mIsOnlyInvokeVideo);

            // 标题栏样式：可见时有更多操作为3，否则为1；不可见为0
            if (configuration.mHaveMoreOperationView) {
                commonWebViewConfigurationbuilder.setTitleBarStyle(configuration.mTitleBarVisibility == View.VISIBLE ? 3 : 0);
            } else {
                commonWebViewConfigurationbuilder.setTitleBarStyle(configuration.mTitleBarVisibility == View.VISIBLE ? 1 : 0);
            }
            // Default window and bridger classes. Short and fully qualified names are always set
            // in pairs so they stay consistent.
            commonWebViewConfigurationbuilder.setWndClassName("QYWebWndClassImpleAll");

            commonWebViewConfigurationbuilder.setWndClassPackageClassName("com.iqiyi.webcontainer.view.QYWebWndClassImpleAll");

            commonWebViewConfigurationbuilder.setBridgerClassName("QYWebWndClassImpleAll");

            commonWebViewConfigurationbuilder.setBridgerClassPackageClassName("com.iqiyi.webcontainer.view.QYWebWndClassImpleAll");

            commonWebViewConfigurationbuilder.setFinishToMainActivity(configuration.mFinishToMainActivity);

            commonWebViewConfigurationbuilder.setFilterToNativePlayer(configuration.mFilterToNativePlayer);

            commonWebViewConfigurationbuilder.setShowOrigin(configuration.mShowOrigin);
            commonWebViewConfigurationbuilder.setUseOldJavaScriptOrScheme(configuration.mUseOldJavaScriptOrScheme);
            commonWebViewConfigurationbuilder.setScreenOrientation(configuration.mScreenOrientation);

            //ad相关配置
            commonWebViewConfigurationbuilder.setADMonitorExtra(configuration.mADMonitorExtra);
            commonWebViewConfigurationbuilder.setServerId(configuration.mServerId);
            commonWebViewConfigurationbuilder.setADAppName(configuration.mADAppName);
            commonWebViewConfigurationbuilder.setShouldAddJs(configuration.mIsShouldAddJs);
            commonWebViewConfigurationbuilder.setImmersionMode(configuration.mIsImmersionMode);
            commonWebViewConfigurationbuilder.setDisableHardwareAcceleration(configuration.mDisableHardwareAcceleration);
            commonWebViewConfigurationbuilder.setBackTVText(configuration.mBackTVText);

            commonWebViewConfigurationbuilder.setTitleBarColor(configuration.mTitleBarColor);// titleBar颜色
            commonWebViewConfigurationbuilder.setTitleTextColor(configuration.mTitleTextColor);// titleText颜色
            commonWebViewConfigurationbuilder.setCloseTVTextColor(configuration.mCloseTVTextColor);// close颜色
            commonWebViewConfigurationbuilder.setBackTVDrawableLeft(configuration.mBackTVDrawableLeft);
            commonWebViewConfigurationbuilder.setCatchJSError(configuration.mIsCatchJSError);

            // Both right text and right action must be non-empty for the coupon-center classes to
            // replace the defaults.
            if (!TextUtils.isEmpty(configuration.mTitleBarRightText)) {
                if (!TextUtils.isEmpty(configuration.mTitleBarRightAction)) {
                    commonWebViewConfigurationbuilder.setWndClassName("QYWebWndClassImple2CouponCenter");

                    commonWebViewConfigurationbuilder.setWndClassPackageClassName("org.velreren.android.video.commonwebview.QYWebWndClassImple2CouponCenter");

                    commonWebViewConfigurationbuilder.setBridgerClassName("QYWebWndClassImple2CouponCenter");

                    commonWebViewConfigurationbuilder.setBridgerClassPackageClassName("org.velreren.android.video.commonwebview.QYWebWndClassImple2CouponCenter");

                    // With action parameters present, only the window class switches again, to the
                    // RN variant; the bridger stays on the coupon-center class.
                    if (configuration.mActionParaMeters != null) {
                        commonWebViewConfigurationbuilder.setWndClassName("QYWebWndClassImpleForRN");
                        commonWebViewConfigurationbuilder.setWndClassPackageClassName("com.iqiyi.webcontainer.commonwebview.QYWebWndClassImpleForRN");
                    }
                }
            }

            //显式指定的Wnd类覆盖默认值
            if (!TextUtils.isEmpty(configuration.mWndClassName) ||
                    !TextUtils.isEmpty(configuration.mWndClassPackageClassName)) {
                commonWebViewConfigurationbuilder.setWndClassName(configuration.mWndClassName);
                commonWebViewConfigurationbuilder.setWndClassPackageClassName(configuration.mWndClassPackageClassName);
            }
            //显式指定的Bridger类覆盖默认值
            if (!TextUtils.isEmpty(configuration.mBridgerClassName) ||
                    !TextUtils.isEmpty(configuration.mBridgerClassPackageClassName)) {
                commonWebViewConfigurationbuilder.setBridgerClassName(configuration.mBridgerClassName);
                commonWebViewConfigurationbuilder.setBridgerClassPackageClassName(configuration.mBridgerClassPackageClassName);
            }

            // The remaining fields are copied unchanged and do not depend on the class-name
            // choices above.
            commonWebViewConfigurationbuilder.setInjectJSUrl(configuration.mInjectJSUrl);
            commonWebViewConfigurationbuilder.setDownloadUrl(configuration.mDownloadUrl);
            commonWebViewConfigurationbuilder.setADAppIconUrl(configuration.mADAppIconUrl);
            commonWebViewConfigurationbuilder.setIsCommercial(configuration.mIsCommercial);
            commonWebViewConfigurationbuilder.setForbidScheme(configuration.mForbidScheme);
            commonWebViewConfigurationbuilder.setPackageName(configuration.mPackageName);
            commonWebViewConfigurationbuilder.setPortrait(configuration.mIsPortrait);
            commonWebViewConfigurationbuilder.setShowCloseBtn(configuration.mShowCloseBtn);
            commonWebViewConfigurationbuilder.setShowBottomBtn(configuration.mShowBottomBtn);
            commonWebViewConfigurationbuilder.setAdExtrasInfo(configuration.mAdExtrasInfo);
            commonWebViewConfigurationbuilder.setNeedAudio(configuration.mNeedAudio);
            commonWebViewConfigurationbuilder.setStatusBarSameColor(configuration.mSetStatusBarSameColor);
            commonWebViewConfigurationbuilder.setNeedFinishWebKit(configuration.mNeedFinishWebKit);
            commonWebViewConfigurationbuilder.setUseNewMenuColor(configuration.mUseNewMenuColor);
            commonWebViewConfigurationbuilder.setImmersion(configuration.mImmersion);
            commonWebViewConfigurationbuilder.setOnlineService(configuration.mIsOnlineServie);
            commonWebViewConfigurationbuilder.setEntrancesClass(configuration.mEntrancesClass);
            commonWebViewConfigurationbuilder.setFirstEntrance(configuration.mFirstEntrance);
            commonWebViewConfigurationbuilder.setSecondEntrance(configuration.mSecondEntrance);


            commonWebViewConfigurationbuilder.setStatusBarFontBlack(configuration.mStatusbarFontBlack);
            commonWebViewConfigurationbuilder.setStatusBarStartColor(configuration.mStatusBarStartColor);
            commonWebViewConfigurationbuilder.setStatusBarEndColor(configuration.mStatusBarEndColor);
            commonWebViewConfigurationbuilder.setTitleBarIconColor(configuration.mTitleBarIconColor);
            commonWebViewConfigurationbuilder.setThemeTransparent(configuration.mThemeTransparent);
            commonWebViewConfigurationbuilder.setExperienceUrl(configuration.mExperienceUrl);
            commonWebViewConfigurationbuilder.setExperienceTitle(configuration.mExperienceTitle);
            commonWebViewConfigurationbuilder.setHideShareBtn(configuration.mHideShareBtn);
            commonWebViewConfigurationbuilder.setShouldDownloadAuto(configuration.mShouldDownLoadAuto);
            commonWebViewConfigurationbuilder.setForbidDownloadOrJump(configuration.mForbidDownLoadOrJump);
            commonWebViewConfigurationbuilder.setEnterAnim(configuration.mEnterAnimAnimal);
            commonWebViewConfigurationbuilder.setExitAnim(configuration.mExitAnim);
            commonWebViewConfigurationbuilder.setNegativeFeedBackData(configuration.mNegativeFeedBackData);
            commonWebViewConfigurationbuilder.setHideProgressBar(configuration.mHidePregessBar);

            commonWebViewConfigurationbuilder.setAppUA(configuration.mAPPUA);
        }
        // build() also runs for null input, so callers always get a configuration object rather
        // than null.
        return commonWebViewConfigurationbuilder.build();
    }

}
