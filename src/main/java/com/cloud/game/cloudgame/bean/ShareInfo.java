/*
 * Holds share content (title, text, icon and jump URL) and passes it between components as a
 * Parcel.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ShareInfo implements Parcelable,Serializable {
    private String title;//": "分享标题",
    private String desc;//": "分享内容",
    private String icon;//":"分享对应的icon",
    private String h5Url;//": "点击跳转url"

    /**
     * CREATOR rebuilds instances through the Parcel constructor, which is the only place this
     * class itself sets the fields.
     */
    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel source) {
            return new ShareInfo(source);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };

    /**
     * No setter or public constructor is declared. This constructor reads the four strings in the
     * same order writeToParcel writes them: title, desc, icon, h5Url.
     */
    protected ShareInfo(Parcel in) {
        title = in.readString();
        desc = in.readString();
        icon = in.readString();
        h5Url = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getH5Url() {
        return h5Url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(icon);
        dest.writeString(h5Url);
    }
}
