/*
 * Records one played game with its last play time, a display text for that time and a collected
 * flag, and passes it between components as a Parcel. Only game has a setter.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PlayedGame implements Parcelable, Serializable {
    private CGameInfoBean game;
    private long lastTime;
    private String lastTimeDesc;
    private boolean isCollected;


    public void setGame(CGameInfoBean game) {
        this.game = game;
    }

    public CGameInfoBean getGame() {
        return game;
    }

    public long getLastTime() {
        return lastTime;
    }

    public String getLastTimeDesc() {
        return lastTimeDesc;
    }


    public static final Creator<PlayedGame> CREATOR = new Creator<PlayedGame>() {
        @Override
        public PlayedGame createFromParcel(Parcel source) {
            return new PlayedGame(source);
        }

        @Override
        public PlayedGame[] newArray(int size) {
            return new PlayedGame[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.game, flags);
        dest.writeLong(this.lastTime);
        dest.writeString(this.lastTimeDesc);
        dest.writeByte(this.isCollected ? (byte) 1 : (byte) 0);
    }

    public PlayedGame() {
    }

    /**
     * Reads game, lastTime, lastTimeDesc and isCollected in the same order writeToParcel writes
     * them. isCollected comes back true for any nonzero byte.
     */
    protected PlayedGame(Parcel in) {
        this.game = in.readParcelable(CGameInfoBean.class.getClassLoader());
        this.lastTime = in.readLong();
        this.lastTimeDesc = in.readString();
        this.isCollected = in.readByte() != 0;
    }
}
