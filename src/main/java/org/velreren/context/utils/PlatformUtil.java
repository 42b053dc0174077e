/*
 * Resolves the identifiers this app sends to its servers: platform ids, platform type and code,
 * pingback fields, player id, agent type, app type, boss platform value, channel key and signed
 * security headers. Almost every getter first asks the injected PlatformInfoProvider and uses its
 * answer if non-empty, else falls back to a choice made from ApkInfoUtil package checks and, for
 * some values, ModeContext.isTaiwanMode(). Providers can be registered several times; they are
 * chained so that the most recent one is consulted first. Client type, third-party partner
 * settings and the HD-device flag are process-wide static state set by callers and read by the
 * getters.
 */
package org.velreren.context.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velreren.baselib.utils.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.ProtectWrapper;
import org.velreren.context.QyContext;
import org.velreren.context.error.ErrorHandler;
import org.velreren.context.mode.ModeContext;

public class PlatformUtil {
    /**
     * Fallback pingback P1 values for getPingbackP1; each has three underscore-separated parts,
     * which getPingbackP1s depends on when it falls back to PLATFORM_ID_PHONE_QIYI.
     */
    private static final String PLATFORM_ID_PHONE_PPS = "202_22_222";
    private static final String PLATFORM_ID_PHONE_QIYI = "2_22_222";
    private static final String PLATFORM_ID_PHONE_GPLAY = "2_22_334";
    private static final String PLATFORM_ID_PAD_QIYI = "2_21_212";

    /**
     * Fallback player ids returned by getPlayerId when no provider answers.
     */
    public final static String PLAYER_ID_PPS = "qc_105000_100299";
    public final static String PLAYER_ID_GPAD = "qc_100001_100149";
    public final static String PLAYER_ID_GPHONE = "qc_100001_100086";

    /**
     * Fallback values for getBossPlatform; the _TW variants below are picked instead when
     * ModeContext.isTaiwanMode() is true.
     */
    public final static String ALIPAY_PLATFORM_GHONE_VALUE = "bb136ff4276771f3"; //qiyi phone
    public final static String PPS_PLATFORM_GPHONE_VALUE = "8ba4236a8d9dfb4e";//pps phone
    public final static String ALIPAY_PLATFORM_PAD_VALUE = "abaf99397476e27d";//pad
    public final static String ALIPAY_PLATFORM_CARTOON_VALUE = "bf5c05e718124b02";//ComicPlatform

    public final static String ALIPAY_PLATFORM_GHONE_VALUE_TW = "9079b6903e4172ae"; //qiyi phone tw
    public final static String PPS_PLATFORM_GPHONE_VALUE_TW = "aa2ecd28912042ae";//pps phone tw
    public final static String ALIPAY_PLATFORM_PAD_VALUE_TW = "8a72258ea652d197";//pad tw

    public static final String PARTNER_COMIC = "GPhone_comic";

    /**
     * Fallback codes returned by getPlatformCode.
     */
    public static final String ZH_PHONE_QIYI_MODE = "02022001010000000000";  //国内手机版 {phone, qiyi} 02022001010000000000
    public static final String ZH_PHONE_PPS_MODE = "02022001020000000000";   //国内手机版 {phone，pps} 02022001020000000000
    public static final String ZH_PAD_QIYI_MODE = "03022001010000000000";  //国内平板版 {padhd, qiyi} 03022001010000000000
    public static final String TW_PHONE_QIYI_MODE = "02022001010010000000";  //台湾手机版 {phone, qiyi}  02022001010010000000
    public static final String TW_PHONE_PPS_MODE = "02022001020010000000";   //台湾手机版 {phone，pps}  02022001020010000000
    public static final String TW_PAD_QIYI_MODE = "03022001010010000000";  //台湾平板版 {padhd, qiyi}  03022001010010000000
    public static final String QIYI_CARTOON_MODE = "02023031010000000000";  //漫画版  02023031010000000000

    /**
     * Host client kind, held in mClientType; only setClientType changes it and the is*Platform
     * checks compare against it.
     */
    public enum CLIENT_TYPE {
        GPHONE, GPAD, GPLAY, PPS, OTHER
    }

