/*
 * Carries a short summary of a game — its qipuId, icon, name, category name, size, download count,
 * H5 link and terminal — with a getter and setter for each field. It passes between Android
 * components as a Parcelable or goes through Java serialization. writeToParcel and the Parcel
 * constructor handle the same eight fields in the same order.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GameMetaInfoBean implements Parcelable, Serializable {
    public GameMetaInfoBean() {
    }



    /**
     * qipuId stays a long here, and its getter returns it unchanged, unlike the String form that
     * GameInfoBean exposes.
     */
    private long qipuId;
    private String icon;
    private String name;
    private String cateName;
    private String size;
    private String downloadCnt;
    private String h5Link;
    private int terminal;

    public int getTerminal() {
        return terminal;
    }

    public void setTerminal(int terminal) {
        this.terminal = terminal;
    }

    public long getQipuId() {
        return qipuId;
    }

    public void setQipuId(long qipuId) {
        this.qipuId = qipuId;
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

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDownloadCnt() {
        return downloadCnt;
    }

    public void setDownloadCnt(String downloadCnt) {
        this.downloadCnt = downloadCnt;
    }

    public String getH5Link() {
        return h5Link;
    }

    public void setH5Link(String h5Link) {
        this.h5Link = h5Link;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes terminal last even though its accessors come first in the class. The constructor
     * reads it last too, so any change to either order has to be made in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.qipuId);
        dest.writeString(this.icon);
        dest.writeString(this.name);
        dest.writeString(this.cateName);
        dest.writeString(this.size);
        dest.writeString(this.downloadCnt);
        dest.writeString(this.h5Link);
        dest.writeInt(this.terminal);
    }

    protected GameMetaInfoBean(Parcel in) {
        this.qipuId = in.readLong();
        this.icon = in.readString();
        this.name = in.readString();
        this.cateName = in.readString();
        this.size = in.readString();
        this.downloadCnt = in.readString();
        this.h5Link = in.readString();
        this.terminal = in.readInt();
    }

    /**
     * Parcelable requires this field under this exact name. createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<GameMetaInfoBean> CREATOR = new Creator<GameMetaInfoBean>() {
        @Override
        public GameMetaInfoBean createFromParcel(Parcel source) {
            return new GameMetaInfoBean(source);
        }

        @Override
        public GameMetaInfoBean[] newArray(int size) {
            return new GameMetaInfoBean[size];
        }
    };
}
