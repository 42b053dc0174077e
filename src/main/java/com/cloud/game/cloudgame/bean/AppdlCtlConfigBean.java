/*
 * Carries two pairs of settings, each a switch type with its URL: one manual and one automatic.
 * They pass through a Parcel or Java serialization. The getters and setters are plain; the rule
 * that matters is that writeToParcel and the Parcel constructor keep the same field order.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AppdlCtlConfigBean implements Parcelable, Serializable {

    private int manualSwitchType;
    private String manualUrl;
    private int autoSwitchType;
    private String autoUrl;

    public int getManualSwitchType() {
        return manualSwitchType;
    }

    public void setManualSwitchType(int manualSwitchType) {
        this.manualSwitchType = manualSwitchType;
    }

    public String getManualUrl() {
        return manualUrl;
    }

    public void setManualUrl(String manualUrl) {
        this.manualUrl = manualUrl;
    }

    public int getAutoSwitchType() {
        return autoSwitchType;
    }

    public void setAutoSwitchType(int autoSwitchType) {
        this.autoSwitchType = autoSwitchType;
    }

    public String getAutoUrl() {
        return autoUrl;
    }

    public void setAutoUrl(String autoUrl) {
        this.autoUrl = autoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is int, string, int, string. Reading an int where a string was written would
        // misalign every value after it.
        dest.writeInt(this.manualSwitchType);
        dest.writeString(this.manualUrl);
        dest.writeInt(this.autoSwitchType);
        dest.writeString(this.autoUrl);
    }

    public AppdlCtlConfigBean() {
    }

    /**
     * Mirrors writeToParcel. An object built with the no-arg constructor and never set parcels its
     * ints as 0 and its strings as null, and reads them back the same way.
     */
    protected AppdlCtlConfigBean(Parcel in) {
        this.manualSwitchType = in.readInt();
        this.manualUrl = in.readString();
        this.autoSwitchType = in.readInt();
        this.autoUrl = in.readString();
    }

    public static final Parcelable.Creator<AppdlCtlConfigBean> CREATOR = new Parcelable.Creator<AppdlCtlConfigBean>() {
        @Override
        public AppdlCtlConfigBean createFromParcel(Parcel source) {
            return new AppdlCtlConfigBean(source);
        }

        @Override
        public AppdlCtlConfigBean[] newArray(int size) {
            return new AppdlCtlConfigBean[size];
        }
    };
}
