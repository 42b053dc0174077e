/*
 * Pairs an int id with a display name and a string rseat, and serves as an entry in lists such as
 * ClassificationDataBean's rank types. Its Parcel form is id, name, rseat in that order.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EnumInfoBean implements Parcelable, Serializable {
    private int id;
    private String name;

    private String rseat;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getRseat() {
        return rseat;
    }

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.rseat);
    }

    public EnumInfoBean() {
    }

    /**
     * Reads id, name and rseat in the order writeToParcel writes them. ClassificationDataBean
     * rebuilds lists of this class through CREATOR, which calls this constructor for each element.
     */
    protected EnumInfoBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.rseat = in.readString();
    }

    public static final Creator<EnumInfoBean> CREATOR = new Creator<EnumInfoBean>() {
        @Override
        public EnumInfoBean createFromParcel(Parcel paramParcel) {
            return new EnumInfoBean(paramParcel);
        }

        @Override
        public EnumInfoBean[] newArray(int size) {
            return new EnumInfoBean[size];
        }
    };
}
