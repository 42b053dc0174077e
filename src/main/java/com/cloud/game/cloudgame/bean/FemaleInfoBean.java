/*
 * Pairs an event-info bean with a grayscale flag and moves them across Android components only as
 * a Parcel, since the class does not implement Serializable. The bean is written first, with its
 * class name, and the flag follows as one byte.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FemaleInfoBean implements Parcelable {

    private EventInfoBean pageInfo;
    private boolean grayScale;

    public EventInfoBean getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(EventInfoBean pageInfo) {
        this.pageInfo = pageInfo;
    }

    public boolean isGrayScale() {
        return grayScale;
    }

    public void setGrayScale(boolean grayScale) {
        this.grayScale = grayScale;
    }

    public FemaleInfoBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.pageInfo, flags);
        // true is written as 1 and false as 0. The reader treats any non-zero byte as true.
        dest.writeByte(this.grayScale ? (byte) 1 : (byte) 0);
    }

    protected FemaleInfoBean(Parcel in) {
        // Reads the bean first because writeToParcel wrote it first. Swapping these two reads
        // would take the flag byte as the start of the bean.
        this.pageInfo = in.readParcelable(EventInfoBean.class.getClassLoader());
        this.grayScale = in.readByte() != 0;
    }

    public static final Creator<FemaleInfoBean> CREATOR = new Creator<FemaleInfoBean>() {

        @Override
        public FemaleInfoBean[] newArray( int size) {
            return new FemaleInfoBean[size];
        }

        @Override
        public FemaleInfoBean createFromParcel( Parcel source) {
            return new FemaleInfoBean(source);
        }
    };
}
