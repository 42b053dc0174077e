/*
 * Gathers two PlayedGame lists, an int historyFlag, an NBCloudHomeConfig, an NBCardView and a list
 * of VipAuthInfo into one Parcelable and Serializable value. Lists go out through writeTypedList
 * and come back through each element type's CREATOR. Single objects use writeParcelable and are
 * read back with a class loader. The write order puts historyFlag between the two PlayedGame
 * lists, unlike the field order, and the Parcel constructor mirrors that exactly.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.cloud.game.cloudgame.bean.PlayedGame;

import java.io.Serializable;
import java.util.List;

public class UserCenterInfoData implements Parcelable,Serializable {

    private List<PlayedGame> playedGames;
    private List<PlayedGame> collectionGames;
    private int historyFlag;
    private NBCloudHomeConfig config;
    private NBCardView bookingGames;
    private List<VipAuthInfo> vipAuthList;


    public List<PlayedGame> getPlayedGames() {
        return playedGames;
    }

    public List<PlayedGame> getCollectionGames() {
        return collectionGames;
    }

    public int getHistoryFlag() {
        return historyFlag;
    }

    public NBCloudHomeConfig getConfig() {
        return config;
    }

    public NBCardView getBookingGames() {
        return bookingGames;
    }

    public List<VipAuthInfo> getVipAuthList() {
        return vipAuthList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the size and then each element. A null list is written as size -1,
        // and createTypedArrayList then returns null, so a null list stays null instead of
        // becoming empty.
        dest.writeTypedList(this.playedGames);
        dest.writeInt(this.historyFlag);
        dest.writeTypedList(this.collectionGames);
        dest.writeParcelable(this.config, flags);
        dest.writeParcelable(this.bookingGames, flags);
        dest.writeTypedList(this.vipAuthList);
    }

    public UserCenterInfoData() {
    }

    protected UserCenterInfoData(Parcel in) {
        // Reads follow the write order exactly: playedGames, historyFlag, collectionGames, config,
        // bookingGames, vipAuthList. Adding a field means changing both methods at the same
        // position.
        this.playedGames = in.createTypedArrayList(PlayedGame.CREATOR);
        this.historyFlag = in.readInt();
        this.collectionGames = in.createTypedArrayList(PlayedGame.CREATOR);
        this.config = in.readParcelable(NBCloudHomeConfig.class.getClassLoader());
        this.bookingGames = in.readParcelable(NBCardView.class.getClassLoader());
        // VipAuthInfo.CREATOR rebuilds each entry, and the result is an ArrayList whatever list
        // type was written.
        this.vipAuthList = in.createTypedArrayList(VipAuthInfo.CREATOR);
    }

    public static final Parcelable.Creator<UserCenterInfoData> CREATOR = new Parcelable.Creator<UserCenterInfoData>() {
        @Override
        public UserCenterInfoData createFromParcel(Parcel source) {
            return new UserCenterInfoData(source);
        }

        @Override
        public UserCenterInfoData[] newArray(int size) {
            return new UserCenterInfoData[size];
        }
    };
}
