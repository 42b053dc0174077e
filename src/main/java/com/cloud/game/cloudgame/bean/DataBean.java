/*
 * Bundles the content of a page: a list of cards, hint strings, full-screen and floating window
 * cards, a FemaleInfoBean, a WechatControl and a GameHelperConfig. It is Parcelable and
 * Serializable. Its Parcel form lists the fields in an order that differs from their declarations,
 * so writeToParcel and the protected constructor, not the field list, define that order.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class DataBean implements Parcelable, Serializable {
    private FemaleInfoBean girlPageInfo;
    private List<CardViewBean> cards;
    private List<String> hint;
    private CardViewBean fullScreenWindow;
    private CardViewBean floatWindow;
    private WechatControl wechatControl;
    private GameHelperConfig gameHelperConfig;

    public FemaleInfoBean getGirlPageInfo() {
        return girlPageInfo;
    }

    public void setGirlPageInfo(FemaleInfoBean girlPageInfo) {
        this.girlPageInfo = girlPageInfo;
    }

    public List<CardViewBean> getCards() {
        return cards;
    }

    public void setCards(List<CardViewBean> cards) {
        this.cards = cards;
    }

    public List<String> getHint() {
        return hint;
    }

    public void setHint(List<String> hint) {
        this.hint = hint;
    }

    public CardViewBean getFullScreenWindow() {
        return fullScreenWindow;
    }

    public void setFullScreenWindow(CardViewBean fullScreenWindow) {
        this.fullScreenWindow = fullScreenWindow;
    }

    public CardViewBean getFloatWindow() {
        return floatWindow;
    }

    public WechatControl getWechatControl() {
        return wechatControl;
    }

    public GameHelperConfig getGameHelperConfig() {
        return gameHelperConfig;
    }

    public void setFloatWindow(CardViewBean floatWindow) {
        this.floatWindow = floatWindow;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is cards, hint, fullScreenWindow, wechatControl, girlPageInfo,
        // floatWindow, gameHelperConfig. A new field must go in the same position on both sides,
        // or later reads pick up the wrong data.
        dest.writeTypedList(this.cards);
        dest.writeStringList(this.hint);
        // writeParcelable records the class name before the object, or a null marker instead, so
        // readParcelable restores null for any window or config left unset.
        dest.writeParcelable(this.fullScreenWindow, flags);
        dest.writeParcelable(this.wechatControl, flags);
        dest.writeParcelable(this.girlPageInfo, flags);
        dest.writeParcelable(this.floatWindow, flags);
        dest.writeParcelable(this.gameHelperConfig, flags);
    }

    public DataBean() {
    }

    protected DataBean(Parcel in) {
        this.cards = in.createTypedArrayList(CardViewBean.CREATOR);
        // createStringArrayList returns null when the list was written as null, so callers of
        // getHint must handle a null list.
        this.hint = in.createStringArrayList();
        this.fullScreenWindow = in.readParcelable(CardViewBean.class.getClassLoader());
        this.wechatControl = in.readParcelable(CardViewBean.class.getClassLoader());
        this.girlPageInfo = in.readParcelable(FemaleInfoBean.class.getClassLoader());
        this.floatWindow = in.readParcelable(CardViewBean.class.getClassLoader());
        this.gameHelperConfig = in.readParcelable(CardViewBean.class.getClassLoader());
    }

    public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
        @Override
        public DataBean createFromParcel(Parcel paramParcel) {
            return new DataBean(paramParcel);
        }

        @Override
        public DataBean[] newArray(int size) {
            return new DataBean[size];
        }
    };
}
