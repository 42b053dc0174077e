/*
 * Describes one video item and moves it across Android components as a Parcel or through Java
 * serialization. Its data covers the id, title, channel, cover and first-frame images, play page,
 * duration, comment and play counts, VIP and 1080p flags, album and collection ids, the four
 * position-named strings, date and time strings, and several int switches. writeToParcel writes
 * all 33 fields in declaration order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order. The two booleans travel as single bytes and the two number lists
 * as generic parcel lists, so each pair of write and read calls must use matching encodings.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedVideoBean implements Parcelable, Serializable {

    /*视频id*/
    private long tvId;
    /*视频标题*/
    private String tvTitle;
    /*视频频道*/
    private int channelId;
    /*视频图片*/
    private String thumbnail;
    /*视频首帧图片*/
    private String firstFrameUrl;
    /*视频播放类型*/
    private int playType;
    /*视频播放地址*/
    private String pageUrl;
    /*视频时间*/
    private int duration;
    /*视频评论条数*/
    private long commentsCount;
    /*播放次数*/
    private long playCount;
    /**
     * Parcelled as a byte rather than a boolean. See the matching writeByte and readByte calls.
     */
    private boolean vip;
    /**
     * Boxed Integer list. After unparcelling it is never null, because the Parcel constructor
     * assigns a fresh ArrayList before filling it.
     */
    private List<Integer> vipType;
    private boolean p1080;

    private long albumId;
    /*评分*/
    private String snsScore;
    /*分集数*/
    private String totalEpisodes;
    /**
     * Kept as one byte, so only -128 to 127 fit. A cast from int 130 would arrive as -126.
     */
    private byte itemRecFlag;
    private String rightUp;
    private String rightDown;
    private String leftDown;
    private String leftUp;
    /**
     * Plain int position value, written with writeInt and read with readInt, without any range
     * check.
     */
    private int tvOrder;
    /**
     * Date and time are held as raw strings. Nothing here parses or validates their format.
     */
    private String date;
    private String time;
    private long collectionId;
    private String vid;
    /*gif动态封面*/
    private String gifCover;
    /**
     * These int switches are copied as plain ints. The bean attaches no meaning to their values
     * and keeps any int given to it.
     */
    private int vType;
    private int cType;
    private int isShort;
    private int isDisplayBulletHell;
    private int isDisplayCommentStatus;
    /**
     * Boxed Long list that, like vipType, is recreated as a non-null ArrayList when read from a
     * parcel.
     */
    private List<Long> feedSummary;


    public long getTvId() {
        return tvId;
    }

    public void setTvId(long tvId) {
        this.tvId = tvId;
    }

    public String getTvTitle() {
        return tvTitle;
    }

    public void setTvTitle(String tvTitle) {
        this.tvTitle = tvTitle;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getFirstFrameUrl() {
        return firstFrameUrl;
    }

    public void setFirstFrameUrl(String firstFrameUrl) {
        this.firstFrameUrl = firstFrameUrl;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(long commentsCount) {
        this.commentsCount = commentsCount;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public List<Integer> getVipType() {
        return vipType;
    }

    public void setVipType(List<Integer> vipType) {
        this.vipType = vipType;
    }

    public boolean isP1080() {
        return p1080;
    }

    public void setP1080(boolean p1080) {
        this.p1080 = p1080;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getSnsScore() {
        return snsScore;
    }

    public void setSnsScore(String snsScore) {
        this.snsScore = snsScore;
    }

    public String getTotalEpisodes() {
        return totalEpisodes;
    }

    public void setTotalEpisodes(String totalEpisodes) {
        this.totalEpisodes = totalEpisodes;
    }

    public byte getItemRecFlag() {
        return itemRecFlag;
    }

    public void setItemRecFlag(byte itemRecFlag) {
        this.itemRecFlag = itemRecFlag;
    }

    public String getRightUp() {
        return rightUp;
    }

    public void setRightUp(String rightUp) {
        this.rightUp = rightUp;
    }

    public String getRightDown() {
        return rightDown;
    }

    public void setRightDown(String rightDown) {
        this.rightDown = rightDown;
    }

    public String getLeftDown() {
        return leftDown;
    }

    public void setLeftDown(String leftDown) {
        this.leftDown = leftDown;
    }

    public String getLeftUp() {
        return leftUp;
    }

    public void setLeftUp(String leftUp) {
        this.leftUp = leftUp;
    }

    public int getTvOrder() {
        return tvOrder;
    }

    public void setTvOrder(int tvOrder) {
        this.tvOrder = tvOrder;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(long collectionId) {
        this.collectionId = collectionId;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getGifCover() {
        return gifCover;
    }

    public void setGifCover(String gifCover) {
        this.gifCover = gifCover;
    }

    public int getvType() {
        return vType;
    }

    public void setvType(int vType) {
        this.vType = vType;
    }

    public int getcType() {
        return cType;
    }

    public void setcType(int cType) {
        this.cType = cType;
    }

    public int getIsShort() {
        return isShort;
    }

    public void setIsShort(int isShort) {
        this.isShort = isShort;
    }

    public int getIsDisplayBulletHell() {
        return isDisplayBulletHell;
    }

    public void setIsDisplayBulletHell(int isDisplayBulletHell) {
        this.isDisplayBulletHell = isDisplayBulletHell;
    }

    public int getIsDisplayCommentStatus() {
        return isDisplayCommentStatus;
    }

    public void setIsDisplayCommentStatus(int isDisplayCommentStatus) {
        this.isDisplayCommentStatus = isDisplayCommentStatus;
    }

    public List<Long> getFeedSummary() {
        return feedSummary;
    }

    public void setFeedSummary(List<Long> feedSummary) {
        this.feedSummary = feedSummary;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.tvId);
        dest.writeString(this.tvTitle);
        dest.writeInt(this.channelId);
        dest.writeString(this.thumbnail);
        dest.writeString(this.firstFrameUrl);
        dest.writeInt(this.playType);
        dest.writeString(this.pageUrl);
        dest.writeInt(this.duration);
        dest.writeLong(this.commentsCount);
        dest.writeLong(this.playCount);
        // true is written as byte 1 and false as 0. The reader accepts any non-zero byte as true.
        dest.writeByte(this.vip ? (byte) 1 : (byte) 0);
        // writeList writes the element count followed by each value with a type tag. A null list
        // is written as a count of -1.
        dest.writeList(this.vipType);
        dest.writeByte(this.p1080 ? (byte) 1 : (byte) 0);
        dest.writeLong(this.albumId);
        dest.writeString(this.snsScore);
        dest.writeString(this.totalEpisodes);
        dest.writeByte(this.itemRecFlag);
        dest.writeString(this.rightUp);
        dest.writeString(this.rightDown);
        dest.writeString(this.leftDown);
        dest.writeString(this.leftUp);
        dest.writeInt(this.tvOrder);
        dest.writeString(this.date);
        dest.writeString(this.time);
        dest.writeLong(this.collectionId);
        dest.writeString(this.vid);
        dest.writeString(this.gifCover);
        dest.writeInt(this.vType);
        dest.writeInt(this.cType);
        dest.writeInt(this.isShort);
        dest.writeInt(this.isDisplayBulletHell);
        dest.writeInt(this.isDisplayCommentStatus);
        dest.writeList(this.feedSummary);
    }

    /**
     * No-arg constructor for filling the bean through setters. The two lists stay null until set.
     */
    public FeedVideoBean() {
    }

    /**
     * Reads each value back in writeToParcel's order. Only CREATOR calls it in this file.
     */
    protected FeedVideoBean(Parcel in) {
        this.tvId = in.readLong();
        this.tvTitle = in.readString();
        this.channelId = in.readInt();
        this.thumbnail = in.readString();
        this.firstFrameUrl = in.readString();
        this.playType = in.readInt();
        this.pageUrl = in.readString();
        this.duration = in.readInt();
        this.commentsCount = in.readLong();
        this.playCount = in.readLong();
        // Reads the byte written for vip and compares it with 0, so 1 (or any other non-zero byte)
        // means true.
        this.vip = in.readByte() != 0;
        // Allocated before readList because readList appends into an existing list instead of
        // returning one. A list that was null when written, with a count of -1, therefore comes
        // back empty rather than null.
        this.vipType = new ArrayList<Integer>();
        in.readList(this.vipType, Integer.class.getClassLoader());
        this.p1080 = in.readByte() != 0;
        this.albumId = in.readLong();
        this.snsScore = in.readString();
        this.totalEpisodes = in.readString();
        this.itemRecFlag = in.readByte();
        this.rightUp = in.readString();
        this.rightDown = in.readString();
        this.leftDown = in.readString();
        this.leftUp = in.readString();
        this.tvOrder = in.readInt();
        this.date = in.readString();
        this.time = in.readString();
        this.collectionId = in.readLong();
        this.vid = in.readString();
        this.gifCover = in.readString();
        this.vType = in.readInt();
        this.cType = in.readInt();
        this.isShort = in.readInt();
        this.isDisplayBulletHell = in.readInt();
        this.isDisplayCommentStatus = in.readInt();
        // Same pattern as vipType: a fresh list is allocated first, so feedSummary is never null
        // after unparcelling.
        this.feedSummary = new ArrayList<Long>();
        in.readList(this.feedSummary,Long.class.getClassLoader());
    }

    /**
     * Android finds this static field by name to unparcel the class. createFromParcel calls the
     * Parcel constructor, and newArray allocates an array of nulls.
     */
    public static final Creator<FeedVideoBean> CREATOR = new Creator<FeedVideoBean>() {

        @Override
        public FeedVideoBean[] newArray( int size) {
            return new FeedVideoBean[size];
        }

        @Override
        public FeedVideoBean createFromParcel( Parcel source) {
            return new FeedVideoBean(source);
        }
    };

}
