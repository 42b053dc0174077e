/*
 * Holds one game's catalog record as plain mutable fields with a getter and setter for each,
 * covering identifiers, display text, download and package data, H5 links, pricing, trial settings
 * and scores. It travels between Android components as a Parcelable and can also go through Java
 * serialization. writeToParcel and the protected Parcel constructor have to handle the fields in
 * exactly the same order, because a Parcel stores no field names and each read takes the next
 * value in the stream. equals and hashCode look only at qipuId and gameId, so two beans for the
 * same pair match even when every other field differs. clone makes a shallow copy that shares the
 * referenced objects.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances have no locking: each setter writes its field directly, so a bean shared between
 * threads needs coordination from outside.
 */
public class GameInfoBean implements Parcelable, Serializable, Cloneable {
    /**
     * Pins the Java serialization stream version rather than letting the runtime compute one from
     * the class shape. Because of this, adding a field still lets older streams be read, and the
     * new field takes its default value.
     */
    private static final long serialVersionUID = 3494196227280748696L;

    private int no;
    /**
     * Stored as a long but exposed by getQipuId as decimal text. Together with gameId it is the
     * whole identity used by equals and hashCode.
     */
    private long qipuId;
    private long gameId;
    private String name;
    private String link;
    private String gameType;
    private String icon;
    private String logo;
    private String slogan;
    private String type;
    private long initialDownloadCnt;
    private long totalCnt;

