/*
 * Describes one purchased game: its two ids, pay type, expiry flag, pay and expiry times as
 * strings, expiry text, owning user and the embedded game. Every field has a getter and setter,
 * and writeToParcel and the Parcel constructor move the fields in one fixed order. equals and
 * hashCode are overridden, which governs how these beans behave in hash-based collections and list
 * lookups.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PurchasedGamesDataBean implements Parcelable, Serializable {
    private long gameId;
    private long qipuId;
    private int payType;
    private int isExpire;
    private String payTime;
    private String expireTime;
    private String expireInfo;
    private String userId;
    private GameInfoBean game;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public long getQipuId() {
        return qipuId;
    }

    public void setQipuId(long qipuId) {
        this.qipuId = qipuId;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getIsExpire() {
        return isExpire;
    }

    public void setIsExpire(int isExpire) {
        this.isExpire = isExpire;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getExpireInfo() {
        return expireInfo;
    }

    public void setExpireInfo(String expireInfo) {
        this.expireInfo = expireInfo;
    }

    public GameInfoBean getGame() {
        return game;
    }

    public void setGame(GameInfoBean game) {
        this.game = game;
    }


    @Override
    public int hashCode() {
        // Folds each long into an int by XOR-ing its high and low 32 bits, then combines them as
        // qipuHash * 31 + gameHash. Example: qipuId 1 and gameId 2 give 1 * 31 + 2 = 33.
        return (int) (qipuId ^ (qipuId >>> 32)) * 31 + (int) (gameId ^ (gameId >>> 32));
    }

    @Override
    public boolean equals (Object other) {
        // Two beans are equal when they are the same object, or when the other is a
        // PurchasedGamesDataBean whose game equals this one's by GameInfoBean.equals. The ids and
        // payment fields are not compared. game on this side must be non-null, since its equals is
        // called directly.
        return (this == other) || (other != null && other instanceof PurchasedGamesDataBean && game.equals(((PurchasedGamesDataBean)other).game));
    }


    public static final Creator<PurchasedGamesDataBean> CREATOR = new Creator<PurchasedGamesDataBean>() {
        @Override
        public PurchasedGamesDataBean createFromParcel(Parcel source) {
            return new PurchasedGamesDataBean(source);
        }

        @Override
        public PurchasedGamesDataBean[] newArray(int size) {
            return new PurchasedGamesDataBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.gameId);
        dest.writeLong(this.qipuId);
        dest.writeInt(this.payType);
        dest.writeInt(this.isExpire);
        dest.writeString(this.payTime);
        dest.writeString(this.expireTime);
        dest.writeString(this.expireInfo);
        dest.writeString(this.userId);
        dest.writeParcelable(this.game, flags);
    }

    public PurchasedGamesDataBean() {
    }

    /**
     * Reads the two ids, the two ints, the four strings and then the game, matching
     * writeToParcel's order field for field.
     */
    protected PurchasedGamesDataBean(Parcel in) {
        this.gameId = in.readLong();
        this.qipuId = in.readLong();
        this.payType = in.readInt();
        this.isExpire = in.readInt();
        this.payTime = in.readString();
        this.expireTime = in.readString();
        this.expireInfo = in.readString();
        this.userId = in.readString();
        this.game = in.readParcelable(GameInfoBean.class.getClassLoader());
    }
}
