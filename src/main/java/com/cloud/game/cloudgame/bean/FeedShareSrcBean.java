/*
 * Carries a shared feed item's ids, wall name and icon, poster icon and name, title, description,
 * pictures, video titles, thumbnails and videos, and moves them between Android components either
 * as a Parcel or through Java serialization. writeToParcel flattens all fifteen fields in a fixed
 * order. The Parcel constructor, reached through CREATOR, reads them back in that same order, so
 * the two lists of calls must stay in step. The picture and video lists are rebuilt through the
 * CREATOR objects of FeedPictureBean and FeedVideoBean, so those beans write their items into the
 * same parcel stream.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class FeedShareSrcBean implements Parcelable, Serializable {
    private long feedId;
    /**
     * Stored as one byte, so only values from -128 to 127 fit. An int such as 200 narrowed with a
     * (byte) cast arrives as -56.
     */
    private byte sourceType;
    private long wallId;
    /**
     * Same single-byte range as sourceType. It is written with writeByte and read with readByte,
     * so the value is never widened on the way.
     */
    private byte wallType;
    private String icon;
    private String name;
    private String wallName;
    private String wallIcon;
    private String feedTitle;
    private long master;
    private List<FeedPictureBean> pictures;
    private List<String> tvTitles;
    private String description;
    private List<String> thumbnails;
    private List<FeedVideoBean> videos;

    /**
     * No-arg constructor for filling the bean through setters. Every list and string stays null
     * until it is set.
     */
    public FeedShareSrcBean() { }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public byte getSourceType() {
        return sourceType;
    }

    public void setSourceType(byte sourceType) {
        this.sourceType = sourceType;
    }

    public long getWallId() {
        return wallId;
    }

    public void setWallId(long wallId) {
        this.wallId = wallId;
    }

    public String getWallName() {
        return wallName;
    }

    public void setWallName(String wallName) {
        this.wallName = wallName;
    }

    public String getWallIcon() {
        return wallIcon;
    }

    public void setWallIcon(String wallIcon) {
        this.wallIcon = wallIcon;
    }

    public long getMaster() {
        return master;
    }

    public void setMaster(long master) {
        this.master = master;
    }

    public List<FeedPictureBean> getPictures() {
        return pictures;
    }

    public void setPictures(List<FeedPictureBean> pictures) {
        this.pictures = pictures;
    }

    public List<String> getTvTitles() {
        return tvTitles;
    }

    public void setTvTitles(List<String> tvTitles) {
        this.tvTitles = tvTitles;
    }

    public List<String> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(List<String> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public List<FeedVideoBean> getVideos() {
        return videos;
    }

    public void setVideos(List<FeedVideoBean> videos) {
        this.videos = videos;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    public void setFeedTitle(String feedTitle) {
        this.feedTitle = feedTitle;
    }

    public byte getWallType() {
        return wallType;
    }

    public void setWallType(byte wallType) {
        this.wallType = wallType;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, so the parcel has no special objects to
        // flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.feedId);
        dest.writeByte(this.sourceType);
        dest.writeLong(this.wallId);
        dest.writeByte(this.wallType);
        dest.writeString(this.icon);
        dest.writeString(this.name);
        dest.writeString(this.wallName);
        dest.writeString(this.wallIcon);
        dest.writeString(this.feedTitle);
        dest.writeLong(this.master);
        // Each picture is flattened by its own writeToParcel. The reader rebuilds items with
        // FeedPictureBean.CREATOR, so the list must hold only FeedPictureBean objects.
        dest.writeTypedList(this.pictures);
        dest.writeStringList(this.tvTitles);
        dest.writeString(this.description);
        dest.writeStringList(this.thumbnails);
        dest.writeTypedList(this.videos);
    }

    /**
     * Rebuilds an instance from a parcel produced by writeToParcel. In this file only CREATOR
     * calls it.
     */
    protected FeedShareSrcBean(Parcel in) {
        this.feedId = in.readLong();
        this.sourceType = in.readByte();
        this.wallId = in.readLong();
        this.wallType = in.readByte();
        this.icon = in.readString();
        this.name = in.readString();
        this.wallName = in.readString();
        this.wallIcon = in.readString();
        this.feedTitle = in.readString();
        this.master = in.readLong();
        this.pictures = in.createTypedArrayList(FeedPictureBean.CREATOR);
        this.tvTitles = in.createStringArrayList();
        this.description = in.readString();
        this.thumbnails = in.createStringArrayList();
        this.videos = in.createTypedArrayList(FeedVideoBean.CREATOR);
    }

    /**
     * Android finds this static field by name when unparcelling the class. createFromParcel hands
     * the parcel to the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<FeedShareSrcBean> CREATOR = new Creator<FeedShareSrcBean>() {

        @Override
        public FeedShareSrcBean[] newArray( int length) {
            return new FeedShareSrcBean[length];
        }

        @Override
        public FeedShareSrcBean createFromParcel( Parcel source) {
            return new FeedShareSrcBean(source);
        }
    };
}
