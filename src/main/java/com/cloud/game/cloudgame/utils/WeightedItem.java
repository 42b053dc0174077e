/*
 * Holds one string value paired with an integer weight, which is the unit the weighted picker
 * draws from, and lets it travel through an Android Parcel. writeToParcel writes the string and
 * then the int, and the Parcel constructor reads them back in that same order, so the two must
 * change together.
 */
package com.cloud.game.cloudgame.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class WeightedItem implements Parcelable {

    private String item;
    private int weight;

    public WeightedItem() {}
    public WeightedItem(String item, int weight) {
        setItem(item);
        setWeight(weight);
    }

    public int getWeight() {
        return weight;
    }
    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getItem() {
        return item;
    }
    public void setItem(String item) {
        this.item = item;
    }

    @Override
    public String toString() {
        return "WeightedItem{" +
                "item='" + item + '\'' +
                ", weight=" + weight +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.item);
        dest.writeInt(this.weight);
    }

    /**
     * Called only through CREATOR, and reads the fields in exactly the order writeToParcel wrote
     * them.
     */
    protected WeightedItem(Parcel in) {
        this.item = in.readString();
        this.weight = in.readInt();
    }

    public static final Parcelable.Creator<WeightedItem> CREATOR = new Parcelable.Creator<WeightedItem>() {
        @Override
        public WeightedItem createFromParcel(Parcel source) {
            return new WeightedItem(source);
        }

        @Override
        public WeightedItem[] newArray(int size) {
            return new WeightedItem[size];
        }
    };
}
