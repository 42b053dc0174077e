/*
 * Holds the descriptive data for one cloud game (ids, texts, image links, tags, counters and
 * integer status fields) and carries it between Android components. Callers fill it through the
 * setters, or it is rebuilt from a Parcel. writeToParcel and the Parcel constructor walk the same
 * fixed field order, and CREATOR ties that constructor to the framework. Because the two must stay
 * in step, any field added to the parcel form has to go into both at the same position.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing both Parcelable and Serializable lets an instance go into an Intent or Bundle by
 * either route. The Parcelable route uses the explicit order in writeToParcel, while the
 * Serializable route writes every non-transient field by reflection.
 */
public class CGameInfoBean implements Parcelable, Serializable, Cloneable {

    private String cloudGameId; //云游戏id

    private String gameId;//游戏id

    private String name;//游戏名称

    private String qipuId;//图鉴id

    private String intro;//介绍字段，短描述

    private String desc;//介绍字段，长描述

    private String icon;//游戏列表 icon

    private String logo;// 应用详情的 logo

    private String titlePicture;//标题页图

    /**
     * Has a getter but no setter, so within this class only the Parcel constructor assigns it.
     */
    private String relationGameId;

    private List<String> appTags;//标签

    private String verticalImage;

    private int appOnly;


    private int num;

    private int bookingNum;//已预约数量

    //状态位
    private int flag;

    private int isCloudPhone; //是否是云手机

    private int price;//价格


    //帧动画相关字段
    //帧动画的图
    private ArrayList<String> relatedImages;
    //屏幕截图的比例
    private int screenshotRatio;
    //屏幕方向
    private int orientation;


    private int distributeType; //游戏的分发类型

    private int status; //游戏状态
    /**
     * statusDesc, trMark and several ints below (num, isCloudPhone, price, authType, appOnly) are
     * read-only here and get values in this class only from the Parcel constructor.
     */
    private String statusDesc;

    private String trMark; //应用或游戏的标记

    private int authType;

    public CGameInfoBean() {

    }

    public String getCloudGameId() {
        return cloudGameId;
    }

    public void setCloudGameId(String cloudGameId) {
        this.cloudGameId = cloudGameId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQipuId() {
        return qipuId;
    }

    public void setQipuId(String qipuId) {
        this.qipuId = qipuId;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitlePicture() {
        return titlePicture;
    }

    public String getRelationGameId() {
        return relationGameId;
    }

    public void setTitlePicture(String titlePicture) {
        this.titlePicture = titlePicture;
    }

    public List<String> getAppTags() {
        return appTags;
    }

    public void setAppTags(List<String> appTags) {
        this.appTags = appTags;
    }

    public ArrayList<String> getRelatedImages() {
        return relatedImages;
    }

    public void setRelatedImages(ArrayList<String> relatedImages) {
        this.relatedImages = relatedImages;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getDistributeType() {
        return distributeType;
    }

    public void setDistributeType(int distributeType) {
        this.distributeType = distributeType;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getScreenshotRatio() {
        return screenshotRatio;
    }

    /**
     * Declared after its accessors, which Java allows because methods may refer to fields declared
     * anywhere in the class.
     */
    private String packageName;


    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getTrMark() {
        return trMark;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    public void setBookingNum(int bookingNum) {
        this.bookingNum = bookingNum;
    }

    public int getBookingNum() {
        return bookingNum;
    }

    public int getNum() {
        return num;
    }

    public int getIsCloudPhone() {
        return isCloudPhone;
    }

    public int getAuthType() {
        return authType;
    }

    public int getPrice() {
        return price;
    }

    public String getVerticalImage() {
        return verticalImage;
    }

    public int getAppOnly() {
        return appOnly;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the parcel format, and the Parcel constructor must read in
        // exactly this order. relationGameId is written before titlePicture, which differs from
        // the field declaration order, so follow this method and not the declarations when
        // inserting a field.
        dest.writeString(this.cloudGameId);
        dest.writeString(this.gameId);
        dest.writeString(this.name);
        dest.writeString(this.qipuId);
        dest.writeString(this.intro);
        dest.writeString(this.desc);
        dest.writeString(this.icon);
        dest.writeString(this.logo);
        dest.writeString(this.relationGameId);
        dest.writeString(this.titlePicture);
        // writeStringList records a null list as a -1 length, and createStringArrayList returns
        // null for it. A non-null List of any implementation is read back as an ArrayList.
        dest.writeStringList(this.appTags);
        dest.writeStringList(this.relatedImages);
        dest.writeString(this.packageName);
        dest.writeInt(this.distributeType);
        dest.writeInt(this.orientation);
        dest.writeInt(this.screenshotRatio);
        dest.writeInt(this.status);
        dest.writeString(this.statusDesc);
        dest.writeString(this.trMark);
        dest.writeInt(this.flag);
        dest.writeInt(this.bookingNum);
        dest.writeInt(this.num);
        dest.writeInt(this.isCloudPhone);
        dest.writeInt(this.price);
        dest.writeInt(this.authType);
        dest.writeString(this.verticalImage);
        dest.writeInt(this.appOnly);
    }

    /**
     * Reads the values in the same sequence writeToParcel wrote them. Parcel reads are positional,
     * so one skipped or swapped read shifts every later field. For example, swapping the reads at
     * 300 and 301 would silently exchange orientation and screenshotRatio.
     */
    protected CGameInfoBean(Parcel in) {
        this.cloudGameId = in.readString();
        this.gameId = in.readString();
        this.name = in.readString();
        this.qipuId = in.readString();
        this.intro = in.readString();
        this.desc = in.readString();
        this.icon = in.readString();
        this.logo = in.readString();
        this.relationGameId = in.readString();
        this.titlePicture = in.readString();
        this.appTags = in.createStringArrayList();
        this.relatedImages = in.createStringArrayList();
        this.packageName = in.readString();
        this.distributeType = in.readInt();
        this.orientation = in.readInt();
        this.screenshotRatio = in.readInt();
        this.status = in.readInt();
        this.statusDesc = in.readString();
        this.trMark = in.readString();
        this.flag = in.readInt();
        this.bookingNum = in.readInt();
        this.num = in.readInt();
        this.isCloudPhone = in.readInt();
        this.price = in.readInt();
        this.authType = in.readInt();
        this.verticalImage = in.readString();
        this.appOnly = in.readInt();
    }

    /**
     * The framework finds this factory through the public static field named CREATOR when it
     * unmarshals the parcel, so the field's name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<CGameInfoBean> CREATOR = new Parcelable.Creator<CGameInfoBean>() {
        @Override
        public CGameInfoBean[] newArray(int size) {
            // Used when a typed array of these beans is unparcelled; it returns an array whose
            // entries are all null.
            return new CGameInfoBean[size];
        }

        @Override
        public CGameInfoBean createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which does all the field reading.
            return new CGameInfoBean(source);
        }
    };
}
