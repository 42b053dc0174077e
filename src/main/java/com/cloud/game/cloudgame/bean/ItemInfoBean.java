/*
 * Holds the data for one item: optional nested beans for game, event, image, gift, video and other
 * content, plus flags, ints, strings and a string map, each with a plain getter and setter. It
 * moves between Android components as a Parcel. writeToParcel emits the fields in a fixed order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order. The
 * click listener, game entity and movie info are not written, so a copy rebuilt from a Parcel
 * holds null for them.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements both Parcelable and Serializable; only the fields listed in writeToParcel survive the
 * Parcel route.
 */
public class ItemInfoBean extends BaseBean implements Parcelable, Serializable {

    /**
     * First value in the Parcel layout; readParcelable and writeParcelable both carry a null
     * marker, so a null here comes back as null.
     */
    private GameInfoBean gameInfo;
    private GameMetaInfoBean gameMetaInfo;

    private EventInfoBean clickEvent;

    /**
     * Reads the rseat field declared near serverId; in the Parcel it sits right after serverId.
     */
    public String getRSeat() {
        return rseat;
    }

    public void setRSeat(String rseat) {
        this.rseat = rseat;
    }

    private EventInfoBean buttonEvent;


    private ImageInfoBean imageInfo;

    private ActivationCodeGiftBean cardDetailView;
    private GameExclusiveGiftsInfoBean gameGift;
    private BetaGameInfoBean betaGame;
    private ExclusiveToolInfoBean exclusiveTool;
    private GamePrivilegeDetailBean gamePrivilegeDetailBean;
    private SubServiceEntranceInfoBean subServiceEntranceInfo;
    private MyGameInfoBean myGameInfo;
    //订阅专用id，标示该item属于哪个区块，给了就标示属于哪一个
    private String blockSubId;
    private CardInfoBean cardInfo;
    /**
     * Typed as VideoInfoBean despite its name; it is written and read with that class's loader.
     */
    private VideoInfoBean otherInfo;
    /**
     * Not written by writeToParcel, so an item rebuilt from a Parcel has null here even if the
     * sender set it.
     */
    private MovieInfoBean movieInfo;

    public boolean isRanking() {
        return isRanking;
    }

    public void setRanking(boolean ranking) {
        isRanking = ranking;
    }

    /**
     * Sent as a single byte, 1 for true and 0 for false, between otherInfo and weight.
     */
    private boolean isRanking = false;

    /**
     * Defaults to 0 unless the int constructor or setWeight sets it.
     */
    private int weight;
    private int position;

    private GameVoucherItemBean voucherItem;

