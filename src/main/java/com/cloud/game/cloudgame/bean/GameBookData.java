/*
 * Holds one integer status and moves it between Android components as a Parcelable, or as a
 * Java-serialized object; the parcel form is that single int.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GameBookData implements Parcelable, Serializable {

    private int status;

    public int getStatus() {
        return status;
    }

    public static final Creator<GameBookData> CREATOR = new Creator<GameBookData>() {
        @Override
        public GameBookData createFromParcel(Parcel source) {
            return new GameBookData(source);
        }

        @Override
        public GameBookData[] newArray(int size) {
            return new GameBookData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
    }

    /**
     * Reads back the int that writeToParcel wrote, so both sides must stay in step if a field is
     * ever added.
     */
    protected GameBookData(Parcel in) {
        this.status = in.readInt();
    }
}
