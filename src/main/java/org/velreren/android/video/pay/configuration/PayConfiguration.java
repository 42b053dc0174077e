/*
 * Holds the parameters a payment flow needs; they are filled in through the nested Builder and
 * read back through getters. Groups of string constants name the cashier kinds, the page type and
 * the auto-renew types. Each group is tied to one setter by a source-retained @StringDef
 * annotation, so only lint checks the values. Builder writes every setter straight into the single
 * PayConfiguration it creates, and build hands back that same instance. Most string fields start
 * empty, the three flags start at "0", fromtype starts at 0 and five fields start null.
 */
package org.velreren.android.video.pay.configuration;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <pre>
 * 支付时需要的参数，通过Builder构建
 * </pre>
 */
public class PayConfiguration
{
    /**
     * These are the values accepted by setVipCashierType. VipCashierType lists all six, so lint
     * flags any other literal passed there.
     */
    public static final String VIP_CASHIER_TYPE_GOLD = "vip";
    public static final String VIP_CASHIER_TYPE_FUN = "fun";
    public static final String VIP_CASHIER_TYPE_DIAMOND = "diamond";
    public static final String VIP_CASHIER_TYPE_TENNIS = "tennis";
    public static final String VIP_CASHIER_TYPE_UPGRADE_DIAMOND = "upgradediamond";
    public static final String VIP_CASHIER_TYPE_ALL = "allvips";