    /**
     * Reads the styleType field declared further down, next to needLogin. Its place in the Parcel
     * is right after needLogin, not where these accessors sit.
     */
    public int getStyleType() {
        return styleType;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    private String cnt;
    private String size;
    /**
     * No code here derives lsize from size or the reverse. Each one is parceled on its own, and
     * callers must set both to keep them in step.
     */
    private long lsize;
    private String ext;
    private String tag;
    private int orientation;
    private int categoryId;
    private String cateName;
    private int hasCard;      //是否有礼卡
    private int hasVoucher;   //是否有代金券
    private int hasActivity;
    private String packageName;
    private String version;
    private int verCode;
    private String apkmd5;
    private String recomType;
    private String appSubname;
    private int autoDownload;
    private int downloadStatus;
    private int flag;
    private String num;
    private long downloadCardId;  //可领取的礼卡id
    private String h5DetailPage;
    private int onlineStatus;  //游戏在线状态
    private int terminal;      //游戏类型

    //h5游戏相关字段
    private List<Long> relatedGameIds;      //关联类游戏id
    private long relatedH5QipuId;           //h5游戏对应端游Qipuid
    private int relatedH5Orientation;       //h5游戏关联游戏方向
    private String relatedH5GameUrl;

    private String desc;                    //游戏描述
    private String author;                  //作者
    private String packageUpdateTime;       //游戏包更新时间
    private String onlineDate;              //游戏上线日期
    private String compatibility;           //设备兼容性
    private int needAuth;
    private int buyable;
    private int price;
    private int discountable;
    private int discountPrice;              //折扣价
    private int vipDiscountable;            //会员是否打折
    private int vipPrice;                   //会员价格
    private int rentable;
    private int rentPrice;                  //租金
    private int screenshotRatio;
    private int paid;
    private int opGroup;
    private String lastTime;

    private String trialSupported;
    private String trialType;
    private String trialDuration;
    private boolean renting;


    public boolean isRenting() {
        return renting;
    }

    public void setRenting(boolean renting) {
        this.renting = renting;
    }

    public String getTrialSupported() {
        return trialSupported;
    }

    public void setTrialSupported(String trialSupported) {
        this.trialSupported = trialSupported;
    }

    public String getTrialType() {
        return trialType;
    }

    public void setTrialType(String trialType) {
        this.trialType = trialType;
    }

    public String getTrialDuration() {
        return trialDuration;
    }

    public void setTrialDuration(String trialDuration) {
        this.trialDuration = trialDuration;
    }


    private boolean isOperConfig;           //是否是运营配置游戏：true- 是, false - 否

    private String privilinUrl;
    private int silentDownload;     // 执行安装后的动作

    private String gameSexAttribute;//游戏性别属性
    private String gameFaceScore;
    private String gameCruelScore;
    private String gameSweetScore;
    private boolean needLogin;
    private int styleType;

    /**
     * Returns the int as stored, with no unit applied. discountPrice, vipPrice and rentPrice live
     * in their own fields, and no rule in this class ties them to price.
     */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    /**
     * Converts the stored long on every call, so a fresh bean reads as "0", never null. The setter
     * takes a long, so a caller holding this String must parse it before setting it back.
     */
    public String getQipuId() {
        return String.valueOf(qipuId);
    }

    public void setQipuId(long qipuId) {
        this.qipuId = qipuId;
    }

    /**
     * Same long-to-text conversion as getQipuId. For example, gameId 42 reads as "42".
     */
    public String getGameId() {
        return String.valueOf(gameId);
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getInitialDownloadCnt() {
        return initialDownloadCnt;
    }

    public void setInitialDownloadCnt(long initialDownloadCnt) {
        this.initialDownloadCnt = initialDownloadCnt;
    }

    public long getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(long totalCnt) {
        this.totalCnt = totalCnt;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public long getLsize() {
        return lsize;
    }

    public void setLsize(long lsize) {
        this.lsize = lsize;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public int getHasVoucher() {
        return hasVoucher;
    }

    public void setHasVoucher(int hasVoucher) {
        this.hasVoucher = hasVoucher;
    }

    public int getHasCard() {
        return hasCard;
    }

    public void setHasCard(int hasCard) {
        this.hasCard = hasCard;
    }

    public int getHasActivity() {
        return hasActivity;
    }

    public void setHasActivity(int hasActivity) {
        this.hasActivity = hasActivity;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public String getApkmd5() {
        return apkmd5;
    }

    public void setApkmd5(String apkmd5) {
        this.apkmd5 = apkmd5;
    }

    public String getRecomType() {
        return recomType;
    }

    public void setRecomType(String recomType) {
        this.recomType = recomType;
    }

    public String getAppSubname() {
        return appSubname;
    }

    public void setAppSubname(String appSubname) {
        this.appSubname = appSubname;
    }

    public int getAutoDownload() {
        return autoDownload;
    }

    public void setAutoDownload(int autoDownload) {
        this.autoDownload = autoDownload;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public long getDownloadCardId() {
        return downloadCardId;
    }

    public void setDownloadCardId(long downloadCardId) {
        this.downloadCardId = downloadCardId;
    }

    public String getH5DetailPage() {
        return h5DetailPage;
    }

    public void setH5DetailPage(String h5DetailPage) {
        this.h5DetailPage = h5DetailPage;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public int getTerminal() {
        return terminal;
    }

    public void setTerminal(int terminal) {
        this.terminal = terminal;
    }

    /**
     * Returns the stored list itself, not a copy. Changes made through it show up in this bean and
     * in any shallow clone sharing the same list.
     */
    public List<Long> getRelatedGameIds() {
        return relatedGameIds;
    }

    /**
     * Keeps the caller's reference, so later changes the caller makes to that list show through
     * this bean. Passing null leaves the field null until a Parcel round trip turns it into an
     * empty list.
     */
    public void setRelatedGameIds(List<Long> relatedGameIds) {
        this.relatedGameIds = relatedGameIds;
    }

    public long getRelatedH5QipuId() {
        return relatedH5QipuId;
    }

    public void setRelatedH5QipuId(long relatedH5QipuId) {
        this.relatedH5QipuId = relatedH5QipuId;
    }

    public int getRelatedH5Orientation() {
        return relatedH5Orientation;
    }

    public void setRelatedH5Orientation(int relatedH5Orientation) {
        this.relatedH5Orientation = relatedH5Orientation;
    }

    public String getRelatedH5GameUrl() {
        return relatedH5GameUrl;
    }

    public void setRelatedH5GameUrl(String relatedH5GameUrl) {
        this.relatedH5GameUrl = relatedH5GameUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPackageUpdateTime() {
        return packageUpdateTime;
    }

    public void setPackageUpdateTime(String packageUpdateTime) {
        this.packageUpdateTime = packageUpdateTime;
    }

    public String getOnlineDate() {
        return onlineDate;
    }

    public void setOnlineDate(String onlineDate) {
        this.onlineDate = onlineDate;
    }

    public String getCompatibility() {
        return compatibility;
    }

    public void setCompatibility(String compatibility) {
        this.compatibility = compatibility;
    }

    public int getNeedAuth() {
        return needAuth;
    }

    public void setNeedAuth(int needAuth) {
        this.needAuth = needAuth;
    }

    public int getBuyable() {
        return buyable;
    }

    public void setBuyable(int buyable) {
        this.buyable = buyable;
    }

    public int getDiscountable() {
        return discountable;
    }

    public void setDiscountable(int discountable) {
        this.discountable = discountable;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    public int getVipDiscountable() {
        return vipDiscountable;
    }

    public void setVipDiscountable(int vipDiscountable) {
        this.vipDiscountable = vipDiscountable;
    }

    public int getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(int vipPrice) {
        this.vipPrice = vipPrice;
    }

    public int getRentable() {
        return rentable;
    }

    public void setRentable(int rentable) {
        this.rentable = rentable;
    }

    public int getRentPrice() {
        return rentPrice;
    }

    public void setRentPrice(int rentPrice) {
        this.rentPrice = rentPrice;
    }

    public int getScreenshotRatio() {
        return screenshotRatio;
    }

    public void setScreenshotRatio(int screenshotRatio) {
        this.screenshotRatio = screenshotRatio;
    }

    public int getPaid() {
        return paid;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public int getOpGroup() {
        return opGroup;
    }

    public void setOpGroup(int opGroup) {
        this.opGroup = opGroup;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public boolean isOperConfig() {
        return isOperConfig;
    }

    /**
     * The field is named isOperConfig, so the setter drops the "is" and assigns without "this".
     * The parameter has a different name, so there is no shadowing.
     */
    public void setOperConfig(boolean operConfig) {
        isOperConfig = operConfig;
    }

    public String getPrivilinUrl() {
        return privilinUrl;
    }

    public void setPrivilinUrl(String privilinUrl) {
        this.privilinUrl = privilinUrl;
    }

    public int getSilentDownload() {
        return silentDownload;
    }

    public void setSilentDownload(int silentDownload) {
        this.silentDownload = silentDownload;
    }

    public String getGameSexAttribute() {
        return gameSexAttribute;
    }

    public void setGameSexAttribute(String gameSexAttribute) {
        this.gameSexAttribute = gameSexAttribute;
    }

    public String getGameFaceScore() {
        return gameFaceScore;
    }

    public void setGameFaceScore(String gameFaceScore) {
        this.gameFaceScore = gameFaceScore;
    }

    public String getGameCruelScore() {
        return gameCruelScore;
    }

    public void setGameCruelScore(String gameCruelScore) {
        this.gameCruelScore = gameCruelScore;
    }

    public String getGameSweetScore() {
        return gameSweetScore;
    }

    public void setGameSweetScore(String gameSweetScore) {
        this.gameSweetScore = gameSweetScore;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    private String privilinMd5; // 海马云手游包md5
    private int giftNum; // 游戏附属礼包数量
    /**
     * privilinChannelId, apkChannelId and channelReplace are not written by writeToParcel. After a
     * Parcel round trip they read as null, null and false, while Java serialization still carries
     * them.
     */
    private String privilinChannelId; // 游戏的海马渠道号
    private String apkChannelId; // apk 渠道号
    private boolean channelReplace; // 是否允许渠道号替换

    public String getPrivilinMd5() {
        return privilinMd5;
    }

    public void setPrivilinMd5(String privilinMd5) {
        this.privilinMd5 = privilinMd5;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public String getPrivilinChannelId() {
        return privilinChannelId;
    }

    public String getApkChannelId() {
        return apkChannelId;
    }

    public void setPrivilinChannelId(String privilinChannelId) {
        this.privilinChannelId = privilinChannelId;
    }

    public void setApkChannelId(String apkChannelId) {
        this.apkChannelId = apkChannelId;
    }

    public boolean isChannelReplace() {
        return channelReplace;
    }

    public void setChannelReplace(boolean channelReplace) {
        this.channelReplace = channelReplace;
    }

    private int apkUploadType;

    public int getApkUploadType() {
        return apkUploadType;
    }

    public void setApkUploadType(int apkUploadType) {
        this.apkUploadType = apkUploadType;
    }

    public String getGifIcon() {
        return gifIcon;
    }

    public void setGifIcon(String gifIcon) {
        this.gifIcon = gifIcon;
    }

    private String gifIcon;

    /**
     * The only assignment to reservationShareUrl in this class is in the Parcel constructor. A
     * bean built with the no-arg constructor therefore returns null here, unless it was read from
     * a Parcel or a serialization stream, or is a clone of such a bean.
     */
    public String getReservationShareUrl() {
        return reservationShareUrl;
    }

    private String reservationShareUrl;

    /**
     * Compares only qipuId and gameId; name, prices, flags and every other field are ignored. A
     * clone whose price was changed still equals the original. A null argument fails the
     * instanceof test and returns false, and subclasses pass that test.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GameInfoBean)) {
            return false;
        }

        GameInfoBean bean = (GameInfoBean) o;
        if (qipuId != bean.qipuId) {
            return false;
        }

        return gameId == bean.gameId;
    }

    /**
     * Folds each 64-bit id into 32 bits by XORing its high and low halves, the same fold
     * Long.hashCode uses. It then combines the two with the usual 31 multiplier, so the result
     * agrees with equals. Example: qipuId 1 and gameId 2 give 1, then 31 * 1 + 2 = 33.
     */
    @Override
    public int hashCode() {
        int value = (int) (qipuId ^ (qipuId >>> 32));
        value = 31 * value + (int) (gameId ^ (gameId >>> 32));
        return value;
    }

    /**
     * Leaves every field at its Java default: 0 for numbers, false for booleans, and null for
     * Strings and relatedGameIds. Callers fill the bean through the setters afterwards.
     */
    public GameInfoBean() {
    }

    /**
     * Object.clone copies each field value as it is. Strings and relatedGameIds end up shared, not
     * duplicated, so editing the list through either bean changes it for both. Calling a setter on
     * one bean leaves the other untouched.
     */
    @Override
    public GameInfoBean clone() {
        GameInfoBean bean = null;
        // Because the class implements Cloneable, Object.clone does not throw here. The catch only
        // handles the checked exception, and on that path the method would return null.
        try {
            bean = (GameInfoBean) super.clone();
        }
        catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back one for one. A
     * field added here must be read at the same position there; otherwise every later value lands
     * in the wrong field or is read as the wrong type. flags is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.no);
        dest.writeLong(this.qipuId);
        dest.writeLong(this.gameId);
        dest.writeString(this.name);
        dest.writeString(this.link);
        dest.writeString(this.gameType);
        dest.writeString(this.icon);
        dest.writeString(this.logo);
        dest.writeString(this.slogan);
        dest.writeString(this.type);
        dest.writeLong(this.initialDownloadCnt);
        dest.writeLong(this.totalCnt);
        dest.writeString(this.cnt);
        dest.writeString(this.size);
        dest.writeLong(this.lsize);
        dest.writeString(this.ext);
        dest.writeString(this.tag);
        dest.writeInt(this.orientation);
        dest.writeInt(this.categoryId);
        dest.writeString(this.cateName);
        dest.writeInt(this.hasCard);
        dest.writeInt(this.hasVoucher);
        dest.writeInt(this.hasActivity);
        dest.writeString(this.packageName);
        dest.writeString(this.version);
        dest.writeInt(this.verCode);
        dest.writeString(this.apkmd5);
        dest.writeString(this.recomType);
        dest.writeString(this.appSubname);
        dest.writeInt(this.autoDownload);
        dest.writeInt(this.downloadStatus);
        dest.writeInt(this.flag);
        dest.writeString(this.num);
        dest.writeLong(this.downloadCardId);
        dest.writeString(this.h5DetailPage);
        dest.writeInt(this.onlineStatus);
        dest.writeInt(this.terminal);
        // writeList writes a length followed by each element with a type tag. A null list is
        // written as length -1 with no elements.
        dest.writeList(this.relatedGameIds);
        dest.writeLong(this.relatedH5QipuId);
        dest.writeInt(this.relatedH5Orientation);
        dest.writeString(this.relatedH5GameUrl);
        dest.writeString(this.desc);
        dest.writeString(this.author);
        dest.writeString(this.packageUpdateTime);
        dest.writeString(this.onlineDate);
        dest.writeString(this.compatibility);
        dest.writeInt(this.needAuth);
        dest.writeInt(this.buyable);
        dest.writeInt(this.price);
        dest.writeInt(this.discountable);
        dest.writeInt(this.discountPrice);
        dest.writeInt(this.vipDiscountable);
        dest.writeInt(this.vipPrice);
        dest.writeInt(this.rentable);
        dest.writeInt(this.rentPrice);
        dest.writeInt(this.screenshotRatio);
        dest.writeInt(this.paid);
        dest.writeInt(this.opGroup);
        dest.writeString(this.lastTime);
        dest.writeString(this.trialSupported);
        dest.writeString(this.trialType);
        dest.writeString(this.trialDuration);
        // Each boolean goes out as one byte, 1 for true and 0 for false. The constructor treats
        // any non-zero byte as true, for renting, isOperConfig and needLogin alike.
        dest.writeByte(this.renting ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOperConfig ? (byte) 1 : (byte) 0);
        dest.writeString(this.privilinUrl);
        dest.writeString(this.gameSexAttribute);
        dest.writeString(this.gameFaceScore);
        dest.writeString(this.gameCruelScore);
        dest.writeString(this.gameSweetScore);
        dest.writeByte(this.needLogin ? (byte) 1 : (byte) 0);
        // styleType is written here, after needLogin, not beside its accessors. The constructor
        // reads it at this same point.
        dest.writeInt(this.styleType);
        dest.writeInt(this.silentDownload);
        dest.writeString(this.privilinMd5);
        dest.writeInt(this.giftNum);
        dest.writeInt(this.apkUploadType);
        dest.writeString(this.gifIcon);
        // This is the last value written, so it must also stay the last value the constructor
        // reads.
        dest.writeString(reservationShareUrl);
    }

    /**
     * Rebuilds a bean by reading the values in exactly the order writeToParcel wrote them. It is
     * protected, so CREATOR, subclasses and classes in this package can call it.
     */
    protected GameInfoBean(Parcel in) {
        this.no = in.readInt();
        this.qipuId = in.readLong();
        this.gameId = in.readLong();
        this.name = in.readString();
        this.link = in.readString();
        this.gameType = in.readString();
        this.icon = in.readString();
        this.logo = in.readString();
        this.slogan = in.readString();
        this.type = in.readString();
        this.initialDownloadCnt = in.readLong();
        this.totalCnt = in.readLong();
        this.cnt = in.readString();
        this.size = in.readString();
        this.lsize = in.readLong();
        this.ext = in.readString();
        this.tag = in.readString();
        this.orientation = in.readInt();
        this.categoryId = in.readInt();
        this.cateName = in.readString();
        this.hasCard = in.readInt();
        this.hasVoucher = in.readInt();
        this.hasActivity = in.readInt();
        this.packageName = in.readString();
        this.version = in.readString();
        this.verCode = in.readInt();
        this.apkmd5 = in.readString();
        this.recomType = in.readString();
        this.appSubname = in.readString();
        this.autoDownload = in.readInt();
        this.downloadStatus = in.readInt();
        this.flag = in.readInt();
        this.num = in.readString();
        this.downloadCardId = in.readLong();
        this.h5DetailPage = in.readString();
        this.onlineStatus = in.readInt();
        this.terminal = in.readInt();

        // A new ArrayList is created first because readList appends into an existing list. When
        // the list was written as null, the stored length of -1 adds nothing, so the field comes
        // back as an empty list rather than null.
        this.relatedGameIds = new ArrayList<Long>();
        in.readList(this.relatedGameIds, Long.class.getClassLoader());

        this.relatedH5QipuId = in.readLong();
        this.relatedH5Orientation = in.readInt();
        this.relatedH5GameUrl = in.readString();
        this.desc = in.readString();
        this.author = in.readString();
        this.packageUpdateTime = in.readString();
        this.onlineDate = in.readString();
        this.compatibility = in.readString();
        this.needAuth = in.readInt();
        this.buyable = in.readInt();
        this.price = in.readInt();
        this.discountable = in.readInt();
        this.discountPrice = in.readInt();
        this.vipDiscountable = in.readInt();
        this.vipPrice = in.readInt();
        this.rentable = in.readInt();
        this.rentPrice = in.readInt();
        this.screenshotRatio = in.readInt();
        this.paid = in.readInt();
        this.opGroup = in.readInt();
        this.lastTime = in.readString();
        this.trialSupported = in.readString();
        this.trialType = in.readString();
        this.trialDuration = in.readString();
        this.renting = in.readByte() != 0;
        this.isOperConfig = in.readByte() != 0;
        this.privilinUrl = in.readString();
        this.gameSexAttribute = in.readString();
        this.gameFaceScore = in.readString();
        this.gameCruelScore = in.readString();
        this.gameSweetScore = in.readString();
        this.needLogin = in.readByte() != 0;
        this.styleType = in.readInt();
        this.silentDownload = in.readInt();
        this.privilinMd5 = in.readString();
        this.giftNum = in.readInt();
        this.apkUploadType = in.readInt();
        this.gifIcon = in.readString();
        this.reservationShareUrl = in.readString();
    }

    /**
     * Android finds this public static final field by its name when unparceling. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an array of nulls of the
     * requested size.
     */
    public static final Creator<GameInfoBean> CREATOR = new Creator<GameInfoBean>() {
        @Override
        public GameInfoBean createFromParcel(Parcel source) {
            return new GameInfoBean(source);
        }

        @Override
        public GameInfoBean[] newArray(int size) {
            return new GameInfoBean[size];
        }
    };

    /**
     * Returns the constant declared at the top. Because the method is static, it reports the
     * class's stream version, not anything about a particular instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only special content this
     * value marks.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