    /**
     * Each read must match the write at the same step in writeToParcel. Reading out of order
     * shifts every later value and gives wrong data or a failed unparcel.
     */
    protected ItemInfoBean(Parcel in) {
        gameInfo = in.readParcelable(GameInfoBean.class.getClassLoader());
        gameMetaInfo = in.readParcelable(GameMetaInfoBean.class.getClassLoader());
        clickEvent = in.readParcelable(EventInfoBean.class.getClassLoader());
        buttonEvent = in.readParcelable(EventInfoBean.class.getClassLoader());
        imageInfo = in.readParcelable(ImageInfoBean.class.getClassLoader());
        cardDetailView = in.readParcelable(ActivationCodeGiftBean.class.getClassLoader());
        gameGift = in.readParcelable(GameExclusiveGiftsInfoBean.class.getClassLoader());
        betaGame = in.readParcelable(BetaGameInfoBean.class.getClassLoader());
        exclusiveTool = in.readParcelable(ExclusiveToolInfoBean.class.getClassLoader());
        gamePrivilegeDetailBean = in.readParcelable(GamePrivilegeDetailBean.class.getClassLoader());
        subServiceEntranceInfo = in.readParcelable(SubServiceEntranceInfoBean.class.getClassLoader());
        myGameInfo = in.readParcelable(MyGameInfoBean.class.getClassLoader());
        blockSubId = in.readString();
        cardInfo = in.readParcelable(CardInfoBean.class.getClassLoader());
        otherInfo = in.readParcelable(VideoInfoBean.class.getClassLoader());
        // Any non-zero byte counts as true, so a byte of 1 from writeToParcel gives true.
        isRanking = in.readByte() != 0;
        weight = in.readInt();
        position = in.readInt();
        voucherItem = in.readParcelable(GameVoucherItemBean.class.getClassLoader());
        // channelPackageUrl, the four flags, serverId and rseat are declared further down but read
        // here, in the order writeToParcel wrote them.
        channelPackageUrl = in.readString();
        isFindMoreItem = in.readByte() != 0;
        isShouldHideCommonGameName = in.readByte() != 0;
        isSelected = in.readByte() != 0;
        serverId = in.readString();
        rseat = in.readString();
        isFemaleGame = in.readByte() != 0;
        femaleGameScoreType = in.readInt();
        styleType = in.readInt();
        giftAb = in.readInt();
        commonData = in.readParcelable(CommonDataBean.class.getClassLoader());
        qdSource1 = in.readString();
        qdSource2 = in.readString();
        qdSource3 = in.readString();
        qdSource4 = in.readString();
        // The count comes first, then that many key/value string pairs. With {"a":"1","b":"2"} the
        // Parcel holds 2, a, 1, b, 2. A null map was written as 0, so it comes back as an empty
        // HashMap, not null.
        int deliveryInfoSize = in.readInt();
        // Uses the count as the initial capacity; with a count of 0 the loop is skipped and the
        // map stays empty.
        deliveryInfo = new HashMap<>(deliveryInfoSize);
        for (int i = 0; i < deliveryInfoSize; i++) {
            String key = in.readString();
            String value = in.readString();
            deliveryInfo.put(key, value);
        }
        // Last value in the layout, matching the final writeByte in writeToParcel.
        isShown = in.readByte() != 0;
    }

    /**
     * Sets only weight; every other field keeps its default: null, false or 0.
     */
    public ItemInfoBean(int weight) {
        this.weight = weight;
    }

    /**
     * Leaves every field at its default, so deliveryInfo stays null until set.
     */
    public ItemInfoBean() {

    }

    /**
     * Starts false and is carried through the Parcel as the final byte.
     */
    private boolean isShown = false;

    public boolean isShown() {
        return isShown;
    }

    public void setShown(boolean shown) {
        isShown = shown;
    }

    /**
     * Returns the held map itself; it is null on a bean built by a Java constructor until
     * setDeliveryInfo is called.
     */
    public Map<String, String> getDeliveryInfo() {
        return deliveryInfo;
    }

    public void setDeliveryInfo(Map<String, String> deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }

    /**
     * Keys and values are strings; writeToParcel stores them as pairs after a size prefix.
     */
    private Map<String, String> deliveryInfo;

    public MovieInfoBean getMovieInfo() {
        return movieInfo;
    }

    public void setMovieInfo(MovieInfoBean movieInfo) {
        this.movieInfo = movieInfo;
    }

    public String getQdSource1() {
        return qdSource1;
    }

    public void setQdSource1(String qdSource1) {
        this.qdSource1 = qdSource1;
    }

    public String getQdSource2() {
        return qdSource2;
    }

    public void setQdSource2(String qdSource2) {
        this.qdSource2 = qdSource2;
    }

    public String getQdSource3() {
        return qdSource3;
    }

    public void setQdSource3(String qdSource3) {
        this.qdSource3 = qdSource3;
    }

    public String getQdSource4() {
        return qdSource4;
    }

    public void setQdSource4(String qdSource4) {
        this.qdSource4 = qdSource4;
    }

    private String qdSource1;
    private String qdSource2;
    private String qdSource3;
    private String qdSource4;


    public int getGiftAb() {
        return giftAb;
    }

    public void setGiftAb(int giftAb) {
        this.giftAb = giftAb;
    }

    private int giftAb;

    public CommonDataBean getCommonData() {
        return commonData;
    }

    public void setCommonData(CommonDataBean commonData) {
        this.commonData = commonData;
    }

    private CommonDataBean commonData;