    /**
     * SOURCE retention keeps the annotation out of the class files, so at runtime
     * setVipCashierType takes any string, null included.
     */
    @StringDef(
            { VIP_CASHIER_TYPE_GOLD, VIP_CASHIER_TYPE_FUN, VIP_CASHIER_TYPE_DIAMOND, VIP_CASHIER_TYPE_TENNIS, VIP_CASHIER_TYPE_UPGRADE_DIAMOND, VIP_CASHIER_TYPE_ALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface VipCashierType
    {
    }

    /**
     * These are the values for setCommonCashierType, grouped by CommonCashierType below.
     */
    public static final String COMMON_CASHIER_TYPE_DEFAULT = "common";
    public static final String COMMON_CASHIER_TYPE_QD = "qidou";
    public static final String COMMON_CASHIER_TYPE_TEL_QD = "tel_qidou";
    public static final String COMMON_CASHIER_TYPE_WITHHOLDING = "withholding";

    @StringDef(
            { COMMON_CASHIER_TYPE_DEFAULT, COMMON_CASHIER_TYPE_QD, COMMON_CASHIER_TYPE_TEL_QD, COMMON_CASHIER_TYPE_WITHHOLDING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CommonCashierType
    {
    }

    /**
     * These are the values for setSingleCashierType, grouped by SingleCashierType below.
     */
    public static final String SINGLE_CASHIER_TYPE_EDUCATE = "educate";
    public static final String SINGLE_CASHIER_TYPE_GET_COUPON = "coupon";
    public static final String SINGLE_CASHIER_TYPE_DEMAND = "demand";
    public static final String SINGLE_CASHIER_TYPE_LIVE = "live";

    @StringDef(
            { SINGLE_CASHIER_TYPE_EDUCATE, SINGLE_CASHIER_TYPE_GET_COUPON, SINGLE_CASHIER_TYPE_DEMAND, SINGLE_CASHIER_TYPE_LIVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SingleCashierType
    {
    }

    //升级套餐
    public static final String UPGRADE_SINGLE_CASHIER_TYPE = "upgradesingle";
    //升级套餐支付结果
    public static final String UPGRADE_SINGLE_PAY_RESULT = "upgradesingle_payresult";
    //全球支付类型
    public static final String GLOBAL_AUTORENEW = "globalautorenew";
    /**
     * GLOBAL_AUTORENEW and this constant together form GlobalCashierType, the set lint allows in
     * setGlobalCashierType.
     */
    public static final String GLOBAL_CASHIER = "globalvip";

    @StringDef(
            { GLOBAL_AUTORENEW, GLOBAL_CASHIER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface GlobalCashierType
    {
    }

    /**
     * This is the only page type defined. PageType lists it alone, so lint accepts just this
     * constant in setPageType.
     */
    public static final String MULTI_PAGE_TYPE = "multi";

    @StringDef(
            MULTI_PAGE_TYPE)
    @Retention(RetentionPolicy.SOURCE)
    public @interface PageType
    {
    }

    /**
     * Groups the two upgrade constants declared above for setUpgradeSingleCashierType; the
     * pay-result constant belongs to the same allowed set.
     */
    @StringDef(
        { UPGRADE_SINGLE_CASHIER_TYPE, UPGRADE_SINGLE_PAY_RESULT} )
    @Retention(RetentionPolicy.SOURCE)
    public @interface UpgradeSingleCashierType
    {
    }

    /**
     * Auto-renew types are numeric codes kept as strings. getAutoRenewType returns exactly the
     * text that was set, for example "13" after passing FUN_AUTO_RENEW, or "" if nothing was set,
     * so compare with equals.
     */
    public static final String VIP_AUTO_RENEW = "1";
    public static final String VIP_TW = "6";
    public static final String TENNIS_AUTO_RENEW = "7";
    public static final String DIAMOND_AUTO_RENEW = "4";
    public static final String FUN_AUTO_RENEW = "13";
    public static final String YOUTH_AUTO_RENEW = "16";

    @StringDef(
            { VIP_AUTO_RENEW, VIP_TW, TENNIS_AUTO_RENEW, DIAMOND_AUTO_RENEW, FUN_AUTO_RENEW, YOUTH_AUTO_RENEW})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AutoRenewType
    {
    }


    /**
     * Each type field starts as "" rather than null, so the getter for an unset cashier type
     * returns an empty string. The setters can still overwrite the value with null.
     */
    private String vipCashierType = "";
    private String commonCashierType = "";
    private String singleCashierType = "";
    private String upgradeSingleCashierType = "";
    private String globalCashierType = "";
    private String autoRenewType = "";
    private String pageType = "";

    /**
     * These are request and tracking values supplied by the caller. All start empty and stay so
     * unless the matching setter runs.
     */
    private String packageName = "";
    private String partnerOrderNo = "";
    private String partner = "";
    private String platform = "";
    private String albumId = "";
    private String fr = "";
    private String fc = "";
    private String fv = "";
    private String test = "";

    private String couponCode = "";
    private String amount = "";
    private String vipPayAutoRenew = "";
    private String viptype = "";
    private String googleAppid = "";
    private String pid = "";
    private String needRechargeQD = "";
    private String rpage = "";
    private String block = "";
    private String rseat = "";
    private String orderCode = "";
    /**
     * This field is a primitive, so it reads 0 when setFromtype is never called.
     */
    private int fromtype;
    /**
     * The three flags use the text "0" and "1" rather than booleans, and they default to "0".
     */
    private String isShowPop = "0"; //是否展示弹窗 1 展示 0 不展示
    private String isToResultPage = "0"; //是否支付结果页 1 是 0 不是
    private String isAppoint = "0"; // 是否预约 1 是 0 不是
    /**
     * These five fields have no initializer, so their getters return null until set, unlike the
     * empty-string fields above.
     */
    private String moviePid;
    private String from;
    private String supportVipDiscount;
    private String isSupportDarkMode;
    private String movieName;



    /**
     * The Builder and its target are one object. Each setter writes directly into the
     * PayConfiguration created with the Builder and returns the Builder for chaining. A setter
     * called after build therefore changes the configuration already returned, and one Builder
     * yields one instance no matter how often build is called.
     */
    public static final class Builder
    {
        private PayConfiguration  payConfiguration = new PayConfiguration();

        public Builder setPackageName(@NonNull String packageName)
        {
            payConfiguration.packageName = packageName;
            return this;
        }
        public Builder setPartnerOrderNo(@NonNull String partnerOrderNo)
        {
            payConfiguration.partnerOrderNo = partnerOrderNo;
            return this;
        }
        public Builder setPartner(@NonNull String partner)
        {
            payConfiguration.partner = partner;
            return this;
        }
        public Builder setPlatform(@NonNull String platform)
        {
            payConfiguration.platform = platform;
            return this;
        }
        public Builder setFromtype(int fromtype)
        {
            payConfiguration.fromtype = fromtype;
            return this;
        }
        public Builder setAlbumId(@NonNull String albumId)
        {
            payConfiguration.albumId = albumId;
            return this;
        }
        public Builder setFr(@NonNull String fr)
        {
            payConfiguration.fr = fr;
            return this;
        }
        public Builder setFc(@NonNull String fc)
        {
            payConfiguration.fc = fc;
            return this;
        }

        public Builder setFv(@NonNull String fv)
        {
            payConfiguration.fv = fv;
            return this;
        }

        public Builder setTest(@NonNull String test)
        {
            payConfiguration.test = test;
            return this;
        }

        public Builder setCouponCode(String couponCode) {
            payConfiguration.couponCode = couponCode;
            return this;
        }

        /**
         * amount is kept as text, and no format or range check happens here.
         */
        public Builder setAmount(String amount) {
            payConfiguration.amount = amount;
            return this;
        }

        public Builder setVipPayAutoRenew(@NonNull String vipPayAutoRenew) {
            payConfiguration.vipPayAutoRenew = vipPayAutoRenew;
            return this;
        }

        public Builder setVipType(@NonNull String viptype) {
            payConfiguration.viptype = viptype;
            return this;
        }
        public Builder setGoogleAppid(@NonNull String googleAppid) {
            payConfiguration.googleAppid = googleAppid;
            return this;
        }
        public Builder setPid(@NonNull String pid) {
            payConfiguration.pid = pid;
            return this;
        }
        public Builder setNeedRechargeQD(String needRechargeQD) {
            payConfiguration.needRechargeQD = needRechargeQD;
            return this;
        }
        public Builder setRpage(String rpage) {
            payConfiguration.rpage = rpage;
            return this;
        }
        public Builder setBlock(String block) {
            payConfiguration.block = block;
            return this;
        }
        public Builder setRseat(String rseat) {
            payConfiguration.rseat = rseat;
            return this;
        }
        /**
         * The annotation limits literals to the VipCashierType constants only at lint time. Each
         * cashier type has its own field, so setting several of them on one configuration is not
         * prevented.
         */
        public Builder setVipCashierType(@VipCashierType String vipCashierType) {
            payConfiguration.vipCashierType = vipCashierType;
            return this;
        }
        public Builder setCommonCashierType(@CommonCashierType String commonCashierType) {
            payConfiguration.commonCashierType = commonCashierType;
            return this;
        }
        public Builder setSingleCashierType(@SingleCashierType String singleCashierType) {
            payConfiguration.singleCashierType = singleCashierType;
            return this;
        }
        public Builder setGlobalCashierType(@GlobalCashierType String globalCashierType) {
            payConfiguration.globalCashierType = globalCashierType;
            return this;
        }
        public Builder setAutoRenewType(@AutoRenewType String autoRenewType) {
            payConfiguration.autoRenewType = autoRenewType;
            return this;
        }
        public Builder setPageType(@PageType String pageType) {
            payConfiguration.pageType = pageType;
            return this;
        }
        public Builder setOrderCode(String orderCode) {
            payConfiguration.orderCode = orderCode;
            return this;
        }
        /**
         * Per the field's comment, "1" means show and "0" means hide. Any other text is stored
         * unchanged.
         */
        public Builder setIsShowPop(@NonNull String isShowPop) {
            payConfiguration.isShowPop = isShowPop;
            return this;
        }
        public Builder setIsToResultPage(@NonNull String isToResultPage) {
            payConfiguration.isToResultPage = isToResultPage;
            return this;
        }
        public Builder setIsAppoint(@NonNull String isAppoint) {
            payConfiguration.isAppoint = isAppoint;
            return this;
        }
        public Builder setMoviePid(String moviePid) {
            payConfiguration.moviePid = moviePid;
            return this;
        }
        public Builder setFrom(String from) {
            payConfiguration.from = from;
            return this;
        }
        public Builder setsupportVipDiscount(@NonNull String supportVipDiscount) {
            payConfiguration.supportVipDiscount = supportVipDiscount;
            return this;
        }
        public Builder setUpgradeSingleCashierType(@UpgradeSingleCashierType String upgradeSingleCashierType) {
            payConfiguration.upgradeSingleCashierType = upgradeSingleCashierType;
            return this;
        }
        public Builder setMovieName(@NonNull String movieName) {
            payConfiguration.movieName = movieName;
            return this;
        }
        public Builder setIsSupportDarkMode(@NonNull String isSupportDarkMode) {
            payConfiguration.isSupportDarkMode = isSupportDarkMode;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy, so a second build call returns
         * the same object.
         */
        @NonNull
        public PayConfiguration build() {
            if (payConfiguration == null)
            {
                payConfiguration = new PayConfiguration();
            }
        
            return payConfiguration;
        }
    }

    /**
     * Getters return the stored values as they are, with no defaults substituted. Callers see ""
     * for unset plain fields and null for the five fields without an initializer.
     */
    public String getPackageName()
    {
        return packageName;
    }
    public String getPartnerOrderNo()
    {
        return partnerOrderNo;
    }
    public String getPartner()
    {
        return partner;
    }
    public String getPlatform()
    {
        return platform;
    }
    /**
     * Returns 0 when never set, because the field is a primitive int.
     */
    public int getFromtype()
    {
        return fromtype;
    }
    public String getAlbumId()
    {
        return albumId;
    }

    public String getFr() {
        return fr;
    }

    public String getFc() {
        return fc;
    }

    public String getFv() {
        return fv;
    }

    public String getTest() {
        return test;
    }

    /**
     * Returns null if setCouponCode was called with null; otherwise returns "" until set.
     */
    public String getCouponCode() {
        return couponCode;
    }

    public String getAmount() {
        return amount;
    }

    public String getVipPayAutoRenew() {
        return vipPayAutoRenew;
    }

    public String getVipType() {
        return viptype;
    }

    public String getGoogleAppid() {
        return googleAppid;
    }

    public String getPid() {
        return pid;
    }

    public String getNeedRechargeQD() {
        return needRechargeQD;
    }

    public String getRpage() {
        return rpage;
    }

    public String getBlock() {
        return block;
    }

    public String getRseat() {
        return rseat;
    }

    public String getVipCashierType() {
        return vipCashierType;
    }

    public String getCommonCashierType() {
        return commonCashierType;
    }

    public String getSingleCashierType() {
        return singleCashierType;
    }

    public String getGlobalCashierType() {
        return globalCashierType;
    }

    /**
     * Returns one of the AutoRenewType codes if the caller used them, or "" when unset.
     */
    public String getAutoRenewType() {
        return autoRenewType;
    }

    public String getPageType() {
        return pageType;
    }

    public String getOrderCode() {
        return orderCode;
    }

    /**
     * Returns "0" unless the builder set something else.
     */
    public String getIsShowPop() { return isShowPop; }

    public String getIsToResultPage() {
        return isToResultPage;
    }

    public String getIsAppoint() { return isAppoint; }

    public String getUpgradeSingleCashierType() {
        return upgradeSingleCashierType;
    }

    /**
     * Returns null until setMoviePid is called, unlike the empty-string defaults above.
     */
    public String getMoviePid() {
        return moviePid;
    }

    public String getFrom() {
        return from;
    }

    /**
     * Returns null until setsupportVipDiscount is called.
     */
    public String getsupportVipDiscount() {
        return supportVipDiscount;
    }

    /**
     * Returns null until setMovieName runs.
     */
    public String getMovieName() {
        return movieName;
    }

    /**
     * Returns null until setIsSupportDarkMode runs.
     */
    public String getIsSupportDarkMode() {
        return isSupportDarkMode;
    }


}
