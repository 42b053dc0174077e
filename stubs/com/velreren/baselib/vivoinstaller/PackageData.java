// Stand-in for the vivo app store's AIDL package description (the store's SDK is not served).
package com.velreren.baselib.vivoinstaller;

/**
 * The app the store is asked to download and install.
 */
public class PackageData {
    public long mId;
    public String mPackageName;
    public String mTitleZh;
    public String mDownloadUrl;
    public String mIconUrl;
    public long mTotalSize;
    public int mVersionCode;
    public String mVersionName;
}
