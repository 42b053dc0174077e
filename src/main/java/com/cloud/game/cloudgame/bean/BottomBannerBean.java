/*
 * Response object whose payload is a single CardViewBean bottom banner. It is in turn nested as
 * BaseTabInfoBean's data, which gives a two-level parcel: outer response fields, then this bean's
 * response fields, then the card.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cloud.game.cloudgame.network.ResponseBase;

public class BottomBannerBean extends ResponseBase implements Parcelable {

    private CardViewBean bottomBanner;

    public CardViewBean getBottomBanner() {
        return bottomBanner;
    }

    public void setBottomBanner(CardViewBean bottomBanner) {
        this.bottomBanner = bottomBanner;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ResponseBase fields go first to match super(in). The card is written with its class
        // name, which is why readParcelable below needs CardViewBean's class loader.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.bottomBanner, flags);
    }

    public BottomBannerBean() {
    }

    protected BottomBannerBean(Parcel in) {
        super(in);
        this.bottomBanner = in.readParcelable(CardViewBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<BottomBannerBean> CREATOR = new Parcelable.Creator<BottomBannerBean>() {
        @Override
        public BottomBannerBean createFromParcel(Parcel source) {
            return new BottomBannerBean(source);
        }

        @Override
        public BottomBannerBean[] newArray(int size) {
            return new BottomBannerBean[size];
        }
    };
}
