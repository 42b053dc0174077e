/*
 * Groups a list of NBCardView cards for Parcel or Java serialization, and leaves each card's
 * encoding to NBCardView.writeToParcel and its CREATOR.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class NBCloudClassifyBean  implements Parcelable , Serializable{

    private List<NBCardView> cards;


    /**
     * Returns the stored list itself, so changes the caller makes alter this bean.
     */
    public List<NBCardView> getCards() {
        return cards;
    }

    public void setCards(List<NBCardView> cards) {
        this.cards = cards;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null cards list is written as a count of -1 and read back as null; otherwise the cards
        // come back in the order they were written.
        dest.writeTypedList(this.cards);
    }

    public NBCloudClassifyBean() {
    }

    protected NBCloudClassifyBean(Parcel in) {
        this.cards = in.createTypedArrayList(NBCardView.CREATOR);
    }

    public static final Creator<NBCloudClassifyBean> CREATOR = new Creator<NBCloudClassifyBean>() {
        @Override
        public NBCloudClassifyBean createFromParcel(Parcel source) {
            return new NBCloudClassifyBean(source);
        }

        @Override
        public NBCloudClassifyBean[] newArray(int size) {
            return new NBCloudClassifyBean[size];
        }
    };
}
