/*
 * Carries the data for a VIP privilege section: two counts, a title, a template number, top and
 * bottom banners, a display rule, an icon, a background and a list of items. It moves between
 * Android components as a Parcel. writeToParcel and the Parcel constructor must handle the fields
 * in exactly the same order and with matching types, and CREATOR hands that constructor to the
 * platform. Nested beans go through their own Parcelable code, and the class is also marked
 * Serializable.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class VipPrivilegeBean implements Parcelable, Serializable {
    private int showNum;
    private int totalNum;
    private String title;
    private int templateType;
    private TopBannerBean topBanner;
    private BotBannerBean botBanner;
    private String displayRule;
    private String cardIcon;
    private BackgroundInfoBean backgroundInfo;
    private List<ItemInfoBean> items;

    public int getShowNum() {
        return showNum;
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public TopBannerBean getTopBanner() {
        return topBanner;
    }

    public void setTopBanner(TopBannerBean topBanner) {
        this.topBanner = topBanner;
    }

    public BotBannerBean getBotBanner() {
        return botBanner;
    }

    public void setBotBanner(BotBannerBean botBanner) {
        this.botBanner = botBanner;
    }

    public String getDisplayRule() {
        return displayRule;
    }

    public void setDisplayRule(String displayRule) {
        this.displayRule = displayRule;
    }

    public String getCardIcon() {
        return cardIcon;
    }

    public void setCardIcon(String cardIcon) {
        this.cardIcon = cardIcon;
    }

    public BackgroundInfoBean getBackgroundInfo() {
        return backgroundInfo;
    }

    public void setBackgroundInfo(BackgroundInfoBean backgroundInfo) {
        this.backgroundInfo = backgroundInfo;
    }

    public List<ItemInfoBean> getItems() {
        return items;
    }

    public void setItems(List<ItemInfoBean> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format: int, int, String, int, two Parcelables, two
        // Strings, one Parcelable, then the typed list. A new field must be appended here and read
        // at the same position in the Parcel constructor, or every later field is read from the
        // wrong offset.
        dest.writeInt(this.showNum);
        dest.writeInt(this.totalNum);
        dest.writeString(this.title);
        dest.writeInt(this.templateType);
        // writeParcelable stores the object's class name along with its data, so the reading side
        // can rebuild it with the matching class loader. A null banner is written as null and
        // reads back as null.
        dest.writeParcelable(this.topBanner, flags);
        dest.writeParcelable(this.botBanner, flags);
        dest.writeString(this.displayRule);
        dest.writeString(this.cardIcon);
        dest.writeParcelable(this.backgroundInfo, flags);
        // writeTypedList writes only the elements' data, without their class names, so the reader
        // must supply ItemInfoBean.CREATOR, as the constructor does.
        dest.writeTypedList(this.items);
    }

    /**
     * Leaves every field at its default of 0 or null, for callers that fill the bean through its
     * setters.
     */
    public VipPrivilegeBean() {
    }

    /**
     * Rebuilds the object from a Parcel written by writeToParcel, reading the fields in the same
     * sequence; it is protected, so outside code goes through CREATOR.
     */
    protected VipPrivilegeBean(Parcel in) {
        this.showNum = in.readInt();
        this.totalNum = in.readInt();
        this.title = in.readString();
        this.templateType = in.readInt();
        // Each nested bean is read with its own class's loader so the platform can find that
        // class's CREATOR.
        this.topBanner = in.readParcelable(TopBannerBean.class.getClassLoader());
        this.botBanner = in.readParcelable(BotBannerBean.class.getClassLoader());
        this.displayRule = in.readString();
        this.cardIcon = in.readString();
        this.backgroundInfo = in.readParcelable(BackgroundInfoBean.class.getClassLoader());
        this.items = in.createTypedArrayList(ItemInfoBean.CREATOR);
    }

    /**
     * CREATOR is the static field Android looks up by name to unparcel this class; newArray only
     * allocates an empty array of the given size.
     */
    public static final Creator<VipPrivilegeBean> CREATOR = new Creator<VipPrivilegeBean>() {
        @Override
        public VipPrivilegeBean createFromParcel(Parcel source) {
            return new VipPrivilegeBean(source);
        }

        @Override
        public VipPrivilegeBean[] newArray(int size) {
            return new VipPrivilegeBean[size];
        }
    };
}
