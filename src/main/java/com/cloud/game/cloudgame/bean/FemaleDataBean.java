/*
 * Groups a list of label strings, a list of card beans, a list of booked-game beans and a
 * stat-info bean, and moves them between Android components as a Parcel or through Java
 * serialization. writeToParcel writes the four fields in the order the Parcel constructor reads
 * them. That order is the string list, then the two typed lists rebuilt through their CREATOR
 * objects, then the stat bean stored with its class name.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class FemaleDataBean implements Parcelable, Serializable {

    private List<String> hint;//标签
    private List<CardViewBean> cards;
    private List<GameBookedInfoBean> bookedGames;

    public List<String> getHint() {
        return hint;
    }

    public void setHint(List<String> hint) {
        this.hint = hint;
    }

    public List<CardViewBean> getCards() {
        return cards;
    }

    public void setCards(List<CardViewBean> cards) {
        this.cards = cards;
    }

    public List<GameBookedInfoBean> getBookedGames() {
        return bookedGames;
    }

    public void setBookedGames(List<GameBookedInfoBean> bookedGames) {
        this.bookedGames = bookedGames;
    }

    public StatInfoBean getStatInfo() {
        return statInfo;
    }

    public void setStatInfo(StatInfoBean statInfo) {
        this.statInfo = statInfo;
    }

    /**
     * Declared after the accessors. The position of a field in the class has no effect on the
     * parcel layout, which follows the write and read calls.
     */
    private StatInfoBean statInfo;

    public FemaleDataBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.hint);
        dest.writeTypedList(this.cards);
        dest.writeTypedList(this.bookedGames);
        // writeParcelable stores the class name before the contents. A null statInfo is written as
        // a null marker, which readParcelable turns back into null.
        dest.writeParcelable(this.statInfo, flags);
    }

    protected FemaleDataBean(Parcel in) {
        this.hint = in.createStringArrayList();
        this.cards = in.createTypedArrayList(CardViewBean.CREATOR);
        this.bookedGames = in.createTypedArrayList(GameBookedInfoBean.CREATOR);
        // The StatInfoBean class loader resolves the class name that writeParcelable stored.
        this.statInfo = in.readParcelable(StatInfoBean.class.getClassLoader());
    }

    public static final Creator<FemaleDataBean> CREATOR = new Creator<FemaleDataBean>() {

        @Override
        public FemaleDataBean[] newArray( int size) {
            return new FemaleDataBean[size];
        }

        @Override
        public FemaleDataBean createFromParcel( Parcel source) {
            return new FemaleDataBean(source);
        }
    };
}
