/*
 * Response envelope carrying one NBSearchGameBean on top of the ResponseBase fields, and it can be
 * sent through a Parcel or through Java serialization. writeToParcel and the Parcel constructor
 * must stay in step: the superclass fields come first, then data.
 */
package com.cloud.game.cloudgame.nbbean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.cloud.game.cloudgame.nbbean.sub.NBCloudClassifyBean;
import com.cloud.game.cloudgame.nbbean.sub.NBSearchGameBean;
import com.cloud.game.cloudgame.network.ResponseBase;

import java.io.Serializable;

public class NBSearchGameResponseBean extends ResponseBase implements Parcelable, Serializable {
    /**
     * Fixes the serialized version so Java does not compute one from the class shape, and changing
     * it makes copies serialized earlier unreadable.
     */
    private static final long serialVersionUID = 5448391607168906214L;
    private NBSearchGameBean data;

    public NBSearchGameBean getData() {
        return data;
    }

    public void setData(NBSearchGameBean data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the class name and then the contents. For a null data it writes
        // only a null marker.
        dest.writeParcelable(this.data, flags);
    }

    public NBSearchGameResponseBean() {
    }

    protected NBSearchGameResponseBean(Parcel in) {
        super(in);
        // Reads after super(in) has consumed the ResponseBase fields. The given loader resolves
        // the stored class name.
        this.data = in.readParcelable(NBCloudClassifyBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this through a public static field named CREATOR, so renaming it breaks
     * unparceling.
     */
    public static final Parcelable.Creator<NBSearchGameResponseBean> CREATOR = new Parcelable.Creator<NBSearchGameResponseBean>() {
        @Override
        public NBSearchGameResponseBean createFromParcel(Parcel source) {
            return new NBSearchGameResponseBean(source);
        }

        @Override
        public NBSearchGameResponseBean[] newArray(int size) {
            return new NBSearchGameResponseBean[size];
        }
    };
}
