/*
 * Describes one booked game: three long values, a download status string and a nested
 * GameInfoBean, on top of the shared ResponseBase fields. It is built empty and filled through
 * setters, or rebuilt from a Parcel whose layout is the superclass part followed by these five
 * fields in a fixed order.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cloud.game.cloudgame.network.ResponseBase;

import java.io.Serializable;

public class GameBookedInfoBean extends ResponseBase implements Parcelable, Serializable {
    private long qipuId;
    private long gameId;
    private long autoDownload;
    private String downloadStatus;
    private GameInfoBean gameInfo;

    public long getQipuId() {
        return qipuId;
    }

    public void setQipuId(long qipuId) {
        this.qipuId = qipuId;
    }

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public long getAutoDownload() {
        return autoDownload;
    }

    public void setAutoDownload(long autoDownload) {
        this.autoDownload = autoDownload;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public GameInfoBean getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GameInfoBean gameInfo) {
        this.gameInfo = gameInfo;
    }

    public GameBookedInfoBean() {

    }

    public static final Creator<GameBookedInfoBean> CREATOR = new Creator<GameBookedInfoBean>() {
        @Override
        public GameBookedInfoBean createFromParcel(Parcel source) {
            return new GameBookedInfoBean(source);
        }

        @Override
        public GameBookedInfoBean[] newArray(int size) {
            return new GameBookedInfoBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first because the Parcel constructor hands the parcel to
        // super(in) before reading anything here.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.qipuId);
        dest.writeLong(this.gameId);
        dest.writeLong(this.autoDownload);
        dest.writeString(this.downloadStatus);
        // writeParcelable records the concrete class name before the object, so a null gameInfo is
        // written and read back as null.
        dest.writeParcelable(this.gameInfo, flags);
    }

    protected GameBookedInfoBean(Parcel in) {
        super(in);
        this.qipuId = in.readLong();
        this.gameId = in.readLong();
        this.autoDownload = in.readLong();
        this.downloadStatus = in.readString();
        // The GameInfoBean class loader resolves the class name stored by writeParcelable; the
        // read order here must mirror writeToParcel exactly.
        this.gameInfo = in.readParcelable(GameInfoBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
