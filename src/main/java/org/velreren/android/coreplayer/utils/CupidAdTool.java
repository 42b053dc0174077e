/*
 * Builds small JSON objects describing device, user and ad-related state and passes each one as a
 * string to Cupid.setSdkStatus through setSdkStatusInternal. Most public methods put one or a few
 * keys, while setCupidSdkStatus assembles the full set from the network name, GPS, locale,
 * preferences and screen data. Static state is shared across calls: sAdTest keeps the last A/B
 * value so full statuses repeat it, sServiceFilterStr caches the filter once non-empty, and
 * setIqidDone stops repeat iqid sends. In most methods a JSON error is logged and the keys already
 * put are still sent.
 */
package org.velreren.android.coreplayer.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.DfpHelper;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerAdapterProvider;
import com.iqiyi.video.qyplayersdk.log.PlayerSdkLog;
import com.mcto.cupid.Cupid;
import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.baselib.utils.StringUtils;

import java.io.File;

import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.network.NetworkUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.PlatformUtil;

public class CupidAdTool {
    private static final String TAG = "{CupidAdTool}";

    /**
     * Set only after a non-empty iqid was sent; stays false while the adapter is missing or
     * returns empty, so setIqidIfNeed keeps retrying.
     */
    private static boolean setIqidDone = false;
    /**
     * Empty means not loaded yet; setCupidSdkStatus fills it from the first non-empty result and
     * reuses it afterwards.
     */
    private static String sServiceFilterStr = "";
    /**
     * Public and mutable; set by setCupidAbTest and added as tc_user_info to every full status
     * built while it is non-empty.
     */
    public static String sAdTest = "";

    public static void setNetWorkAndGPSStatus(Context context) {
        //network
        String networkType = NetworkUtils.getNetworkName(context);
        //gps
        String[] location = {"", ""};
        // Used only when it holds exactly two entries, read as longitude then latitude; otherwise
        // both coordinates go out as empty strings.
        String[] mlocation = PlayerGpsLocationUtils.getLocation();
        if (mlocation != null && mlocation.length == 2) {
            location = mlocation;
        }
        JSONObject obj = new JSONObject();
        try {
            // The network name is parsed as an integer with a fallback of 0, and any negative
            // result is raised to 0, e.g. "-1" is sent as 0.
            int state = StringUtils.toInt((Object) networkType, 0);
            if (state < 0) {
                state = 0;
            }
            obj.put("network", state);
            obj.put("gps_longitude", location[0]);
            obj.put("gps_latitude", location[1]);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }

        String status = obj.toString();
        PlayerSdkLog.verbose(TAG, "setSdkStatus() ### ", status);
        setSdkStatusInternal(status);
    }

    public static void setScreenOrientation(int orientation) {
        JSONObject obj = new JSONObject();
        try {
            String s_k = "vertical";
            // Any value other than landscape, including portrait and undefined, is sent as
            // vertical.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                s_k = "horizontal";
            }
            obj.put("screen_status", s_k);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }

        String status = obj.toString();
        PlayerSdkLog.verbose(TAG, "setSdkStatus() ### ", status);
        setSdkStatusInternal(status);
    }

    public static void setCaPath(String caPath) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ca_path", caPath);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }

        String status = obj.toString();
        PlayerSdkLog.verbose(TAG, "setSdkStatus() ### ", status);
        setSdkStatusInternal(status);
    }

    public static void setAdPath(String pumaCachePath, String cupidCachePath, String cubeCachePath) {
        JSONObject obj = new JSONObject();
        try {
            // getSdAvailableBlock returns bytes; two integer divisions by 1024 give whole
            // mebibytes rounded down, e.g. 5,000,000 bytes becomes 4.
            long freeDiskSpace = getSdAvailableBlock(cupidCachePath);
            freeDiskSpace = freeDiskSpace / 1024 / 1024;
            obj.put("cube_cache_path", cubeCachePath);
            obj.put("puma_cache_path", pumaCachePath);
            obj.put("cupid_cache_path", cupidCachePath);
            obj.put("free_disk_space", freeDiskSpace);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }

        String status = obj.toString();
        PlayerSdkLog.verbose(TAG, "setSdkStatus() ### ", status);
        setSdkStatusInternal(status);
    }

    /**
     * Unlike the other setters, the send happens inside the try, so a JSON error sends nothing at
     * all.
     */
    public static void setAdSwitch(String useDataSetByPartner) {
        JSONObject object = new JSONObject();
        try {
            object.put("use_partner_data", useDataSetByPartner);
            String setSpecifyParam = object.toString();
            PlayerSdkLog.verbose(TAG, "setAdSwitch:", setSpecifyParam);
            setSdkStatusInternal(setSpecifyParam);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }
    }

    public static void setCupidSdkStatusForMac() {
        String macAddress = QyContext.getMacAddress(PlayerGlobals.appContext);
        JSONObject object = new JSONObject();
        try {
            object.put("mac_address", macAddress);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }
        setSdkStatusInternal(object.toString());
    }

    /**
     * Sends the full status in a single JSON object; orientation maps to screen_status as in
     * setScreenOrientation.
     */
    public static void setCupidSdkStatus(int orientation) {
        TraceUtils.beginSection("CupidDataTools.setSdkStatus");
        //network    
        Context context = PlayerGlobals.appContext;
        String networkType = NetworkUtils.getNetworkName(context);
        //locale
        String locale = PlayerCommonUtils.getLocalMod();
        //service filter
        if (TextUtils.isEmpty(sServiceFilterStr)) {
            sServiceFilterStr = PlayerCommonUtils.getServiceFilter();
        }
        //gps
        String[] location = {"", ""};
        String[] mlocation = PlayerGpsLocationUtils.getLocation();
        if (mlocation != null && mlocation.length == 2) {
            location = mlocation;
        }
        //dfp
        String dfp = DfpHelper.getInstance().getDfp(context);

        JSONObject obj = new JSONObject();
        String use_partner_data = "0";
        // The stored preference, defaulting to "0", overwrites the initial "0".
        use_partner_data = SharedPreferencesFactory.get(QyContext.getAppContext(), "ad_switch_in_privacy_setting", "0");
        String newUser = "0";
        try {
            int state = StringUtils.toInt((Object) networkType, 0);
            if (state < 0) {
                state = 0;
            }
            obj.put("network", state);
            obj.put("service_filter", sServiceFilterStr);
            obj.put("locale", locale);
            // Lowercased system language, or an empty string when the language is empty or null.
            obj.put("lang", TextUtils.isEmpty(ModeContext.getSysLangString()) ? "" : ModeContext.getSysLangString().toLowerCase());
            obj.put("platform_code", PlatformUtil.getPlatformCode(context));
            String s_k = "vertical";
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                s_k = "horizontal";
            }
            obj.put("screen_status", s_k);
            obj.put("gps_longitude", location[0]);
            obj.put("gps_latitude", location[1]);
            // Both log flags follow PlayerSdkLog.isDebug() and are sent as "1" or "0".
            obj.put("open_cupid_log_out", PlayerSdkLog.isDebug() ? "1" : "0");
            obj.put("open_cupid_log_to_console", PlayerSdkLog.isDebug() ? "1" : "0");
            obj.put("use_partner_data", use_partner_data);
            // dfp and tc_user_info are left out entirely when empty rather than sent as empty
            // strings.
            if (!TextUtils.isEmpty(dfp)) {
                obj.put("dfp", dfp);
            }
            if (!TextUtils.isEmpty(sAdTest)) {
                obj.put("tc_user_info", sAdTest);
            }
            // The first matching check wins: teen mode gives "2", an active sign-in window "4",
            // displayDensity equal to 1 gives "1", the silent-user flag "5", otherwise "0". For
            // example, teen mode on with an active window still sends "2".
            if (isTeenModeFromSp()) {
                newUser = "2";
            } else if (isReCallFromSp()) {
                newUser = "4";
            } else if (PlayerGlobals.displayDensity == 1) {
                newUser = "1";
            } else if (isReCallNewFromSp()) {//判断沉默用户
                newUser = "5";
            }
            obj.put("new_user_type", newUser);
            // A special-id package forces "1" without reading KEY_AD_CTRL; the other preference
            // values default to empty strings.
            obj.put("ad_free_type", AppConstants.isSpecialIdPackage() ? "1" : SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_AD_CTRL", ""));
            obj.put("free_time", SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_AD_FIRSTDATE", ""));
            obj.put("low_user_type", SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_AD_USERTYPE", ""));
            obj.put("ab_test_info", SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_AD_TESTGROUP", ""));
            obj.put("resolution", ScreenUtils.getResolution(QyContext.getAppContext(), ","));
            obj.put("phone_manufacturer", Build.BRAND);
            obj.put("gray_app_version", QyContext.getHuiduVersion());
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }

        String status = obj.toString();
        PlayerSdkLog.debug(TAG, "setCupidSdkStatus() ### ", status);
        setSdkStatusInternal(status);
        TraceUtils.endSection();
    }

    /**
     * True only while the current time in milliseconds lies strictly inside the window starting at
     * the stored begin time for the stored length. With both defaults of -1 the end is -2, so the
     * result is false. With begin 1000 and length 500, only 1001 to 1499 match.
     */
    public static boolean isReCallFromSp() {
        //1.从sp里获取value
        long beginTime = SharedPreferencesFactory.get(QyContext.getAppContext(),
                "sign_in_no_ad_begin_time", -1L);
        long duration = SharedPreferencesFactory.get(QyContext.getAppContext(),
                "sign_in_no_ad_time_length", -1L);
        long curTime = System.currentTimeMillis();
        //2.比较当前时间与免广告时间段的关系
        if (curTime > beginTime && curTime < (beginTime + duration)) {
            return true;
        }
        return false;
    }

    //推送召回用户判断-无广告
    public static boolean isReCallNewFromSp() {
        boolean isRecall = false;
        // Only a stored value of exactly 1 counts; the default 0 or any other value gives false.
        int isReCall = SharedPreferencesFactory.get(QyContext.getAppContext(), "key_silent_user_ad_free", 0);
        isRecall = isReCall == 1;
        return isRecall;
    }

    public static void setCupidAbTest(String abTestInfo) {
        // An empty value is ignored and does not clear a previously stored sAdTest.
        if (TextUtils.isEmpty(abTestInfo)) {
            return;
        }
        sAdTest = abTestInfo;

        JSONObject obj = new JSONObject();
        try {
            obj.put("tc_user_info", abTestInfo);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }
        String status = obj.toString();
        PlayerSdkLog.debug(TAG, "setCupidAbTest() ### ", status);
        setSdkStatusInternal(status);
    }

    /**
     * Sends only new_user_type, using the same precedence as setCupidSdkStatus but without the
     * silent-user check, so that case reports "0" here instead of "5".
     */
    public static void setCupidSdkStatusAdCtrl() {
        TraceUtils.beginSection("CupidDataTools.setCupidSdkStatusAdCtrl");

        JSONObject obj = new JSONObject();
        try {
            String newUser = "0";
            if (isTeenModeFromSp()) {
                newUser = "2";
            } else if (isReCallFromSp()) {
                newUser = "4";
            } else if (PlayerGlobals.displayDensity == 1) {
                newUser = "1";
            }
            obj.put("new_user_type", newUser);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }

        String status = obj.toString();
        PlayerSdkLog.verbose(TAG, "setSdkStatus() ### ", status);
        setSdkStatusInternal(status);
        TraceUtils.endSection();
    }

    /**
     * The given object is sent as-is; its keys are not checked or filtered.
     */
    public static void setCupidSdkStatusFreeAd(JSONObject free) {
        TraceUtils.beginSection("CupidDataTools.setCupidSdkStatusOther");

        String status = free.toString();
        PlayerSdkLog.verbose("PLAY_SDK_AD_CORE", TAG, "setSdkStatusOther() ### ", status);
        setSdkStatusInternal(status);
        TraceUtils.endSection();
    }

    public static boolean isTeenModeFromSp() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_YOUTH_MODEL_IS_OPEN", false);
    }

    /**
     * Returns available bytes on the filesystem holding path, or its nearest existing ancestor
     * directory, or 0 when no ancestor exists.
     */
    public static long getSdAvailableBlock(String path) {
        File sdCardDir = new File(path);
        // walk up to the nearest existing directory
        while (sdCardDir != null && (!sdCardDir.exists() || !sdCardDir.isDirectory())) {
            sdCardDir = sdCardDir.getParentFile();
        }
        if (sdCardDir == null || !sdCardDir.exists()) {
            PlayerSdkLog.debug(TAG, "path:", path, " not exist");
            return 0;
        } else {
            String dir = sdCardDir.getAbsolutePath();
            StatFs sf = new StatFs(dir);
            long bSize = sf.getBlockSize();
            long bCount = sf.getAvailableBlocks();
            // Both factors are widened to long before multiplying, so large volumes do not
            // overflow int.
            return bSize * bCount;
        }
    }

    /*
     * oaid
     */
    public static void setOaId() {
        String oaid = QyContext.getOAID(QyContext.getAppContext());
        JSONObject obj = new JSONObject();
        try {
            obj.put("oaid", oaid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlayerSdkLog.debug(TAG, " setOaId:", obj.toString());
        setSdkStatusInternal(obj.toString());
    }

    public static void setAdxAdSwitch(int switchIndex) {
        JSONObject obj = new JSONObject();
        try {
            // switchIndex is put as a JSON number, not a string.
            obj.put("adx_ad_switch", switchIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlayerSdkLog.debug(TAG, " setAdxAdSwitch:", obj.toString());
        setSdkStatusInternal(obj.toString());
    }

    public static void setSdkStaus(String key, String value) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlayerSdkLog.debug(TAG, " setSdkStaus:", obj.toString());
        setSdkStatusInternal(obj.toString());
    }

    /**
     * Puts value with its own JSON type, e.g. an Integer becomes a number; arguments whose static
     * type is String select the other overload.
     */
    public static void setSdkStaus(String key, Object value) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlayerSdkLog.debug(TAG, " setSdkStaus:", obj.toString());
        setSdkStatusInternal(obj.toString());
    }

    /**
     * With no player adapter or an empty iqid it returns without setting the flag, so a later call
     * tries again.
     */
    public static void setIqidIfNeed() {
        if (setIqidDone) {
            return;
        }
        IPlayerAdapter qiyiPlayerAdapter = PlayerAdapterProvider.getPlayerAdapter();
        if (qiyiPlayerAdapter != null) {
            String iqid = qiyiPlayerAdapter.getIqid(QyContext.getAppContext());
            if (!StringUtils.isEmpty(iqid)) {
                setSdkStaus("iqid", iqid);
                setIqidDone = true;
            }
        }
    }

    /**
     * The string is passed on unparsed; isLog only controls the debug log.
     */
    public static void setJsonSdkStatus(String jsonSdkStatus, boolean isLog) {
        if (isLog) {
            PlayerSdkLog.debug(TAG, "setJsonSdkStatus. jsonSdkStatus:", jsonSdkStatus);
        }
        setSdkStatusInternal(jsonSdkStatus);
    }

    // Cupid calls are moved off the main thread
    private static void setSdkStatusInternal(final String statusJson) {
        // On the main looper the send is posted through JobManagerUtils, and this method returns
        // before Cupid receives the status. On any other thread, including one with no looper
        // where myLooper is null, Cupid.setSdkStatus runs synchronously.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Cupid.setSdkStatus(statusJson);
                }
            }, TAG);
        } else {
            Cupid.setSdkStatus(statusJson);
        }
    }
}