    /**
     * Null until the first setPlatformInfoProvider call; after later calls it holds a
     * PlatformProviderMerger chain rather than a single provider.
     */
    private static PlatformInfoProvider sPlatformProvider;
    /**
     * Cache of the package-based fallback in getPlatformId, filled on first use and then reused; a
     * provider answer is never stored here.
     */
    private static String sPlatformId;
    /**
     * Cache of the package-based fallback in getAppT, filled the same way as sPlatformId.
     */
    private static String sAppT;
    /**
     * Starts as GPHONE, so isGphonePlatform is true until setClientType is called.
     */
    private static CLIENT_TYPE mClientType = CLIENT_TYPE.GPHONE;
    /**
     * -1 means not yet read from preferences; after isHDDevice or setHDDevice it is 0 or 1.
     */
    private static int sAndroidHDDevice = -1;
    private static String KEY_ANDROID_HD_DEVICE = "ANDROID_HD_DEVICE";

    /**
     * A second registration wraps the new provider in front of the old one: registering A then B
     * gives Merger(B, A), so B answers first and A fills in only what B leaves empty.
     */
    public static void setPlatformInfoProvider(@NonNull PlatformInfoProvider provider) {
        if (sPlatformProvider == null) {
            sPlatformProvider = provider;
        } else {
            sPlatformProvider = new PlatformProviderMerger(provider, sPlatformProvider);
        }
    }

    /**
     * Third-party partner settings; a non-empty platform type switches getPlatFormType and
     * getSecurityHeaderInfo into partner mode.
     */
    private static String sThirdPartnerPlatformType;
    private static String sThirdPartnerSecurityCodeOne;
    private static String sThirdPartnerSecurityCodeTwo;

    /**
     * 设置第三方策略， 参数基本是一定需要的，新需求s1,s2参数可以从第三方传入了。
     *
     * @param platformType      :P
     * @param securityCodeOne   :s1
     * @param securityCodeTwo   :s2
     */
    public static void setThirdPartnerPlatformInfo(String platformType, String securityCodeOne,
                                                   String securityCodeTwo) {
        // The two codes are stored even when platformType is empty, but they are read only when
        // isThirdPartnerPlatform() is true.
        sThirdPartnerPlatformType = platformType;
        sThirdPartnerSecurityCodeOne = securityCodeOne;
        sThirdPartnerSecurityCodeTwo = securityCodeTwo;
    }

    public static boolean isThirdPartnerPlatform() {
        // Null or "" counts as not a partner platform.
        return !TextUtils.isEmpty(sThirdPartnerPlatformType);
    }

    public static String getPingbackP1(@NonNull Context context) {
        if (sPlatformProvider != null) {
            String p1 = sPlatformProvider.getPingbackP1(context);
            if (!TextUtils.isEmpty(p1)) {
                return p1;
            }
        }
        // Package checks run in order HD, PPS, isGlayPackage, and the first match wins; anything
        // else gets the phone default.
        return ApkInfoUtil.isQiyiHdPackage(context) ? PLATFORM_ID_PAD_QIYI : ApkInfoUtil
                .isPpsPackage(context) ? PLATFORM_ID_PHONE_PPS : ApkInfoUtil.isGlayPackage(context)
                ? PLATFORM_ID_PHONE_GPLAY : PLATFORM_ID_PHONE_QIYI;
    }

    public static String[] getPingbackP1s(@NonNull Context context) {
        // The provider may return any format, so the value is split on "_": "2_22_222" gives three
        // parts, while "abc" gives one part and is replaced by the default's three parts.
        String p1s[] = getPingbackP1(context).split("_");
        if (p1s.length < 3) {
            p1s = PLATFORM_ID_PHONE_QIYI.split("_");
        }
        return p1s;
    }

