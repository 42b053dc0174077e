/*
 * Holds the configuration and state for one cloud game play session in a mutable object. Callers
 * fill it field by field through setters, or rebuild it from an Android Parcel. Besides plain
 * accessors, a few helpers search, and in one case edit, the two menu button lists and the dialog
 * tip list by type. getExitTips picks exit text from the second menu list, or returns a fixed
 * message when no entry fits. writeToParcel and the Parcel constructor share one field order, and
 * that order is the contract between them.
 */
package com.iqiyi.cloudgame.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.cloudgame.consts.MenuButtonType;

import java.util.List;

/**
 * The no-arg constructor leaves every field at its Java default (null, 0 or false). Values then
 * come only from the setters or from the Parcel constructor, which restores them in the exact
 * order writeToParcel wrote them.
 */
public class GamePlayEntity implements Parcelable {
    private String phoneId;
    private String token;
    private String playUrl;
    private String multiPush;
    /**
     * Stored as a long and parceled with writeLong/readLong, unlike most numeric fields here,
     * which are ints.
     */
    private long HBInterval;
    private int manufacturer;
    private String rtcBuffer;
    private String locationInfo;
    private String gameInfo;
    private int instNo;
    /**
     * Both live flags are parceled as single bytes right after isQueue. Their accessors sit at the
     * end of the class.
     */
    private boolean isAudience;
    private boolean isLiveInteract;
    private String liveHostName;
    private String liveHostIcon;
    // game info
    private String appName;
    private String appCover;
    private String packageName;
    private String downloadPackageName;
    private String tunnelData;
    private String gameId;
    private String gameName;
    private String downloadUrl;
    private String downloadDetailUrl;
    //debug
    private String debugPhoneId;
    private String debugRtcbuffer;
    //authToken
    private String hMChannelId;
    private String hMAccessKeyId;
    private String hMAccessKey;
    /**
     * Read through isMinApp() and written through setMinApp(boolean).
     */
    private boolean isMinApp;
    private String minAppKey;
    private boolean vertical;
    private int waitNum;
    /**
     * Kept as an int, but getRetryMs widens it to long. setRetryMs takes an int, so a value
     * outside the int range cannot be stored.
     */
    private int retryMs;
    private int exceedNum;
    private String waitTicket;
    /**
     * The field keeps this spelling in toString and the Parcel code. Its accessors are named
     * getPooledPhoneState/setPooledPhoneState.
     */
    private int pooledPhoneSate;
    // player
    private int playerSelect;
    private boolean supportFullScreen;
    //云机
    private String phoneNum;
    // speedTest
    private int highSpeedThreshold;
    private int mediumSpeedThreshold;
    /**
     * Only getGsInfo and setGsInfo use this field. Neither toString nor the Parcel methods in this
     * class refer to it.
     */
    private GSInfo gsInfo;
    private String speedTestUrl;
    private String backupSpeedTestUrl;
    private String timeInfoJson;
    private boolean isDebugScene;
    private boolean isQueue;
    //ad
    private int channelId;
    // TimeTip
    private int guideTime;
    private int downloadTime;
    private String loadingPic;
    private String exitGuidePic;
    //计时器
    private boolean enableTimer;
    private int exitTime;
    private boolean isPhone;
    /**
     * This class has no getter or setter for it. Only toString and the two Parcel methods touch
     * it.
     */
    private String passportToken;
    /**
     * Read through needUploadPlayerLog(), not a get/is accessor.
     */
    private boolean uploadPlayerLog;
    private long remainTime;
    private String recordId;
    private String remainToast;
    //签到回流相关
    private String signTips;
    private String signUrl;

