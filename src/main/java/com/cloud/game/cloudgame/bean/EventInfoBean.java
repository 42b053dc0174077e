/*
 * Describes a clickable item: a long id, an int clickType, light and dark image addresses, a url,
 * a description, a title, a focus text, and business data held as a JSON string plus an id. It is
 * Parcelable and Serializable, and its toString lists all ten fields. In the Parcel form darkImage
 * is written last, even though it is declared fourth.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EventInfoBean implements Parcelable, Serializable {

    private long id;
    private int clickType;
    private String image;
    /**
     * Has a getter but no setter; in the shown code only the Parcel constructor fills it.
     */
    private String darkImage;
    private String url;
    private String desc;
    private String bizJson;
    private String bizId;
    private String focusContent;
    private String title;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public String getImage() {
        return image;
    }
    public String getDarkImage() {
        return darkImage;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBizJson() {
        return bizJson;
    }

    public void setBizJson(String bizJson) {
        this.bizJson = bizJson;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getFocusContent() {
        return focusContent;
    }

    public void setFocusContent(String focusContent) {
        this.focusContent = focusContent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public EventInfoBean() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id goes out as a long of 8 bytes and must be read with readLong; reading it as an int
        // would shift every following value.
        dest.writeLong(this.id);
        dest.writeInt(this.clickType);
        dest.writeString(this.image);
        dest.writeString(this.url);
        dest.writeString(this.desc);
        dest.writeString(this.bizJson);
        dest.writeString(this.bizId);
        dest.writeString(this.focusContent);
        dest.writeString(this.title);
        // darkImage sits at the end of the Parcel layout and the constructor reads it last too, so
        // the two sides stay aligned only while it is last in both.
        dest.writeString(this.darkImage);
    }

    protected EventInfoBean(Parcel in) {
        this.id = in.readLong();
        this.clickType = in.readInt();
        this.image = in.readString();
        this.url = in.readString();
        this.desc = in.readString();
        this.bizJson = in.readString();
        this.bizId = in.readString();
        this.focusContent = in.readString();
        this.title = in.readString();
        this.darkImage = in.readString();
    }

    public static final Creator<EventInfoBean> CREATOR = new Creator<EventInfoBean>() {
        @Override
        public EventInfoBean createFromParcel(Parcel paramParcel) {
            return new EventInfoBean(paramParcel);
        }

        @Override
        public EventInfoBean[] newArray(int size) {
            return new EventInfoBean[size];
        }
    };

    /**
     * Strings appear in single quotes, and a null field prints as the word null inside them
     * (url='null'), so an unset value and the literal text null look the same.
     */
    @Override
    public String toString() {
        return "EventInfoBean{" +
                "id=" + id +
                ", clickType=" + clickType +
                ", image='" + image + '\'' +
                ", url='" + url + '\'' +
                ", desc='" + desc + '\'' +
                ", bizJson='" + bizJson + '\'' +
                ", bizId='" + bizId + '\'' +
                ", focusContent='" + focusContent + '\'' +
                ", title='" + title + '\'' +
                ", darkImage='" + darkImage + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
