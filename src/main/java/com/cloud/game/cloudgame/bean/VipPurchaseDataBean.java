/*
 * Groups the data a VIP purchase page is built from: two activity beans, a VipPrivilegeBean, two
 * card lists, protocol and Q&A links, two display flags, and a right-hand text with its link. It
 * is carried across components as a Parcel, with writeToParcel and the Parcel constructor walking
 * the fields in one shared order and CREATOR handing the constructor to the platform. Nested
 * values travel three ways: the two activity beans as Java-serialized objects, the privilege bean
 * as a Parcelable, and the card lists through the generic list writer.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VipPurchaseDataBean implements Parcelable, Serializable {
    private ActivityBean activity;
    private UpActivityBean upActivity;
    private VipPrivilegeBean vipPrivilege;
    private List<CardBean> cards;
    private List<CardBean> specialCards;
    private String userProtocolUrl;
    private String qandaUrl;
    private boolean isShowMainTitleIcon;
    /**
     * Whether the blank space on the left takes up room in the layout.
     */
    private boolean isShowLeftSpacing;//左边空占不占位
    private String rightText;
    private String rightLink;

    public boolean isShowMainTitleIcon() {
        return isShowMainTitleIcon;
    }

    public void setShowMainTitleIcon(boolean showMainTitleIcon) {
        isShowMainTitleIcon = showMainTitleIcon;
    }

    public boolean isShowLeftSpacing() {
        return isShowLeftSpacing;
    }

    public void setShowLeftSpacing(boolean showLeftSpacing) {
        isShowLeftSpacing = showLeftSpacing;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public String getRightLink() {
        return rightLink;
    }

    public void setRightLink(String rightLink) {
        this.rightLink = rightLink;
    }

    public String getUserProtocolUrl() {
        return userProtocolUrl;
    }

    public void setUserProtocolUrl(String userProtocolUrl) {
        this.userProtocolUrl = userProtocolUrl;
    }

    public String getQandaUrl() {
        return qandaUrl;
    }

    public void setQandaUrl(String qandaUrl) {
        this.qandaUrl = qandaUrl;
    }

    public List<CardBean> getSpecialCards() {
        return specialCards;
    }

    public void setSpecialCards(List<CardBean> specialCards) {
        this.specialCards = specialCards;
    }

    public ActivityBean getActivity() {
        return activity;
    }

    public void setActivity(ActivityBean activity) {
        this.activity = activity;
    }

    public VipPrivilegeBean getVipPrivilege() {
        return vipPrivilege;
    }

    public void setVipPrivilege(VipPrivilegeBean vipPrivilege) {
        this.vipPrivilege = vipPrivilege;
    }

    public List<CardBean> getCards() {
        return cards;
    }

    public void setCards(List<CardBean> cards) {
        this.cards = cards;
    }

    public UpActivityBean getUpActivity() {
        return upActivity;
    }

    public void setUpActivity(UpActivityBean upActivity) {
        this.upActivity = upActivity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The activity beans go through writeSerializable, so their classes and everything they
        // hold must be Java-serializable. The reader casts the result back, and a mismatched type
        // would fail there with a ClassCastException.
        dest.writeSerializable(this.activity);
        dest.writeSerializable(this.upActivity);
        // The privilege bean's own writeToParcel runs inside this call, so its field layout
        // becomes part of this class's Parcel layout.
        dest.writeParcelable(this.vipPrivilege, flags);
        // writeList records a type tag before each element, and the reader passes CardBean's class
        // loader so those elements can be resolved.
        dest.writeList(this.cards);
        dest.writeList(this.specialCards);
        dest.writeString(this.userProtocolUrl);
        dest.writeString(this.qandaUrl);
        // Each flag is stored as one byte: 1 for true and 0 for false.
        dest.writeByte(this.isShowMainTitleIcon ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowLeftSpacing ? (byte) 1 : (byte) 0);
        dest.writeString(this.rightText);
        dest.writeString(this.rightLink);
    }

    public VipPurchaseDataBean() {
    }

    /**
     * Reads the fields back in the exact order writeToParcel wrote them; reordering either side
     * shifts every later value.
     */
    protected VipPurchaseDataBean(Parcel in) {
        this.activity = (ActivityBean) in.readSerializable();
        this.upActivity = (UpActivityBean) in.readSerializable();
        this.vipPrivilege = in.readParcelable(VipPrivilegeBean.class.getClassLoader());
        // Each list is created before readList fills it, so cards and specialCards are never null
        // after unparcelling, whatever the sender held.
        this.cards = new ArrayList<CardBean>();
        in.readList(this.cards, CardBean.class.getClassLoader());
        this.specialCards = new ArrayList<CardBean>();
        in.readList(this.specialCards, CardBean.class.getClassLoader());
        this.userProtocolUrl = in.readString();
        this.qandaUrl = in.readString();
        // Any non-zero byte reads as true, which matches the 1/0 encoding used when writing.
        this.isShowMainTitleIcon = in.readByte() != 0;
        this.isShowLeftSpacing = in.readByte() != 0;
        this.rightText = in.readString();
        this.rightLink = in.readString();
    }

    /**
     * The platform finds this field by name to rebuild objects from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<VipPurchaseDataBean> CREATOR = new Creator<VipPurchaseDataBean>() {
        @Override
        public VipPurchaseDataBean createFromParcel(Parcel source) {
            return new VipPurchaseDataBean(source);
        }

        @Override
        public VipPurchaseDataBean[] newArray(int size) {
            return new VipPurchaseDataBean[size];
        }
    };
}
