/*
 * Carries the result of an app package check: whether an upgrade is needed or forced, where to
 * fetch the file and its MD5, and the version, title, description and tip duration to show. It
 * exposes getters only, so values come in through the Parcel constructor or whatever fills the
 * fields from outside. writeToParcel and the Parcel constructor keep the fields in one shared
 * order.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PackageCheckResp implements Parcelable, Serializable {
    private int tipDuration;
    private String fileUrl;
    private String fileMd5;
    private String upgradeVersion;
    private String upgradeTitle;
    private String upgradeDesc;
    /**
     * needUpgrade and forceUpgrade are separate flags, and nothing in this class ties one to the
     * other.
     */
    private boolean needUpgrade;
    private boolean forceUpgrade;

    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getUpgradeVersion() {
        return upgradeVersion;
    }

    public String getUpgradeTitle() {
        return upgradeTitle;
    }

    public String getUpgradeDesc() {
        return upgradeDesc;
    }

    public int getTipDuration() {
        return tipDuration;
    }

    public static final Creator<PackageCheckResp> CREATOR = new Creator<PackageCheckResp>() {
        @Override
        public PackageCheckResp createFromParcel(Parcel source) {
            return new PackageCheckResp(source);
        }

        @Override
        public PackageCheckResp[] newArray(int size) {
            return new PackageCheckResp[size];
        }
    };

    /**
     * The read order differs from the declaration order but matches writeToParcel: the five
     * strings, then tipDuration, then the two flags as bytes.
     */
    protected PackageCheckResp(Parcel in) {
        fileUrl = in.readString();
        fileMd5 = in.readString();
        upgradeVersion = in.readString();
        upgradeTitle = in.readString();
        upgradeDesc = in.readString();
        tipDuration = in.readInt();
        needUpgrade = in.readByte() != 0;
        forceUpgrade = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileUrl);
        dest.writeString(fileMd5);
        dest.writeString(upgradeVersion);
        dest.writeString(upgradeTitle);
        dest.writeString(upgradeDesc);
        dest.writeInt(tipDuration);
        dest.writeByte(needUpgrade ? (byte) 1 : (byte) 0);
        dest.writeByte(forceUpgrade ? (byte) 1 : (byte) 0);
    }
}
