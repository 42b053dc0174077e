/*
 * Describes a video entry: its id, image URL, description, a hot count and the isNeedVideoOnly
 * flag, with accessors and Parcel support. writeToParcel and the Parcel constructor move these
 * five fields in one fixed order.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VideoInfoBean implements Parcelable, Serializable {
    private long qipuId;
    private String imgUrl;
    private String desc;
    private long hot;
    /**
     * Defaults to false for instances built with the no-argument constructor. A parcel restores
     * whatever value was written.
     */
    private boolean isNeedVideoOnly = false;


    public VideoInfoBean() {
    }


    public long getHot() {
        return hot;
    }

    public void setHot(long hot) {
        this.hot = hot;
    }

    public long getQipuId() {
        return qipuId;
    }

    public void setQipuId(long qipuId) {
        this.qipuId = qipuId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isNeedVideoOnly() {
        return isNeedVideoOnly;
    }

    public void setNeedVideoOnly(boolean needVideoOnly) {
        isNeedVideoOnly = needVideoOnly;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is qipuId, imgUrl, desc, hot, isNeedVideoOnly, and the Parcel constructor reads
     * back in that same order. Any field added later must go into both methods at matching
     * positions.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.qipuId);
        dest.writeString(this.imgUrl);
        dest.writeString(this.desc);
        dest.writeLong(this.hot);
        dest.writeByte(this.isNeedVideoOnly ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirrors writeToParcel: two reads of longs wrap the two strings, and the flag comes last as a
     * byte, true when nonzero.
     */
    protected VideoInfoBean(Parcel in) {
        this.qipuId = in.readLong();
        this.imgUrl = in.readString();
        this.desc = in.readString();
        this.hot = in.readLong();
        this.isNeedVideoOnly = in.readByte() != 0;
    }

    public static final Creator<VideoInfoBean> CREATOR = new Creator<VideoInfoBean>() {
        @Override
        public VideoInfoBean createFromParcel(Parcel source) {
            return new VideoInfoBean(source);
        }

        @Override
        public VideoInfoBean[] newArray(int size) {
            return new VideoInfoBean[size];
        }
    };
}
