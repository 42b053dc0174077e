package com.iqiyi.video.qyplayersdk.core.data.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Bit rate for big core.
 */
public class BigCoreBitRate {
    private final int rate;
    private int type;
    /**
     * Source-retained annotation, so it is only a compile-time check and any int is accepted at
     * runtime. The value is 0 until setHdrType is called.
     */
    @HdrType
    private int hdrType;

    /**
     * HDR type.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HdrType {
    }

    /**
     * BitRate type.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface bigCoreBitRate {
    }

    public BigCoreBitRate(int rate) {
        this.rate = rate;
        // type is set only here and no method changes it, so getType always returns 0.
        type = 0;
    }

    /**
     * Returns bitRate number
     */
    public int getRate() {
        return rate;
    }

    /**
     * BitRate type, enum<br>
     * <br>
     *
     * @return one of {@link bigCoreBitRate}
     */
    public int getType() {
        return this.type;
    }

    /**
     * @return one of {@link HdrType}
     */
    @HdrType
    public int getHdrType() {
        return hdrType;
    }

    public void setHdrType(@HdrType int mHdrType) {
        this.hdrType = mHdrType;
    }

    @Override
    public String toString() {
        return "BigCoreBitRate{" +
                "mRate=" + rate +
                ", mType=" + type +
                ", mHDTTYpe=" + hdrType +
                '}';
    }
}
