/*
 * Response envelope carrying one NBCardView on top of the ResponseBase fields, and it can be sent
 * through a Parcel or through Java serialization. No setter is declared, so the Parcel constructor
 * is the only code here that assigns data.
 */
package com.cloud.game.cloudgame.nbbean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.cloud.game.cloudgame.nbbean.sub.NBCardView;
import com.cloud.game.cloudgame.network.ResponseBase;

import java.io.Serializable;

public class NBOpenScreenInfoBean extends ResponseBase implements Parcelable, Serializable {
    private NBCardView data;

    public NBCardView getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass fields, which is the order the constructor reads them back.
        dest.writeParcelable(this.data, flags);
    }

    public NBOpenScreenInfoBean() {
    }

    protected NBOpenScreenInfoBean(Parcel in) {
        super(in);
        // A null card comes back as null, because writeParcelable stores a null marker for it.
        this.data = in.readParcelable(NBCardView.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<NBOpenScreenInfoBean> CREATOR = new Parcelable.Creator<NBOpenScreenInfoBean>() {
        @Override
        public NBOpenScreenInfoBean createFromParcel(Parcel source) {
            return new NBOpenScreenInfoBean(source);
        }

        @Override
        public NBOpenScreenInfoBean[] newArray(int size) {
            return new NBOpenScreenInfoBean[size];
        }
    };
}
