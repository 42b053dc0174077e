/*
 * Response envelope carrying one NBCloudClassifyBean on top of the ResponseBase fields, and it can
 * travel through an Android Parcel or through Java serialization. writeToParcel and the Parcel
 * constructor must mirror each other: the superclass fields go first, then data.
 */
package com.cloud.game.cloudgame.nbbean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.cloud.game.cloudgame.nbbean.sub.NBCloudClassifyBean;
import com.cloud.game.cloudgame.network.ResponseBase;

import java.io.Serializable;

public class NBClassifyInfoResponseBean extends ResponseBase implements Parcelable, Serializable {
    /**
     * Fixes the serialized version so Java does not derive one from the class shape, and changing
     * it makes copies serialized earlier unreadable.
     */
    private static final long serialVersionUID = 5448391607168906214L;
    private NBCloudClassifyBean data;

    public NBCloudClassifyBean getData() {
        return data;
    }

    public void setData(NBCloudClassifyBean data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable stores the class name before the contents. A null data is written as a
        // null marker and reads back as null.
        dest.writeParcelable(this.data, flags);
    }

    public NBClassifyInfoResponseBean() {
    }

    protected NBClassifyInfoResponseBean(Parcel in) {
        super(in);
        this.data = in.readParcelable(NBCloudClassifyBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<NBClassifyInfoResponseBean> CREATOR = new Parcelable.Creator<NBClassifyInfoResponseBean>() {
        @Override
        public NBClassifyInfoResponseBean createFromParcel(Parcel source) {
            return new NBClassifyInfoResponseBean(source);
        }

        @Override
        public NBClassifyInfoResponseBean[] newArray(int size) {
            return new NBClassifyInfoResponseBean[size];
        }
    };
}
