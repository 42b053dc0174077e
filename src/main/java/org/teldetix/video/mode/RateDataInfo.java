/*
 * Holds the sizes tied to one rate: total data length, Dolby video length and audio length, plus
 * its frame rate and a type tag. The chainable setters each return this, so a caller can build one
 * in a single expression. All numeric fields start at 0 and the type at an empty string until set.
 */
package org.teldetix.video.mode;

import java.io.Serializable;

public class RateDataInfo implements Serializable {
    private final static long serialVersionUID = -4283227144802523899L;

    public String mDataType = "";
    public long mLen = 0;//码率对应的数据长度
    public long mDolbyLen = 0;//码率对应的杜比视频长度
    public long mAudioLen = 0;//码率对应的音频长度
    public int mFrameRate = 0;//码率对应的视频帧率

    public String getRateType() {
        return mDataType;
    }

    public long getLen() {
        return mLen;
    }

    public long getDolbyLen() {
        return mDolbyLen;
    }

    public long getAudioLen() {
        return mAudioLen;
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    public RateDataInfo rateType(int type) {
        // Stores the int as decimal text, so rateType(512) makes getRateType return "512".
        this.mDataType = "" + type;
        return this;

    }

    public RateDataInfo length(long len) {
        this.mLen = len;
        return this;
    }

    public RateDataInfo dolbyLength(long len) {
        this.mDolbyLen = len;
        return this;
    }

    public RateDataInfo audioLength(long len) {
        this.mAudioLen = len;
        return this;
    }

    public RateDataInfo frameRate(int frameRate) {
        this.mFrameRate = frameRate;
        return this;
    }
}
