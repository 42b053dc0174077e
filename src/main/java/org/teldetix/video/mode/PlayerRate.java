/*
 * Models one playable bitrate level: its rate code, its paid or free type, its descriptions, URL
 * and length, and flags for HDR, EDR and Dolby Vision support and on/off state. The int-taking
 * constructors turn the rate code into a ranking value through rateToOrder. compareTo uses that
 * ranking to sort lists with the highest order first. Most descriptive setters return this so
 * calls can be chained, while the feature-flag setters are void. toJsonString and toString both
 * flatten the fields, and toString shows more of them in debug builds.
 */
package org.teldetix.video.mode;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONObject;
import org.velreren.android.corejar.common.RateConstants;

/**
 * Serializable relies on the fixed serialVersionUID below. Comparable ordering comes from order,
 * not from rt.
 */
public class PlayerRate extends RateConstants implements Serializable, Comparable<PlayerRate> {
    /**
     * The int constructor marks isVipBitStream only when type equals 1, which is TYPE_VIP. Any
     * other value counts as non-VIP there.
     */
    public final static int TYPE_FREE = 0;
    public final static int TYPE_VIP = 1;

    public static final int HDR_TYPE_DOLBY_VISION = 1; //杜比视界
    public static final int HDR_TYPE_HDR10 = 2; //hdr10
    public static final int HDR_TYPE_EDR = 4; //edr
    public static final int HDR_TYPE_DEFAULT = -1; //普通hdr

    /**
     * Keeping this value unchanged lets instances serialized earlier still deserialize. Changing
     * it makes them fail with InvalidClassException.
     */
    private static final long serialVersionUID = -4283227144802523828L;
    /**
     * Although deprecated, rt is still what getRate, is1080P, toJsonString and the constructors'
     * rateToOrder call read.
     */
    @Deprecated
    public int rt;                     //码率
    @Deprecated
    public String url;                  //MP4地址
    @Deprecated
    public String vid;                  //视频ID
    public boolean isVipBitStream;      //是否为付费码流
    @Deprecated
    public String desc;                 //码率描述
    private String simpleDesc;           //简短码率描述
    public boolean isPlayed;
    @Deprecated
    public boolean isMinRate;           //最低档码率标记
    public long len;
    /**
     * Only the int constructors set this, and no setter exists. Assigning rt directly later leaves
     * order stale, and the no-arg constructor leaves it 0.
     */
    private int order;                   //档位值
    private int mType;                   //是否收费
    private int audioTrackType;          //音轨类型
    private boolean isSupportHdr = false;    //是否支持 HDR
    private boolean mIsSupportEdr =  false;    //是否支持 EDR
    private boolean mHdrIsOpen = false;      // 是否打开 HDR
    private boolean mEdrIsOpen = false;      // 是否打开 EDR
    private boolean mDolbyVisionOpen = false;//是否打开杜比视界
    private boolean mIsSupportDolbyVision = false;    //是否支持杜比视界
    private boolean isDownloadDolbyVision = false;//是否下载杜比视界
    /**
     * These three ints start at -1 rather than 0. That -1 is what toString and toJsonString print
     * until a setter runs.
     */
    private int mS = -1;
    private int mCtype = -1; //码率特征信息
    private int mSelectedHDRRate = -1; //选中的HDR码率
    /**
     * The array setters keep the caller's reference and the getters hand it back. Editing the
     * array outside therefore changes this object. A null array prints as null.
     */
    private int[] mUt; //码率的解码类型
    private int[] mVut; //视频类型
    private int[] mVipTypes; //关联权益码率的类型
    private boolean isLocalSavedBitRate = false;  //是否为本地保存的码率

    /**
     * Leaves rt, mType and order all at 0, so such an instance sorts as the lowest rank.
     */
    @Deprecated
    public PlayerRate() {

    }

    /**
     * Example: PlayerRate(512, 1) gives isVipBitStream true, mType 1 and order 32. PlayerRate(512,
     * 0) gives the same order with isVipBitStream false.
     */
    public PlayerRate(int rate, int type) {
        this.rt = rate;
        this.isVipBitStream = (type == 1);
        mType = type;
        order = rateToOrder(rate);
    }

    public PlayerRate(int rate) {
        // Delegates with TYPE_FREE, so isVipBitStream is false and mType is 0.
        this(rate, TYPE_FREE);
    }

