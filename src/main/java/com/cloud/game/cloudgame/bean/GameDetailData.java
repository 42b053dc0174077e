/*
 * Bundles the detail view of a game: its CGameInfoBean, a list of AppVideo entries, collection
 * info and share info, exposed through getters only. The Parcel layout stores them in the order
 * game, videos, collection, share, and the constructor reads them back in that same order.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class GameDetailData implements Parcelable, Serializable {


    private CGameInfoBean game;
    private List<AppVideo> gameVideos;
    private CollectionInfo collectionInfo;
    private ShareInfo shareInfo;

    public CGameInfoBean getGame() {
        return game;
    }

    public List<AppVideo> getGameVideos() {
        return gameVideos;
    }

    public CollectionInfo getCollectionInfo() {
        return collectionInfo;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public static final Creator<GameDetailData> CREATOR = new Creator<GameDetailData>() {
        @Override
        public GameDetailData createFromParcel(Parcel source) {
            return new GameDetailData(source);
        }

        @Override
        public GameDetailData[] newArray(int size) {
            return new GameDetailData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.game, flags);
        // writeTypedList writes each AppVideo without its class name, so every element is rebuilt
        // as an AppVideo by its CREATOR; a null list is stored as a -1 count.
        dest.writeTypedList(this.gameVideos);
        dest.writeParcelable(this.collectionInfo, flags);
        dest.writeParcelable(this.shareInfo, flags);
    }

    protected GameDetailData(Parcel in) {
        this.game = in.readParcelable(CGameInfoBean.class.getClassLoader());
        // createTypedArrayList returns null for that -1 count, so a missing video list stays null
        // rather than becoming empty.
        this.gameVideos = in.createTypedArrayList(AppVideo.CREATOR);
        this.collectionInfo = in.readParcelable(CollectionInfo.class.getClassLoader());
        this.shareInfo = in.readParcelable(ShareInfo.class.getClassLoader());
    }
}
