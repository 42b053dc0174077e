package com.iqiyi.webcontainer.interactive;

import java.io.Serializable;

/**
 * What a QYWebContainer shows: the page url, the title-bar style and colours, the progress bar and
 * the delegate classes (by name) it builds.
 */
public class QYWebContainerConf implements Serializable {
    public String mUrl;
    public int mTitleBarStyle = 1;
    public int mNavigationBarBackgroundColor = -1;
    public int mTitleTextColor = -1;
    public boolean mLockTitleText = false;
    public boolean mShowProgressBar = true;
    public int mProgressBarStartColor = -1;
    public int mProgressBarEndColor = -1;
    public String mWndClassName = "";
    public String mWndClassPackageClassName = "";
    public String mBridgerClassName = "";
    public String mBridgerClassPackageClassName = "";

    @Override
    public String toString() {
        return "QYWebContainerConf{url=" + mUrl + ", titleBarStyle=" + mTitleBarStyle
                + ", wnd=" + mWndClassPackageClassName + ", bridger=" + mBridgerClassPackageClassName + "}";
    }
}
