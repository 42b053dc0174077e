/*
 * Holds data for a wall and its feed list. This covers the wall's id, name, icon, description,
 * type, user count, master and administrator ids, plus counters, paging values, event and welfare
 * ids, a mute time, a last feed id, and a flag marking a placeholder that carries no data. It
 * extends ResponseBase, so the base class's own state travels alongside these fields, and it
 * implements Serializable but declares no parcel code of its own. Every member is a plain field
 * with a getter and setter. No method reads another field, checks a value or derives anything.
 */
package com.cloud.game.cloudgame.bean;

import com.cloud.game.cloudgame.network.ResponseBase;

import java.io.Serializable;
import java.util.List;

/*请求说说列表的返回*/
public class FeedWrapperBean extends ResponseBase implements Serializable {

    private long wallId;
    private String wallDesc;
    private int wallUserCount;
    private long cicleQipuId;
    private long uid;
    private String wallIcon;
    private String wallName;
    /**
     * counts is a long while unReadCount and totalCount are ints, so only counts can hold values
     * above 2147483647.
     */
    private long counts;
    /**
     * Kept as a byte, so values from -128 to 127 fit. A caller holding an int must narrow it, and
     * 200 cast to byte becomes -56.
     */
    private byte remaining;
    private int unReadCount;
    private int totalCount;
    /**
     * The initializer sets 0, which is also Java's default for int. The value stays 0 until
     * setCurrentMaxId is called.
     */
    private int currentMaxId = 0;
    private int currentMaxTypeNum = 0;
    /**
     * 活动计划id
     */
    private long eventId;
    /**
     * 版主
     */
    private long wallMaster;
    /**
     * Same single-byte range as remaining: values outside -128 to 127 wrap when cast to byte.
     */
    private byte wallType;
    private int page;
    private int pageSize;
    private String evid;
    /**
     * 标识加入房间
     */
    private boolean wallJoin;
    /**
     * 福利id
     */
    private long welFareId;

    /**
     * Java serialization writes this list as whatever List object was set. A list class that is
     * not Serializable makes writing the bean fail with NotSerializableException.
     */
    private List<Long> wallAdministrator;

    private long shutupTime;

    private String applyMasterUrl;

    private long starUid;

    private long lastFeedId;

    private String tvTitle;

    //用于表示是否是正常的FeedWrapperBean或者里面是空数据。
    private boolean isEmptyFeedBean = false;

    /**
     * Sets only the empty-data flag. Every other field keeps its default of 0, false or null, so
     * an instance built with true carries no wall or paging data.
     */
    public FeedWrapperBean(boolean isEmptyFeedBean) {
        this.isEmptyFeedBean = isEmptyFeedBean;
    }

    /**
     * Leaves the empty-data flag false and every other field at its default until setters fill
     * them.
     */
    public FeedWrapperBean() {
    }

    public long getWallId() {
        return wallId;
    }

    public void setWallId(long wallId) {
        this.wallId = wallId;
    }

    public String getWallDesc() {
        return wallDesc;
    }

    public void setWallDesc(String wallDesc) {
        this.wallDesc = wallDesc;
    }

    public int getWallUserCount() {
        return wallUserCount;
    }

    public void setWallUserCount(int wallUserCount) {
        this.wallUserCount = wallUserCount;
    }

    public long getCicleQipuId() {
        return cicleQipuId;
    }

    public void setCicleQipuId(long cicleQipuId) {
        this.cicleQipuId = cicleQipuId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getWallIcon() {
        return wallIcon;
    }

    public void setWallIcon(String wallIcon) {
        this.wallIcon = wallIcon;
    }

    public String getWallName() {
        return wallName;
    }

    public void setWallName(String wallName) {
        this.wallName = wallName;
    }

    public long getCounts() {
        return counts;
    }

    public void setCounts(long counts) {
        this.counts = counts;
    }

    public byte getRemaining() {
        return remaining;
    }

    public void setRemaining(byte remaining) {
        this.remaining = remaining;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getCurrentMaxId() {
        return currentMaxId;
    }

    public void setCurrentMaxId(int currentMaxId) {
        this.currentMaxId = currentMaxId;
    }

    public int getCurrentMaxTypeNum() {
        return currentMaxTypeNum;
    }

    public void setCurrentMaxTypeNum(int currentMaxTypeNum) {
        this.currentMaxTypeNum = currentMaxTypeNum;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public long getWallMaster() {
        return wallMaster;
    }

    public void setWallMaster(long wallMaster) {
        this.wallMaster = wallMaster;
    }

    public byte getWallType() {
        return wallType;
    }

    public void setWallType(byte wallType) {
        this.wallType = wallType;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getEvid() {
        return evid;
    }

    public void setEvid(String evid) {
        this.evid = evid;
    }

    public boolean getWallJoin() {
        return wallJoin;
    }

    public void setWallJoin(boolean wallJoin) {
        this.wallJoin = wallJoin;
    }

    public long getWelFareId() {
        return welFareId;
    }

    public void setWelFareId(long welFareId) {
        this.welFareId = welFareId;
    }

    public List<Long> getWallAdministrator() {
        return wallAdministrator;
    }

    public void setWallAdministrator(List<Long> wallAdministrator) {
        this.wallAdministrator = wallAdministrator;
    }

    public long getShutupTime() {
        return shutupTime;
    }

    public void setShutupTime(long shutupTime) {
        this.shutupTime = shutupTime;
    }

    public String getApplyMasterUrl() {
        return applyMasterUrl;
    }

    public void setApplyMasterUrl(String applyMasterUrl) {
        this.applyMasterUrl = applyMasterUrl;
    }

    public long getStarUid() {
        return starUid;
    }

    public void setStarUid(long starUid) {
        this.starUid = starUid;
    }

    public long getLastFeedId() {
        return lastFeedId;
    }

    public void setLastFeedId(long lastFeedId) {
        this.lastFeedId = lastFeedId;
    }

    public String getTvTitle() {
        return tvTitle;
    }

    public void setTvTitle(String tvTitle) {
        this.tvTitle = tvTitle;
    }

    /**
     * Returns the flag given to the boolean constructor or to setEmptyFeedBean. It is false for an
     * instance from the no-arg constructor unless set later.
     */
    public boolean isEmptyFeedBean() {
        return isEmptyFeedBean;
    }

    public void setEmptyFeedBean(boolean emptyFeedBean) {
        isEmptyFeedBean = emptyFeedBean;
    }
}
