/*
 * Holds the player's "my games" data (latest played game, game list, privileges, counts and
 * unfetched-reward flags) and picks which award type to show from it. makeAwardRandomByWeight
 * rebuilds the weighted candidate set from the current field values. It should run after those
 * values are set and before getAwardType, which draws from that set and turns the drawn item back
 * into one of the AWARD_TYPE codes. The chooser and the debug flag are written into the parcel
 * along with the data fields.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cloud.game.cloudgame.utils.GLog;
import com.cloud.game.cloudgame.utils.WeightedItem;
import com.cloud.game.cloudgame.utils.WeightedRandom;

import java.io.Serializable;
import java.util.List;

public class MyGameInfoBean implements Parcelable, Serializable {
    /**
     * Award type codes. Each is stored in the chooser as its decimal string, and getAwardType
     * parses it back to the code.
     */
    public final static int AWARD_TYPE_NONE = 0; //没有显示
    public final static int AWARD_TYPE_PRIVILEGE = 1;//特权
    public final static int AWARD_TYPE_ACTIVITY = 2;//活动
    public final static int AWARD_TYPE_CARD = 3;//福卡
    public final static int AWARD_TYPE_VOUCHER = 4;//代金券

    private WeightedRandom weightedRandom; //按权重随机选择要显示的奖励类型，满足条件的类型权重为1
    /**
     * When true, every award type qualifies regardless of the data, and an empty draw falls back
     * to cycling through the codes.
     */
    private boolean debugData = false;
    boolean hasUnfetchedCard;
    boolean hasUnfetchedVoucher;
    GameInfoBean lastestPlayedGame; //最近玩过的游戏
    private List<GameInfoBean> myGames; //我的游戏
    private GamePrivilegeBean privileges; //专属特权
    private long playedCount; //玩过的游戏数
    private long lastPlayDayDiff;

    /**
     * Clears earlier candidates first, so calling again after the data changes replaces the set
     * rather than adding to it. Each qualifying type gets weight 1, so none is favoured over
     * another. Example: with hasUnfetchedCard true, no privileges and no activity, only the card
     * item "3" is added.
     */
    public void makeAwardRandomByWeight() {
        GLog.b("make focus random");
        // The chooser is created on first use and then reused. An instance rebuilt from a parcel
        // may already carry one.
        if (null == weightedRandom) {
            weightedRandom = new WeightedRandom();
            weightedRandom.setFilterOutUsedItem(false); //选中后不从选项中移除
        }
        weightedRandom.clearWeightedItems();
        // && binds tighter than ||, so debugData alone is enough. Otherwise the latest game must
        // be non-null and report hasActivity equal to 1.
        if (debugData || null != lastestPlayedGame && lastestPlayedGame.getHasActivity() == 1) { //活动
            WeightedItem weightedItem = new WeightedItem(String.valueOf(AWARD_TYPE_ACTIVITY), 1);
            weightedRandom.addWeightedItem(weightedItem);
        }
        if (debugData || hasUnfetchedCard) { //福卡
            WeightedItem weightedItem = new WeightedItem(String.valueOf(AWARD_TYPE_CARD), 1);
            weightedRandom.addWeightedItem(weightedItem);
        }
        // The null checks short-circuit before size() is called. Privilege qualifies only when the
        // bean exists, its item list exists and that list is not empty.
        if (debugData || null != privileges && null != privileges.getItems() && privileges.getItems().size() > 0) { //有特权
            WeightedItem weightedItem = new WeightedItem(String.valueOf(AWARD_TYPE_PRIVILEGE), 1);
            weightedRandom.addWeightedItem(weightedItem);
        }
        if (debugData || hasUnfetchedVoucher) { //代金券
            WeightedItem weightedItem = new WeightedItem(String.valueOf(AWARD_TYPE_VOUCHER), 1);
            weightedRandom.addWeightedItem(weightedItem);
        }
    }

    public GameInfoBean getLastestPlayedGame() {
        return lastestPlayedGame;
    }

    public void setLastestPlayedGame(GameInfoBean lastestPlayedGame) {
        this.lastestPlayedGame = lastestPlayedGame;
    }

    public List<GameInfoBean> getMyGames() {
        return myGames;
    }

    public void setMyGames(List<GameInfoBean> myGames) {
        this.myGames = myGames;
    }

    public long getPlayedCount() {
        return playedCount;
    }

    public void setPlayedCount(long playedCount) {
        this.playedCount = playedCount;
    }

    public GamePrivilegeBean getPrivileges() {
        return privileges;
    }

    public void setPrivileges(GamePrivilegeBean privileges) {
        this.privileges = privileges;
    }

    public boolean isHasUnfetchedCard() {
        return hasUnfetchedCard;
    }

    public void setHasUnfetchedCard(boolean hasUnfetchedCard) {
        this.hasUnfetchedCard = hasUnfetchedCard;
    }

    public boolean isHasUnfetchedVoucher() {
        return hasUnfetchedVoucher;
    }

    public void setHasUnfetchedVoucher(boolean hasUnfetchedVoucher) {
        this.hasUnfetchedVoucher = hasUnfetchedVoucher;
    }

    /**
     * Counter for the debug fallback in getAwardType. It is static, so all instances share it.
     */
    private static int type = 0;

    /**
     * weightedRandom is dereferenced without a check, so it must already be set, either by
     * makeAwardRandomByWeight or from a parcel.
     */
    public int getAwardType() {
        WeightedItem weightedItem = weightedRandom.getRandomWeightedItem();
        int retType = AWARD_TYPE_NONE;
        // No candidate was drawn. Outside debug the result stays AWARD_TYPE_NONE. In debug the
        // shared counter is pre-incremented and taken mod 5, giving 1, 2, 3, 4, 0, 1 and so on
        // across calls.
        if (weightedItem == null ) {
            if (debugData) {
                retType = (++type) % 5;
            }
        } else {
            // The item string was built with String.valueOf on a type code, so parsing it yields
            // that same code.
            retType = Integer.parseInt(weightedItem.getItem());
        }
        GLog.a("getAwardType:" + retType);
        return retType;
    }

    public long getLastPlayDayDiff() {
        return lastPlayDayDiff;
    }

    public void setLastPlayDayDiff(long lastPlayDayDiff) {
        this.lastPlayDayDiff = lastPlayDayDiff;
    }

    public MyGameInfoBean() {

    }

    public static final Creator<MyGameInfoBean> CREATOR = new Creator<MyGameInfoBean>() {
        @Override
        public MyGameInfoBean createFromParcel(Parcel source) {
            return new MyGameInfoBean(source);
        }

        @Override
        public MyGameInfoBean[] newArray(int size) {
            return new MyGameInfoBean[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. A change on one side must be
     * mirrored on the other, or later values are read from the wrong positions.
     */
    protected MyGameInfoBean(Parcel in) {
        lastestPlayedGame = in.readParcelable(GameInfoBean.class.getClassLoader());
        myGames = in.createTypedArrayList(GameInfoBean.CREATOR);
        // privileges travels as a Serializable, so this cast relies on the writer having stored a
        // GamePrivilegeBean or null.
        privileges = (GamePrivilegeBean) in.readSerializable();
        playedCount = in.readLong();
        hasUnfetchedCard = in.readByte() != 0;
        hasUnfetchedVoucher = in.readByte() != 0;
        weightedRandom = in.readParcelable(WeightedRandom.class.getClassLoader());
        debugData = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(lastestPlayedGame, flags);
        dest.writeTypedList(myGames);
        dest.writeSerializable(privileges);
        dest.writeLong(playedCount);
        // Booleans travel as single bytes, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(hasUnfetchedCard ? (byte) 1 : (byte) 0);
        dest.writeByte(hasUnfetchedVoucher ? (byte) 1 : (byte) 0);
        dest.writeParcelable(weightedRandom, flags);
        dest.writeByte(debugData ? (byte) 1 : (byte) 0);
    }
}