    /**
     * 此接口已废弃无需关注，如果拿不到则按照默认返回
     *
     * @param context
     * @return
     */
    @Deprecated
    public static String getPingbackPlatform(@NonNull Context context) {
        if (sPlatformProvider != null) {
            String platform = sPlatformProvider.getPingbackPlatform(context);
            if (!TextUtils.isEmpty(platform)) {
                return platform;
            }
        }
        // Only the PPS package is told apart here; every other package gets "33".
        return ApkInfoUtil.isPpsPackage(context) ? "2033" : "33";
    }

    public static String getPlatformId(@NonNull Context context) {
        if (sPlatformProvider != null) {
            String platformId = sPlatformProvider.getPlatformId(context);
            if (!TextUtils.isEmpty(platformId)) {
                return platformId;
            }
        }
        // Reached only when no provider answered, so a cached fallback never hides a later
        // provider value.
        if (!TextUtils.isEmpty(sPlatformId)) {
            return sPlatformId;
        }
        // HD is checked before PPS and isGlayPackage, so a package matching several checks gets
        // the first id.
        if (ApkInfoUtil.isQiyiHdPackage(context)) {
            sPlatformId = "11";
        } else if (ApkInfoUtil.isPpsPackage(context)) {
            sPlatformId = "5";
        } else if (ApkInfoUtil.isGlayPackage(context)) {
            //GooglePlay 海外服务器这边的定义1070
            sPlatformId = "1070";
        } else {
            sPlatformId = "10";
        }
        return sPlatformId;
    }

    /**
     * 1.第三方平台类型直接返回
     * 2.默认返回GPad或GPhone
     *
     * @param context
     * @return
     */
    public static String getPlatFormType(@NonNull Context context) {
        //第三方合作
        if (isThirdPartnerPlatform()) {
            return sThirdPartnerPlatformType;
        }

        if (sPlatformProvider != null) {
            String sp = sPlatformProvider.getPlatformType(context);
            if (!TextUtils.isEmpty(sp)) {
                return sp;
            }
        }
        // Decided by the static client type from setClientType, not by the installed package.
        return PlatformUtil.isGpadPlatform() ? "GPad" : "GPhone";
    }

    /**
     * 小写平台
     *
     * @param context
     * @return
     */
    public static String getLowerPlatformType(@NonNull Context context) {
        // For example "GPhone" becomes "gphone"; a partner or provider value is lowered the same
        // way.
        return getPlatFormType(context).toLowerCase();
    }

    public static String getPlatformCode(Context context) {
        if (sPlatformProvider != null) {
            String code = sPlatformProvider.getPlatformCode(context);
            if (!TextUtils.isEmpty(code)) {
                return code;
            }
        }
        // Comic wins over everything; otherwise Taiwan mode picks the TW_ set, and within a set
        // PPS is checked before HD. For example, an HD package in Taiwan mode with no provider
        // answer yields TW_PAD_QIYI_MODE.
        return ApkInfoUtil.isComicPackage(context) ? QIYI_CARTOON_MODE : ModeContext
                .isTaiwanMode() ? (ApkInfoUtil.isPpsPackage(context) ? TW_PHONE_PPS_MODE : (ApkInfoUtil
                .isQiyiHdPackage(context) ? TW_PAD_QIYI_MODE : TW_PHONE_QIYI_MODE)) : (ApkInfoUtil
                .isPpsPackage(context) ? ZH_PHONE_PPS_MODE : (ApkInfoUtil.isQiyiHdPackage(context) ? ZH_PAD_QIYI_MODE : ZH_PHONE_QIYI_MODE));
    }

