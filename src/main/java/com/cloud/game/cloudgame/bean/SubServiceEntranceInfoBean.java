/*
 * Pairs two EventInfoBean values, entranceInfo and standaloneInfo, with plain accessors, and
 * carries both through a Parcel in that order.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SubServiceEntranceInfoBean implements Parcelable, Serializable {
    private EventInfoBean entranceInfo;
    private EventInfoBean standaloneInfo;


    public EventInfoBean getEntranceInfo() {
        return entranceInfo;
    }

    public void setEntranceInfo(EventInfoBean entranceInfo) {
        this.entranceInfo = entranceInfo;
    }

    public EventInfoBean getStandaloneInfo() {
        return standaloneInfo;
    }

    public void setStandaloneInfo(EventInfoBean standaloneInfo) {
        this.standaloneInfo = standaloneInfo;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * entranceInfo is written before standaloneInfo. Both are nested Parcelables and either may be
     * null, which writeParcelable records so the reader gets null back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.entranceInfo, flags);
        dest.writeParcelable(this.standaloneInfo, flags);
    }

    public SubServiceEntranceInfoBean() {
    }

    /**
     * Reads the two values in write order using EventInfoBean's class loader, so the nested
     * parcels resolve back to that class. Swapping the two reads would swap the fields.
     */
    protected SubServiceEntranceInfoBean(Parcel in) {
        this.entranceInfo = in.readParcelable(EventInfoBean.class.getClassLoader());
        this.standaloneInfo = in.readParcelable(EventInfoBean.class.getClassLoader());
    }

    public static final Creator<SubServiceEntranceInfoBean> CREATOR = new Creator<SubServiceEntranceInfoBean>() {
        @Override
        public SubServiceEntranceInfoBean createFromParcel(Parcel source) {
            return new SubServiceEntranceInfoBean(source);
        }

        @Override
        public SubServiceEntranceInfoBean[] newArray(int size) {
            return new SubServiceEntranceInfoBean[size];
        }
    };
}
