/*
 * Wraps a CgHomeDataBean in the ResponseBase envelope and parcels both: the base class reads and
 * writes its own fields first, then data follows.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cloud.game.cloudgame.network.ResponseBase;

import java.io.Serializable;

public class CgHomeResponseBean extends ResponseBase implements Parcelable, Serializable {

    /**
     * Fixes the serialized form's version, so Java deserialization checks against this value
     * rather than one computed from the class shape.
     */
    private static final long serialVersionUID = 5448391607168906213L;

    protected CgHomeResponseBean(Parcel in) {
        super(in);
        data = in.readParcelable(CgHomeDataBean.class.getClassLoader());
    }

    public static final Creator<CgHomeResponseBean> CREATOR = new Creator<CgHomeResponseBean>() {
        @Override
        public CgHomeResponseBean createFromParcel(Parcel source) {
            return new CgHomeResponseBean(source);
        }

        @Override
        public CgHomeResponseBean[] newArray(int size) {
            return new CgHomeResponseBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Calling super first keeps the byte order matching the constructor, which calls super(in)
        // before reading data.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.data, flags);
    }

    private CgHomeDataBean data;

    public CgHomeDataBean getData() {
        return data;
    }

    public void setData(CgHomeDataBean data) {
        this.data = data;
    }
}