    public int[] getVut() {
        return mVut;
    }

    public void setVut(int[] vut) {
        this.mVut = vut;
    }

    public int[] getUt() {
        return mUt;
    }

    public void setUt(int[] ut) {
        this.mUt = ut;
    }

    public int[] getVipTypes() {
        return mVipTypes;
    }

    public void setVipTypes(int[] vipTypes) {
        this.mVipTypes = vipTypes;
    }

    public boolean isLocalSavedBitRate() {
        return isLocalSavedBitRate;
    }

    public void setLocalSavedBitRate(boolean localSavedBitRate) {
        isLocalSavedBitRate = localSavedBitRate;
    }

    public boolean isDownloadDolbyVision() {
        return isDownloadDolbyVision;
    }

    public void setDownloadDolbyVision(boolean downloadDolbyVision) {
        isDownloadDolbyVision = downloadDolbyVision;
    }

    public int getCtype() {
        return mCtype;
    }

    public void setCtype(int ctype) {
        this.mCtype = ctype;
    }

    @Override
    public int compareTo(@NonNull PlayerRate rate) {
        if (rate == null) {
            // A null argument ranks this instance after it.
            return 1;
        }
        return rate.getOrder() - this.order;
    }

    public int getType() {
        return mType;
    }

    /**
     * Changes only mType. isVipBitStream and order keep the values the constructor gave them.
     */
    public void setType(int type) {
        this.mType = type;
    }

    public int getRate() {
        return rt;
    }

    public String getMp4Url() {
        return url;
    }

    /**
     * Returns this so calls such as setMp4Url(u).setVid(v).setLength(n) can be chained.
     */
    public PlayerRate setMp4Url(String url) {
        this.url = url;
        return this;
    }

    public String getVid() {
        return vid;
    }

    public PlayerRate setVid(String vid) {
        this.vid = vid;
        return this;
    }

    public long getLength() {
        return len;
    }

    public PlayerRate setLength(long len) {
        this.len = len;
        return this;
    }

    public int getOrder() {
        return order;
    }

    public String getDescription() {
        return desc;
    }

    public PlayerRate setDescription(String desc) {
        this.desc = desc;
        return this;
    }

    public String getSimpleDesc() {
        return simpleDesc;
    }

    public PlayerRate setSimpleDesc(String simpleDesc) {
        this.simpleDesc = simpleDesc;
        return this;
    }

    public int getAudioTrackType() {
        return audioTrackType;
    }

    public PlayerRate setAudioTrackType(int audioTrackType) {
        this.audioTrackType = audioTrackType;
        return this;
    }

    public boolean isSupportDolbyVision() {
        return mIsSupportDolbyVision;
    }

    public void setIsSupportDolbyVision(boolean isSupportDolbyVision) {
        this.mIsSupportDolbyVision = isSupportDolbyVision;
    }

    public void setDolbyVisionOpen(boolean ret) {
        this.mDolbyVisionOpen = ret;
    }

    public boolean isDolbyVisionOpen() {
        return this.mDolbyVisionOpen;
    }

    public void setIsSupportHdr(boolean isSupportHdr) {
        this.isSupportHdr = isSupportHdr;
    }

    public boolean isSupportHdr() {
        return this.isSupportHdr;
    }

    public void setIsOpenHdr(boolean ret) {
        this.mHdrIsOpen = ret;
    }

    public boolean isOpenHdr() {
        return this.mHdrIsOpen;
    }

    public void setSupportEdr(boolean isSupportEdr) {
        this.mIsSupportEdr = isSupportEdr;
    }

    public boolean isSupportEdr() {
        return this.mIsSupportEdr;
    }

    public void setEdrIsOpen(boolean ret) {
        this.mEdrIsOpen = ret;
    }

    public boolean isEdrOpen() {
        return this.mEdrIsOpen;
    }

    public boolean is1080P() {
        // True only for rate 512 when Dolby Vision support is off. A 512 rate flagged for Dolby
        // Vision returns false.
        return getRate() == 512 &&
                !isSupportDolbyVision();
    }

    public int getS() {
        return mS;
    }

    public void setS(int s) {
        this.mS = s;
    }

