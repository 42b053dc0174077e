/*
 * Static helpers for the sharing feature. They check whether target apps are installed or new
 * enough through PackageManager, decode, scale and compress bitmaps to fit size limits, and build
 * and validate share URLs. They also map channel strings to platforms, icons and titles, and pass
 * results to other modules through ModuleManager. Images flow from decodeScaledBitmap or
 * scaleBitmap into compressJpegToSize or compressBitmap, which return encoded bytes. Reporting
 * starts at ensureLoginAndReport, which opens the report page directly or, after a login started
 * here succeeds, through PassportCallback; no mutable state is shared.
 */
package com.velreren.share.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.facebook.FbNoop;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.webcontainer.business.CommonWebViewHelper;
import com.iqiyi.webcontainer.constants.EntranceConstants;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.AppIntentUtils;
import com.velreren.baselib.utils.app.AppUtils;
import com.velreren.baselib.utils.state.AppStateUtils;
import com.velreren.share.ShareResourceDef;
import com.velreren.share.ShareStatistics;
import com.velreren.share.config.ShareManager;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.wrapper.debug.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.QYTips;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;
import org.velreren.video.module.paopao.exbean.PaopaoThirdPartyShareData;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class ShareUtils {

    /**
     * The pipes are replaced with dots at class load, giving the dotted package name that
     * isOwnPackage compares against Context.getPackageName().
     */
    public static final String appPackage = "tv|pps|mobile".replace('|', '.');

    /**
     * Throwing here means even a reflective call cannot create an instance, so every member stays
     * a static helper.
     */
    private ShareUtils() {
        throw new IllegalAccessError("Utility class");
    }

    /**
     * Looks up the package and compares its versionName with the minimum "4.1" through
     * compareVersion. A missing package is logged and reported as false rather than thrown.
     */
    public static boolean isQQSupported(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String supportedVersion = "4.1";
        try {
            return compareVersion(packageManager.getPackageInfo("com.tencent.mobileqq", PackageManager.GET_META_DATA).versionName, supportedVersion) >= 0;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.log("ShareUtils--->", e);
        }

        return false;
    }

    /**
     * Compares dotted version strings numerically, part by part, and returns -1, 0 or 1. A null
     * string ranks below any non-null one, and two nulls are equal. If a part is not a number, the
     * method falls back to plain String.compareTo on the whole strings.
     */
    private static int compareVersion(String version1, String version2) {
        int comparisonResult = 0;

        if (version1 == null && version2 == null) {
            return comparisonResult;
        } else if (version1 != null && version2 == null) {
            return 1;
        } else if (version1 == null) {
            return -1;
        }

        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        int index = 0;

        try {
            while (index < version1Array.length && index < version2Array.length) {
                int op1 = Integer.parseInt(version1Array[index]);
                int op2 = Integer.parseInt(version2Array[index]);

                if (op1 < op2) {
                    return -1;
                } else if (op1 > op2) {
                    return 1;
                }

                index++;
            }
        } catch (NumberFormatException nfe) {
            DebugLog.log("ShareUtils--->", nfe);
            return version1.compareTo(version2);
        }
        // Runs when all shared parts are equal. Example: "4.1.2" vs "4.1" leaves index 2 with
        // three parts in version1, giving 1. "4" vs "4.1" reaches compareInt(2, 1), giving -1.
        // Equal part counts give compareInt(n, n), which is 0.
        return version1Array.length > index ? 1 : compareInt(version2Array.length, index);
    }

    /**
     * Returns -1 when val1 is greater and 0 otherwise; it never returns 1, because compareVersion
     * handles the longer-first case before calling it.
     */
    private static int compareInt(int val1,int val2){
        return val1 > val2 ? -1 : 0 ;
    }

    /**
     * A null input yields only the current millisecond count, so the result is never null.
     */
    public static String appendTimestamp(String originString) {
        if (originString == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return originString + System.currentTimeMillis();
        }
    }

    public static boolean isAlipaySupported(Context context) {
        return checkAlipayVersion(context);
    }

    /**
     * Uses the numeric versionCode rather than versionName. The package counts as supported only
     * when the code is at least 77, and a missing package gives false.
     */
    private static boolean checkAlipayVersion(Context context) {
        final String APP_NUMBER_ALIPAY = "com.eg.android.AlipayGphone";
        try {
            final String SUPPORT_MIN_VERSION = "77";
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(APP_NUMBER_ALIPAY,
                            PackageManager.GET_SIGNATURES);
            return (packageInfo != null && packageInfo.versionCode >= Integer.parseInt(SUPPORT_MIN_VERSION));
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.log("ShareUtils--->", e);
        }
        return false;
    }

    @SuppressLint("PackageManagerGetSignatures")
    public static boolean isLineInstalled(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo("jp.naver.line.android",
                            PackageManager.GET_SIGNATURES);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.log("ShareUtils--->", e);
        }
        return false;
    }

    @SuppressLint("PackageManagerGetSignatures")
    public static boolean isWeiboInstalled(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo("com.sina.weibo",
                            PackageManager.GET_SIGNATURES);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.log("ShareUtils--->", e);
        }
        return false;
    }

    /**
     * Same presence check as the other installed-app helpers, with no version requirement.
     */
    public static boolean isWechatInstalled(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo("com.tencent.mm",
                            PackageManager.GET_SIGNATURES);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.log("ShareUtils--->", e);
        }
        return false;
    }

    /**
     * Decodes in two passes. The first pass, with inJustDecodeBounds, only fills outWidth and
     * outHeight so calculateInSampleSize can pick a sample factor. The second pass decodes the
     * pixels at that reduced size.
     */
    public static Bitmap decodeScaledBitmap(String filePath, float reqWidth, float reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // decode to get boundaries
        BitmapFactory.decodeFile(filePath, options);
        // decode for the big real bitmap
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Must be reset before the second decode, otherwise that pass would again return no
        // bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Null or zero-length input returns null without calling the decoder.
     */
    public static Bitmap decodeBytes(byte[] imageBytes) {
        if (imageBytes != null && imageBytes.length > 0) {
            return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        }
        return null;
    }

    /**
     * Resolves the share folder under internal storage and reports through the callback exactly
     * once: onSuccess with the folder when it exists or mkdir succeeds, otherwise onFail(null).
     * mkdir creates only the last level, so a missing parent makes this fail.
     */
    public static void prepareShareDir(Context context, Callback<File> callback) {
        File file = StorageCheckor.getInternalStorageFilesDir(context,
                "plugins/com.iqiyi.share/share");
        if (file != null) {
            if (!file.exists()) {
                boolean result = file.mkdir();
                if (result) {
                    callback.onSuccess(file);
                } else {
                    DebugLogger.log("ShareUtils--->", "make a dir to save image failed");
                    callback.onFail(null);
                }
            } else {
                callback.onSuccess(file);
            }

        } else {
            DebugLogger.log("ShareUtils--->", "file is not avaliable");
            callback.onFail(null);
        }
    }

    /**
     * Picks the sample factor as the smaller of the rounded height and width ratios, so the
     * decoded image stays at least roughly the requested size on one side. Example: 4000x3000 with
     * a 1000x1000 request gives round(3.0)=3 and round(4.0)=4, so 3. An image already within
     * bounds keeps 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, float reqWidth, float reqHeight) {
        int width = options.outWidth;
        float height = options.outHeight;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int halfHeight = Math.round(height / reqHeight);
            int halfWidth = Math.round(width / reqWidth);

            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }

        return inSampleSize;
    }

    /**
     * Encodes to PNG and, if the result in KB reaches reqteMaxLength, scales both sides down by
     * the rounded-up size ratio and encodes again. A null bitmap is replaced by the default
     * drawable resource first.
     */
    public static byte[] compressBitmap(Context context, @IdRes int defaultImageId,
                                        Bitmap bitmap, double reqteMaxLength,
                                        boolean needRecycle) {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), defaultImageId);
        }

        // Passes false for recycling so the bitmap is still usable if it has to be scaled below.
        byte[] imageBytes = compressPng(context, defaultImageId, bitmap, false);
        double imageSize = imageBytes.length / 1024.0;

        if (imageSize < reqteMaxLength) {
            if (needRecycle && bitmap != null) {
                bitmap.recycle();
            }
        } else {
            // Example: a 300 KB PNG against a 100 KB limit gives times = ceil(3.0) = 3, so an
            // 900x600 bitmap becomes 300x200. The result is not checked again against the limit.
            double times = Math.ceil(imageSize / reqteMaxLength);

            // Here needRecycle applies to the scaled copy handed to compressPng, not to the
            // original bitmap.
            imageBytes = compressPng(context, defaultImageId,
                    scaleBitmap(bitmap,
                            bitmap.getWidth() / times,
                            bitmap.getHeight() / times),
                    needRecycle);
        }
        return imageBytes;
    }

    /**
     * scaleWidth and scaleHeight are target pixel sizes passed to scaleBitmap. If the source is
     * null, the default resource is decoded unscaled and compressed to JPEG instead.
     */
    public static byte[] scaleAndCompress(Context context, Bitmap bitmap, int defaultImageId,
                                          double scaleWidth, double scaleHeight, double maxSizeKb) {
        bitmap = scaleBitmap(bitmap, scaleWidth, scaleHeight);
        bitmap = bitmap == null ? BitmapFactory.decodeResource(context.getResources(), defaultImageId) : bitmap;
        return compressJpegToSize(bitmap, maxSizeKb);
    }

    /**
     * Returns null when the file cannot be decoded, otherwise JPEG bytes reduced toward maxSizeKb.
     */
    public static byte[] loadAndCompress(String filePath, float reqWidth, float reqHeight, double maxSizeKb) {
        Bitmap bitmap = decodeScaledBitmap(filePath,reqWidth,reqHeight);
        if (bitmap == null) {
            return null;
        } else {
            return compressJpegToSize(bitmap, maxSizeKb);
        }
    }

    /**
     * Encodes at quality 100, then re-encodes at 90, 80, down to 0 while the size in whole KB is
     * at or above the limit. Example: a 40 KB result with maxSizeKb 32 is retried at 90; if that
     * gives 30 KB, the loop stops. Even after quality 0 the output can still exceed the limit.
     */
    public static byte[] compressJpegToSize(Bitmap bitmap, double maxSizeKb) {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, result);
        int quality = 90;
        // stop once the lowest valid quality has been tried
        while (result.toByteArray().length / 1024 >= (int) maxSizeKb && quality >= 0) {
            result.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, result);
            quality += -10;
        }
        return result.toByteArray();
    }

    /**
     * Treats null, whitespace-only text and the literal "null" in any case as blank. The "null"
     * check uses the untrimmed text, so " null" is not blank.
     */
    public static boolean isBlank(String msg) {
        return msg == null || "".equals(msg.trim()) || "null".equalsIgnoreCase(msg);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The drawable must be a BitmapDrawable; any other subclass makes the cast throw
        // ClassCastException. Null maps to null.
        return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Always encodes lossless PNG at quality 100, so the byte size depends only on the pixel count
     * and content. The bitmap is recycled after encoding only when asked.
     */
    private static byte[] compressPng(Context context, @IdRes int defaultImage, Bitmap bitmap, boolean needRecycle) {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), defaultImage);
        }
        // compress to png
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, result);

        if (needRecycle && bitmap != null) {
            bitmap.recycle();
        }

        byte[] imageBytes = result.toByteArray();

        try {
            result.close();
        } catch (IOException e) {
            DebugLog.log("ShareUtils--->", e);
        }

        return imageBytes;
    }

    /**
     * The two size arguments are target pixel dimensions, not factors. The matrix scale is target
     * divided by current size, so 800x600 with targets 400 and 300 scales by 0.5 on both axes.
     * Filtering is enabled for smoother output.
     */
    public static Bitmap scaleBitmap(Bitmap origin, double scaleWidth, double scaleHeight) {
        if (origin == null) {
            return null;
        }
        float width = origin.getWidth();
        float height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) scaleWidth / width, (float) scaleHeight / height);
        return Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);
    }

    /**
     * Blank paths, including the text "null", fail before any file-system check is made.
     */
    public static boolean isFileAvailable(String filePath) {
        if (isBlank(filePath)) {
            DebugLog.d("ShareUtils--->", "filepath is empty");
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            DebugLog.d("ShareUtils--->", "file is not exists");
            return false;
        }

        return true;
    }

    /**
     * Adds paramsKey to the query part, keeping any fragment after the last '#' at the end.
     * Example: "a?x=1#f" with "k=v" becomes "a?x=1&k=v#f". Empty or null URLs are returned
     * unchanged.
     */
    public static String appendParam(String url, String paramsKey) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String result;
        if (url.contains("#")) {
            int start = url.lastIndexOf('#');
            String subBefore = url.substring(0, start);
            String subAfter = url.substring(start);
            result = appendQuery(subBefore, paramsKey) + subAfter;
        } else {
            result = appendQuery(url, paramsKey);
        }

        return result;
    }

    /**
     * Picks the separator: no '?' gives "a?k", a trailing '?' or '&' gives a direct append, and
     * anything else gets '&'. paramsKey is not encoded.
     */
    private static String appendQuery(String url, String paramsKey) {
        if (url.contains("?")) {
            if (!url.endsWith("?") && !url.endsWith("&")) {
                return url + "&" + paramsKey;
            } else {
                return url + paramsKey;
            }
        } else {
            return url + "?" + paramsKey;
        }
    }

    public static void sendPlayerEvent() {
        ModuleManager.getInstance().getPlayerModule().sendDataToModule(PlayerExBean.obtain(212));
    }

    /**
     * Wraps the status, the platform parsed from the channel and the target id into one payload,
     * sent to the other module under action code 135.
     */
    public static void sendThirdPartyShareResult(int result, String channel, String targetId) {
        final PaopaoThirdPartyShareData data = new PaopaoThirdPartyShareData();
        data.setStatus(result);
        data.setPlatform(parsePlatform(channel));
        data.setExtraInfo(targetId);

        // send result
        PaoPaoExBean bean = new PaoPaoExBean(135);
        bean.obj1 = data;
        ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(bean);
    }

    /**
     * Unknown, empty or null channels all fall back to PAOPAO, so the result is never null.
     */
    public static PaopaoThirdPartyShareData.Platform parsePlatform(String channel) {
        PaopaoThirdPartyShareData.Platform platform = PaopaoThirdPartyShareData.Platform.PAOPAO;
        if (TextUtils.isEmpty(channel)) {
            return platform;
        }

        switch (channel) {
            case "paopao":
                platform = PaopaoThirdPartyShareData.Platform.PAOPAO;
                break;
            case "fb":
                platform = PaopaoThirdPartyShareData.Platform.FB;
                break;
            case "zfb":
                platform = PaopaoThirdPartyShareData.Platform.ZFB;
                break;
            case "qq":
                platform = PaopaoThirdPartyShareData.Platform.QQ;
                break;
            case "qqsp":
                platform = PaopaoThirdPartyShareData.Platform.QQ_ZONE;
                break;
            case "wechat":
                platform = PaopaoThirdPartyShareData.Platform.WE_CHAT;
                break;
            case "wechatpyq":
                platform = PaopaoThirdPartyShareData.Platform.WE_CHAT_PYQ;
                break;
            case "xlwb":
                platform = PaopaoThirdPartyShareData.Platform.WB;
                break;
            case "line":
                platform = PaopaoThirdPartyShareData.Platform.LINE;
                break;
            case "link":
                platform = PaopaoThirdPartyShareData.Platform.LINK;
                break;
            default:
                break;
        }

        return platform;
    }

    public static boolean isZeroOrEmpty(String value) {
        return TextUtils.isEmpty(value) || "0".equals(value);
    }

    /**
     * Joins entries as key=value pairs separated by '&', in the map's iteration order, without
     * URL-encoding. Null or empty values become an empty string. Example: {a:"1", b:null} gives
     * "a=1&b=". A null map returns null and an empty map returns "".
     */
    public static String mapToQueryString(Map<String, String> paramsMap) {
        String queryString = null;
        if (paramsMap != null) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry :
                    paramsMap.entrySet()) {
                String key = entry.getKey();
                String value = TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue();
                sb.append(key)
                        .append('=')
                        .append(value)
                        .append('&');
            }
            // drop the trailing '&'
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            queryString = sb.toString();
        }

        return queryString;

    }

    /**
     * Empty input counts as acceptable here, unlike isHttpUrl.
     */
    public static boolean isEmptyOrHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        return isHttpUrl(url);
    }

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return url.trim().startsWith("http");
    }

    /**
     * The share URL must be a network address, while the image URL may be missing or must also
     * start with "http".
     */
    public static boolean checkShareUrls(String url, String bitmapUrl) {
        if (!isHttpUrl(url)) {
            DebugLog.log("ShareUtils--->", "url is empty or url is not a network address");
            return false;
        }

        if (!isEmptyOrHttpUrl(bitmapUrl)) {
            DebugLog.log("ShareUtils--->", "bitmapUrl is not avaliable, must be a network address");
            return false;
        }

        return true;
    }

    public static boolean isQiyiAppAllowed(Context context) {
        return !FbNoop.isNoop && ApkInfoUtil.isQiyiPackage(context);
    }

    /**
     * Both the stored preference flag, default false, and the bean's player-video origin must be
     * true.
     */
    public static boolean isWechatJumpEnabled(Context context, ShareBean shareBean) {
        return SharedPreferencesFactory.get(context, "WECHAT_JUMP_ENABLE", false) && shareBean.isFromPlayerVideo();
    }

    /**
     * Returns true as soon as ShareManager reports it is initialized; the stored flag, default
     * false, is consulted only otherwise.
     */
    private static boolean isWechatMiniAppEnabled(Context context) {
        if (!ShareManager.getInstance().isUninitialized()) {
            return true;
        }
        return SharedPreferencesFactory.get(context, "WECHAT_MINI_APP_ENABLE", false);
    }

    /**
     * Only the exact channel "wechat" qualifies; "wechatpyq" and others return false before any
     * preference or version check.
     */
    public static boolean canShareViaWechat(Context context, ShareBean shareBean) {
        return "wechat".equals(shareBean.getChannel())
                && isWechatMiniAppEnabled(context)
                && isWechatVersionOk(context);
    }

    public static boolean isWechatVersionOk(Context context) {
        // The minimum is fixed at "6.5.6" and the comparison is delegated to
        // StringUtils.compareVersion, not to the local compareVersion.
        String version = AppUtils.getVersionName(context, "com.tencent.mm");

        DebugLog.log("ShareUtils--->", "wechat version is : ", version);

        return StringUtils.compareVersion(version, "6.5.6") >= 0;
    }

    /**
     * isDestroyed exists only from API 17, so older devices check just null and isFinishing.
     */
    public static boolean isActivityAlive(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !(activity == null || activity.isFinishing() || activity.isDestroyed());
        }

        return !(activity == null || activity.isFinishing());
    }

    /**
     * Accepts either a remote http address or a path to an existing local file.
     */
    public static boolean isShareableImage(String imageUrl) {
        return isNonEmptyHttpUrl(imageUrl) || isFileAvailable(imageUrl);
    }

    public static boolean isNonEmptyHttpUrl(String url) {
        // Rejects null, empty, blank and "null" text before testing the "http" prefix on the
        // trimmed value.
        return !(TextUtils.isEmpty(url) || isBlank(url)) && url.trim().startsWith("http");
    }

    public static boolean isLocalFileValid(String filePath) {
        return isFileAvailable(filePath);
    }

    /**
     * Remote addresses are always accepted, but a local file path counts only on Android 10 (API
     * 29) and later.
     */
    public static boolean isImageValid(String url) {
        if (isNonEmptyHttpUrl(url)) {
            return true;
        }

        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && isLocalFileValid(url);
    }

    /** Only an Activity context shows the loading dialog. */
    public static void showLoadingDialog(Context context, String message) {
        if (context instanceof Activity) {
            QYTips.showVertLoadingDialog((Activity) context, message);
        }
    }

    public static void dismissLoadingDialog() {
        QYTips.dismissDialog();
    }

    /**
     * Asks the passport module for the login state using query code 100. A logged-in user goes
     * straight to the report page. Otherwise a PassportCallback is registered before the login
     * page starts, so the report page opens only after a successful login.
     */
    public static void ensureLoginAndReport(Context context, ShareBean shareBean) {
        boolean isLogin = (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100));
        if (isLogin) {
            openReportPage(context, shareBean);
        } else {
            ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(220), new PassportCallback(context, shareBean));

            QYIntent qyIntent = new QYIntent("iqiyi://router/passport/lite");
            qyIntent.withParams("actionid", 17);
            // The request code matters only for startForResult; a non-Activity context has no
            // result to receive, so plain start is used.
            qyIntent.setRequestCode(20001);
            if (context instanceof Activity) {
                ActivityRouter.getInstance().startForResult((Activity) context, qyIntent);
            } else {
                ActivityRouter.getInstance().start(context, qyIntent);
            }
        }
    }

    /**
     * Reads the user id from passport query 101, using an empty uid when there is no user or login
     * response. It builds the default report URL from uid and tvid and opens it in a web view with
     * request code 20000.
     */
    public static void openReportPage(Context context, ShareBean shareBean) {
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));

        String uid = "";
        if (userInfo != null) {
            UserInfo.LoginResponse loginResponse = userInfo.getLoginResponse();
            uid = loginResponse == null ? "" : loginResponse.getUserId();
        }
        String reportUrl = new StringBuilder("http://m.video.example/m5/feedback/videoReport.html?")
                .append("uid=")
                .append(uid)
                .append("&")
                .append("tvid=")
                .append(shareBean.getTvid())
                .append("&")
                .append("platform=" + "2")
                .append("&")
                .append("isHideNav=true")
                .toString();

        // A non-empty "key_report_url" in the share bundle replaces the default URL. The uid,
        // platform and isHideNav values are then appended to it through appendQuery.
        Bundle shareBundle = shareBean.getShareBundle();

        if (shareBundle != null && !TextUtils.isEmpty(shareBundle.getString("key_report_url"))) {
            if (!TextUtils.isEmpty(shareBundle.getString("key_report_url"))) {
                reportUrl = shareBundle.getString("key_report_url");

                if (ShareStatistics.needTransferShareBean()) {
                    ShareResultTransfer.getInstance().setShareBean(shareBean);
                    // Runs before the uid append, so a tvid query parameter in the replacement URL
                    // overwrites the bean's tvid that ShareResultTransfer now holds.
                    updateTvidFromUrl(shareBean, reportUrl);
                }
                reportUrl = appendQuery(reportUrl, "uid=" + uid + "&platform=2&isHideNav=true");
            }
        } else {
            // Without a replacement URL, the bean is still handed to ShareResultTransfer when
            // statistics ask for it, but its tvid is left as is.
            if (ShareStatistics.needTransferShareBean()) {
                ShareResultTransfer.getInstance().setShareBean(shareBean);
            }
        }

        WebViewConfiguration configuration = new WebViewConfiguration.Builder()
                .setLoadUrl(reportUrl)
                .setDisableAutoAddParams(true)
                .setHaveMoreOperationView(false)
                .setTitle(context.getString(ShareResourceDef.ShareStringResources.sns_title_report))
                .setEntrancesClass(ShareUtils.class.getName() + "," + "ShareUtils")
                .setFirstEntrance(EntranceConstants.FIRST_ENTRANCE)
                .setSecondEntrance(EntranceConstants.SECOND_ENTRANCE_REPORT)
                .build();
        CommonWebViewHelper.getInstance().openWebView(context, configuration, 20000);
    }

    /**
     * Example: "…?tvid=123&x=1" sets the bean's tvid to "123". A missing or blank parameter leaves
     * the existing tvid untouched.
     */
    private static void updateTvidFromUrl(ShareBean shareBean, String reportUrl) {
        if (isBlank(reportUrl)) {
            return;
        }

        Uri uri = Uri.parse(reportUrl);
        String tvid = uri.getQueryParameter("tvid");
        if (!isBlank(tvid)) {
            shareBean.setTvid(tvid);
        }
    }

    /**
     * On API 29 and later the file goes into the app's internal "share" folder and is also
     * inserted into MediaStore. Earlier versions write to a "share" folder at the external storage
     * root. Both paths send a media-scan broadcast. Returns the absolute path, or "" if writing
     * fails.
     */
    public static String saveBitmapToGallery(Context context, Bitmap source) {
        File dir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dir = StorageCheckor.getInternalStorageFilesDir(context, "share");

        } else {
            String dir_name = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "share";
            dir = new File(dir_name);
        }
        if (!dir.exists()) {
            dir.mkdir();
        }
        // The name is the current time in milliseconds, so two saves within the same millisecond
        // map to the same file.
        String filename = System.currentTimeMillis() + ".jpg";
        File file = new File(dir, filename);
        FileOutputStream out = null;
        try {
            //通过io流的方式来压缩保存图片
            out = new FileOutputStream(file);
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), filename, null);
            }

            Uri uri = Uri.fromFile(file);
            //通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

        } catch (IOException e) {
            DebugLog.log("ShareUtils--->", e);
            if (out != null) {
                try {
                    out.close();
                } catch (IOException closeException) {
                    DebugLog.log("ShareUtils--->", closeException);
                }
            }
            return "";
        }

        return file.getAbsolutePath();
    }

    /**
     * Holds weak references so a pending login does not keep the activity or bean reachable. When
     * either has been collected by the time login succeeds, nothing happens.
     */
    private static class PassportCallback extends Callback {
        private WeakReference<Context> contextRef;
        private WeakReference<ShareBean> shareBeanRef;

        private PassportCallback(Context context, ShareBean shareBean) {
            contextRef = new WeakReference<>(context);
            shareBeanRef = new WeakReference<>(shareBean);
        }

        @Override
        public void onSuccess(Object o) {
            if (contextRef == null || contextRef.get() == null) {
                // do not finish activity no context
                return;
            }
            if (shareBeanRef == null || shareBeanRef.get() == null) {
                // do not finish activity no data
                return;
            }
            openReportPage(contextRef.get(), shareBeanRef.get());
        }

        @Override
        public void onFail(Object o) {
            // A failed or cancelled login finishes the calling activity; a non-Activity context is
            // left alone.
            if (contextRef.get() instanceof Activity) {
                (((Activity) contextRef.get())).finish();
            }
        }
    }

    /**
     * Sends the package name to the plugin center module as action code 104.
     */
    public static void requestPluginInstall(String packageName) {
        PluginCenterExBean obtain = PluginCenterExBean.obtain(104);
        obtain.packageName = packageName;
        ModuleManager.getInstance().getPluginCenterModule().sendDataToModule(obtain);
    }

    /**
     * Compares the main looper with this thread's looper; a thread without a looper gets null and
     * so returns false.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static boolean isAppForeground() {
        return AppStateUtils.isForeground();
    }

    /**
     * Pinned shortcuts exist only from API 26, so earlier versions and a missing ShortcutManager
     * both return false. Id comparison is exact and case-sensitive.
     */
    public static boolean isShortcutPinned(Context context, String id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);

            if (shortcutManager != null) {
                for (ShortcutInfo shortcutInfo : shortcutManager.getPinnedShortcuts()) {
                    if (shortcutInfo.getId().equals(id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void logThrowable(Throwable throwable) {
        ExceptionUtils.printStackTrace(throwable);
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        return AppIntentUtils.isIntentAvailable(context, intent);
    }

    /**
     * Chooses between the dark "new" icon set and the default set. Any channel outside the listed
     * ones, including "poster" itself, gets the poster icon.
     */
    public static int getShareLoginIcon(boolean isLoginVersion, String channel) {
        if (isLoginVersion) {
            switch (channel) {
                case "paopao":
                    return ShareResourceDef.ShareDrawables.share_login_pp_dark_new;
                case "wechatpyq":
                    return ShareResourceDef.ShareDrawables.share_login_pyq_dark_new;
                case "wechat":
                    return ShareResourceDef.ShareDrawables.share_login_wx_dark_new;
                case "qq":
                    return ShareResourceDef.ShareDrawables.share_login_qq_dark_new;
                case "qqsp":
                    return ShareResourceDef.ShareDrawables.share_login_qzone_dark_new;
                case "xlwb":
                    return ShareResourceDef.ShareDrawables.share_login_sina_dark_new;
                case "zfb":
                    return ShareResourceDef.ShareDrawables.share_login_zfb_dark_new;
                case "link":
                    return ShareResourceDef.ShareDrawables.share_login_link_dark_new;
                case "poster":
                    return ShareResourceDef.ShareDrawables.share_login_poster_dark_new;
                default:
                    return ShareResourceDef.ShareDrawables.share_login_poster_dark_new;
            }
        } else {
            switch (channel) {
                case "paopao":
                    return ShareResourceDef.ShareDrawables.share_login_pp;
                case "wechatpyq":
                    return ShareResourceDef.ShareDrawables.share_login_pyq;
                case "wechat":
                    return ShareResourceDef.ShareDrawables.share_login_wx;
                case "qq":
                    return ShareResourceDef.ShareDrawables.share_login_qq;
                case "qqsp":
                    return ShareResourceDef.ShareDrawables.share_login_qzone;
                case "xlwb":
                    return ShareResourceDef.ShareDrawables.share_login_sina;
                case "zfb":
                    return ShareResourceDef.ShareDrawables.share_login_zfb;
                case "link":
                    return ShareResourceDef.ShareDrawables.share_login_link;
                case "poster":
                    return ShareResourceDef.ShareDrawables.share_login_poster;
                default:
                    return ShareResourceDef.ShareDrawables.share_login_poster;
            }
        }

    }

    /**
     * Channels that share one title, such as "wechat" with "wechatpyq", fall through to the same
     * string. Blank or unlisted channels get "".
     */
    public static String getChannelTitle(Context context, ShareBean shareBean) {
        String title = "";

        String channel = shareBean.getChannel();
        if (isBlank(channel)) {
            return title;
        }

        switch (channel) {
            case "wechat":
            case "wechatpyq":
                title = context.getString(ShareResourceDef.ShareStringResources.sns_channel_wechat);
                break;
            case "qq":
            case "qqsp":
                title = context.getString(ShareResourceDef.ShareStringResources.sns_title_qq);
                break;
            case "xlwb":
                title = context.getString(ShareResourceDef.ShareStringResources.sns_channel_weibo);
                break;
            case "zfb":
                title = context.getString(ShareResourceDef.ShareStringResources.sns_title_zhifubao);
                break;
            default:
                break;

        }
        return title;

    }

    /**
     * True only when this app's own package name equals appPackage.
     */
    public static boolean isOwnPackage(@NonNull Context context){
        String packageName = context.getPackageName();
        return appPackage.equals(packageName);
    }
}
