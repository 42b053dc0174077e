/*
 * Carries an update-check response on top of the ResponseBase fields: whether an update exists,
 * whether it is mandatory, and a GameInfoBean with the details. It moves between Android
 * components as a Parcel through CREATOR. writeToParcel and the Parcel constructor must keep the
 * same order: base fields first, then gameInfo, needUpdate and forceUpdate.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cloud.game.cloudgame.network.ResponseBase;

import java.io.Serializable;

/**
 * 检测云游戏是否有新版本
 */
public class CheckGCAppVersionBean extends ResponseBase implements Serializable {
    private boolean needUpdate;//是否需要更新，true有更新，false无更新，
    private boolean forceUpdate;//是否强制更新，true强制，false不强制
    private GameInfoBean gameInfo; //详细更新信息

    public GameInfoBean getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GameInfoBean gameInfo) {
        this.gameInfo = gameInfo;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }



    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
     * array of nulls of the requested size.
     */
    public static final Parcelable.Creator<CheckGCAppVersionBean> CREATOR = new Parcelable.Creator<CheckGCAppVersionBean>() {
        @Override
        public CheckGCAppVersionBean createFromParcel(Parcel paramParcel) {
            return new CheckGCAppVersionBean(paramParcel);
        }

        @Override
        public CheckGCAppVersionBean[] newArray(int size) {
            return new CheckGCAppVersionBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first because the Parcel constructor calls super(in) before reading
        // anything of its own; writing them anywhere else would shift every later read.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.gameInfo, flags);
        // Each boolean travels as one byte, 1 or 0, and the constructor turns any non-zero byte
        // back into true.
        dest.writeByte((byte) (needUpdate ? 1 : 0));
        dest.writeByte((byte) (forceUpdate ? 1 : 0));
    }

    public CheckGCAppVersionBean() {
    }

    protected CheckGCAppVersionBean(Parcel in) {
        super(in);
        this.gameInfo = in.readParcelable(GameInfoBean.class.getClassLoader());
        this.needUpdate = in.readByte() != 0;
        this.forceUpdate = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
