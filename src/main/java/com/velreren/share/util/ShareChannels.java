/*
 * Builds the ordered list of share channel keys a share panel shows, and answers whether a single
 * channel can be used. Each list builder starts from the bean's custom key list, or from a fixed
 * default order when that list is null or empty, and then passes it to filterAvailableChannels.
 * That filter keeps the input order and drops keys whose app, plugin or platform checks fail. The
 * checks share two pieces of state: ShareManager's initialized flag, which makes the plugin and
 * platform checks pass when set, and the platformConfig string cached from preferences. Plugin
 * checks can also request the plugin's install as a side effect.
 */
package com.velreren.share.util;

import android.content.Context;
import android.os.Build;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.AppUtils;
import com.velreren.share.config.ShareManager;
import com.velreren.share.wrapper.constants.ShareConstants;
import com.velreren.share.wrapper.debug.DebugLogger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * Util to help build the share items list.
 */
@SuppressWarnings({"ConstantConditions", "ArraysAsListWithZeroOrOneArgument"})
public class ShareChannels {

    // Comma-separated platform keys cached by isPlatformEnabled. While it is empty it is read
    // again from preferences on every check; once non-empty it stays until something reassigns it.
    public static String platformConfig = "";

    /**
     * Get share items list.
     *
     * @param bean    the share data
     * @return list of available channel keys
     */
    public static List<String> getShareItems(final Context context,
                                             final ShareBean bean) {
        List<String> list;
        List<String> customizedSharedItems = bean.getCustomizedSharedItems();
        // A non-empty custom list replaces the defaults but keeps its own order. "poster" is put
        // in front only when the bean wants it and the list lacks it, so this step never adds it
        // twice.
        if (customizedSharedItems != null && !customizedSharedItems.isEmpty()) {
            list = new ArrayList<>();
            if (bean.isShowPoster() && !customizedSharedItems.contains("poster")) {
                list.add("poster");
            }
            list.addAll(customizedSharedItems);
        } else {
            // Default order is poster, paopao, nine fixed keys, then shortcut; for example, with
            // poster and shortcut on and paopao off, the list holds 11 keys before filtering.
            list = new ArrayList<>();
            if (bean.isShowPoster()) {
                list.add("poster");
            }
            if (bean.isShowPaopao()) {
                list.add("paopao");
            }
            list.addAll(toStringList("wechat", "wechatpyq", "qq", "qqsp", "xlwb", "zfb", "fb", "line", "link"));
            if (bean.isShowShortcut()) {
                list.add("shortcut");
            }
        }
        // Unsupported or unknown keys are dropped here, so the returned list can be shorter than
        // the one built above.
        return filterAvailableChannels(context, bean.isCheckWechat(), list);
    }

    // Unlike the list builders, this returns the default order with no availability filtering and
    // no poster or shortcut: 7 entries when paopao is shown, otherwise 6.
    public static String[] getDefaultItemsArray(ShareBean bean) {
        List<String> itemList = new ArrayList<>();
        if (bean.isShowPaopao()) {
            itemList.add("paopao");
        }
        //默认分享按钮的顺序
        itemList.addAll(toStringList("wechat", "wechatpyq", "qq", "xlwb", "zfb", "fb"));
        return itemList.toArray(new String[itemList.size()]);
    }

    /**
     * Get simple share items list.
     *
     * @param bean    the share data
     * @return list of available channel keys
     */
    public static List<String> getSimpleShareItems(final Context context, final ShareBean bean) {
        // Same shape as getShareItems but with no poster or shortcut and a shorter default set; a
        // custom list is copied as given before filtering.
        List<String> list = new ArrayList<>();
        List<String> customizedSharedItems = bean.getCustomizedSharedItems();
        if (customizedSharedItems != null && !customizedSharedItems.isEmpty()) {
            list.addAll(customizedSharedItems);
        } else {
            if (bean.isShowPaopao()) {
                list.add("paopao");
            }

            list.addAll(toStringList("wechat", "wechatpyq", "qq", "xlwb", "zfb", "fb"));
        }
        return filterAvailableChannels(context, bean.isCheckWechat(), list);
    }

    // Defaults to four keys; a custom list is still passed through the availability filter.
    public static List<String> getMinimalShareItems(final Context context, final ShareBean bean) {
        List<String> list = new ArrayList<>();
        List<String> customizedSharedItems = bean.getCustomizedSharedItems();
        if (customizedSharedItems != null && !customizedSharedItems.isEmpty()) {
            list.addAll(customizedSharedItems);
        } else {
            list.addAll(toStringList("wechat", "qq", "xlwb", "fb"));
        }
        return filterAvailableChannels(context, bean.isCheckWechat(), list);
    }

