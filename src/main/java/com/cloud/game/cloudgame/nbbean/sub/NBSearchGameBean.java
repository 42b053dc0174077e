/*
 * Holds two NBCardView values, hot and result, as a Parcelable and Serializable value. Neither
 * field has a setter, so within this class they are set only by the Parcel constructor. An
 * instance made with the no-arg constructor keeps both null.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class NBSearchGameBean implements Parcelable,Serializable {
    private NBCardView hot;
    private NBCardView result;


    public NBCardView getHot() {
        return hot;
    }


    public NBCardView getResult() {
        return result;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // hot is written before result, and the Parcel constructor must read them in that same
        // order. A null value is written as a null marker and comes back as null.
        dest.writeParcelable(this.hot, flags);
        dest.writeParcelable(this.result, flags);
    }

    public NBSearchGameBean() {
    }

    protected NBSearchGameBean(Parcel in) {
        // NBCardView's class loader is passed so the nested object's creator can be found while
        // unparceling.
        this.hot = in.readParcelable(NBCardView.class.getClassLoader());
        this.result = in.readParcelable(NBCardView.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild the type from a Parcel. It
     * delegates to the protected constructor.
     */
    public static final Parcelable.Creator<NBSearchGameBean> CREATOR = new Parcelable.Creator<NBSearchGameBean>() {
        @Override
        public NBSearchGameBean createFromParcel(Parcel source) {
            return new NBSearchGameBean(source);
        }

        @Override
        public NBSearchGameBean[] newArray(int size) {
            return new NBSearchGameBean[size];
        }
    };
}
