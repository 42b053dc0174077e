/*
 * Holds a long id and two strings with getters and setters, and can be sent as Serializable or as
 * a Parcel. The Parcel route writes and reads nothing, so a copy made through CREATOR starts with
 * id 0 and null strings.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MovieInfoBean extends BaseBean implements Parcelable,Serializable {
    private long qipuId;
    private String rightTopMark;
    private String rightBottomMark;

    public long getQipuId() {
        return qipuId;
    }

    public void setQipuId(long qipuId) {
        this.qipuId = qipuId;
    }

    public String getRightTopMark() {
        return rightTopMark;
    }

    public void setRightTopMark(String rightTopMark) {
        this.rightTopMark = rightTopMark;
    }

    public String getRightBottomMark() {
        return rightBottomMark;
    }

    public void setRightBottomMark(String rightBottomMark) {
        this.rightBottomMark = rightBottomMark;
    }

    public MovieInfoBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Reads nothing, leaving qipuId at 0 and both marks null.
     */
    protected MovieInfoBean(Parcel in) {
    }

    public static final Creator<MovieInfoBean> CREATOR = new Creator<MovieInfoBean>() {
        @Override
        public MovieInfoBean createFromParcel(Parcel source) {
            return new MovieInfoBean(source);
        }

        @Override
        public MovieInfoBean[] newArray(int size) {
            return new MovieInfoBean[size];
        }
    };
}