    public int getStyleType() {
        return styleType;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    private int styleType;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    private boolean isSelected;

    public SubServiceEntranceInfoBean getSubServiceEntranceInfo() {
        return subServiceEntranceInfo;
    }

    public void setSubServiceEntranceInfo(SubServiceEntranceInfoBean subServiceEntranceInfo) {
        this.subServiceEntranceInfo = subServiceEntranceInfo;
    }

    public MyGameInfoBean getMyGameInfo() {
        return myGameInfo;
    }

    public void setMyGameInfo(MyGameInfoBean myGameInfo) {
        this.myGameInfo = myGameInfo;
    }

    public boolean isFindMoreItem() {
        return isFindMoreItem;
    }

    public void setFindMoreItem(boolean findMoreItem) {
        isFindMoreItem = findMoreItem;
    }

    //是否是查看更多item
    private boolean isFindMoreItem = false;

    public GameVoucherItemBean getVoucherItem() {
        return voucherItem;
    }

    public void setVoucherItem(GameVoucherItemBean voucherItem) {
        this.voucherItem = voucherItem;
    }

    public VideoInfoBean getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(VideoInfoBean otherInfo) {
        this.otherInfo = otherInfo;
    }

    public String getBlockSubId() {
        return blockSubId;
    }

    public void setBlockSubId(String blockSubId) {
        this.blockSubId = blockSubId;
    }

    public BetaGameInfoBean getBetaGame() {
        return betaGame;
    }

    public void setBetaGame(BetaGameInfoBean betaGame) {
        this.betaGame = betaGame;
    }

    public GameExclusiveGiftsInfoBean getGameGift() {
        return gameGift;
    }

    public void setGameGift(GameExclusiveGiftsInfoBean gameGift) {
        this.gameGift = gameGift;
    }

    public ActivationCodeGiftBean getCardDetailView() {
        return cardDetailView;
    }

    public void setCardDetailView(ActivationCodeGiftBean cardDetailView) {
        this.cardDetailView = cardDetailView;
    }

    public GameInfoBean getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GameInfoBean gameInfo) {
        this.gameInfo = gameInfo;
    }

    public GameMetaInfoBean getGameMetaInfo() {
        return gameMetaInfo;
    }

    public void setGameMetaInfo(GameMetaInfoBean gameMetaInfo) {
        this.gameMetaInfo = gameMetaInfo;
    }

    public EventInfoBean getClickEvent() {
        return clickEvent;
    }

    public void setClickEvent(EventInfoBean clickEvent) {
        this.clickEvent = clickEvent;
    }

    public EventInfoBean getButtonEvent() {
        return buttonEvent;
    }

    public void setButtonEvent(EventInfoBean buttonEvent) {
        this.buttonEvent = buttonEvent;
    }

    public ImageInfoBean getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(ImageInfoBean imageInfo) {
        this.imageInfo = imageInfo;
    }

    public ExclusiveToolInfoBean getExclusiveTool() {
        return exclusiveTool;
    }

    public void setExclusiveTool(ExclusiveToolInfoBean exclusiveTool) {
        this.exclusiveTool = exclusiveTool;
    }

    public GamePrivilegeDetailBean getGamePrivilegeDetailBean() {
        return gamePrivilegeDetailBean;
    }

