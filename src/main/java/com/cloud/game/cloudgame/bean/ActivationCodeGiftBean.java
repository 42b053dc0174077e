/*
 * Holds the extra details of an activation-code gift on top of the fields inherited from
 * CardInfoBean, and moves them through a Parcel or Java serialization. writeToParcel writes the
 * parent's fields first and then five strings, and the Parcel constructor reads them back in
 * exactly that order. Any new field must therefore go in the same position in both places.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ActivationCodeGiftBean extends CardInfoBean implements Parcelable, Serializable {

    private String method;
    private String useRange;
    private String taohaoRemain;
    private String cardStartTimeShort;
    private String cardEndTimeShort;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUseRange() {
        return useRange;
    }

    public void setUseRange(String useRange) {
        this.useRange = useRange;
    }

    public String getTaohaoRemain() {
        return taohaoRemain;
    }

    public void setTaohaoRemain(String taohaoRemain) {
        this.taohaoRemain = taohaoRemain;
    }

    public String getCardStartTimeShort() {
        return cardStartTimeShort;
    }

    public void setCardStartTimeShort(String cardStartTimeShort) {
        this.cardStartTimeShort = cardStartTimeShort;
    }

    public String getCardEndTimeShort() {
        return cardEndTimeShort;
    }

    public void setCardEndTimeShort(String cardEndTimeShort) {
        this.cardEndTimeShort = cardEndTimeShort;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first because the Parcel constructor calls super(in) before reading
        // these five strings; swapping the order would shift every value read after it.
        super.writeToParcel(dest, flags);
        dest.writeString(this.method);
        dest.writeString(this.useRange);
        dest.writeString(this.taohaoRemain);
        dest.writeString(this.cardStartTimeShort);
        dest.writeString(this.cardEndTimeShort);
    }

    public ActivationCodeGiftBean() {
    }

    /**
     * Used by CREATOR, and mirrors writeToParcel field for field. Unset strings round-trip as
     * null.
     */
    protected ActivationCodeGiftBean(Parcel in) {
        super(in);
        this.method = in.readString();
        this.useRange = in.readString();
        this.taohaoRemain = in.readString();
        this.cardStartTimeShort = in.readString();
        this.cardEndTimeShort = in.readString();
    }

    /**
     * The platform looks up this static CREATOR field to rebuild single instances and arrays of
     * this class.
     */
    public static final Creator<ActivationCodeGiftBean> CREATOR = new Creator<ActivationCodeGiftBean>() {
        @Override
        public ActivationCodeGiftBean createFromParcel(Parcel source) {
            return new ActivationCodeGiftBean(source);
        }

        @Override
        public ActivationCodeGiftBean[] newArray(int size) {
            return new ActivationCodeGiftBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