    private boolean isGameForVip;
    private boolean isGameForFree;
    private boolean isVipUser;
    private long vipExpireTime;
    private String vipExpireTips;
    private String authCode;
    private String authCodeMsg;
    /**
     * Either list may be null, and every helper below treats null as empty. isFirstMenu,
     * hasDownloadMenu and hasAddDeskMenu look only at the first list. getMenuButtonEntity and
     * removeButtonEntity look at both. getExitTips looks only at the second.
     */
    private List<MenuButtonEntity> firstMenuButtonEntities;
    private List<MenuButtonEntity> secondMenuButtonEntities;
    //游戏配置内的提示文案
    private List<DialogTipsEntity> dialogTipsEntities;

    /**
     * Empty constructor for callers that build the entity with setters. The Parcel path uses the
     * protected constructor below.
     */
    public GamePlayEntity() {
    }

    public String getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getMultiPush() {
        return multiPush;
    }

    public void setMultiPush(String multiPush) {
        this.multiPush = multiPush;
    }

    public long getHBInterval() {
        return HBInterval;
    }

    public void setHBInterval(long HBInterval) {
        this.HBInterval = HBInterval;
    }

    public int getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(int manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getRtcBuffer() {
        return rtcBuffer;
    }

    public void setRtcBuffer(String rtcBuffer) {
        this.rtcBuffer = rtcBuffer;
    }

    public String getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }

    public String getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(String gameInfo) {
        this.gameInfo = gameInfo;
    }

    public int getInstNo() {
        return instNo;
    }

    public void setInstNo(int instNo) {
        this.instNo = instNo;
    }

