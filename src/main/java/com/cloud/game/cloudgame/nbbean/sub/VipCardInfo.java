/*
 * Carries one VIP card offer (id, duration in minutes and days, name, original, discount and daily
 * prices, discount window and tag) plus a UI focus flag, and can travel as an Android Parcel or
 * through Java serialization. writeToParcel and the Parcel constructor must write and read the
 * fields in exactly the same order and types, and CREATOR hands each parcel to that constructor.
 * Only isFocus has a setter; every other value is exposed read-only.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VipCardInfo implements Parcelable, Serializable {
    public long getId() {
        return id;
    }

    public long getValidMinutes() {
        return validMinutes;
    }

    public String getName() {
        return name;
    }

    public float getOriginalPrice() {
        return originalPrice;
    }

    public float getDiscountPrice() {
        return discountPrice;
    }

    public boolean isDiscount() {
        return isDiscount;
    }

    public String getDiscountTimeStart() {
        return discountTimeStart;
    }

    public String getDiscountTimeEnd() {
        return discountTimeEnd;
    }

    public int getValidDays() {
        return validDays;
    }

    public String getTag() {
        return tag;
    }

    public float getDailyPrice() {
        return dailyPrice;
    }

    public boolean isFocus() {
        return isFocus;
    }

    /**
     * Focus is selection state for the UI only and is not written to the parcel, so a card rebuilt
     * from a Parcel always starts with isFocus false.
     */
    public void setFocus(boolean focus) {
        isFocus = focus;
    }

    /**
     * 优惠套餐的id
     */
    private long id;

    /**
     * 优惠套餐的有效总时长, 单位分钟
     */
    private long validMinutes;

    /**
     * 优惠套餐的展示名称
     */
    private String name;

    /**
     * 优惠套餐的原价
     */
    private float originalPrice;

    /**
     * 优惠套餐的优惠价
     */
    private float discountPrice;

    /**
     * 该优惠套餐是否正在优惠时间段内
     */
    private boolean isDiscount;

    /**
     * 优惠时间段的开始时间
     */
    private String discountTimeStart;

    /**
     * 优惠时间段的结束时间
     */
    private String discountTimeEnd;

    /**
     * 优惠套餐的有效总天数
     */
    private int validDays;

    /**
     * 优惠套餐的标签
     */
    private String tag;
    /**
     * 优惠套餐的每日价格
     */
    private float dailyPrice;

    /**
     * 优惠套餐卡是否处于选中状态
     */
    private boolean isFocus = false;

    /**
     * 是否是默认选择
     */
    private boolean defaultSelection;

    /**
     * Reads in the exact sequence writeToParcel writes: two longs, two floats, four strings, an
     * int, a float, then two bytes where any non-zero byte means true; moving one read shifts
     * every later field.
     */
    protected VipCardInfo(Parcel in) {
        id = in.readLong();
        validMinutes = in.readLong();
        originalPrice = in.readFloat();
        discountPrice = in.readFloat();
        name = in.readString();
        discountTimeStart = in.readString();
        discountTimeEnd = in.readString();
        tag = in.readString();
        validDays = in.readInt();
        dailyPrice = in.readFloat();
        isDiscount = in.readByte() != 0;
        defaultSelection = in.readByte() != 0;
    }

    public boolean isDefaultSelection() {
        return defaultSelection;
    }

    /**
     * Leaves every field at its Java default: zero, null or false.
     */
    public VipCardInfo() {

    }

    /**
     * Android finds this static field by name when unparcelling; createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Creator<VipCardInfo> CREATOR = new Creator<VipCardInfo>() {
        @Override
        public VipCardInfo createFromParcel(Parcel in) {
            return new VipCardInfo(in);
        }

        @Override
        public VipCardInfo[] newArray(int size) {
            return new VipCardInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(validMinutes);
        dest.writeFloat(originalPrice);
        dest.writeFloat(discountPrice);
        dest.writeString(name);
        dest.writeString(discountTimeStart);
        dest.writeString(discountTimeEnd);
        dest.writeString(tag);
        dest.writeInt(validDays);
        dest.writeFloat(dailyPrice);
        // Each boolean goes out as a single byte, 1 or 0, matching the != 0 test on read.
        dest.writeByte((byte) (isDiscount ? 1 : 0));
        dest.writeByte((byte) (defaultSelection ? 1 : 0));
    }
}
