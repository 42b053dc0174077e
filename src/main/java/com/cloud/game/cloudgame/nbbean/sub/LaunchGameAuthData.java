/*
 * Bundles the user and game details of a launch authorization into one Parcelable. writeToParcel
 * writes userInfo and then gameInfo, and the Parcel constructor used by CREATOR must read them
 * back in that same order.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LaunchGameAuthData implements Parcelable , Serializable {
    private LaunchGameUserInfo userInfo;
    private LaunchGameGameInfo gameInfo;

    public LaunchGameUserInfo getUserInfo() {
        return userInfo;
    }

    public LaunchGameGameInfo getGameInfo() {
        return gameInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nested object is written with its class name and then flattened by its own
        // writeToParcel, so a null part stays null after the round trip.
        dest.writeParcelable(this.userInfo, flags);
        dest.writeParcelable(this.gameInfo, flags);
    }

    public LaunchGameAuthData() {
    }

    protected LaunchGameAuthData(Parcel in) {
        // Swapping these two reads would feed the game part's bytes to the user type.
        this.userInfo = in.readParcelable(LaunchGameUserInfo.class.getClassLoader());
        this.gameInfo = in.readParcelable(LaunchGameGameInfo.class.getClassLoader());
    }

    public static final Creator<LaunchGameAuthData> CREATOR = new Creator<LaunchGameAuthData>() {
        @Override
        public LaunchGameAuthData createFromParcel(Parcel source) {
            return new LaunchGameAuthData(source);
        }

        @Override
        public LaunchGameAuthData[] newArray(int size) {
            return new LaunchGameAuthData[size];
        }
    };
}