    // Walks the input in order and appends each key that passes its check, so the output follows
    // the caller's order and keeps duplicates; any key without a case in the branch that runs is
    // left out.
    private static ArrayList<String> filterAvailableChannels(final Context context,
                                                         final boolean isCheckWechat,
                                                         final List<String> channel) {
        final ArrayList<String> sharedItemList = new ArrayList<>();
        if (isCustomShareDisabled()) {
            reserveItems(context, channel, sharedItemList);
            for (String i : channel) {
                switch (i) {
                    case "line":
                        addLineIfAvailable(context, sharedItemList);
                        break;
                    case "link":
                        sharedItemList.add("link");
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Computed once so "qq" and "qqsp" share a single plugin and app check instead of
            // running it twice.
            boolean qqSupported = ShareChannels.isQqAvailable(context);
            for (String i : channel) {
                switch (i) {
                    case "poster":
                        sharedItemList.add("poster");
                        break;
                    case "paopao":
                        sharedItemList.add("paopao");
                        break;
                    // When isCheckWechat is false, wechat and wechatpyq are added unconditionally;
                    // their install, platform or version checks apply only when it is true.
                    case "wechat":
                        addWechatIfAvailable(context, sharedItemList, isCheckWechat);
                        break;
                    case "wechatpyq":
                        addWechatPyqIfAvailable(context, sharedItemList, isCheckWechat);
                        break;
                    case "qq":
                        addQqIfAvailable(sharedItemList, qqSupported);
                        break;
                    case "qqsp":
                        addQqspIfAvailable(sharedItemList, qqSupported);
                        break;
                    case "xlwb":
                        addWeiboIfAvailable(context, sharedItemList);
                        break;
                    case "zfb":
                        addZfbIfAvailable(context, sharedItemList);
                        break;
                    case "link":
                        sharedItemList.add("link");
                        break;
                    case "shortcut":
                        sharedItemList.add("shortcut");
                        break;
                    default:
                        break;
                }
            }
        }
        return sharedItemList;
    }

    private static void reserveItems(Context context, List<String> channel, ArrayList<String> sharedItemList) {
    }

    private static void addLineIfAvailable(Context context, ArrayList<String> sharedItemList) {
        if (isLineInstalled(context)) {
            sharedItemList.add("line");
        }
    }

    private static void addZfbIfAvailable(Context context, ArrayList<String> sharedItemList) {
        // zfb is offered only while ShareManager reports uninitialized, and then only if the
        // plugin, app and platform checks in isZfbAvailable pass.
        if (ShareManager.getInstance().isUninitialized() && isZfbAvailable(context)) {
            sharedItemList.add("zfb");
        }
    }

    private static void addWeiboIfAvailable(Context context, ArrayList<String> sharedItemList) {
        if (isWeiboShareAvailable(context)) {
            sharedItemList.add("xlwb");
        }
    }

    private static void addQqspIfAvailable(ArrayList<String> sharedItemList, boolean qqSupported) {
        if (qqSupported) {
            sharedItemList.add("qqsp");
        }
    }

    private static void addQqIfAvailable(ArrayList<String> sharedItemList, boolean qqSupported) {
        if (qqSupported) {
            sharedItemList.add("qq");
        }
    }

    private static void addWechatPyqIfAvailable(Context context, ArrayList<String> sharedItemList, boolean isCheckWechat) {
        // With checking on, wechatpyq depends only on the installed version check, not on
        // isPlatformEnabled.
        if (isCheckWechat) {
            if (isWechatVersionSupported(context)) {
                sharedItemList.add("wechatpyq");
            }
        } else {
            sharedItemList.add("wechatpyq");
        }
    }

    private static void addWechatIfAvailable(Context context, ArrayList<String> sharedItemList, boolean isCheckWechat) {
        if (isCheckWechat) {
            if (isWechatAvailable(context)) {
                sharedItemList.add("wechat");
            }
        } else {
            sharedItemList.add("wechat");
        }
    }

    private static List<String> toStringList(String... items) {
        // Arrays.asList returns a fixed-size view; the callers only copy it with addAll, so it is
        // never modified.
        return Arrays.asList(items);
    }

    public static boolean isWeiboShareAvailable(Context context) {
        // There are two paths. When isWeiboSdkEnabled is true, the plugin, app and platform checks
        // decide; otherwise the same checks also require Android 7.0 (API 24) or lower.
        if (isWeiboSdkEnabled(context)) {
            return isSharePluginInstalled(context) && ShareUtils.isWeiboInstalled(context)
                   && isPlatformEnabled(context, "xlwb");
        }
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.N
               && isSharePluginInstalled(context) && ShareUtils.isWeiboInstalled(context)
               && isPlatformEnabled(context, "xlwb");
    }

    /**
     * 新浪微博分享开关
     * 1代表分享功能可用
     * 非1的值都表示分享功能不可用
     *
     * @return true: 新浪分享功能可用
     */
    private static boolean isWeiboSdkEnabled(final Context context) {
        // True whenever ShareManager is initialized, without reading the preference; otherwise the
        // stored flag decides, and a missing flag counts as "0".
        return !ShareManager.getInstance().isUninitialized() || "1".equals(SharedPreferencesFactory.get(context, "WEIBO_SHARE_ENABLE", "0"));
    }


    public static boolean isQqAvailable(final Context context) {
        // The conditions short-circuit left to right, so a missing plugin stops the check before
        // the app and platform checks run.
        return isSharePluginInstalled(context) && ShareUtils.isQQSupported(context)
               && isPlatformEnabled(context, "qq");
    }

    public static boolean isZfbAvailable(final Context context) {
        return isSharePluginInstalled(context) && ShareUtils.isAlipaySupported(context)
               && isPlatformEnabled(context, "zfb");
    }

    public static boolean isSharePluginInstalled(final Context context) {
        // When ShareManager is uninitialized and the plugin is absent, each call asks ShareUtils
        // to request its install, so one list build can send that request more than once.
        if (!ShareManager.getInstance().isUninitialized()) {
            return true;
        }
        boolean available = SharePluginHelper.isSharePluginAvailable();
        if (!available) {
            ShareUtils.requestPluginInstall("com.iqiyi.share");
        }
        return available;
    }

    public static boolean isShareEnabledLocally(Context context) {
        return isCustomShareDisabled()
               && ShareUtils.isLineInstalled(context);
    }

    public static boolean isCustomShareDisabled() {
        return false;
    }

    public static boolean isLineInstalled(Context context) {
        return ShareUtils.isLineInstalled(context);
    }

    public static boolean isShortcutSupported(final Context context) {
        return ShareUtils.isQiyiAppAllowed(context);
    }

    /**
     * 检查微信是否安装，且微信分享平台已开启
     */
    public static boolean isWechatAvailable(final Context context) {
        return isWechatInstalled(context) && isPlatformEnabled(context, "wechat");
    }

    public static boolean isWechatVersionSupported(final Context context) {
        // Unlike isWechatAvailable, this does not consult isPlatformEnabled.
        return isWechatVersionAtLeast42(context);
    }

    /**
     * 检查微信是否安装
     */
    private static boolean isWechatInstalled(final Context context) {
        // A null context yields false without calling ShareUtils.
        if (context == null) {
            return false;
        }

        return ShareUtils.isWechatInstalled(context);
    }

    /**
     * 当前微信包的版本不低于4.2
     */
    private static boolean isWechatVersionAtLeast42(final Context context) {
        // The context argument only serves this null check; the version lookup below uses the
        // application context from QyContext.
        if (context == null) {
            return false;
        }

        String wxVersion = AppUtils.getVersionName(QyContext.getAppContext(),
                                      "com.tencent.mm");
        DebugLogger.log("SharePlatfromsHelper---> ", "wechat version is : "
                      + wxVersion);
        return StringUtils.compareVersion("4.2", wxVersion) <= 0;
    }

    /**
     * create wechat api
     */
    public static IWXAPI createWxApi(Context mContext) {
        String appId = ShareConstants.appId;
        // The third argument turns signature checking off, and registerApp then registers
        // ShareConstants.appId with the new instance. Each call builds a fresh IWXAPI rather than
        // reusing one.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, false);
        api.registerApp(appId);
        return api;
    }

    public static boolean isChannelAvailable(Context context, ShareBean bean) {
        // Only the platform switch is consulted, not app installs: wechatpyq maps to the wechat
        // key, qqsp maps to qq, and any other channel counts as available. A null channel makes
        // the string switch throw NullPointerException.
        switch (bean.getChannel()) {
            case "wechat":
            case "wechatpyq":
                return isPlatformEnabled(context, "wechat");
            case "qq":
            case "qqsp":
                return isPlatformEnabled(context, "qq");
            case "xlwb":
                return isPlatformEnabled(context, "xlwb");
            case "zfb":
                return isPlatformEnabled(context, "zfb");
            default:
                break;
        }
        return true;
    }

    private static boolean isPlatformEnabled(Context context, String platform) {
        // The platform list is loaded lazily, and the default "wechat,zfb,qq,xlwb" applies when
        // the preference is absent.
        if (StringUtils.isEmpty(ShareChannels.platformConfig)) {
            ShareChannels.platformConfig = SharedPreferencesFactory.get(context, "qiyi_share_platform", "wechat,zfb,qq,xlwb");
        }
        // The match is a substring test on the whole string, so "qq" matches inside
        // "wechat,zfb,qq,xlwb". Once ShareManager is initialized, every platform passes regardless
        // of the list.
        return ShareChannels.platformConfig.contains(platform) || !ShareManager.getInstance().isUninitialized();
    }

}
