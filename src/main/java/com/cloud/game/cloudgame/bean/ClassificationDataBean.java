/*
 * Holds one page of a game listing: the games, a category card, further cards, rank types, a
 * hasNext flag and an int giftAb. The class is both Serializable and Parcelable. On the Parcel
 * path, writeToParcel and the protected constructor write and read the same sequence.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * Parcels games, gameCategory, cards, rankType, hasNext and giftAb, in that order.
 */
public class ClassificationDataBean implements Parcelable, Serializable {
    private List<GameInfoBean> games;
    private CardViewBean gameCategory;
    private List<CardViewBean> cards;
    private List<EnumInfoBean> rankType;
    /**
     * Sent as a single byte, 1 for true and 0 for false, and restored as true for any non-zero
     * byte.
     */
    private boolean hasNext;
    private int giftAb;

    public List<GameInfoBean> getGames() {
        return games;
    }

    public void setGames(List<GameInfoBean> games) {
        this.games = games;
    }

    public CardViewBean getGameCategory() {
        return gameCategory;
    }

    public void setGameCategory(CardViewBean gameCategory) {
        this.gameCategory = gameCategory;
    }

    public List<CardViewBean> getCards() {
        return cards;
    }

    public void setCards(List<CardViewBean> cards) {
        this.cards = cards;
    }



    public List<EnumInfoBean> getRankType() {
        return rankType;
    }

    public void setRankType(List<EnumInfoBean> rankType) {
        this.rankType = rankType;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public int getGiftAb() {
        return giftAb;
    }

    public void setGiftAb(int giftAb) {
        this.giftAb = giftAb;
    }

    public static final Creator<ClassificationDataBean> CREATOR = new Creator<ClassificationDataBean>() {
        @Override
        public ClassificationDataBean createFromParcel(Parcel paramParcel) {
            return new ClassificationDataBean(paramParcel);
        }

        @Override
        public ClassificationDataBean[] newArray(int size) {
            return new ClassificationDataBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes -1 for a null list, so createTypedArrayList in the constructor
        // gives back null rather than an empty list, while an empty list stays empty.
        dest.writeTypedList(this.games);
        dest.writeParcelable(this.gameCategory, flags);
        dest.writeTypedList(this.cards);
        dest.writeTypedList(this.rankType);
        dest.writeByte((byte) (hasNext ? 1 : 0));
        dest.writeInt(this.giftAb);
    }

    public ClassificationDataBean() {
    }

    protected ClassificationDataBean(Parcel in) {
        // Each list is rebuilt with its element type's own CREATOR, so GameInfoBean, CardViewBean
        // and EnumInfoBean must each keep a matching CREATOR field. These reads must mirror
        // writeToParcel exactly.
        this.games = in.createTypedArrayList(GameInfoBean.CREATOR);
        this.gameCategory = in.readParcelable(CardViewBean.class.getClassLoader());
        this.cards = in.createTypedArrayList(CardViewBean.CREATOR);
        this.rankType = in.createTypedArrayList(EnumInfoBean.CREATOR);
        this.hasNext = in.readByte() != 0;
        this.giftAb = in.readInt();
    }
}
