/*
 * Response envelope carrying one NBCloudHomeBean on top of the ResponseBase fields, and it can be
 * sent through a Parcel or through Java serialization. The write order is superclass fields first,
 * then data, and the Parcel constructor reads them back in that same order.
 */
package com.cloud.game.cloudgame.nbbean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.cloud.game.cloudgame.nbbean.sub.NBCloudClassifyBean;
import com.cloud.game.cloudgame.nbbean.sub.NBCloudHomeBean;
import com.cloud.game.cloudgame.network.ResponseBase;

import java.io.Serializable;

public class NBHomeInfoResponseBean extends ResponseBase implements Parcelable, Serializable {
    private NBCloudHomeBean data;

    public NBCloudHomeBean getData() {
        return data;
    }

    public void setData(NBCloudHomeBean data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Comes after the superclass fields, so the constructor can read them with super(in)
        // before it reads this value.
        dest.writeParcelable(this.data, flags);
    }

    public NBHomeInfoResponseBean() {
    }

    protected NBHomeInfoResponseBean(Parcel in) {
        super(in);
        // The class loader passed here resolves the class name that writeParcelable recorded in
        // front of the contents.
        this.data = in.readParcelable(NBCloudClassifyBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android finds this through a public static field named CREATOR, so renaming it breaks
     * unparceling.
     */
    public static final Parcelable.Creator<NBHomeInfoResponseBean> CREATOR = new Parcelable.Creator<NBHomeInfoResponseBean>() {
        @Override
        public NBHomeInfoResponseBean createFromParcel(Parcel source) {
            return new NBHomeInfoResponseBean(source);
        }

        @Override
        public NBHomeInfoResponseBean[] newArray(int size) {
            return new NBHomeInfoResponseBean[size];
        }
    };
}
