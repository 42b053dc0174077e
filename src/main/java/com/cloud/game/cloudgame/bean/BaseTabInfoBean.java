/*
 * Wraps a BottomBannerBean as the data of a ResponseBase response. Parcelling writes the base
 * response fields and then the nested bean.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cloud.game.cloudgame.network.ResponseBase;

public class BaseTabInfoBean extends ResponseBase implements Parcelable {
    private BottomBannerBean data;

    public BottomBannerBean getData() {
        return data;
    }

    public void setData(BottomBannerBean data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first to match super(in) in the Parcel constructor. writeParcelable also
        // records the class name, so a null data round-trips as null.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.data, flags);
    }

    public BaseTabInfoBean() {
    }

    protected BaseTabInfoBean(Parcel in) {
        super(in);
        // BottomBannerBean's class loader lets the platform find that class's CREATOR when
        // unparcelling.
        this.data = in.readParcelable(BottomBannerBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<BaseTabInfoBean> CREATOR = new Parcelable.Creator<BaseTabInfoBean>() {
        @Override
        public BaseTabInfoBean createFromParcel(Parcel source) {
            return new BaseTabInfoBean(source);
        }

        @Override
        public BaseTabInfoBean[] newArray(int size) {
            return new BaseTabInfoBean[size];
        }
    };
}
