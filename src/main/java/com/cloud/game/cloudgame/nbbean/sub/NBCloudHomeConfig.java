/*
 * Carries home-screen settings: on/off switches stored as ints, link strings, display texts, two
 * long values and a few layout codes. No setters are defined, so callers can only read it through
 * these methods. Within this class the fields are filled only by the Parcel constructor; the empty
 * constructor leaves them at null or 0. writeToParcel and the Parcel constructor must list all
 * sixteen fields in the same order, with matching int, long and string calls.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 配置
 */
public class NBCloudHomeConfig implements Parcelable,Serializable {
    /**
     * Switch-style ints; the values that mean on or off are not fixed here, and any switch left
     * unset reads as 0.
     */
    private int followSwitch;
    private String followText;
    private int qqSwitch;
    private String qqImage;
    private String qqKey;
    // 下载App的Url
    private String downloadAppUrl;
    private String qqH5Url;
    // Gphone反馈地址
    private String feedbackGphoneUrl;
    // app内游戏页面反馈
    private String feedbackAppUrl;
    // H5内游戏页面反馈
    private String feedbackH5Url;
    /**
     * Both long fields are written with writeLong and read with readLong. Changing either one to
     * int on only one side would shift every later field by four bytes.
     */
    private long dailyAlertNum;
    private long appGameId;
    private int gameBookingShowType; //云游预约按钮样式控制
    private int appForceLogin;      //首页首次进入强制登录开关
    private String signSuccessVipReward;// VIP每日签到的文案
    private int limitedTimeOffer;   //首页限时优惠弹窗开关

    public int getFollowSwitch() {
        return followSwitch;
    }

    public String getFollowText() {
        return followText;
    }

    public int getQqSwitch() {
        return qqSwitch;
    }

    public String getQqImage() {
        return qqImage;
    }

    public String getQqKey() {
        return qqKey;
    }

    public String getDownloadAppUrl() {
        return downloadAppUrl;
    }

    public String getQqH5Url() {
        return qqH5Url;
    }

    public String getFeedbackGphoneUrl() {
        return feedbackGphoneUrl;
    }

    public String getFeedbackAppUrl() {
        return feedbackAppUrl;
    }

    public String getFeedbackH5Url() {
        return feedbackH5Url;
    }

    public long getDailyAlertNum() {
        return dailyAlertNum;
    }

    public long getAppGameId() {
        return appGameId;
    }

    public int getGameBookingShowType() {
        return gameBookingShowType;
    }

    public int getAppForceLogin() {
        return appForceLogin;
    }

    public String getSignSuccessVipReward() {
        return signSuccessVipReward;
    }

    public int getLimitedTimeOffer() {
        return limitedTimeOffer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here has a partner in the same position in the Parcel constructor, so a new
        // field must be added at the same place in both.
        dest.writeInt(this.followSwitch);
        dest.writeString(this.followText);
        dest.writeInt(this.qqSwitch);
        dest.writeString(this.qqImage);
        dest.writeString(this.qqKey);
        dest.writeString(this.downloadAppUrl);
        dest.writeString(this.qqH5Url);
        dest.writeString(this.feedbackGphoneUrl);
        dest.writeString(this.feedbackAppUrl);
        dest.writeString(this.feedbackH5Url);
        dest.writeLong(this.dailyAlertNum);
        dest.writeLong(this.appGameId);
        dest.writeInt(this.gameBookingShowType);
        dest.writeInt(this.appForceLogin);
        dest.writeString(this.signSuccessVipReward);
        dest.writeInt(this.limitedTimeOffer);
    }

    public NBCloudHomeConfig() {
    }

    protected NBCloudHomeConfig(Parcel in) {
        this.followSwitch = in.readInt();
        this.followText = in.readString();
        this.qqSwitch = in.readInt();
        this.qqImage = in.readString();
        this.qqKey = in.readString();
        this.downloadAppUrl = in.readString();
        this.qqH5Url = in.readString();
        this.feedbackGphoneUrl = in.readString();
        this.feedbackAppUrl = in.readString();
        this.feedbackH5Url = in.readString();
        this.dailyAlertNum = in.readLong();
        this.appGameId = in.readLong();
        this.gameBookingShowType = in.readInt();
        this.appForceLogin = in.readInt();
        this.signSuccessVipReward = in.readString();
        this.limitedTimeOffer = in.readInt();
    }

    public static final Creator<NBCloudHomeConfig> CREATOR = new Creator<NBCloudHomeConfig>() {
        @Override
        public NBCloudHomeConfig createFromParcel(Parcel source) {
            return new NBCloudHomeConfig(source);
        }

        @Override
        public NBCloudHomeConfig[] newArray(int size) {
            return new NBCloudHomeConfig[size];
        }
    };
}
