/*
 * Holds the description of a downloadable app plus tracking values, all as public String fields
 * with a plain getter and setter for each. Reading or writing through the field or the accessor
 * reaches the same value. No accessor checks or converts anything. @Keep keeps the class and its
 * members through code shrinking, so code that finds them by name still does so in a shrunk build.
 */
package org.velreren.video.router.adapp;

import androidx.annotation.Keep;

@Keep
public class Biz_extend_params {
    /**
     * Every field is a String, including version code, size and package id, so numbers arrive as
     * text and are never validated here.
     */
    public String qipu_id;
    public String recomType;
    public String appName; //app名称
    public String appPackageName;//安装包名
    public String appDownloadUrl;// 安装包地址 下载地址
    public String appImgaeUrl;//app图标地址
    public String appVersionName;//版本名称
    public String appVersionCode;//版本号
    public String appType;//应用类型
    public String md5;//安装包MD5值
    public String tunnelData;
    public String isDownload;
    public String installValue;
    public String silentDownload;//静默下载
    /**
     * Only showExtensionApp and downloadMgrSource have initial values ("1" and ""); every other
     * field stays null until set.
     */
    public String showExtensionApp = "1";
    public String in_page;
    public String in_content;
    public String in_block;
    public String downloadMgrSource = "";//下载来源
    public String ad_internal;
    public String on_shelf; //是否上架
    public String totalsize; //安装包体积
    public String packageId; //安装包id

    /**
     * Each getter returns its field unchanged, and each setter stores its argument unchanged, null
     * included.
     */
    public String getQipu_id() {
        return qipu_id;
    }

    public void setQipu_id(String qipu_id) {
        this.qipu_id = qipu_id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public String getAppImgaeUrl() {
        return appImgaeUrl;
    }

    public void setAppImgaeUrl(String appImgaeUrl) {
        this.appImgaeUrl = appImgaeUrl;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getRecomType() {
        return recomType;
    }

    public void setRecomType(String recomType) {
        this.recomType = recomType;
    }

    public String getTunnelData() {
        return tunnelData;
    }

    public void setTunnelData(String tunnelData) {
        this.tunnelData = tunnelData;
    }

    /**
     * The getter keeps the Is prefix because the field itself is named isDownload and holds a
     * String, not a boolean.
     */
    public String getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(String isDownload) {
        this.isDownload = isDownload;
    }

    public String getInstallValue() {
        return installValue;
    }

    public void setInstallValue(String installValue) {
        this.installValue = installValue;
    }

    public String getSilentDownload() {
        return silentDownload;
    }

    public void setSilentDownload(String silentDownload) {
        this.silentDownload = silentDownload;
    }

    public String getShowExtensionApp() {
        return showExtensionApp;
    }

    public void setShowExtensionApp(String showExtensionApp) {
        this.showExtensionApp = showExtensionApp;
    }

    public String getIn_page() {
        return in_page;
    }

    public void setIn_page(String in_page) {
        this.in_page = in_page;
    }

    public String getIn_content() {
        return in_content;
    }

    public void setIn_content(String in_content) {
        this.in_content = in_content;
    }

    public String getIn_block() {
        return in_block;
    }

    public void setIn_block(String in_block) {
        this.in_block = in_block;
    }

    public String getDownloadMgrSource() {
        return downloadMgrSource;
    }

    public void setDownloadMgrSource(String downloadMgrSource) {
        this.downloadMgrSource = downloadMgrSource;
    }

    public String getAd_internal() {
        return ad_internal;
    }

    public void setAd_internal(String ad_internal) {
        this.ad_internal = ad_internal;
    }

    public String getOn_shelf() {
        return on_shelf;
    }

    public void setOn_shelf(String on_shelf) {
        this.on_shelf = on_shelf;
    }

    /**
     * The accessor pair uses the spelling TotalSize although the field is totalsize; setTotalSize
     * writes totalsize and getTotalSize reads it.
     */
    public String getTotalSize() {
        return totalsize;
    }

    public void setTotalSize(String totalSize) {
        this.totalsize = totalSize;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }
}