    public void setGamePrivilegeDetailBean(GamePrivilegeDetailBean gamePrivilegeDetailBean) {
        this.gamePrivilegeDetailBean = gamePrivilegeDetailBean;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    public CardInfoBean getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(CardInfoBean cardInfo) {
        this.cardInfo = cardInfo;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Package-private and never written to the Parcel, so a rebuilt item has no listener.
     */
    View.OnClickListener clickListener;


    public CGameEntity getGameEntity() {
        return gameEntity;
    }

    public void setGameEntity(CGameEntity gameEntity) {
        this.gameEntity = gameEntity;
    }

    /**
     * Not part of the Parcel layout; a rebuilt item holds null here.
     */
    private CGameEntity gameEntity;

    public String getChannelPackageUrl() {
        return channelPackageUrl;
    }

    public void setChannelPackageUrl(String channelPackageUrl) {
        this.channelPackageUrl = channelPackageUrl;
    }

    /**
     * Travels in the Parcel right after voucherItem.
     */
    private String channelPackageUrl;
    /**
     * 是否要隐藏公共部分的游戏名，谨慎使用
     */
    private boolean isShouldHideCommonGameName = false;

    public boolean isShouldHideCommonGameName() {
        return isShouldHideCommonGameName;
    }

    public void setShouldHideCommonGameName(boolean shouldHideCommonGameName) {
        isShouldHideCommonGameName = shouldHideCommonGameName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    private String serverId;
    private String rseat;


    public boolean isFemaleGame() {
        return isFemaleGame;
    }

    public void setFemaleGame(boolean femaleGame) {
        isFemaleGame = femaleGame;
    }

    public int getFemaleGameScoreType() {
        return femaleGameScoreType;
    }

    public void setFemaleGameScoreType(int femaleGameScoreType) {
        this.femaleGameScoreType = femaleGameScoreType;
    }

    /**
     * Both default to false and 0 and are sent after rseat, as a byte and then an int.
     */
    private boolean isFemaleGame = false;
    private int femaleGameScoreType = 0;

    /**
     * Android looks up this static CREATOR field to rebuild ItemInfoBean objects; createFromParcel
     * hands the Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<ItemInfoBean> CREATOR = new Parcelable.Creator<ItemInfoBean>() {
        @Override
        public ItemInfoBean createFromParcel(Parcel in) {
            return new ItemInfoBean(in);
        }

        @Override
        public ItemInfoBean[] newArray(int size) {
            return new ItemInfoBean[size];
        }
    };

    /**
     * The order of writes is the Parcel format. Any field added, removed or moved here needs the
     * same change in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(this.gameInfo, flags);
        out.writeParcelable(this.gameMetaInfo, flags);
        out.writeParcelable(this.clickEvent, flags);
        out.writeParcelable(this.buttonEvent, flags);
        out.writeParcelable(this.imageInfo, flags);
        out.writeParcelable(this.cardDetailView, flags);
        out.writeParcelable(this.gameGift, flags);
        out.writeParcelable(this.betaGame, flags);
        out.writeParcelable(this.exclusiveTool, flags);
        out.writeParcelable(this.gamePrivilegeDetailBean, flags);
        out.writeParcelable(this.subServiceEntranceInfo, flags);
        out.writeParcelable(this.myGameInfo, flags);
        out.writeString(this.blockSubId);
        out.writeParcelable(this.cardInfo, flags);
        out.writeParcelable(this.otherInfo, flags);
        // Booleans go out as bytes 1 or 0, which the constructor turns back with != 0.
        out.writeByte(this.isRanking ? (byte) 1 : (byte) 0);
        out.writeInt(this.weight);
        out.writeInt(this.position);
        out.writeParcelable(this.voucherItem, flags);
        out.writeString(this.channelPackageUrl);
        out.writeByte(this.isFindMoreItem ? (byte) 1 : (byte) 0);
        out.writeByte(this.isShouldHideCommonGameName ? (byte) 1 : (byte) 0);
        out.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        out.writeString(this.serverId);
        out.writeString(this.rseat);
        out.writeByte(this.isFemaleGame ? (byte) 1 : (byte) 0);
        out.writeInt(this.femaleGameScoreType);
        out.writeInt(this.styleType);
        out.writeInt(this.giftAb);
        out.writeParcelable(this.commonData, flags);
        out.writeString(this.qdSource1);
        out.writeString(this.qdSource2);
        out.writeString(this.qdSource3);
        out.writeString(this.qdSource4);
        // A null map is written as size 0, so the reader still finds a count and reads no pairs.
        if (this.deliveryInfo == null) {
            out.writeInt(0);
        } else {
            out.writeInt(this.deliveryInfo.size());
            // Pairs follow the map's own iteration order; the reader puts them into a HashMap, so
            // that order is not kept.
            for (Map.Entry<String, String> entry : this.deliveryInfo.entrySet()) {
                out.writeString(entry.getKey());
                out.writeString(entry.getValue());
            }
        }
        out.writeByte(this.isShown ? (byte) 1 : (byte) 0);
    }

    /**
     * Returns 0: no special objects such as file descriptors are flagged in the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
