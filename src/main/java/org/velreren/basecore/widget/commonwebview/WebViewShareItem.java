/*
 * Mutable holder for one share request. Each setter stores its argument as given and each getter
 * returns it, with no validation or copying except in getLastSharePlatforms. The only non-null
 * defaults are an empty panel title and share type 1.
 */
package org.velreren.basecore.widget.commonwebview;

import android.os.Bundle;

import java.util.ArrayList;

import org.velreren.android.corejar.deliver.share.ShareBean;

public class WebViewShareItem {
    private String item; //分享平台
    private String title;//分享标题
    private String desc;//分享摘要
    private String imgUrl;//分享图片的URL链接
    private byte[] imageDatas;//分享图片数据
    private String link; //分享链接
    /**
     * Starts as an empty string, so getDialogTitle returns "" rather than null until it is set.
     */
    private String dialogTitle = ""; // 分享面板的标题
    private int shareType = 1; // 分享类型
    private ArrayList<String> lastSharePlatformList; // 最近一次分享的平台列表
    private ShareBean.IonShareResultListener ionShareResultListener;// 分享平台回调
    /**
     * 是否在分享微博的时候隐藏标题
     */
    private boolean hideWeiboTitle;
    private String mcnt;
    private String gifLocalPath; //GIF本地地址
    private Bundle mMPBundle;

    /**
     * 获取分享平台名字
     */
    public String getPlatform() {
        // The platform is kept in the field named item.
        return this.item;
    }

    /**
     * 设置分享平台
     */
    public void setPlatform(String item) {
        this.item = item;
    }

    /**
     * 获取分享标题
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * 设置分享标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取分享摘要
     */
    public String getDesc() {
        return this.desc;
    }

    /**
     * 设置分享摘要
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 获取分享的图片地址
     */
    public String getImgUrl() {
        return this.imgUrl;
    }

    /**
     * 设置分享的图片数据
     */
    public void setShareImgData(byte[] datas) {
        // Keeps the array itself, so later changes the caller makes to it show through.
        this.imageDatas = datas;
    }

    /**
     * 获取分享的图片数据
     */
    public byte[] getShareImgData() {
        return this.imageDatas;
    }

    /**
     * 设置分享的图片地址
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * 设置分享面板的标题
     */
    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    /**
     * 获取分享面板的标题
     */
    public String getDialogTitle() {
        return this.dialogTitle;
    }


    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * 是否在分享微博的时候隐藏标题，默认为false
     */
    public void hideWeiboTitle(boolean hideTitle) {
        hideWeiboTitle = hideTitle;
    }

    /**
     * 是否在分享微博的时候隐藏标题，默认为false
     */
    public boolean isHideWeiboTitle() {
        return hideWeiboTitle;
    }

    /**
     * 设置mcnt
     */
    public void setMcnt(String mcnt) {
        this.mcnt = mcnt;
    }

    /**
     * 获取mcnt
     */
    public String getMcnt() {
        return this.mcnt;
    }


    /**
     * 获取分享类型
     */
    public int getShareType() {
        return this.shareType;
    }

    /**
     * 设置分享类型，默认为1
     */
    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /**
     * 返回最近一次分享的平台
     */
    public String[] getLastSharePlatforms() {
        // Returns null when no list has been set. Otherwise it builds a new array on each call, so
        // changing the result leaves the stored list alone, and an empty list gives a zero-length
        // array.
        if (lastSharePlatformList != null) {
            int size = lastSharePlatformList.size();
            String[] lastSharePlatformArray = new String[size];
            lastSharePlatformList.toArray(lastSharePlatformArray);
            return lastSharePlatformArray;
        }
        return null;
    }

    /**
     * 设置最近一次分享的平台列表
     */
    public void setLastSharePlatforms(ArrayList<String> platformList) {
        // Keeps the caller's list itself; later edits to it appear in the next
        // getLastSharePlatforms result.
        lastSharePlatformList = platformList;
    }


    /**
     * 返回分享结果回调
     */
    public ShareBean.IonShareResultListener getIonShareResultListener() {
        return ionShareResultListener;
    }

    /**
     * 设置分享回调
     */
    public void setIonShareResultListener(ShareBean.IonShareResultListener listener) {

        ionShareResultListener = listener;
    }

    public Bundle getMPBundle() {
        return mMPBundle;
    }

    public void setMPBundle(Bundle mMPBundle) {
        // Stored as given and may be null.
        this.mMPBundle = mMPBundle;
    }


    /**
     * 设置gif动图的本地路径
     */
    public void setGifLocalPath(String gifLocalPath) {
        this.gifLocalPath = gifLocalPath;
    }

    /**
     * 得到gif动图的本地路径
     */
    public String getGifLocalPath() {
        return this.gifLocalPath;
    }

    @Override
    public String toString() {
        // Image bytes, panel title, mcnt, GIF path and the Weibo flag are left out of this text;
        // the list and the Bundle appear through their own toString.
        return "WebViewShareItem = platform:" + item +
                ";title:" + title +
                ";desc:" + desc +
                ";imgUrl:" + imgUrl +
                ";link:" + link +
                ";shareType:" + shareType +
                ";lastSharePlatformList:" + lastSharePlatformList +
                ";ionShareResultListener" + ionShareResultListener +
                ";mMPBundle:" + mMPBundle;
    }
}
