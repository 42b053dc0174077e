/*
 * Holds the data for one card on a list screen and moves it between components through a Parcel or
 * Java serialization. The data covers display flags, tracking strings, template info, banners and
 * a list of ItemInfoBean entries. getFocus picks one entry from items by weight. It relies on
 * makeFocusesRandomByWeight to build the weighted pool once per list, and setItems clears
 * hasRandomed so the next pick rebuilds that pool. copy fills this bean from another through its
 * setters, and the Parcel constructor reads fields in the order writeToParcel writes them, so the
 * two must change together.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.cloud.game.cloudgame.utils.GLog;
import com.cloud.game.cloudgame.utils.IdGenerator;
import com.cloud.game.cloudgame.utils.WeightedItem;
import com.cloud.game.cloudgame.utils.WeightedRandom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CardViewBean extends BaseBean implements Parcelable, Serializable {

    /**
     * Field initializers run before any constructor body, so these defaults (true here, and for
     * needTemplateItemDivider, needAssignItemPingbackMap and showBottomDivider) apply to new
     * beans, while the Parcel constructor then overwrites every one from the stream.
     */
    private boolean needTemplateBottomLayout = true; // 是否需要模板底部布局
    private boolean needTemplateItemDivider = true; // 是否需要模板中间布局里面的分割线
    private boolean showEmptyView = false; // 是否展示空数据处理方案， 默认不展示
    private boolean isFistCardView = false; // 是否首个 CardView
    private boolean isGameNotNeedReorder = false; // 游戏不需要重排序
    private boolean isHideCardTopSpace = false; // 是否隐藏卡片顶部间距
    private boolean isCardTitleView = false; // 是否是卡片标题布局
    private boolean needAssignItemPingbackMap = true; // 子条目是否需要赋值 pingbackMap

    /**
     * Defaults to 0; this bean only stores the limit and applies no cap to items itself.
     */
    private int gamesLimitCount = 0; // 限制 CardView 数据展示个数
    /**
     * -1 means no id has been assigned yet; getLocalCardId replaces it lazily on first read.
     */
    private int localCardId = -1;

    private GamePrivilegeBean gamePrivilegeBean; // item 的特权条件

    private String qdSource1;

    private String qdSource2;

    private String qdSource3;

    private String qdSource4;

    private int showNum;
    private int totalNum;

    private String title;

    private int templateType;

    private TopBannerBean topBanner;
    private BotBannerBean botBanner;
    private String displayRule;
    private String cardIcon;

    private BackgroundInfoBean backgroundInfo;

    /**
     * The weighted pool labels entries by their position in this list, so replace the list through
     * setItems, which clears hasRandomed and forces the pool to be rebuilt.
     */
    private List<ItemInfoBean> items;

    private int position;
    private String blockId;
    private String alias;
    private String templateId;

    private String templateName;
    private LoadingViewBean loadingView;
    private String serverId;

    /**
     * Can hold any Parcelable; writeParcelable records its class name in the stream so the right
     * creator is found on read.
     */
    private Parcelable extraData;

    /**
     * Marked transient and skipped by writeToParcel and copy, so a bean rebuilt from a stream or
     * filled by copy has a null listener until one is set again.
     */
    private transient View.OnClickListener mClickListener;

    private int styleType;
    private int ruleId; // 小卡 rule_id 编号

    /**
     * Parceled along with the other fields, but copy leaves it untouched, so a copied bean keeps
     * its own shown state.
     */
    private boolean isShown = false; // cardview展示状态

    private String recomSt;

    private int abTestType; // 列表小卡 abTestType

    // 是否玩过游戏
    private boolean playedGame;
    // 是否已经随机过
    private boolean hasRandomed;
    // 加權随机辅助类
    private WeightedRandom weightedRandom;

    private int giftAb;

    public boolean isShown() {
        return isShown;
    }

    public void setShown(boolean shown) {
        isShown = shown;
    }

    public int getGiftAb() {
        return giftAb;
    }

    public void setGiftAb(int giftAb) {
        this.giftAb = giftAb;
    }

    public int getStyleType() {
        return styleType;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public int getRuleId() {
        return ruleId;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    public int getGamesLimitCount() {
        return gamesLimitCount;
    }

    public void setGamesLimitCount(int gamesLimitCount) {
        this.gamesLimitCount = gamesLimitCount;
    }

    public boolean isNeedAssignItemPingbackMap() {
        return needAssignItemPingbackMap;
    }

    public void setNeedAssignItemPingbackMap(boolean needAssignItemPingbackMap) {
        this.needAssignItemPingbackMap = needAssignItemPingbackMap;
    }

    public boolean isPlayedGame() {
        return playedGame;
    }

    public void setPlayedGame(boolean playedGame) {
        this.playedGame = playedGame;
    }

    public int getAbTestType() {
        return abTestType;
    }

    public void setAbTestType(int abTestType) {
        this.abTestType = abTestType;
    }

    /**
     * Returns null when items is null or empty, otherwise a new one-element list with an entry
     * chosen by weight. The pool labels are each index as a string, so for three items the labels
     * are "0", "1" and "2", and the picked label is parsed back to an int for list.get.
     */
    public ArrayList<ItemInfoBean> getFocus() {
        List<ItemInfoBean> list = this.items;
        if (list == null || list.isEmpty()) {
            return null;
        }
        ArrayList<ItemInfoBean> focuses = new ArrayList<>();
        // Builds the pool only on the first call after setItems; later calls reuse it and do not
        // reread the entries' weights.
        makeFocusesRandomByWeight();
        // The label was created with String.valueOf(i), so parseInt turns it back into a valid
        // position in list.
        int index = Integer.parseInt(weightedRandom.getRandomWeightedItem().getItem());
        ItemInfoBean focus = list.get(index);
        focuses.add(focus);
        return focuses;
    }

    // 根据各条目权重初始化加权随机
    public void makeFocusesRandomByWeight() {
        // Builds only while hasRandomed is false and items has entries; for a null or empty list
        // nothing happens and hasRandomed stays false.
        List<ItemInfoBean> items = this.items;
        if (!hasRandomed && items != null && !items.isEmpty()) {
            // 权重只需要设置一次
            GLog.log("make focus random");
            if (weightedRandom == null) {
                // 轮播图加权随机辅助类
                weightedRandom = new WeightedRandom();
            }
            // Clearing first keeps entries from an earlier list, left over after setItems reset
            // hasRandomed, from mixing with the new ones.
            weightedRandom.clearWeightedItems();
            int length = items.size();
            ItemInfoBean itemInfoBean = null;
            for (int i = 0; i < length; i++) {
                itemInfoBean = items.get(i);
                // Each entry gets its index as label and its own getWeight value as weight; the
                // entry at position 2 becomes label "2".
                weightedRandom.addWeightedItem(new WeightedItem(String.valueOf(i), (itemInfoBean.getWeight())));
            }
            // Set only after every entry is added, so the pool is built once per list.
            hasRandomed = true;
        }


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

    public String getRecomSt() {
        return recomSt;
    }

    public void setRecomSt(String recomSt) {
        this.recomSt = recomSt;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public GamePrivilegeBean getGamePrivilegeBean() {
        return gamePrivilegeBean;
    }

    public void setGamePrivilegeBean(GamePrivilegeBean gamePrivilegeBean) {
        this.gamePrivilegeBean = gamePrivilegeBean;
    }

    public int getShowNum() {
        return showNum;
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public TopBannerBean getTopBanner() {
        return topBanner;
    }

    public void setTopBanner(TopBannerBean topBanner) {
        this.topBanner = topBanner;
    }

    public BotBannerBean getBotBanner() {
        return botBanner;
    }

    public void setBotBanner(BotBannerBean botBanner) {
        this.botBanner = botBanner;
    }

    public String getDisplayRule() {
        return displayRule;
    }

    public void setDisplayRule(String displayRule) {
        this.displayRule = displayRule;
    }

    public String getCardIcon() {
        return cardIcon;
    }

    public void setCardIcon(String cardIcon) {
        this.cardIcon = cardIcon;
    }

    public BackgroundInfoBean getBackgroundInfo() {
        return backgroundInfo;
    }

    public void setBackgroundInfo(BackgroundInfoBean backgroundInfo) {
        this.backgroundInfo = backgroundInfo;
    }

    public List<ItemInfoBean> getItems() {
        return items;
    }

    public void setItems(List<ItemInfoBean> items) {
        // Stores the caller's list by reference rather than copying it.
        this.items = items;
        // Resetting the flag makes the next getFocus rebuild the pool from this list instead of
        // reusing positions from the old one.
        hasRandomed = false;
    }

    public boolean needTemplateBottomLayout() {
        return needTemplateBottomLayout;
    }

    public void setNeedTemplateBottomLayout(boolean needTemplateBottomLayout) {
        this.needTemplateBottomLayout = needTemplateBottomLayout;
    }

    public boolean needTemplateItemDivider() {
        return needTemplateItemDivider;
    }

    public void setNeedTemplateItemDivider(boolean needTemplateItemDivider) {
        this.needTemplateItemDivider = needTemplateItemDivider;
    }

    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * False by default; visible to subclasses and to other classes in this package.
     */
    protected boolean HideTitle;

    public boolean isHideTitle() {
        return HideTitle;
    }

    public void setHideTitle(boolean hideTitle) {
        HideTitle = hideTitle;
    }

    protected String subTitle;

    public String getVerticalSubTitle() {
        return subTitle;
    }

    public void setVerticalSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Stored as the inverse of the hide flag and false by default, so isHideVerticalSubTitle
     * returns true until setHideSubTitle(false) is called.
     */
    protected boolean showVerticalSubTitle;

    public boolean isHideVerticalSubTitle() {
        return !showVerticalSubTitle;
    }

    public void setHideSubTitle(boolean hideSubTitle) {
        this.showVerticalSubTitle = !hideSubTitle;
    }

    protected boolean showRightText;

    protected String rightText;

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public boolean isShowRightText() {
        return showRightText;
    }

    public void setShowRightText(boolean showRightText) {
        this.showRightText = showRightText;
    }

    protected boolean showTopDivider;

    public boolean isShowTopDivider() {
        return showTopDivider;
    }

    /**
     * Unlike showTopDivider, this starts as true.
     */
    protected boolean showBottomDivider = true;

    public boolean isShowBottomDivider() {
        return showBottomDivider;
    }

    public void setShowBottomDivider(boolean showBottomDivider) {
        this.showBottomDivider = showBottomDivider;
    }

    public void setShowTopDivider(boolean showTopDivider) {
        this.showTopDivider = showTopDivider;
    }

    public boolean isShowEmptyView() {
        return showEmptyView;
    }

    public void setShowEmptyView(boolean showEmptyView) {
        this.showEmptyView = showEmptyView;
    }

    public LoadingViewBean getLoadingView() {
        return loadingView;
    }

    public void setLoadingView(LoadingViewBean loadingView) {
        this.loadingView = loadingView;
    }

    public boolean isFistCardView() {
        return isFistCardView;
    }

    public void setFistCardView(boolean fistCardView) {
        isFistCardView = fistCardView;
    }

    public boolean isGameNotNeedReorder() {
        return isGameNotNeedReorder;
    }

    public void setGameNotNeedReorder(boolean gameNotNeedReorder) {
        isGameNotNeedReorder = gameNotNeedReorder;
    }

    public boolean isHideCardTopSpace() {
        return isHideCardTopSpace;
    }

    public void setHideCardTopSpace(boolean hideCardTopSpace) {
        isHideCardTopSpace = hideCardTopSpace;
    }

    public boolean isCardTitleView() {
        return isCardTitleView;
    }

    public void setCardTitleView(boolean cardTitleView) {
        isCardTitleView = cardTitleView;
    }

    public Parcelable getExtraData() {
        return extraData;
    }

    public void setExtraData(Parcelable extraData) {
        this.extraData = extraData;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * synchronized so two threads reading a fresh bean at once get one id instead of each calling
     * IdGenerator.nextId. The id stays fixed afterwards unless setLocalCardId changes it, and
     * setting -1 makes the next call fetch a new one.
     */
    public synchronized int getLocalCardId() {
        if (localCardId == -1) {
            localCardId = IdGenerator.nextId();
        }
        return localCardId;
    }

    public void setLocalCardId(int localCardId) {
        this.localCardId = localCardId;
    }

    /**
     * Shallow copy: items, banners, background, loading view, privilege bean and extraData are
     * shared by reference with the source, not duplicated. The click listener, isShown and
     * weightedRandom are not copied, so this bean keeps its own; setItems clears hasRandomed so
     * the pool is rebuilt from the copied items.
     */
    public void copy(CardViewBean cardViewBean) {
        this.setAbTestType(cardViewBean.getAbTestType());
        this.setAlias(cardViewBean.getAlias());
        this.setBackgroundInfo(cardViewBean.getBackgroundInfo());
        this.setBlockId(cardViewBean.getBlockId());
        this.setBotBanner(cardViewBean.getBotBanner());
        this.setCardIcon(cardViewBean.getCardIcon());
        this.setCardTitleView(cardViewBean.isCardTitleView());
        this.setDisplayRule(cardViewBean.getDisplayRule());
        this.setExtraData(cardViewBean.getExtraData());
        this.setFistCardView(cardViewBean.isFistCardView());
        this.setGameNotNeedReorder(cardViewBean.isGameNotNeedReorder());
        this.setGamePrivilegeBean(cardViewBean.getGamePrivilegeBean());
        this.setGamesLimitCount(cardViewBean.getGamesLimitCount());
        this.setHideCardTopSpace(cardViewBean.isHideCardTopSpace());
        // Round-trips the inverted flag: a source with showVerticalSubTitle true returns false
        // from isHideVerticalSubTitle, and setHideSubTitle(false) stores true again here.
        this.setHideSubTitle(cardViewBean.isHideVerticalSubTitle());
        this.setHideTitle(cardViewBean.isHideTitle());
        this.setItems(cardViewBean.getItems());
        this.setLoadingView(cardViewBean.getLoadingView());
        this.setNeedAssignItemPingbackMap(cardViewBean.isNeedAssignItemPingbackMap());
        this.setNeedTemplateBottomLayout(cardViewBean.needTemplateBottomLayout());
        this.setNeedTemplateItemDivider(cardViewBean.needTemplateItemDivider());
        this.setPlayedGame(cardViewBean.isPlayedGame());
        this.setPosition(cardViewBean.getPosition());
        this.setQdSource1(cardViewBean.getQdSource1());
        this.setQdSource2(cardViewBean.getQdSource2());
        this.setQdSource3(cardViewBean.getQdSource3());
        this.setQdSource4(cardViewBean.getQdSource4());
        this.setRecomSt(cardViewBean.getRecomSt());
        this.setRightText(cardViewBean.getRightText());
        this.setRuleId(cardViewBean.getRuleId());
        this.setServerId(cardViewBean.getServerId());
        this.setShowBottomDivider(cardViewBean.isShowBottomDivider());
        this.setShowEmptyView(cardViewBean.isShowEmptyView());
        this.setShowNum(cardViewBean.getShowNum());
        this.setShowRightText(cardViewBean.isShowRightText());
        this.setShowTopDivider(cardViewBean.isShowTopDivider());
        this.setStyleType(cardViewBean.getStyleType());
        this.setTemplateId(cardViewBean.getTemplateId());
        this.setTemplateName(cardViewBean.getTemplateName());
        this.setTemplateType(cardViewBean.getTemplateType());
        this.setTitle(cardViewBean.getTitle());
        this.setTopBanner(cardViewBean.getTopBanner());
        this.setTotalNum(cardViewBean.getTotalNum());
        this.setVerticalSubTitle(cardViewBean.getVerticalSubTitle());
        // getLocalCardId assigns the source an id if it still had -1, so after copy both beans
        // carry the same local id.
        this.setLocalCardId(cardViewBean.getLocalCardId());
        this.setGiftAb(cardViewBean.getGiftAb());
    }

    public CardViewBean() {
        super();
    }

    /**
     * Reads fields in the order writeToParcel writes them. A Parcel has no field names, so adding,
     * removing or reordering a field on only one side shifts every later read.
     */
    protected CardViewBean(Parcel in) {
        showNum = in.readInt();
        totalNum = in.readInt();
        title = in.readString();
        templateType = in.readInt();
        topBanner = in.readParcelable(TopBannerBean.class.getClassLoader());
        botBanner = in.readParcelable(BotBannerBean.class.getClassLoader());
        displayRule = in.readString();
        cardIcon = in.readString();
        backgroundInfo = in.readParcelable(BackgroundInfoBean.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given null, so a null items
        // list stays null across the round trip.
        items = in.createTypedArrayList(ItemInfoBean.CREATOR);
        gamePrivilegeBean = in.readParcelable(GamePrivilegeBean.class.getClassLoader());
        this.position = in.readInt();
        this.blockId = in.readString();
        this.alias = in.readString();
        this.templateId = in.readString();
        this.templateName = in.readString();
        this.loadingView = in.readParcelable(LoadingViewBean.class.getClassLoader());
        // extraData can be any Parcelable, so it is loaded with this class's loader, which has to
        // be able to see the concrete class.
        extraData = in.readParcelable(CardViewBean.class.getClassLoader());
        this.needTemplateBottomLayout = in.readByte() != 0;
        this.needTemplateItemDivider = in.readByte() != 0;
        this.showEmptyView = in.readByte() != 0;
        this.isFistCardView = in.readByte() != 0;
        this.isGameNotNeedReorder = in.readByte() != 0;
        this.isHideCardTopSpace = in.readByte() != 0;
        this.serverId = in.readString();
        this.isCardTitleView = in.readByte() != 0;
        this.needAssignItemPingbackMap = in.readByte() != 0;
        this.qdSource1 = in.readString();
        this.qdSource2 = in.readString();
        this.qdSource3 = in.readString();
        this.qdSource4 = in.readString();
        this.recomSt = in.readString();
        this.abTestType = in.readInt();
        this.playedGame = in.readByte() !=0;
        // hasRandomed and the pool are read back together, so a rebuilt bean keeps drawing from
        // the same pool without calling makeFocusesRandomByWeight again.
        this.hasRandomed = in.readByte() !=0;
        this.weightedRandom = in.readParcelable(WeightedRandom.class.getClassLoader());
        this.ruleId = in.readInt();
        this.gamesLimitCount = in.readInt();
        this.localCardId = in.readInt();
        this.styleType = in.readInt();
        this.giftAb = in.readInt();
        this.isShown = in.readByte() !=0;
        this.HideTitle = in.readByte() != 0;
        this.subTitle = in.readString();
        this.showVerticalSubTitle = in.readByte() != 0;
        this.showRightText = in.readByte() != 0;
        this.rightText = in.readString();
        this.showTopDivider = in.readByte() != 0;
        this.showBottomDivider = in.readByte() != 0;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(showNum);
        dest.writeInt(totalNum);
        dest.writeString(title);
        dest.writeInt(templateType);
        dest.writeParcelable(topBanner, flags);
        dest.writeParcelable(botBanner, flags);
        dest.writeString(displayRule);
        dest.writeString(cardIcon);
        dest.writeParcelable(backgroundInfo, flags);
        dest.writeTypedList(items);
        dest.writeParcelable(gamePrivilegeBean, flags);
        dest.writeInt(this.position);
        dest.writeString(this.blockId);
        dest.writeString(this.alias);
        dest.writeString(this.templateId);
        dest.writeString(this.templateName);
        dest.writeParcelable(this.loadingView, flags);
        dest.writeParcelable(extraData, flags);
        dest.writeByte(this.needTemplateBottomLayout ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needTemplateItemDivider ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showEmptyView ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFistCardView ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isGameNotNeedReorder ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isHideCardTopSpace ? (byte) 1 : (byte) 0);
        dest.writeString(this.serverId);
        dest.writeByte(this.isCardTitleView ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needAssignItemPingbackMap ? (byte) 1 : (byte) 0);
        dest.writeString(this.qdSource1);
        dest.writeString(this.qdSource2);
        dest.writeString(this.qdSource3);
        dest.writeString(this.qdSource4);
        dest.writeString(this.recomSt);
        dest.writeInt(this.abTestType);
        dest.writeByte(this.playedGame ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasRandomed ? (byte) 1 : (byte) 0);
        dest.writeParcelable(weightedRandom, flags);
        dest.writeInt(this.ruleId);
        dest.writeInt(this.gamesLimitCount);
        dest.writeInt(this.localCardId);
        dest.writeInt(this.styleType);
        dest.writeInt(this.giftAb);
        dest.writeByte(this.isShown ? (byte) 1 : (byte) 0);
        dest.writeByte(this.HideTitle ? (byte) 1 : (byte) 0);
        dest.writeString(this.subTitle);
        dest.writeByte(this.showVerticalSubTitle ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showRightText ? (byte) 1 : (byte) 0);
        dest.writeString(this.rightText);
        dest.writeByte(this.showTopDivider ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showBottomDivider ? (byte) 1 : (byte) 0);

    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are flagged in the written contents.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild beans from a Parcel, including arrays
     * through newArray.
     */
    public static final Parcelable.Creator<CardViewBean> CREATOR = new Creator<CardViewBean>() {
        @Override
        public CardViewBean createFromParcel(Parcel source) {
            return new CardViewBean(source);
        }

        @Override
        public CardViewBean[] newArray(int size) {
            return new CardViewBean[size];
        }
    };

}