    /**
     * getSecurityHeaderInfo 获取安全校验参数。
     * 三方合作平台 两个参数需要从三方合作工程传入。
     * @param context
     * @return
     */
    public static Map<String, String> getSecurityHeaderInfo(@NonNull Context context) {
        // Stays empty unless the protect call returns exactly two "&"-separated parts, so callers
        // must handle missing "t" and "sign" keys.
        Map<String, String> infoMap = new HashMap<>(4);
        String rets = null;
        try {
            // Partner builds pass their own two codes through getContent2; other builds use
            // getContent with a mode of 2 for the speaker package and 0 otherwise.
            if (PlatformUtil.isThirdPartnerPlatform()) {
                //第三方平台
                rets = ProtectWrapper.getContent2(context, sThirdPartnerSecurityCodeOne, sThirdPartnerSecurityCodeTwo, QyContext.getAppChannelKey(), QyContext.getClientVersion(context));
            } else {
                rets = ProtectWrapper.getContent(context, ApkInfoUtil.isSpeakerPackage(context) ? 2 : 0, QyContext.getAppChannelKey(), QyContext.getClientVersion(context));
            }
        } catch (Throwable e) {
            // Any failure, including an Error, is passed to ErrorHandler and the method carries on
            // with rets still null, returning an empty map.
            ErrorHandler.handleError(e);
        }

        if (!StringUtils.isEmpty(rets)) {
            // For example "t=ABC&sign=DEF" splits into ["t=ABC", "sign=DEF"] and becomes {t=abc,
            // sign=def} after the prefixes are removed and the text lowercased.
            String[] vals = rets.split("&");
            if (DebugLog.isDebug()) {
                DebugLog.log("D", "rets:", Arrays.toString(vals));
            }
            if (vals.length == 2) {
                infoMap.put("t", vals[0] == null ? "" : vals[0].replace("t=", "").toLowerCase());
                infoMap.put("sign", vals[1] == null ? "" : vals[1].replace("sign=", "").toLowerCase());
            }
        }
        return infoMap;
    }


    /**
     * 获取老板平台参数
     *
     * @param context
     * @return
     */
    public static String getBossPlatform(Context context) {
        if (sPlatformProvider != null) {
            String code = sPlatformProvider.getBossPlatform(context);
            if (!TextUtils.isEmpty(code)) {
                return code;
            }
        }

        String bossPlatform;

        // Order matters: HD is tested before comic and comic before isQiyiPackage, and any package
        // failing all three tests gets the PPS value.
        if (ApkInfoUtil.isQiyiHdPackage(context)) {// 平板
            bossPlatform = ModeContext.isTaiwanMode() ? ALIPAY_PLATFORM_PAD_VALUE_TW
                    : ALIPAY_PLATFORM_PAD_VALUE;
        } else if (ApkInfoUtil.isComicPackage(context)) {//漫画
            bossPlatform = ALIPAY_PLATFORM_CARTOON_VALUE;
        } else if (ApkInfoUtil.isQiyiPackage(context)) {// iphone 爱奇艺
            bossPlatform = ModeContext.isTaiwanMode() ? ALIPAY_PLATFORM_GHONE_VALUE_TW
                    : ALIPAY_PLATFORM_GHONE_VALUE;
        } else {// iphone PPS
            bossPlatform = ModeContext.isTaiwanMode() ? PPS_PLATFORM_GPHONE_VALUE_TW
                    : PPS_PLATFORM_GPHONE_VALUE;
        }
        return bossPlatform;
    }

    @Deprecated()
    public static String getBossPlatformPhone(Context context) {
        // Chooses only between the two non-Taiwan phone values by isQiyiPackage, with no provider
        // lookup.
        return ApkInfoUtil.isQiyiPackage(context) ?
                ALIPAY_PLATFORM_GHONE_VALUE : PPS_PLATFORM_GPHONE_VALUE;
    }

    /**
     * agenttype
     * 不再关注如果没有或者error则返回默认值
     *
     * @param context
     * @return
     */
    public static String getAgentType(Context context) {
        if (sPlatformProvider != null) {
            String agenttype = sPlatformProvider.getAgentType(context);
            if (!TextUtils.isEmpty(agenttype)) {
                return agenttype;
            }
        }
        // HD is tested before PPS; every other package gets "21".
        return ApkInfoUtil.isQiyiHdPackage(context) ? "24" : (ApkInfoUtil
                .isPpsPackage(context) ? "35" : "21");
    }

