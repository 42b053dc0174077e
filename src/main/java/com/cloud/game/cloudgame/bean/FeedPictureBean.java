/*
 * Describes a picture in a feed: its url, an int type, and strings for the detail, list and small
 * page variants, the shape, the size and the clip area. Each field has a getter and a setter. The
 * Parcel form writes the fields in declaration order, and the protected constructor reads them
 * back the same way.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FeedPictureBean implements Parcelable, Serializable {

    private String url;
    private int type;
    private String detailPage;
    private String listPage;
    private String smallPage;
    private String shape;
    /**
     * Size and clip area are kept as plain strings, and nothing here parses them, so their format
     * is whatever the producer supplies.
     */
    private String size;
    private String clipArea;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDetailPage() {
        return detailPage;
    }

    public void setDetailPage(String detailPage) {
        this.detailPage = detailPage;
    }

    public String getListPage() {
        return listPage;
    }

    public void setListPage(String listPage) {
        this.listPage = listPage;
    }

    public String getSmallPage() {
        return smallPage;
    }

    public void setSmallPage(String smallPage) {
        this.smallPage = smallPage;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getClipArea() {
        return clipArea;
    }

    public void setClipArea(String clipArea) {
        this.clipArea = clipArea;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        // type is the only int in the layout. Swapping it with a neighbouring writeString, or
        // reading it with readString, would misalign all later fields.
        dest.writeInt(this.type);
        dest.writeString(this.detailPage);
        dest.writeString(this.listPage);
        dest.writeString(this.smallPage);
        dest.writeString(this.shape);
        dest.writeString(this.size);
        dest.writeString(this.clipArea);
    }

    public FeedPictureBean() {
    }

    protected FeedPictureBean(Parcel in) {
        this.url = in.readString();
        this.type = in.readInt();
        this.detailPage = in.readString();
        this.listPage = in.readString();
        this.smallPage = in.readString();
        this.shape = in.readString();
        this.size = in.readString();
        this.clipArea = in.readString();
    }

    /**
     * createFromParcel delegates to the protected constructor, and newArray returns an array of
     * nulls of the given size for the Parcel code to fill when it reads arrays of this type.
     */
    public static final Creator<FeedPictureBean> CREATOR = new Creator<FeedPictureBean>() {
        @Override
        public FeedPictureBean createFromParcel(Parcel paramParcel) {
            return new FeedPictureBean(paramParcel);
        }

        @Override
        public FeedPictureBean[] newArray(int size) {
            return new FeedPictureBean[size];
        }
    };
}
