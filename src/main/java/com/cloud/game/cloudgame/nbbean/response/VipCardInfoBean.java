/*
 * Response envelope carrying a list of VipCardInfo, and it can be sent through a Parcel or through
 * Java serialization. The parcel form is just that list: writeToParcel writes it and the Parcel
 * constructor reads it back.
 */
package com.cloud.game.cloudgame.nbbean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.cloud.game.cloudgame.nbbean.sub.VipCardInfo;
import com.cloud.game.cloudgame.network.ResponseBase;

import java.io.Serializable;
import java.util.List;

public class VipCardInfoBean extends ResponseBase implements Parcelable, Serializable {
    private List<VipCardInfo> data;

    public List<VipCardInfo> getData() {
        return data;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the element count and then each card. A null list becomes -1, which
        // createTypedArrayList reads back as null.
        dest.writeTypedList(this.data);
    }

    public VipCardInfoBean() {
    }

    protected VipCardInfoBean(Parcel in) {
        // With no explicit super call, ResponseBase's no-argument constructor runs first, and the
        // only value read from the parcel is this list.
        this.data = in.createTypedArrayList(VipCardInfo.CREATOR);
    }

    public static final Parcelable.Creator<VipCardInfoBean> CREATOR = new Parcelable.Creator<VipCardInfoBean>() {
        @Override
        public VipCardInfoBean createFromParcel(Parcel source) {
            return new VipCardInfoBean(source);
        }

        @Override
        public VipCardInfoBean[] newArray(int size) {
            return new VipCardInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }
}
