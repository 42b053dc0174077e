/*
 * Carries what is shown or needed around a game download offer: descriptive texts, icon, download
 * URL, package name, finish-screen texts, a gift flag, privacy entries and several integer
 * timings. It is a plain mutable bean: each field has a getter and setter that store and return
 * values unchanged, with no validation, defaults or derived values. Any checking happens in the
 * code that fills or reads it.
 */
package com.iqiyi.cloudgame.entity;

import java.util.List;

public class DownloadInfoEntity {
    private String gameDesc;
    private String gameGiftDesc;
    private String gameId;
    private String exitTips;
    private String bubbleTips;
    private String gameIcon;
    private String gameName;
    private String downloadUrl;
    /**
     * Stored as an opaque string; nothing in this class parses or checks it.
     */
    private String tunnelData;
    private String packageName;
    private String finishTitle;
    private String finishDesc;
    /**
     * The int fields stay 0 and withGift stays false until their setters run, so a reader cannot
     * tell an unset value from an explicit zero.
     */
    private int channelId;
    private int manufactureType;
    private boolean withGift;
    /**
     * Null until setPrivacyEntities is called; no empty-list default is provided.
     */
    private List<PrivacyEntity> privacyEntities;
    /**
     * The four timing fields below carry no unit or range here; what their values mean comes from
     * the code that uses them.
     */
    private int guideTime;
    private int downloadInterval;
    private int downloadExtendInterval;
    private int finishTime;

    public boolean isWithGift() {
        return withGift;
    }

    public void setWithGift(boolean withGift) {
        this.withGift = withGift;
    }

    public String getFinishTitle() {
        return finishTitle;
    }

    public void setFinishTitle(String finishTitle) {
        this.finishTitle = finishTitle;
    }

    public String getFinishDesc() {
        return finishDesc;
    }

    public void setFinishDesc(String finishDesc) {
        this.finishDesc = finishDesc;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameDesc() {
        return gameDesc;
    }

    public void setGameDesc(String gameDesc) {
        this.gameDesc = gameDesc;
    }

    public String getGameGiftDesc() {
        return gameGiftDesc;
    }

    public void setGameGiftDesc(String gameGiftDesc) {
        this.gameGiftDesc = gameGiftDesc;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getManufactureType() {
        return manufactureType;
    }

    public void setManufactureType(int manufactureType) {
        this.manufactureType = manufactureType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getTunnelData() {
        return tunnelData;
    }

    public void setTunnelData(String tunnelData) {
        this.tunnelData = tunnelData;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getExitTips() {
        return exitTips;
    }

    public void setExitTips(String exitTips) {
        this.exitTips = exitTips;
    }

    public String getBubbleTips() {
        return bubbleTips;
    }

    public void setBubbleTips(String bubbleTips) {
        this.bubbleTips = bubbleTips;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to it are visible
     * through this entity.
     */
    public List<PrivacyEntity> getPrivacyEntities() {
        return privacyEntities;
    }

    /**
     * Stores the given reference as is, including null.
     */
    public void setPrivacyEntities(List<PrivacyEntity> privacyEntities) {
        this.privacyEntities = privacyEntities;
    }

    public int getGuideTime() {
        return guideTime;
    }

    public void setGuideTime(int guideTime) {
        this.guideTime = guideTime;
    }

    public int getDownloadInterval() {
        return downloadInterval;
    }

    public void setDownloadInterval(int downloadInterval) {
        this.downloadInterval = downloadInterval;
    }

    public int getDownloadExtendInterval() {
        return downloadExtendInterval;
    }

    public void setDownloadExtendInterval(int downloadExtendInterval) {
        this.downloadExtendInterval = downloadExtendInterval;
    }

    public int getFinishTime() {
        return finishTime;
    }

    /**
     * Like the other timing setters, accepts any int, including negatives.
     */
    public void setFinishTime(int finishTime) {
        this.finishTime = finishTime;
    }
}
