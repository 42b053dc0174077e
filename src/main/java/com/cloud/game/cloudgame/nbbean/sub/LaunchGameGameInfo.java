/*
 * Holds the game fields of a launch authorization and flattens them to a Parcel as a long, two
 * ints and a string. The Parcel constructor behind CREATOR reads them in exactly the order
 * writeToParcel writes them.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LaunchGameGameInfo implements Parcelable , Serializable {
    private long gameId;
    private int authType;
    private int price;
    private String cloudGameId;

    public long getGameId() {
        return gameId;
    }

    /**
     * Widens the int field to long on return, so callers get the same value in a wider type.
     */
    public long getAuthType() {
        return authType;
    }

    public int getPrice() {
        return price;
    }

    public String getCloudGameId() {
        return cloudGameId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order and width matter here: gameId takes eight bytes and each int takes four, so
        // reading them in another order or width shifts every later field.
        dest.writeLong(this.gameId);
        dest.writeInt(this.authType);
        dest.writeInt(this.price);
        dest.writeString(this.cloudGameId);
    }

    public LaunchGameGameInfo() {
    }

    protected LaunchGameGameInfo(Parcel in) {
        this.gameId = in.readLong();
        this.authType = in.readInt();
        this.price = in.readInt();
        this.cloudGameId = in.readString();
    }

    public static final Creator<LaunchGameGameInfo> CREATOR = new Creator<LaunchGameGameInfo>() {
        @Override
        public LaunchGameGameInfo createFromParcel(Parcel source) {
            return new LaunchGameGameInfo(source);
        }

        @Override
        public LaunchGameGameInfo[] newArray(int size) {
            return new LaunchGameGameInfo[size];
        }
    };
}