    /**
     * Result depends only on channelId. For example, channelId 0 gives true and channelId 5 gives
     * false.
     */
    public boolean isGameFromAD() {
        return channelId == 0;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public boolean isEnableTimer() {
        return enableTimer;
    }

    public void setEnableTimer(boolean enableTimer) {
        this.enableTimer = enableTimer;
    }

    public int getGuideTime() {
        return guideTime;
    }

    public void setGuideTime(int guideTime) {
        this.guideTime = guideTime;
    }

    public int getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(int downloadTime) {
        this.downloadTime = downloadTime;
    }

    public int getExitTime() {
        return exitTime;
    }

    public void setExitTime(int exitTime) {
        this.exitTime = exitTime;
    }

    public String getDebugPhoneId() {
        return debugPhoneId;
    }

    public void setDebugPhoneId(String debugPhoneId) {
        this.debugPhoneId = debugPhoneId;
    }

    public String getDebugRtcbuffer() {
        return debugRtcbuffer;
    }

    public void setDebugRtcbuffer(String debugRtcbuffer) {
        this.debugRtcbuffer = debugRtcbuffer;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppCover() {
        return appCover;
    }

    public void setAppCover(String appCover) {
        this.appCover = appCover;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownloadPackageName() {
        return downloadPackageName;
    }

    public void setDownloadPackageName(String downloadPackageName) {
        this.downloadPackageName = downloadPackageName;
    }

    public String getTunnelData() {
        return tunnelData;
    }

    public void setTunnelData(String tunnelData) {
        this.tunnelData = tunnelData;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadDetailUrl() {
        return downloadDetailUrl;
    }

    public void setDownloadDetailUrl(String downloadDetailUrl) {
        this.downloadDetailUrl = downloadDetailUrl;
    }

    public boolean isVertical() {
        return vertical;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public String gethMAccessKeyId() {
        return hMAccessKeyId;
    }

    public void sethMAccessKeyId(String hMAccessKeyId) {
        this.hMAccessKeyId = hMAccessKeyId;
    }

    public String gethMAccessKey() {
        return hMAccessKey;
    }

    public void sethMAccessKey(String hMAccessKey) {
        this.hMAccessKey = hMAccessKey;
    }

    public String gethMChannelId() {
        return hMChannelId;
    }

    public void sethMChannelId(String hMChannelId) {
        this.hMChannelId = hMChannelId;
    }

    public boolean isMinApp() {
        return isMinApp;
    }

    /**
     * The parameter name differs from the field, so the plain assignment targets the field without
     * needing this.
     */
    public void setMinApp(boolean minApp) {
        isMinApp = minApp;
    }

    public String getMinAppKey() {
        return minAppKey;
    }

    public void setMinAppKey(String minAppKey) {
        this.minAppKey = minAppKey;
    }

    public int getPlayerSelect() {
        return playerSelect;
    }

    public void setPlayerSelect(int playerSelect) {
        this.playerSelect = playerSelect;
    }

    public boolean isSupportFullScreen() {
        return supportFullScreen;
    }

    public void setSupportFullScreen(boolean supportFullScreen) {
        this.supportFullScreen = supportFullScreen;
    }

    public int getWaitNum() {
        return waitNum;
    }

    public void setWaitNum(int waitNum) {
        this.waitNum = waitNum;
    }

    public int getExceedNum() {
        return exceedNum;
    }

    public void setExceedNum(int exceedNum) {
        this.exceedNum = exceedNum;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * Returns the int field widened to long. For example, a stored 1500 comes back as 1500L.
     */
    public long getRetryMs() {
        return retryMs;
    }

    public void setRetryMs(int retryMs) {
        this.retryMs = retryMs;
    }

    public String getWaitTicket() {
        return waitTicket;
    }

    public void setWaitTicket(String waitTicket) {
        this.waitTicket = waitTicket;
    }

    public int getPooledPhoneState() {
        return pooledPhoneSate;
    }

    public void setPooledPhoneState(int pooledPhoneSate) {
        this.pooledPhoneSate = pooledPhoneSate;
    }

    public String getLoadingPic() {
        return loadingPic;
    }

    public void setLoadingPic(String loadingPic) {
        this.loadingPic = loadingPic;
    }

    public int getHighSpeedThreshold() {
        return highSpeedThreshold;
    }

    public void setHighSpeedThreshold(int highSpeedThreshold) {
        this.highSpeedThreshold = highSpeedThreshold;
    }

    public int getMediumSpeedThreshold() {
        return mediumSpeedThreshold;
    }

    public void setMediumSpeedThreshold(int mediumSpeedThreshold) {
        this.mediumSpeedThreshold = mediumSpeedThreshold;
    }

    public GSInfo getGsInfo() {
        return gsInfo;
    }

    public void setGsInfo(GSInfo gsInfo) {
        this.gsInfo = gsInfo;
    }

    public String getSpeedTestUrl() {
        return speedTestUrl;
    }

    public void setSpeedTestUrl(String speedTestUrl) {
        this.speedTestUrl = speedTestUrl;
    }

    public String getBackupSpeedTestUrl() {
        return backupSpeedTestUrl;
    }

    public void setBackupSpeedTestUrl(String backupSpeedTestUrl) {
        this.backupSpeedTestUrl = backupSpeedTestUrl;
    }

    public String getTimeInfoJson() {
        return timeInfoJson;
    }

    public void setTimeInfoJson(String timeInfoJson) {
        this.timeInfoJson = timeInfoJson;
    }

    public boolean isDebugScene() {
        return isDebugScene;
    }

    public void setDebugScene(boolean debugScene) {
        isDebugScene = debugScene;
    }

    public boolean isQueue() {
        return isQueue;
    }

    public void setQueue(boolean queue) {
        isQueue = queue;
    }

    public boolean isPhone() {
        return isPhone;
    }

    /**
     * Unlike most setters here, the name keeps the "Is" prefix, while the getter is isPhone().
     */
    public void setIsPhone(boolean phone) {
        isPhone = phone;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    /**
     * Named as a question but it returns the uploadPlayerLog flag unchanged.
     */
    public boolean needUploadPlayerLog() {
        return uploadPlayerLog;
    }

    public void setUploadPlayerLog(boolean uploadPlayerLog) {
        this.uploadPlayerLog = uploadPlayerLog;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRemainToast() {
        return remainToast;
    }

    public void setRemainToast(String remainToast) {
        this.remainToast = remainToast;
    }

    public String getSignTips() {
        return signTips;
    }

    public void setSignTips(String signTips) {
        this.signTips = signTips;
    }

    public String getSignUrl() {
        return signUrl;
    }

    public void setSignUrl(String signUrl) {
        this.signUrl = signUrl;
    }

    public String getExitGuidePic() {
        return exitGuidePic;
    }

    public void setExitGuidePic(String exitGuidePic) {
        this.exitGuidePic = exitGuidePic;
    }

    public boolean isGameForVip() {
        return isGameForVip;
    }

    public void setGameForVip(boolean gameForVip) {
        isGameForVip = gameForVip;
    }

    public boolean isGameForFree() {
        return isGameForFree;
    }

    public void setGameForFree(boolean gameForFree) {
        isGameForFree = gameForFree;
    }

    public boolean isVipUser() {
        return isVipUser;
    }

    public void setVipUser(boolean vipUser) {
        isVipUser = vipUser;
    }

    public long getVipExpireTime() {
        return vipExpireTime;
    }

    public void setVipExpireTime(long vipExpireTime) {
        this.vipExpireTime = vipExpireTime;
    }

    public String getVipExpireTips() {
        return vipExpireTips;
    }

    public void setVipExpireTips(String vipExpireTips) {
        this.vipExpireTips = vipExpireTips;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getAuthCodeMsg() {
        return authCodeMsg;
    }

    public void setAuthCodeMsg(String authCodeMsg) {
        this.authCodeMsg = authCodeMsg;
    }

    public List<MenuButtonEntity> getFirstMenuButtonEntities() {
        return firstMenuButtonEntities;
    }

    /**
     * Stores the caller's list reference itself. Later removeButtonEntity calls therefore change
     * that same list object, so it must support remove.
     */
    public void setFirstMenuButtonEntities(List<MenuButtonEntity> firstMenuButtonEntities) {
        this.firstMenuButtonEntities = firstMenuButtonEntities;
    }

    public List<MenuButtonEntity> getSecondMenuButtonEntities() {
        return secondMenuButtonEntities;
    }

    /**
     * Stores the given reference as is, the same way as the first list.
     */
    public void setSecondMenuButtonEntities(List<MenuButtonEntity> secondMenuButtonEntities) {
        this.secondMenuButtonEntities = secondMenuButtonEntities;
    }

    public List<DialogTipsEntity> getDialogTipsEntities() {
        return dialogTipsEntities;
    }

    public void setDialogTipsEntities(List<DialogTipsEntity> dialogTipsEntities) {
        this.dialogTipsEntities = dialogTipsEntities;
    }

    /**
     * Linear scan that returns the first entry whose type matches. Later entries of the same type
     * are never reached.
     */
    public DialogTipsEntity getDialogTipsEntity(DialogTipsType type) {
        if (dialogTipsEntities != null) {
            for (int i = 0; i < dialogTipsEntities.size(); i++) {
                // Types are compared with == (reference identity), not equals.
                if (dialogTipsEntities.get(i).getType() == type) {
                    return dialogTipsEntities.get(i);
                }
            }
        }
        // Reached when the list is null, empty or holds no entry of the requested type.
        return null;
    }

    public String getLiveHostName() {
        return liveHostName;
    }

    public void setLiveHostName(String liveHostName) {
        this.liveHostName = liveHostName;
    }

    public String getLiveHostIcon() {
        return liveHostIcon;
    }

    public void setLiveHostIcon(String liveHostIcon) {
        this.liveHostIcon = liveHostIcon;
    }

    /**
     * Answers whether the type appears in the first menu list only. An entry present only in the
     * second list gives false.
     */
    public boolean isFirstMenu(MenuButtonType type) {
        if (firstMenuButtonEntities != null) {
            for (int i = 0; i < firstMenuButtonEntities.size(); i++) {
                if (firstMenuButtonEntities.get(i).getType() == type) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Searches the first list before the second. If both lists hold the requested type, the entry
     * from the first list is returned.
     */
    public MenuButtonEntity getMenuButtonEntity(MenuButtonType type) {
        if (firstMenuButtonEntities != null) {
            for (int i = 0; i < firstMenuButtonEntities.size(); i++) {
                if (firstMenuButtonEntities.get(i).getType() == type) {
                    return firstMenuButtonEntities.get(i);
                }
            }
        }
        // Reached only when the first list is null or had no match.
        if (secondMenuButtonEntities != null) {
            for (int i = 0; i < secondMenuButtonEntities.size(); i++) {
                if (secondMenuButtonEntities.get(i).getType() == type) {
                    return secondMenuButtonEntities.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Removes at most one entry per list: the first match in the first list and the first match in
     * the second. For example, a first list [A, B, A] with type A becomes [B, A]. This edits the
     * stored lists in place.
     */
    public void removeButtonEntity(MenuButtonType type) {
        if (firstMenuButtonEntities != null) {
            for (int i = 0; i < firstMenuButtonEntities.size(); i++) {
                if (firstMenuButtonEntities.get(i).getType() == type) {
                    // Breaking right after remove(i) stops the index loop. Continuing would shift
                    // later items down and skip the element that moved into slot i.
                    firstMenuButtonEntities.remove(i);
                    break;
                }
            }
        }
        // Runs whether or not the first list had a match, so a type present in both lists is
        // removed from both.
        if (secondMenuButtonEntities != null) {
            for (int i = 0; i < secondMenuButtonEntities.size(); i++) {
                if (secondMenuButtonEntities.get(i).getType() == type) {
                    secondMenuButtonEntities.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Same result as isFirstMenu(MenuButtonType.DOWNLOAD). Only the first list is checked.
     */
    public boolean hasDownloadMenu() {
        if (firstMenuButtonEntities != null) {
            for (int i = 0; i < firstMenuButtonEntities.size(); i++) {
                if (firstMenuButtonEntities.get(i).getType() == MenuButtonType.DOWNLOAD) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Same result as isFirstMenu(MenuButtonType.ADDDESK). Only the first list is checked.
     */
    public boolean hasAddDeskMenu() {
        if (firstMenuButtonEntities != null) {
            for (int i = 0; i < firstMenuButtonEntities.size(); i++) {
                if (firstMenuButtonEntities.get(i).getType() == MenuButtonType.ADDDESK) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Picks the exit message from the first EXIT entry in the second menu list that has exactly
     * three spare texts. If no entry qualifies, it falls back to a fixed message.
     */
    public String getExitTips(boolean isSarpMenu) {
        if (secondMenuButtonEntities != null) {
            for (int i = 0; i < secondMenuButtonEntities.size(); i++) {
                // The size check makes it safe to index into the spare texts. An EXIT entry with a
                // null list, or with 2 or 4 items, is skipped and the scan goes on.
                if (secondMenuButtonEntities.get(i).getType() == MenuButtonType.EXIT
                        && secondMenuButtonEntities.get(i).getSpareText() != null
                        && secondMenuButtonEntities.get(i).getSpareText().size() == 3) {
                    // For spare texts ["a", "b", "c"], isSarpMenu true returns "b" and false
                    // returns "c". Index 0 is never used here.
                    return isSarpMenu ? secondMenuButtonEntities.get(i).getSpareText().get(1) : secondMenuButtonEntities.get(i).getSpareText().get(2);
                }
            }
        }
        // Fixed default text, returned when the second list is null or has no qualifying EXIT
        // entry.
        return "再次体验游戏您可以通过搜索栏搜索“云游戏”or [我的]-云游戏中心快速找到我们哦~";
    }

    @Override
    public String toString() {
        // Concatenates most fields in one string for logging. It does not print the menu and
        // dialog lists, gsInfo, hMAccessKeyId or hMAccessKey.
        return "GamePlayEntity{" +
                "phoneId='" + phoneId + '\'' +
                ", token='" + token + '\'' +
                ", playUrl='" + playUrl + '\'' +
                ", spareUrl='" + multiPush + '\'' +
                ", HBInterval=" + HBInterval +
                ", manufacturer=" + manufacturer +
                ", rtcBuffer='" + rtcBuffer + '\'' +
                ", locationInfo='" + locationInfo + '\'' +
                ", gameInfo='" + gameInfo + '\'' +
                ", instNo=" + instNo +
                ", channelId=" + channelId +
                ", guideTime=" + guideTime +
                ", downloadTime=" + downloadTime +
                ", exitTime=" + exitTime +
                ", packageName='" + packageName + '\'' +
                ", enableTimer=" + enableTimer +
                ", isMinApp=" + isMinApp +
                ", vertical=" + vertical +
                ", minAppKey='" + minAppKey + '\'' +
                ", waitNum=" + waitNum +
                ", retryMs=" + retryMs +
                ", exceedNum=" + exceedNum +
                ", waitTicket='" + waitTicket + '\'' +
                ", pooledPhoneSate=" + pooledPhoneSate +
                ", playerSelect=" + playerSelect +
                ", supportFullScreen=" + supportFullScreen +
                ", phoneNum='" + phoneNum + '\'' +
                ", highSpeedThreshold=" + highSpeedThreshold +
                ", mediumSpeedThreshold=" + mediumSpeedThreshold +
                ", speedTestUrl='" + speedTestUrl + '\'' +
                ", backupSpeedTestUrl='" + backupSpeedTestUrl + '\'' +
                ", timeInfoJson='" + timeInfoJson + '\'' +
                ", isDebugScene=" + isDebugScene +
                ", isQueue=" + isQueue +
                ", isPhone=" + isPhone +
                ", uploadPlayerLog=" + uploadPlayerLog +
                ", remainTime=" + remainTime +
                ", recordId=" + recordId +
                ", remainToast=" + remainToast +
                ", signTips=" + signTips +
                ", signUrl=" + signUrl +
                ", isGameForVip=" + isGameForVip +
                ", isGameForFree=" + isGameForFree +
                ", isVipUser=" + isVipUser +
                ", vipExpireTime=" + vipExpireTime +
                ", vipExpireTips=" + vipExpireTips +
                ", authCode" + authCode +
                ", authCodeMsg" + authCodeMsg +
                ", exitGuidePic=" + exitGuidePic +
                ", isAudience=" + isAudience +
                ", isLiveInteract=" + isLiveInteract +
                ", liveHostName=" + liveHostName +
                ", liveHostIcon=" + liveHostIcon +
                ", appName='" + appName + '\'' +
                ", appCover='" + appCover + '\'' +
                ", downloadPackageName='" + downloadPackageName + '\'' +
                ", tunnelData='" + tunnelData + '\'' +
                ", gameId='" + gameId + '\'' +
                ", gameName='" + gameName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", downloadDetailUrl='" + downloadDetailUrl + '\'' +
                ", debugPhoneId='" + debugPhoneId + '\'' +
                ", debugRtcbuffer='" + debugRtcbuffer + '\'' +
                ", hMChannelId='" + hMChannelId + '\'' +
                ", passportToken='" + passportToken + '\'' +
                ", loadingPic='" + loadingPic + '\'' +
                '}';
    }

    /**
     * Android's Parcelable mechanism looks up this public static field named CREATOR to rebuild
     * instances. createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<GamePlayEntity> CREATOR = new Creator<GamePlayEntity>() {
        @Override
        public GamePlayEntity createFromParcel(Parcel in) {
            return new GamePlayEntity(in);
        }

        @Override
        public GamePlayEntity[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new GamePlayEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parceled contents carry no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every write below must match a read at the same position in the Parcel constructor.
        // Inserting, removing or reordering one field here without the same change there shifts
        // all later values into the wrong fields.
        dest.writeString(this.phoneId);
        dest.writeString(this.token);
        dest.writeString(this.playUrl);
        dest.writeString(this.multiPush);
        dest.writeLong(this.HBInterval);
        dest.writeInt(this.manufacturer);
        dest.writeString(this.rtcBuffer);
        dest.writeString(this.locationInfo);
        dest.writeString(this.gameInfo);
        dest.writeInt(this.instNo);
        dest.writeInt(this.channelId);
        dest.writeInt(this.guideTime);
        dest.writeInt(this.downloadTime);
        dest.writeInt(this.exitTime);
        dest.writeString(this.packageName);
        // Booleans travel as one byte each: true is written as 1 and false as 0.
        dest.writeByte(this.enableTimer ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMinApp ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vertical ? (byte) 1 : (byte) 0);
        dest.writeString(this.minAppKey);
        // The order here is waitNum, exceedNum, retryMs, which differs from the field declaration
        // order. The constructor reads them in this same order.
        dest.writeInt(this.waitNum);
        dest.writeInt(this.exceedNum);
        dest.writeInt(this.retryMs);
        dest.writeString(this.waitTicket);
        dest.writeInt(this.pooledPhoneSate);
        dest.writeInt(this.playerSelect);
        dest.writeByte(this.supportFullScreen ? (byte) 1 : (byte) 0);
        dest.writeString(this.phoneNum);
        dest.writeInt(this.highSpeedThreshold);
        dest.writeInt(this.mediumSpeedThreshold);
        dest.writeString(this.speedTestUrl);
        dest.writeString(this.backupSpeedTestUrl);
        dest.writeString(this.timeInfoJson);
        dest.writeByte(this.isDebugScene ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isQueue ? (byte) 1 : (byte) 0);
        // The live interaction fields are written here, between the queue flag and the app info
        // strings. Their reads sit at the matching position.
        dest.writeByte(this.isAudience ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLiveInteract ? (byte) 1 : (byte) 0);
        dest.writeString(this.liveHostName);
        dest.writeString(this.liveHostIcon);
        dest.writeString(this.appName);
        dest.writeString(this.appCover);
        dest.writeString(this.downloadPackageName);
        dest.writeString(this.tunnelData);
        dest.writeString(this.gameId);
        dest.writeString(this.gameName);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.downloadDetailUrl);
        dest.writeString(this.debugPhoneId);
        dest.writeString(this.debugRtcbuffer);
        dest.writeString(this.hMChannelId);
        dest.writeString(this.hMAccessKeyId);
        dest.writeString(this.hMAccessKey);
        dest.writeString(this.passportToken);
        dest.writeString(this.loadingPic);
        dest.writeString(this.exitGuidePic);
        dest.writeByte(this.isPhone ? (byte) 1 : (byte) 0);
        dest.writeByte(this.uploadPlayerLog ? (byte) 1 : (byte) 0);
        // remainTime is a long, so it is written with writeLong to keep its full range.
        dest.writeLong(this.remainTime);
        dest.writeString(this.recordId);
        dest.writeString(this.remainToast);
        dest.writeString(this.signTips);
        dest.writeString(this.signUrl);
        dest.writeByte(this.isGameForVip ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isGameForFree ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isVipUser ? (byte) 1 : (byte) 0);
        // vipExpireTime is also a long and takes the matching readLong in the constructor.
        dest.writeLong(this.vipExpireTime);
        dest.writeString(this.vipExpireTips);
        dest.writeString(this.authCode);
        dest.writeString(this.authCodeMsg);
        // The three lists go last, each as a typed list. writeTypedList records a null list as a
        // marker, so a null list can be restored as null.
        dest.writeTypedList(this.firstMenuButtonEntities);
        dest.writeTypedList(this.secondMenuButtonEntities);
        dest.writeTypedList(this.dialogTipsEntities);
    }

    /**
     * Protected so it is reached through CREATOR. It reads fields strictly in the order
     * writeToParcel wrote them.
     */
    protected GamePlayEntity(Parcel in) {
        this.phoneId = in.readString();
        this.token = in.readString();
        this.playUrl = in.readString();
        this.multiPush = in.readString();
        this.HBInterval = in.readLong();
        this.manufacturer = in.readInt();
        this.rtcBuffer = in.readString();
        this.locationInfo = in.readString();
        this.gameInfo = in.readString();
        this.instNo = in.readInt();
        this.channelId = in.readInt();
        this.guideTime = in.readInt();
        this.downloadTime = in.readInt();
        this.exitTime = in.readInt();
        this.packageName = in.readString();
        // Any nonzero byte becomes true. For example, a written 1 reads back as true and 0 as
        // false.
        this.enableTimer = in.readByte() != 0;
        this.isMinApp = in.readByte() != 0;
        this.vertical = in.readByte() != 0;
        this.minAppKey = in.readString();
        this.waitNum = in.readInt();
        this.exceedNum = in.readInt();
        // Read as an int to match writeInt(this.retryMs) at the same position.
        this.retryMs = in.readInt();
        this.waitTicket = in.readString();
        this.pooledPhoneSate = in.readInt();
        this.playerSelect = in.readInt();
        this.supportFullScreen = in.readByte() != 0;
        this.phoneNum = in.readString();
        this.highSpeedThreshold = in.readInt();
        this.mediumSpeedThreshold = in.readInt();
        this.speedTestUrl = in.readString();
        this.backupSpeedTestUrl = in.readString();
        this.timeInfoJson = in.readString();
        this.isDebugScene = in.readByte() != 0;
        this.isQueue = in.readByte() != 0;
        this.isAudience = in.readByte() != 0;
        this.isLiveInteract = in.readByte() != 0;
        this.liveHostName = in.readString();
        this.liveHostIcon = in.readString();
        this.appName = in.readString();
        this.appCover = in.readString();
        this.downloadPackageName = in.readString();
        this.tunnelData = in.readString();
        this.gameId = in.readString();
        this.gameName = in.readString();
        this.downloadUrl = in.readString();
        this.downloadDetailUrl = in.readString();
        this.debugPhoneId = in.readString();
        this.debugRtcbuffer = in.readString();
        this.hMChannelId = in.readString();
        this.hMAccessKeyId = in.readString();
        this.hMAccessKey = in.readString();
        this.passportToken = in.readString();
        this.loadingPic = in.readString();
        this.exitGuidePic = in.readString();
        this.isPhone = in.readByte() != 0;
        this.uploadPlayerLog = in.readByte() != 0;
        this.remainTime = in.readLong();
        this.recordId = in.readString();
        this.remainToast = in.readString();
        this.signTips = in.readString();
        this.signUrl = in.readString();
        this.isGameForVip = in.readByte() != 0;
        this.isGameForFree = in.readByte() != 0;
        this.isVipUser = in.readByte() != 0;
        this.vipExpireTime = in.readLong();
        this.vipExpireTips = in.readString();
        this.authCode = in.readString();
        this.authCodeMsg = in.readString();
        // createTypedArrayList gives back a new ArrayList built with MenuButtonEntity.CREATOR, or
        // null if a null list was written. A restored list supports the in-place removal that
        // removeButtonEntity performs.
        this.firstMenuButtonEntities = in.createTypedArrayList(MenuButtonEntity.CREATOR);
        this.secondMenuButtonEntities = in.createTypedArrayList(MenuButtonEntity.CREATOR);
        // Dialog tips are rebuilt through DialogTipsEntity.CREATOR, the creator that matches the
        // type written last in writeToParcel.
        this.dialogTipsEntities = in.createTypedArrayList(DialogTipsEntity.CREATOR);
    }

    /**
     * Getter for the audience flag. It is set by setAudience and restored from the Parcel.
     */
    public boolean isAudience() {
        return isAudience;
    }

    public void setAudience(boolean audience) {
        isAudience = audience;
    }

    public boolean isLiveInteract() {
        return isLiveInteract;
    }

    /**
     * The parameter name differs from the field, so the plain assignment targets the field
     * directly.
     */
    public void setLiveInteract(boolean liveInteract) {
        isLiveInteract = liveInteract;
    }
}
