/*
 * Holds three strings about a game in beta: a welfare description, a date and a type. The values
 * are kept as plain text with no parsing or format check, and pass through a Parcel or Java
 * serialization.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BetaGameInfoBean implements Parcelable, Serializable {

    private String welfareDesc;
    private String betaDate;
    private String betaType;

    public String getWelfareDesc() {
        return welfareDesc;
    }

    public void setWelfareDesc(String welfareDesc) {
        this.welfareDesc = welfareDesc;
    }

    public String getBetaDate() {
        return betaDate;
    }

    public void setBetaDate(String betaDate) {
        this.betaDate = betaDate;
    }

    public String getBetaType() {
        return betaType;
    }

    public void setBetaType(String betaType) {
        this.betaType = betaType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters, because the Parcel constructor reads welfareDesc, betaDate and betaType
        // back in this same order.
        dest.writeString(this.welfareDesc);
        dest.writeString(this.betaDate);
        dest.writeString(this.betaType);
    }

    public BetaGameInfoBean() {
    }

    /**
     * Used by CREATOR. Fields that were null when written come back null.
     */
    protected BetaGameInfoBean(Parcel in) {
        this.welfareDesc = in.readString();
        this.betaDate = in.readString();
        this.betaType = in.readString();
    }

    public static final Parcelable.Creator<BetaGameInfoBean> CREATOR = new Parcelable.Creator<BetaGameInfoBean>() {
        @Override
        public BetaGameInfoBean createFromParcel(Parcel source) {
            return new BetaGameInfoBean(source);
        }

        @Override
        public BetaGameInfoBean[] newArray(int size) {
            return new BetaGameInfoBean[size];
        }
    };
}