    public int getSelectedHDRRate() {
        return mSelectedHDRRate;
    }

    public void setSelectedHDRRate(int selectedHDRRate) {
        this.mSelectedHDRRate = selectedHDRRate;
    }

    /**
     * The two descriptions are quoted and escaped. Arrays appear as Arrays.toString output, and
     * null fields print as null.
     */
    public String toJsonString() {
        // Example: rt 512 with desc null begins with {"rt":512,"desc":null. Booleans and numbers
        // stay unquoted. Arrays print as [1, 2].
        return "{\"rt\":" + rt + ",\"desc\":" + (desc == null ? null : JSONObject.quote(desc))
                + ",\"simpleDesc\":" + (simpleDesc == null ? null : JSONObject.quote(simpleDesc)) + ",\"mType\":" + mType + ",\"isSupportDolbyVision\":" + mIsSupportDolbyVision +
                ",\"isSupportHdr\":" + isSupportHdr + ",\"isSupportEdr\":" + mIsSupportEdr + ",\"mVut\":" + Arrays.toString(mVut) + ",\"mUt\":" + Arrays.toString(mUt) + ",\"mS\":" + mS + ",\"mCtype\":" + mCtype + "}";
    }

    @Override
    public String toString() {
        // Debug builds also print url, vid, both descriptions, len, order and the open flags.
        // Other builds print only rate, VIP flag, audio track, support flags and mS.
        if (PlayerLog.isDebug()) {
            return "PlayerRate{" +
                    "rt=" + rt +
                    ", url='" + url + '\'' +
                    ", vid='" + vid + '\'' +
                    ", isVipBitStream=" + isVipBitStream +
                    ", desc='" + desc + '\'' +
                    ", simpleDesc='" + simpleDesc + '\'' +
                    ", isPlayed=" + isPlayed +
                    ", isMinRate=" + isMinRate +
                    ", len=" + len +
                    ", order=" + order +
                    ", mType=" + mType +
                    ", audioTrackType=" + audioTrackType +
                    ", isSupportHdr=" + isSupportHdr +
                    ", isSupportDolbyVision=" + mIsSupportDolbyVision +
                    ", isSupportEdr=" + mIsSupportEdr +
                    ", mVut=" + Arrays.toString(mVut) +
                    ", mUt=" + Arrays.toString(mUt) +
                    ", mHdrIsOpen=" + mHdrIsOpen +
                    ", mDolbyVisionIsOpen=" + mDolbyVisionOpen +
                    ", mEdrIsOpen=" + mEdrIsOpen +
                    ", mS=" + mS +
                    ", mCtype=" + mCtype +
                    '}';
        }

        return "PlayerRate{" +
                "rt=" + rt +
                ", isVipBitStream=" + isVipBitStream +
                ", audioTrackType=" + audioTrackType +
                ", isSupportHdr=" + isSupportHdr +
                ", isSupportDolbyVision=" + mIsSupportDolbyVision +
                ", isSupportEdr=" + mIsSupportEdr +
                ", mS=" + mS +
                '}';
    }

    /**
     * Maps a rate code to a ranking value for compareTo. Some codes share a value: 1 and 128 give
     * 2, 2 and 8 give 8, and 4 and 32 give 4. Codes 522 to 542 land just above 512's 32.
     */
    private int rateToOrder(int rate) {
        int vipType = 0;
        switch (rate) {
            case 1:
                vipType = 2;
                break;
            case 2:
            case 8:
                vipType = 8;
                break;
            case 16:
                vipType = 16;
                break;
            case 17:
                vipType = 30;
                break;
            case 128:
                vipType = 2;
                break;
            case 512:
                vipType = 32;
                break;
            case 522:
                vipType = 33;
                break;
            case 524:
                vipType = 34;
                break;
            case 526:
                vipType = 35;
                break;
            case 532:
                vipType = 36;
                break;
            case 542:
                vipType = 37;
                break;
            case 1024:
                vipType = 64;
                break;
            case 1034:
                vipType = 120;
                break;
            case 2048:
                vipType = 128;
                break;
            case 4:
                vipType = 4;
                break;
            case 32:
                vipType = 4;
                break;
            case 552:
                vipType = 60;
                break;
        }
        // Any code not listed, for example 64, falls through with 0 and sorts last.
        return vipType;
    }
}
