/*
 * Response envelope carrying a list of NBCardView on top of the ResponseBase fields, and it can be
 * sent through a Parcel or through Java serialization. No setter is declared, so the Parcel
 * constructor is the only code here that assigns data.
 */
package com.cloud.game.cloudgame.nbbean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.cloud.game.cloudgame.nbbean.sub.NBCardView;
import com.cloud.game.cloudgame.network.ResponseBase;

import java.io.Serializable;
import java.util.List;

public class NBSearchPageInfoBean extends ResponseBase implements Parcelable, Serializable {
    private List<NBCardView> data;

    public List<NBCardView> getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList writes the element count and then each card. A null list is written as
        // -1, and createTypedArrayList turns that back into null, so null survives the round trip.
        dest.writeTypedList(this.data);
    }

    public NBSearchPageInfoBean() {
    }

    protected NBSearchPageInfoBean(Parcel in) {
        super(in);
        // NBCardView.CREATOR rebuilds each element, reading them in the same order they were
        // written.
        this.data = in.createTypedArrayList(NBCardView.CREATOR);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<NBSearchPageInfoBean> CREATOR = new Parcelable.Creator<NBSearchPageInfoBean>() {
        @Override
        public NBSearchPageInfoBean createFromParcel(Parcel source) {
            return new NBSearchPageInfoBean(source);
        }

        @Override
        public NBSearchPageInfoBean[] newArray(int size) {
            return new NBSearchPageInfoBean[size];
        }
    };
}
