/*
 * Carries one share request to the share module: the content, per-platform titles, texts, images
 * and share types, share-sheet options, statistics fields, display flags and result listeners.
 * Callers fill it through setters or by editing the live bundles and lists the getters return, and
 * the constructor stamps the share module's bits into the action id unless the caller's id already
 * has high bits. The data fields cross processes through writeToParcel and the Parcel constructor,
 * which must walk the fields in the same order. The context, listeners and callbacks are left
 * behind in the sending process.
 */
package org.velreren.android.corejar.deliver.share;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;

/**
 * What to share, where, and how the share sheet and its results are handled; sent to the share
 * module with an action id.
 */
public class ShareBean extends ModuleBean implements Parcelable {
    /** The share module's bits above the low 22 action bits. */
    private static final int MODULE_SHARE = 0x1800000;

    public static final String WEBPAGE = "webpage";

    /** The context the share sheet is shown in. */
    public Context context;

    private String title;
    private String url;
    private String des;
    private String platform;
    /**
     * Defaults to 0, while channelShareType and the wb, qq, wx and wx-circle share types below
     * default to -1. Each is parcelled as a plain int, so a default that was never changed reaches
     * the receiver unchanged.
     */
    private int shareType = 0;
    private String channel;
    private String channelUrl;
    private String channelTitle;
    private String channelDes;
    private String channelImgUrlOrPath;
    private String channelGifPath;
    private int channelShareType = -1;
    private String bitmapUrl;
    /**
     * Parcelled whole with writeByteArray, so a large array makes the parcel large. A null array
     * is written as a null marker and read back as null, not as an empty array.
     */
    private byte[] imageDatas;
    /**
     * Private with no setter, so only the Parcel constructor assigns it; a bean built with new
     * keeps it null.
     */
    private byte[] fileDatas;
    private String gifImgPath;
    /** The thumbnail shared when the share's picture can't be loaded: the app's icon. */
    private int dfPicId = com.velreren.share.R.mipmap.ic_launcher;
    private String dialogTitle;
    private String dialogSubTitile;
    /**
     * No setter, so a value arrives only through the Parcel constructor.
     */
    private String dialogInnerImgUrl;
    /**
     * Each bundle starts empty and non-null; the getters hand out this same object, so callers put
     * extras into it in place rather than replacing it. dialogBundle, shareBundle and
     * shortcutBundle have no setters, so filling them in place is the only way to give them
     * content.
     */
    private Bundle dialogBundle = new Bundle();
    private Bundle shareBundle = new Bundle();
    private Bundle miniAppBundle = new Bundle();
    private Bundle statisticsBundle = new Bundle();
    private Bundle shortcutBundle = new Bundle();
    /**
     * rpage, rseat, shrtgt and tvid have setters. block, r, r1, shareC1, shrtp, shareLocation, vv
     * and dn have only getters, so their values come only from a parcel.
     */
    private String rpage;
    private String block;
    private String rseat;
    private String r;
    private String r1;
    private String shareC1;
    private String shrtp;
    private String shrtgt;
    private String shareLocation;
    private String tvid;
    private String vv;
    private String dn;
    private String from;
    /**
     * Defaults to 0 for a new bean and is parcelled as an int.
     */
    private int mode = 0;
    /**
     * These JSON strings, the feed data and videoShareWithFeed have no setters, so they are filled
     * only when the bean is rebuilt from a Parcel.
     */
    private String exJson;
    private String resultExJson;
    private String commandJsonParams;
    private String paopaoJson;
    private String paopaoFeedShareData;
    private int videoShareWithFeed;
    /**
     * Like wbImgUrlOrPath, wbGifPath, qqGifPath, wxFriendText and the wx image, gif and type
     * fields, this has no setter and is set only by the Parcel constructor.
     */
    private String aliTitle;
    private String aliText;
    private String wbTitle;
    private String wbImgUrlOrPath;
    private String wbGifPath;
    private int wbShareType = -1;
    private String qqTitle;
    private String qqText;
    private String qqImgUrlOrPath;
    private String qqGifPath;
    private int qqShareType = -1;
    private String qqZoneImgUrl;
    private String zoneTitle;
    private String zoneText;
    private String wxTitle;
    private String wxText;
    private String wxFriendTitle;
    private String wxFriendText;
    private String wxImgUrlOrPath;
    private String wxCircleImgUrlOrPath;
    private String wxGifPath;
    private int wxShareType = -1;
    private int wxCircleShareType = -1;
    /**
     * Every boolean below crosses the parcel as an int, 1 for true and 0 for false, and reads back
     * true only for exactly 1. disableAutoAddUrlParams, addUrlForWbImageShare, fromPlayerVideo,
     * showPoster and showShortcut have no setters.
     */
    private boolean disableAutoAddUrlParams;
    private boolean addUrlForWbImageShare;
    /**
     * True for a new bean. A bean rebuilt from a parcel takes the written value instead, so this
     * default matters only on the side that creates the bean.
     */
    private boolean addWeiboCommonTitle = true;
    private boolean checkWechat;
    private boolean fromPlayerVideo;
    private boolean showPaopao;
    private boolean showPoster;
    private boolean showShortcut;
    /**
     * The three toast flags start true, so all result toasts show unless the sender turns them off
     * before parcelling.
     */
    private boolean showSuccessResultToast = true;
    private boolean showFailResultToast = true;
    private boolean showCancelResultToast = true;
    private boolean showShareApkLog;
    private boolean fromShareSdk;
    private boolean landscape;
    /**
     * Both string lists start empty and the getters return the live list, so items are added
     * through the getter. setCustomizedSharedItems replaces the whole list.
     */
    private List<String> customizedSharedItems = new ArrayList<>();
    private List<String> extraCustomizedShareItems = new ArrayList<>();
    /**
     * Holds CustomizedSharedItem objects, which are written with writeTypedList and rebuilt
     * through CustomizedSharedItem.CREATOR. The element type must therefore stay Parcelable.
     */
    private List<CustomizedSharedItem> secondRowCustomizedShareItems = new ArrayList<>();
    /**
     * Neither this nor the other listeners are written to the parcel. A bean rebuilt in another
     * process has them null, so they must be set again there.
     */
    private IonShareResultListener shareResultListener;
    private IOnDismissListener dismissListener;
    private IOnWrapperDismissListener wrapperDismissListener;
    private IOnShareItemClickListener shareItemClickListener;
    private IOnCustomizedShareItemClickListener customizedShareItemClickListener;
    private IOnNotInstallListener notInstallListener;
    /**
     * Not parcelled, so it is null in a bean rebuilt from a Parcel.
     */
    private Callback<Object> negativeFeedbackCallback;
    /**
     * Null until setNegativeFeedbackParams runs. It is parcelled with writeMap, and a null map is
     * read back as null.
     */
    private Map<String,Object> negativeFeedbackParams;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelUrl() {
        return channelUrl;
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getChannelDes() {
        return channelDes;
    }

    public void setChannelDes(String channelDes) {
        this.channelDes = channelDes;
    }

    public String getChannelImgUrlOrPath() {
        return channelImgUrlOrPath;
    }

    public void setChannelImgUrlOrPath(String channelImgUrlOrPath) {
        this.channelImgUrlOrPath = channelImgUrlOrPath;
    }

    public String getChannelGifPath() {
        return channelGifPath;
    }

    public void setChannelGifPath(String channelGifPath) {
        this.channelGifPath = channelGifPath;
    }

    public int getChannelShareType() {
        return channelShareType;
    }

    public void setChannelShareType(int channelShareType) {
        this.channelShareType = channelShareType;
    }

    public String getBitmapUrl() {
        return bitmapUrl;
    }

    public void setBitmapUrl(String bitmapUrl) {
        this.bitmapUrl = bitmapUrl;
    }

    /**
     * Returns the stored array itself, so writing into it changes the bean's image data.
     */
    public byte[] getImageDatas() {
        return imageDatas;
    }

    public void setImageDatas(byte[] imageDatas) {
        this.imageDatas = imageDatas;
    }

    public byte[] getFileDatas() {
        return fileDatas;
    }

    public String getGifImgPath() {
        return gifImgPath;
    }

    public void setGifImgPath(String gifImgPath) {
        this.gifImgPath = gifImgPath;
    }

    public int getDfPicId() {
        return dfPicId;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String getDialogSubTitile() {
        return dialogSubTitile;
    }

    public void setDialogSubTitile(String dialogSubTitile) {
        this.dialogSubTitile = dialogSubTitile;
    }

    public String getDialogInnerImgUrl() {
        return dialogInnerImgUrl;
    }

    /**
     * The live bundle, not a copy; this getter is the only way to add dialog extras.
     */
    public Bundle getDialogBundle() {
        return dialogBundle;
    }

    public Bundle getShareBundle() {
        return shareBundle;
    }

    public Bundle getMiniAppBundle() {
        return miniAppBundle;
    }

    /**
     * Accepts null, which the getter then returns; a null bundle also survives parcelling as null.
     */
    public void setMiniAppBundle(Bundle miniAppBundle) {
        this.miniAppBundle = miniAppBundle;
    }

    public Bundle getStatisticsBundle() {
        return statisticsBundle;
    }

    public void setStatisticsBundle(Bundle statisticsBundle) {
        this.statisticsBundle = statisticsBundle;
    }

    public Bundle getShortcutBundle() {
        return shortcutBundle;
    }

    public String getRpage() {
        return rpage;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public String getBlock() {
        return block;
    }

    public String getRseat() {
        return rseat;
    }

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }

    public String getR() {
        return r;
    }

    public String getR1() {
        return r1;
    }

    public String getShareC1() {
        return shareC1;
    }

    public String getShrtp() {
        return shrtp;
    }

    public String getShrtgt() {
        return shrtgt;
    }

    public void setShrtgt(String shrtgt) {
        this.shrtgt = shrtgt;
    }

    public String getShareLocation() {
        return shareLocation;
    }

    public String getTvid() {
        return tvid;
    }

    public void setTvid(String tvid) {
        this.tvid = tvid;
    }

    public String getVv() {
        return vv;
    }

    public String getDn() {
        return dn;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getExJson() {
        return exJson;
    }

    public String getResultExJson() {
        return resultExJson;
    }

    public String getCommandJsonParams() {
        return commandJsonParams;
    }

    public String getPaopaoJson() {
        return paopaoJson;
    }

    public String getPaopaoFeedShareData() {
        return paopaoFeedShareData;
    }

    public int getVideoShareWithFeed() {
        return videoShareWithFeed;
    }

    public String getAliTitle() {
        return aliTitle;
    }

    public String getAliText() {
        return aliText;
    }

    public String getWbTitle() {
        return wbTitle;
    }

    public void setWbTitle(String wbTitle) {
        this.wbTitle = wbTitle;
    }

    public String getWbImgUrlOrPath() {
        return wbImgUrlOrPath;
    }

    public String getWbGifPath() {
        return wbGifPath;
    }

    public int getWbShareType() {
        return wbShareType;
    }

    public String getQqTitle() {
        return qqTitle;
    }

    public void setQqTitle(String qqTitle) {
        this.qqTitle = qqTitle;
    }

    public String getQqText() {
        return qqText;
    }

    public void setQqText(String qqText) {
        this.qqText = qqText;
    }

    public String getQqImgUrlOrPath() {
        return qqImgUrlOrPath;
    }

    public void setQqImgUrlOrPath(String qqImgUrlOrPath) {
        this.qqImgUrlOrPath = qqImgUrlOrPath;
    }

    public String getQqGifPath() {
        return qqGifPath;
    }

    public int getQqShareType() {
        return qqShareType;
    }

    public String getQqZoneImgUrl() {
        return qqZoneImgUrl;
    }

    public void setQqZoneImgUrl(String qqZoneImgUrl) {
        this.qqZoneImgUrl = qqZoneImgUrl;
    }

    public String getZoneTitle() {
        return zoneTitle;
    }

    public void setZoneTitle(String zoneTitle) {
        this.zoneTitle = zoneTitle;
    }

    public String getZoneText() {
        return zoneText;
    }

    public void setZoneText(String zoneText) {
        this.zoneText = zoneText;
    }

    public String getWxTitle() {
        return wxTitle;
    }

    public void setWxTitle(String wxTitle) {
        this.wxTitle = wxTitle;
    }

    public String getWxText() {
        return wxText;
    }

    public void setWxText(String wxText) {
        this.wxText = wxText;
    }

    public String getWxFriendTitle() {
        return wxFriendTitle;
    }

    public void setWxFriendTitle(String wxFriendTitle) {
        this.wxFriendTitle = wxFriendTitle;
    }

    public String getWxFriendText() {
        return wxFriendText;
    }

    public String getWxImgUrlOrPath() {
        return wxImgUrlOrPath;
    }

    public String getWxCircleImgUrlOrPath() {
        return wxCircleImgUrlOrPath;
    }

    public String getWxGifPath() {
        return wxGifPath;
    }

    public int getWxShareType() {
        return wxShareType;
    }

    public int getWxCircleShareType() {
        return wxCircleShareType;
    }

    public boolean getDisableAutoAddUrlParams() {
        return disableAutoAddUrlParams;
    }

    public boolean isAddUrlForWbImageShare() {
        return addUrlForWbImageShare;
    }

    public boolean isAddWeiboCommonTitle() {
        return addWeiboCommonTitle;
    }

    public void setAddWeiboCommonTitle(boolean addWeiboCommonTitle) {
        this.addWeiboCommonTitle = addWeiboCommonTitle;
    }

    public boolean isCheckWechat() {
        return checkWechat;
    }

    public void setCheckWechat(boolean checkWechat) {
        this.checkWechat = checkWechat;
    }

    public boolean isFromPlayerVideo() {
        return fromPlayerVideo;
    }

    public boolean isShowPaopao() {
        return showPaopao;
    }

    public void setShowPaopao(boolean showPaopao) {
        this.showPaopao = showPaopao;
    }

    public boolean isShowPoster() {
        return showPoster;
    }

    public boolean isShowShortcut() {
        return showShortcut;
    }

    public boolean isShowSuccessResultToast() {
        return showSuccessResultToast;
    }

    public void setShowSuccessResultToast(boolean showSuccessResultToast) {
        this.showSuccessResultToast = showSuccessResultToast;
    }

    public boolean isShowFailResultToast() {
        return showFailResultToast;
    }

    public void setShowFailResultToast(boolean showFailResultToast) {
        this.showFailResultToast = showFailResultToast;
    }

    public boolean isShowCancelResultToast() {
        return showCancelResultToast;
    }

    public void setShowCancelResultToast(boolean showCancelResultToast) {
        this.showCancelResultToast = showCancelResultToast;
    }

    public void setShowShareApkLog(boolean showShareApkLog) {
        this.showShareApkLog = showShareApkLog;
    }

    public void setFromShareSdk(boolean fromShareSdk) {
        this.fromShareSdk = fromShareSdk;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /**
     * The live list, so callers may add or remove items through it directly.
     */
    public List<String> getCustomizedSharedItems() {
        return customizedSharedItems;
    }

    public List<String> getExtraCustomizedShareItems() {
        return extraCustomizedShareItems;
    }

    public List<CustomizedSharedItem> getSecondRowCustomizedShareItems() {
        return secondRowCustomizedShareItems;
    }

    public IonShareResultListener getShareResultListener() {
        return shareResultListener;
    }

    public void setShareResultListener(IonShareResultListener shareResultListener) {
        this.shareResultListener = shareResultListener;
    }

    public IOnDismissListener getDismissListener() {
        return dismissListener;
    }

    public IOnWrapperDismissListener getWrapperDismissListener() {
        return wrapperDismissListener;
    }

    public IOnShareItemClickListener getShareItemClickListener() {
        return shareItemClickListener;
    }

    public IOnCustomizedShareItemClickListener getCustomizedShareItemClickListener() {
        return customizedShareItemClickListener;
    }

    public IOnNotInstallListener getNotInstallListener() {
        return notInstallListener;
    }

    public Callback<Object> getNegativeFeedbackCallback() {
        return negativeFeedbackCallback;
    }

    public Map<String,Object> getNegativeFeedbackParams() {
        return negativeFeedbackParams;
    }

    /**
     * Delegates with action 0: 0 has no bits above the low 22, so mAction becomes 0 | 0x1800000 =
     * 0x1800000.
     */
    public ShareBean() {
        this(0);
    }

    /**
     * Sets the inherited mAction. An id that fits in the low 22 bits gets the share module's bits
     * ORed in; any id with a higher bit set is kept as given.
     */
    public ShareBean(int action) {
        // Example: action 5 masks to 0, so it becomes 0x1800005. Action 0x400000 masks to
        // 0x400000, which is non-zero, so it stays 0x400000. A negative action always has high
        // bits and is also kept.
        mAction = (action & ~0x3fffff) == 0 ? action | MODULE_SHARE : action;
    }

    /** The listeners, callbacks and context are not parcelled: they stay in this process. */
    protected ShareBean(Parcel in) {
        // The superclass reads its fields first, matching writeToParcel, which calls
        // super.writeToParcel before writing anything of its own.
        super(in);
        // Every read below must match the write at the same position in writeToParcel. A field
        // added, removed or reordered in one method but not the other shifts all later reads and
        // corrupts the bean.
        title = in.readString();
        url = in.readString();
        des = in.readString();
        platform = in.readString();
        shareType = in.readInt();
        channel = in.readString();
        channelUrl = in.readString();
        channelTitle = in.readString();
        channelDes = in.readString();
        channelImgUrlOrPath = in.readString();
        channelGifPath = in.readString();
        channelShareType = in.readInt();
        bitmapUrl = in.readString();
        // createByteArray returns null for an array that was written as null.
        imageDatas = in.createByteArray();
        fileDatas = in.createByteArray();
        gifImgPath = in.readString();
        // Replaces the resource-id default with the sender's value.
        dfPicId = in.readInt();
        dialogTitle = in.readString();
        dialogSubTitile = in.readString();
        dialogInnerImgUrl = in.readString();
        // Uses this class's loader so any Parcelable values inside the bundle can be unmarshalled.
        // Each bundle comes back null if it was written null.
        dialogBundle = in.readBundle(getClass().getClassLoader());
        shareBundle = in.readBundle(getClass().getClassLoader());
        miniAppBundle = in.readBundle(getClass().getClassLoader());
        statisticsBundle = in.readBundle(getClass().getClassLoader());
        shortcutBundle = in.readBundle(getClass().getClassLoader());
        rpage = in.readString();
        block = in.readString();
        rseat = in.readString();
        r = in.readString();
        r1 = in.readString();
        shareC1 = in.readString();
        shrtp = in.readString();
        shrtgt = in.readString();
        shareLocation = in.readString();
        tvid = in.readString();
        vv = in.readString();
        dn = in.readString();
        from = in.readString();
        mode = in.readInt();
        exJson = in.readString();
        resultExJson = in.readString();
        commandJsonParams = in.readString();
        paopaoJson = in.readString();
        paopaoFeedShareData = in.readString();
        videoShareWithFeed = in.readInt();
        aliTitle = in.readString();
        aliText = in.readString();
        wbTitle = in.readString();
        wbImgUrlOrPath = in.readString();
        wbGifPath = in.readString();
        wbShareType = in.readInt();
        qqTitle = in.readString();
        qqText = in.readString();
        qqImgUrlOrPath = in.readString();
        qqGifPath = in.readString();
        qqShareType = in.readInt();
        qqZoneImgUrl = in.readString();
        zoneTitle = in.readString();
        zoneText = in.readString();
        wxTitle = in.readString();
        wxText = in.readString();
        wxFriendTitle = in.readString();
        wxFriendText = in.readString();
        wxImgUrlOrPath = in.readString();
        wxCircleImgUrlOrPath = in.readString();
        wxGifPath = in.readString();
        wxShareType = in.readInt();
        wxCircleShareType = in.readInt();
        // Booleans were written as 1 or 0; any other int reads as false.
        disableAutoAddUrlParams = in.readInt() == 1;
        addUrlForWbImageShare = in.readInt() == 1;
        addWeiboCommonTitle = in.readInt() == 1;
        checkWechat = in.readInt() == 1;
        fromPlayerVideo = in.readInt() == 1;
        showPaopao = in.readInt() == 1;
        showPoster = in.readInt() == 1;
        showShortcut = in.readInt() == 1;
        showSuccessResultToast = in.readInt() == 1;
        showFailResultToast = in.readInt() == 1;
        showCancelResultToast = in.readInt() == 1;
        showShareApkLog = in.readInt() == 1;
        fromShareSdk = in.readInt() == 1;
        landscape = in.readInt() == 1;
        // Each list comes back as a new ArrayList, so the receiver does not share the sender's
        // list.
        customizedSharedItems = in.createStringArrayList();
        extraCustomizedShareItems = in.createStringArrayList();
        // Rebuilds each element through CustomizedSharedItem.CREATOR, mirroring writeTypedList.
        secondRowCustomizedShareItems = in.createTypedArrayList(CustomizedSharedItem.CREATOR);
        // readHashMap returns null when the map was written null, so unset feedback params stay
        // null after the trip.
        negativeFeedbackParams = in.readHashMap(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the superclass's fields first, since the Parcel constructor reads them first.
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(des);
        dest.writeString(platform);
        dest.writeInt(shareType);
        dest.writeString(channel);
        dest.writeString(channelUrl);
        dest.writeString(channelTitle);
        dest.writeString(channelDes);
        dest.writeString(channelImgUrlOrPath);
        dest.writeString(channelGifPath);
        dest.writeInt(channelShareType);
        dest.writeString(bitmapUrl);
        // A null array is written as a marker that createByteArray turns back into null.
        dest.writeByteArray(imageDatas);
        dest.writeByteArray(fileDatas);
        dest.writeString(gifImgPath);
        dest.writeInt(dfPicId);
        dest.writeString(dialogTitle);
        dest.writeString(dialogSubTitile);
        dest.writeString(dialogInnerImgUrl);
        dest.writeBundle(dialogBundle);
        dest.writeBundle(shareBundle);
        dest.writeBundle(miniAppBundle);
        dest.writeBundle(statisticsBundle);
        dest.writeBundle(shortcutBundle);
        dest.writeString(rpage);
        dest.writeString(block);
        dest.writeString(rseat);
        dest.writeString(r);
        dest.writeString(r1);
        dest.writeString(shareC1);
        dest.writeString(shrtp);
        dest.writeString(shrtgt);
        dest.writeString(shareLocation);
        dest.writeString(tvid);
        dest.writeString(vv);
        dest.writeString(dn);
        dest.writeString(from);
        dest.writeInt(mode);
        dest.writeString(exJson);
        dest.writeString(resultExJson);
        dest.writeString(commandJsonParams);
        dest.writeString(paopaoJson);
        dest.writeString(paopaoFeedShareData);
        dest.writeInt(videoShareWithFeed);
        dest.writeString(aliTitle);
        dest.writeString(aliText);
        dest.writeString(wbTitle);
        dest.writeString(wbImgUrlOrPath);
        dest.writeString(wbGifPath);
        dest.writeInt(wbShareType);
        dest.writeString(qqTitle);
        dest.writeString(qqText);
        dest.writeString(qqImgUrlOrPath);
        dest.writeString(qqGifPath);
        dest.writeInt(qqShareType);
        dest.writeString(qqZoneImgUrl);
        dest.writeString(zoneTitle);
        dest.writeString(zoneText);
        dest.writeString(wxTitle);
        dest.writeString(wxText);
        dest.writeString(wxFriendTitle);
        dest.writeString(wxFriendText);
        dest.writeString(wxImgUrlOrPath);
        dest.writeString(wxCircleImgUrlOrPath);
        dest.writeString(wxGifPath);
        dest.writeInt(wxShareType);
        dest.writeInt(wxCircleShareType);
        // Each boolean is written as 1 or 0, and the reader compares with 1.
        dest.writeInt(disableAutoAddUrlParams ? 1 : 0);
        dest.writeInt(addUrlForWbImageShare ? 1 : 0);
        dest.writeInt(addWeiboCommonTitle ? 1 : 0);
        dest.writeInt(checkWechat ? 1 : 0);
        dest.writeInt(fromPlayerVideo ? 1 : 0);
        dest.writeInt(showPaopao ? 1 : 0);
        dest.writeInt(showPoster ? 1 : 0);
        dest.writeInt(showShortcut ? 1 : 0);
        dest.writeInt(showSuccessResultToast ? 1 : 0);
        dest.writeInt(showFailResultToast ? 1 : 0);
        dest.writeInt(showCancelResultToast ? 1 : 0);
        dest.writeInt(showShareApkLog ? 1 : 0);
        dest.writeInt(fromShareSdk ? 1 : 0);
        dest.writeInt(landscape ? 1 : 0);
        dest.writeStringList(customizedSharedItems);
        dest.writeStringList(extraCustomizedShareItems);
        // Each element writes its own fields; the receiver needs CustomizedSharedItem.CREATOR to
        // read them back.
        dest.writeTypedList(secondRowCustomizedShareItems);
        // writeMap writes each value with Parcel.writeValue, so a value of a type Parcel cannot
        // write throws at this point. The String values from setNegativeFeedbackParams can be
        // written.
        dest.writeMap(negativeFeedbackParams);
    }

    @Override
    public int describeContents() {
        // Returns 0, so the CONTENTS_FILE_DESCRIPTOR flag is not set.
        return 0;
    }

    /**
     * Parcel looks up this public static field by the name CREATOR to rebuild ShareBean objects,
     * including elements of typed arrays and lists.
     */
    public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel in) {
            return new ShareBean(in);
        }

        @Override
        public ShareBean[] newArray(int size) {
            // Returns an array of nulls of the requested size for Parcel to fill.
            return new ShareBean[size];
        }
    };

    /**
     * Replaces the whole list rather than appending to it; with no arguments the list becomes
     * empty.
     */
    public void setCustomizedSharedItems(String... items) {
        // Arrays.asList alone would be fixed-size, so it is copied into an ArrayList to keep add
        // and remove working through the getter. Passing a null array throws NullPointerException
        // in Arrays.asList.
        customizedSharedItems = new ArrayList<>(Arrays.asList(items));
    }

    public void setNegativeFeedbackParams(String feedbackData, String adMonitorExtra, String h5FeedbackInfo) {
        // Always builds a fresh map with exactly these three keys, dropping any earlier map. Null
        // arguments are stored as null values under their keys.
        negativeFeedbackParams = new HashMap<>();
        negativeFeedbackParams.put("negative_feedback_data", feedbackData);
        negativeFeedbackParams.put("ad_monitor_extra", adMonitorExtra);
        negativeFeedbackParams.put("h5_feedback_info", h5FeedbackInfo);
    }

    @Override
    public String toString() {
        // Shows only the action and five fields, so other fields, the bundles and the listeners do
        // not appear in logs.
        return "ShareBean{action=" + getAction() + ", platform=" + platform + ", shareType=" + shareType
                + ", title=" + title + ", url=" + url + ", rpage=" + rpage + "}";
    }

    /**
     * Callback types held by the listener fields above; none of them is parcelled.
     */
    public interface IonShareResultListener {
        void onShareResult(int shareStatus, String platform, String extra);
    }

    public interface IOnDismissListener {
        void onDismiss();
    }

    public interface IOnWrapperDismissListener {
        void onDismiss(int resultCode);
    }

    public interface IOnShareItemClickListener {
        void onShareItemClick(String platform);
    }

    public interface IOnCustomizedShareItemClickListener {
        void onCustomizedShareItemClick(int resultCode);
    }

    public interface IOnNotInstallListener {
        void onNotInstalled(String platform);
    }
}
