/*
 * Holds one game's catalogue fields (ids, name, texts, image links, tag and image lists, package
 * name, several int codes and a status with its text) as a plain bean marked deprecated. It can be
 * passed between Android components through Parcel and written to Java streams through
 * Serializable. Setters only store a value and getters only return it. writeToParcel and the
 * Parcel constructor, which is reached through CREATOR, must keep the same field order and
 * matching read and write calls, or every field after the first mismatch is read from the wrong
 * bytes.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏
 */
@Deprecated
public class NBCloudGameInfo implements Parcelable,Serializable{
    private String cloudGameId;
    private String gameId;
    private String name;
    private String qipuId;
    private String intro;
    private String desc;
    private String icon;
    private String logo;
    private String titlePicture;
    /**
     * Both lists go through writeStringList and createStringArrayList, so a null list is read back
     * as null and an empty list comes back as an empty ArrayList.
     */
    private List<String> appTags;
    private List<String> relatedImages;
    private String packageName;
    /**
     * Plain int codes whose meanings are not defined in this class; any code left unset reads as
     * 0.
     */
    private int distributeType;
    private int orientation;
    private int screenshotRatio;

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

    public void setTitlePicture(String titlePicture) {
        this.titlePicture = titlePicture;
    }

    public List<String> getAppTags() {
        return appTags;
    }

    public void setAppTags(List<String> appTags) {
        this.appTags = appTags;
    }

    public List<String> getRelatedImages() {
        return relatedImages;
    }

    public void setRelatedImages(List<String> relatedImages) {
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

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getScreenshotRatio() {
        return screenshotRatio;
    }

    public void setScreenshotRatio(int screenshotRatio) {
        this.screenshotRatio = screenshotRatio;
    }

    /**
     * These two fields are declared after the accessors but are still written last in the Parcel,
     * after screenshotRatio. Their place in the source makes no difference; only the write and
     * read order counts.
     */
    private int status;
    private String statusDesc;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format, from cloudGameId first to statusDesc last. The Parcel
        // constructor below reads the fields back in exactly this order.
        dest.writeString(this.cloudGameId);
        dest.writeString(this.gameId);
        dest.writeString(this.name);
        dest.writeString(this.qipuId);
        dest.writeString(this.intro);
        dest.writeString(this.desc);
        dest.writeString(this.icon);
        dest.writeString(this.logo);
        dest.writeString(this.titlePicture);
        dest.writeStringList(this.appTags);
        dest.writeStringList(this.relatedImages);
        dest.writeString(this.packageName);
        dest.writeInt(this.distributeType);
        dest.writeInt(this.orientation);
        dest.writeInt(this.screenshotRatio);
        dest.writeInt(this.status);
        dest.writeString(this.statusDesc);
    }

    /**
     * Leaves every reference field null and every int 0 until the setters are called.
     */
    public NBCloudGameInfo() {
    }

    protected NBCloudGameInfo(Parcel in) {
        this.cloudGameId = in.readString();
        this.gameId = in.readString();
        this.name = in.readString();
        this.qipuId = in.readString();
        this.intro = in.readString();
        this.desc = in.readString();
        this.icon = in.readString();
        this.logo = in.readString();
        this.titlePicture = in.readString();
        // Pairs with writeStringList above and returns a new list, or null if null was written, so
        // no existing list is needed to read into.
        this.appTags = in.createStringArrayList();
        this.relatedImages = in.createStringArrayList();
        this.packageName = in.readString();
        this.distributeType = in.readInt();
        this.orientation = in.readInt();
        this.screenshotRatio = in.readInt();
        this.status = in.readInt();
        this.statusDesc = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel. newArray only
     * allocates an array whose slots are all null.
     */
    public static final Creator<NBCloudGameInfo> CREATOR = new Creator<NBCloudGameInfo>() {
        @Override
        public NBCloudGameInfo createFromParcel(Parcel source) {
            return new NBCloudGameInfo(source);
        }

        @Override
        public NBCloudGameInfo[] newArray(int size) {
            return new NBCloudGameInfo[size];
        }
    };
}
