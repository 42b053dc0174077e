/*
 * Response envelope carrying one CgHomeDataBean on top of the ResponseBase fields, and it can be
 * sent through a Parcel or through Java serialization. Parcelling writes the superclass fields
 * first and data second, and the constructor reads them back in that order.
 */
package com.cloud.game.cloudgame.nbbean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.cloud.game.cloudgame.bean.CgHomeDataBean;
import com.cloud.game.cloudgame.network.ResponseBase;

import java.io.Serializable;

public class NBPageCardResponseBean extends ResponseBase implements Parcelable, Serializable {
    /**
     * Fixes the serialized version, so changing it makes copies serialized earlier unreadable.
     */
    private static final long serialVersionUID = 5448391607168906215L;

    public CgHomeDataBean getData() {
        return data;
    }

    public void setData(CgHomeDataBean data) {
        this.data = data;
    }

    private CgHomeDataBean data;

    /**
     * Because this is the only constructor declared, Java adds no no-argument one, so building the
     * bean with new requires a Parcel.
     */
    protected NBPageCardResponseBean(Parcel in) {
        super(in);
        data = in.readParcelable(CgHomeDataBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this through a public static field named CREATOR, and newArray sizes the
     * arrays that the Parcel fills.
     */
    public static final Creator<NBPageCardResponseBean> CREATOR = new Creator<NBPageCardResponseBean>() {
        @Override
        public NBPageCardResponseBean createFromParcel(Parcel source) {
            return new NBPageCardResponseBean(source);
        }

        @Override
        public NBPageCardResponseBean[] newArray(int size) {
            return new NBPageCardResponseBean[size];
        }
    };
}