    /**
     * @param context
     * @return 只读属性
     */
    public static String getAppT(@NonNull Context context) {
        if (sPlatformProvider != null) {
            String appT = sPlatformProvider.getAppT(context);
            if (!TextUtils.isEmpty(appT)) {
                return appT;
            }
        }
        // Same caching rule as getPlatformId: the fallback is computed once per process, the
        // provider is asked on every call.
        if (!TextUtils.isEmpty(sAppT)) {
            return sAppT;
        }
        // PPS is tested before isGlayPackage; everything else is "0".
        if (ApkInfoUtil.isPpsPackage(context)) {
            sAppT = "1";
        } else if (ApkInfoUtil.isGlayPackage(context)) {
            sAppT = "i18nvideo";
        } else {
            sAppT = "0";
        }
        return sAppT;
    }

    /**
     * 唯一的入口 所有的 playerid 都请调用此接口
     *
     * @param context
     * @return
     */
    public static String getPlayerId(@NonNull Context context) {
        if (sPlatformProvider != null) {
            String playerId = sPlatformProvider.getPlayerId(context);
            if (!TextUtils.isEmpty(playerId)) {
                return playerId;
            }
        }
        String qyPid;
        // PPS is tested first, so HD only decides between the two remaining player ids.
        if (ApkInfoUtil.isPpsPackage(context)) {
            qyPid = PLAYER_ID_PPS;
        } else {
            qyPid = ApkInfoUtil.isQiyiHdPackage(context) ? PLAYER_ID_GPAD : PLAYER_ID_GPHONE;
        }
        return qyPid;
    }

    /**
     * 统一拿 googlePlay的渠道号
     */
    public static String getGoogleChannelKey(@NonNull Context context) {
        if (sPlatformProvider != null) {
            String channelKey = sPlatformProvider.getGoogleChannelKey(context);
            if (!TextUtils.isEmpty(channelKey)) {
                return channelKey;
            }
        }
        String appChannelKey;
        // Checked in order PPS, isGlayPackage, HD; the last value covers every other package.
        if (ApkInfoUtil.isPpsPackage(context)) {
            appChannelKey = "200852026c791ac910651df45b27da50";
        } else if (ApkInfoUtil.isGlayPackage(context)) {
            appChannelKey = "20004006dfed1f15372c19fac9cadce1";
        } else if (ApkInfoUtil.isQiyiHdPackage(context)) {
            appChannelKey = "20485102b09bfb5842bf370463bed900";
        }else {
            appChannelKey = "59e36a5e70e4c4efc6fcbc4db7ea59c1";
        }
        return appChannelKey;
    }

    /**
     * 是否为GPhone平台
     *
     * @return
     */
    public static boolean isGphonePlatform() {
        // All four is*Platform checks read the same static type, so at most one of them is true at
        // a time.
        return getClientType() == CLIENT_TYPE.GPHONE;
    }

    /**
     * 是否是PPS平台
     *
     * @return
     */
    public static boolean isPpsPlatform() {
        return getClientType() == CLIENT_TYPE.PPS;
    }

    /**
     * 是否为Gpad平台
     *
     * @return
     */
    public static boolean isGpadPlatform() {
        return getClientType() == CLIENT_TYPE.GPAD;
    }

    /**
     * 是否为GPlay平台
     *
     * @return
     */
    public static boolean isGplayPlatform() {
        return getClientType() == CLIENT_TYPE.GPLAY;
    }

    /**
     * apk的宿主程序
     */
    public static void setClientType(CLIENT_TYPE client) {
        // Passing null makes every is*Platform check false, and getPlatFormType then falls back to
        // "GPhone".
        mClientType = client;
    }

    public static CLIENT_TYPE getClientType() {
        return mClientType;
    }

    /**
     * 是否为HDPlatform
     *
     * @param context
     * @return
     */
    public static boolean isHDDevice(@NonNull Context context) {
        // Preferences are read once, with 0 as the default, so a device never marked by
        // setHDDevice counts as not HD.
        if (sAndroidHDDevice < 0) {
            sAndroidHDDevice = SharedPreferencesFactory.get(context, KEY_ANDROID_HD_DEVICE, 0);
        }
        return sAndroidHDDevice == 1;
    }

