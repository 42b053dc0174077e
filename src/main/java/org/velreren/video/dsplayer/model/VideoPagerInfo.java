/*
 * Describes one page of a video pager: ids, type values, cover image URL and ratio, play source
 * and start time. An instance can be built directly, through the Builder, or rebuilt from a
 * Parcel. writeToParcel and the Parcel constructor must list the fields in the same order, since a
 * Parcel stores values without names. String getters return an empty string instead of null.
 */
package org.velreren.video.dsplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoPagerInfo implements Parcelable {
    private String tvId;
    private String albumId;
    private int cType;
    private int fromType;
    private int fromSubType;
    private String coverImgUrl;
    /**
     * These defaults match the Builder's. The six-argument constructor keeps them, and build()
     * overwrites them with the Builder's own values, which are equal unless changed.
     */
    private int playSource = 86;
    private int playTime = -1;
    private float coverImgRatio = 0.5625f;

    /**
     * Reads fields in the exact order writeToParcel writes them: tvId, albumId, cType, fromType,
     * fromSubType, playSource, playTime, coverImgUrl, coverImgRatio. A new field must be added at
     * the same position in both methods, or every later value is read from the wrong slot.
     */
    protected VideoPagerInfo(Parcel in) {
        tvId = in.readString();
        albumId = in.readString();
        cType = in.readInt();
        fromType = in.readInt();
        fromSubType = in.readInt();
        playSource = in.readInt();
        playTime = in.readInt();
        coverImgUrl = in.readString();
        coverImgRatio = in.readFloat();
    }

    /**
     * Parcel and Bundle code use this to rebuild instances; the Parcelable contract requires the
     * field to be named CREATOR.
     */
    public static final Creator<VideoPagerInfo> CREATOR = new Creator<VideoPagerInfo>() {
        @Override
        public VideoPagerInfo createFromParcel(Parcel in) {
            return new VideoPagerInfo(in);
        }

        @Override
        public VideoPagerInfo[] newArray(int size) {
            return new VideoPagerInfo[size];
        }
    };

    /**
     * Leaves playSource, playTime and coverImgRatio at their field defaults.
     */
    public VideoPagerInfo(String tvId, String albumId, String coverImgUrl, int cType, int fromType, int fromSubType) {
        this.tvId = tvId;
        this.albumId = albumId;
        this.cType = cType;
        this.fromType = fromType;
        this.fromSubType = fromSubType;
        this.coverImgUrl = coverImgUrl;
    }

    public String getCoverImgUrl() {
        // Null becomes an empty string, so callers need no null check; the stored field stays null
        // and is written to the Parcel as null.
        return coverImgUrl == null ? "" : coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public String getTvId() {
        return tvId == null ? "" : tvId;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public String getAlbumId() {
        return albumId == null ? "" : albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public int getcType() {
        return cType;
    }

    public void setcType(int cType) {
        this.cType = cType;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getFromSubType() {
        return fromSubType;
    }

    public void setFromSubType(int fromSubType) {
        this.fromSubType = fromSubType;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public float getCoverImgRatio() {
        return coverImgRatio;
    }

    public void setCoverImgRatio(float coverImgRatio) {
        this.coverImgRatio = coverImgRatio;
    }

    public int getPlaySource() {
        return playSource;
    }

    public void setPlaySource(int playSource) {
        this.playSource = playSource;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null; writeString records this and readString gives null back.
        dest.writeString(tvId);
        dest.writeString(albumId);
        dest.writeInt(cType);
        dest.writeInt(fromType);
        dest.writeInt(fromSubType);
        // playSource and playTime come before coverImgUrl here, unlike the field declaration
        // order; only this order and the constructor's order must agree.
        dest.writeInt(playSource);
        dest.writeInt(playTime);
        dest.writeString(coverImgUrl);
        dest.writeFloat(coverImgRatio);
    }

    public static final class Builder {
        private String tvId;
        private String albumId;
        private int cType;
        private int fromType;
        private int fromSubType;
        private int playTime = -1;
        private String coverImgUrl;
        private int playSource = 86;
        private float coverImgRatio = 0.5625f;

        public Builder withTvId(String tvId) {
            this.tvId = tvId;
            return this;
        }

        public Builder withAlbumId(String albumId) {
            this.albumId = albumId;
            return this;
        }

        public Builder withCType(int cType) {
            this.cType = cType;
            return this;
        }

        public Builder withFromType(int fromType) {
            this.fromType = fromType;
            return this;
        }

        public Builder withFromSubType(int fromSubType) {
            this.fromSubType = fromSubType;
            return this;
        }

        public Builder withPlayTime(int playTime) {
            this.playTime = playTime;
            return this;
        }

        public Builder withCoverImgUrl(String coverImgUrl) {
            this.coverImgUrl = coverImgUrl;
            return this;
        }

        public Builder withCoverImgRatio(float coverImgRatio) {
            this.coverImgRatio = coverImgRatio;
            return this;
        }

        public Builder withPlaySource(int playSource) {
            this.playSource = playSource;
            return this;
        }

        /**
         * Goes through the constructor and then the three setters, so every Builder value ends up
         * in the result. Unset ids and URL stay null; getTvId() then returns an empty string.
         */
        public VideoPagerInfo build() {
            VideoPagerInfo info = new VideoPagerInfo(tvId, albumId, coverImgUrl, cType, fromType, fromSubType);
            info.setPlayTime(playTime);
            info.setCoverImgRatio(coverImgRatio);
            info.setPlaySource(playSource);
            return info;
        }
    }
}
