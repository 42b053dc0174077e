/*
 * Wraps the end user's gender as a string for statistics. It can be printed with toString and
 * passed on as a Parcel or a Serializable object.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class StatInfoBean implements Parcelable,Serializable {
    private String gender;//终端用户性别

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    @Override
    public String toString() {
        // Example output for gender "m": StatInfoBean{gender='m'}. A null gender prints as
        // gender='null'.
        return "StatInfoBean{" +
                "gender='" + gender + '\'' +
                '}';
    }

    /**
     * gender is stored exactly as given. A null is accepted and survives the parcel round trip as
     * null.
     */
    public StatInfoBean(String gender) {
        this.gender = gender;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gender);
    }

    protected StatInfoBean(Parcel in) {
        this.gender = in.readString();
    }

    public static final Creator<StatInfoBean> CREATOR = new Creator<StatInfoBean>() {
        @Override
        public StatInfoBean createFromParcel(Parcel source) {
            return new StatInfoBean(source);
        }

        @Override
        public StatInfoBean[] newArray(int size) {
            return new StatInfoBean[size];
        }
    };
}