    /**
     * hd设备类型设置
     */
    public static void setHDDevice(@NonNull Context context, boolean isHDDevice) {
        // Updates the in-memory cache first, so isHDDevice sees the new value without re-reading
        // preferences.
        sAndroidHDDevice = isHDDevice ? 1 : 0;
        SharedPreferencesFactory.set(context, KEY_ANDROID_HD_DEVICE, sAndroidHDDevice, true);
    }

    /**
     * 提供获取各个平台IDs的工具类，支持第三方注入，优先级高于统一后HD和PPS的平台定义，便于第三方延迟定制
     */
    public interface PlatformInfoProvider {
        /**
         * Each method may return null or "" to let the next provider in the chain or the built-in
         * fallback answer.
         */
        String getPlatformCode(Context ctx);

        String getPlatformId(Context ctx);

        String getPlatformType(Context ctx);

        String getPingbackP1(Context ctx);

        String getPingbackPlatform(Context ctx);

        String getBossPlatform(Context ctx);

        String getAgentType(Context ctx);

        String getAppT(Context ctx);

        String getPlayerId(Context ctx);

        String getGoogleChannelKey(Context ctx);
    }

    /**
     * Two-level chain used by setPlatformInfoProvider: every method returns mP1's value if it is
     * non-empty, otherwise mP2's, and mP2 may itself be a merger. For example, if mP1 returns ""
     * for getPlayerId and mP2 returns "x", the result is "x"; if both return empty, PlatformUtil
     * applies its own fallback.
     */
    private static class PlatformProviderMerger implements PlatformInfoProvider {
        private final PlatformInfoProvider mP1;
        private final PlatformInfoProvider mP2;

        PlatformProviderMerger(@NonNull PlatformInfoProvider p1, @NonNull PlatformInfoProvider p2) {
            mP1 = p1;
            mP2 = p2;
        }

        @Override
        public String getPlatformCode(Context ctx) {
            String code = mP1.getPlatformCode(ctx);
            return TextUtils.isEmpty(code) ? mP2.getPlatformCode(ctx) : code;
        }

        @Override
        public String getPlatformId(Context ctx) {
            String id = mP1.getPlatformId(ctx);
            return TextUtils.isEmpty(id) ? mP2.getPlatformId(ctx) : id;
        }

        @Override
        public String getPlatformType(Context ctx) {
            String type = mP1.getPlatformType(ctx);
            return TextUtils.isEmpty(type) ? mP2.getPlatformType(ctx) : type;
        }

        @Override
        public String getPingbackP1(Context ctx) {
            String p1 = mP1.getPingbackP1(ctx);
            return TextUtils.isEmpty(p1) ? mP2.getPingbackP1(ctx) : p1;
        }

        @Override
        public String getPingbackPlatform(Context ctx) {
            String platform = mP1.getPingbackPlatform(ctx);
            return TextUtils.isEmpty(platform) ? mP2.getPingbackPlatform(ctx) : platform;
        }

        @Override
        public String getBossPlatform(Context ctx) {
            String platform = mP1.getBossPlatform(ctx);
            return TextUtils.isEmpty(platform) ? mP2.getBossPlatform(ctx) : platform;
        }

        @Override
        public String getAgentType(Context ctx) {
            String type = mP1.getAgentType(ctx);
            return TextUtils.isEmpty(type) ? mP2.getAgentType(ctx) : type;
        }

        @Override
        public String getAppT(Context ctx) {
            String type = mP1.getAppT(ctx);
            return TextUtils.isEmpty(type) ? mP2.getAppT(ctx) : type;
        }

        @Override
        public String getPlayerId(Context ctx) {
            String id = mP1.getPlayerId(ctx);
            return TextUtils.isEmpty(id) ? mP2.getPlayerId(ctx) : id;
        }

        @Override
        public String getGoogleChannelKey(Context ctx) {
            String key = mP1.getGoogleChannelKey(ctx);
            return TextUtils.isEmpty(key) ? mP2.getGoogleChannelKey(ctx) : key;
        }
    }
}
