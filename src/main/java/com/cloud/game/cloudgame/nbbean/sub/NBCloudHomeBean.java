/*
 * Groups the home-screen payload: a list of NBCardView cards, a NBCloudHomeConfig and two more
 * single cards. It passes them through a Parcel by handing each nested object to that object's own
 * Parcelable code.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class NBCloudHomeBean implements Parcelable, Serializable {
    // 推荐数据
    private List<NBCardView> cards;
    // 配置
    private NBCloudHomeConfig config;
    private NBCardView fullScreenWindow;
    private NBCardView topSearchText;

    public List<NBCardView> getCards() {
        return cards;
    }

    public void setCards(List<NBCardView> cards) {
        this.cards = cards;
    }

    public NBCloudHomeConfig getConfig() {
        return config;
    }

    public void setConfig(NBCloudHomeConfig config) {
        this.config = config;
    }

    /**
     * Has no setter; within this class this field and topSearchText are set only by the Parcel
     * constructor.
     */
    public NBCardView getFullScreenWindow() {
        return fullScreenWindow;
    }

    public NBCardView getTopSearchText() {
        return topSearchText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList stores each card without its class name, so reading needs
        // NBCardView.CREATOR; a null list comes back as null.
        dest.writeTypedList(this.cards);
        // writeParcelable stores the class name along with each object, which is why the reads
        // below pass a class loader; a null value is read back as null.
        dest.writeParcelable(this.config, flags);
        dest.writeParcelable(this.fullScreenWindow, flags);
        dest.writeParcelable(this.topSearchText, flags);
    }

    public NBCloudHomeBean() {
    }

    protected NBCloudHomeBean(Parcel in) {
        this.cards = in.createTypedArrayList(NBCardView.CREATOR);
        this.config = in.readParcelable(NBCloudHomeConfig.class.getClassLoader());
        this.fullScreenWindow = in.readParcelable(NBCardView.class.getClassLoader());
        this.topSearchText = in.readParcelable(NBCardView.class.getClassLoader());
    }

    public static final Creator<NBCloudHomeBean> CREATOR = new Creator<NBCloudHomeBean>() {
        @Override
        public NBCloudHomeBean createFromParcel(Parcel source) {
            return new NBCloudHomeBean(source);
        }

        @Override
        public NBCloudHomeBean[] newArray(int size) {
            return new NBCloudHomeBean[size];
        }
    };
}
