/*
 * Manages the native player core as a single shared instance: it starts the core, sets up its
 * download and live modules, and sends it configuration. initializeIQiyiPlayer runs the native
 * init. initPumaSuccess then starts the live controller, two P2P modules (type 0 for on-demand,
 * type 3 for live) and the settings batches. Almost every setting travels as a JSON string passed
 * to PumaPlayer.SetMctoPlayerState, and a JSON object can hold each key only once. Shared state
 * lives on DLController: its play core status carries the player-initialized flag that many pushes
 * check first, and unInitializeIQiyiPlayer clears it. The reload paths choose between a full
 * teardown and reload when no video is playing, and loading extra modules into the running core
 * when one is.
 */
package org.velreren.android.coreplayer.bigcore;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.util.PlayerFeatureHelper;
import com.iqiyi.video.qyplayersdk.util.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerTrafficHelper;
import com.mcto.player.livecontroller.LiveController;
import com.mcto.player.livecontroller.MctoLiveControllerParams;
import com.mcto.player.mctoplayer.MctoPlayerP2PParams;
import com.mcto.player.mctoplayer.MctoPlayerParams;
import com.mcto.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtils;

import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.network.NetworkUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.update.PlayKernelLibrarysMapping;
import org.velreren.android.coreplayer.update.CodecRuntimeStatus;
import org.velreren.android.coreplayer.utils.CupidAdTool;
import org.velreren.android.coreplayer.utils.MobileQosUtils;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.android.coreplayer.utils.TraceUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.OperatorUtil;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

/**
 * 主要管理版本核心库模块事件
 */
public class BigCoreModuleManager {

    /**
     * Holder idiom: the JVM creates INSTANCE once, lazily, the first time getInstance touches this
     * nested class, so no explicit locking is needed.
     */
    private static class BigCoreModuleManagerHolder {
        private static final BigCoreModuleManager INSTANCE = new BigCoreModuleManager();
    }

    /**
     * Private, so getInstance is the only way to reach the manager.
     */
    private BigCoreModuleManager() {
    }

    public static BigCoreModuleManager getInstance() {
        return BigCoreModuleManagerHolder.INSTANCE;
    }

    /**
     * 初始化核心库所有模块
     */
    public boolean initializeIQiyiPlayer(MctoPlayerParams params, Context context) {
        // The native init returns an int status. Only 0 maps to true; every other code makes this
        // method return false.
        int result = PumaPlayer.InitializeMctoPlayer(params, context);
        PlayerLog.d("PLAY_SDK_LOADLIB", " InitializeMctoPlayer = " + result);
        return result == 0;
    }

    /**
     * Order matters. The live controller and both P2P modules come first. intPlayerState then
     * returns at once unless the play core status already marks the player initialized.
     * setHcdnParams runs last and also caches the HCDN version from the loaded core.
     */
    public void initPumaSuccess(MctoLiveControllerParams params, Context context) {
        LiveController.InitializeLiveController(params);
        initializeP2P(context);
        initializeLive(context);

        intPlayerState(context);
        setHcdnParams(context);
    }

    /**
     * 反初始化所有的模块
     */
    public void unInitializeIQiyiPlayer() {
        // Teardown runs in the reverse of initPumaSuccess: P2P modules, then the player, then the
        // live controller. Clearing the initialized flag afterwards makes intPlayerState,
        // updateFlowNetworkState, partialoadBigCore and the job in loadHcdnLivenet skip their
        // pushes until the flag is set again.
        PumaPlayer.UninitializeMctoP2PModule(-1);
        PumaPlayer.UnInitializeMctoPlayer();
        LiveController.UninitializeLiveController();
        DLController.getInstance().getPlayCoreStatus().isInitializeIQiyiPlayer =  false;
    }

    public void reLoadSoForPlugin(Context context) {
        // Only non-main processes go past the check below. There the download is marked finished,
        // and only a simplified big core is acted on.
        boolean mainProcess = QyContext.isMainProcess(context);
        Thread thread = Thread.currentThread();
        PlayerLog.d("PLAY_SDK_LOADLIB", " reLoadSoForPlugin mainProcess = ", mainProcess,
                " thread id = ", thread.getId(), " thread name = ", thread.getName());
        // 主进程不在这里处理
        if (mainProcess) {
            return;
        }

        DLController.getInstance().setDownloadFinish(true);
        if (DLController.getInstance().checkIsSimplifiedBigCore()) {
            if (!DLController.getInstance().isPlayerRunning()) {// 说明没在播放，可以进行so替换，走下载回调里的逻辑
                // Full swap while idle: the old native modules are released and the initialized
                // flag is cleared before init (second argument true), loadLib and applyPlayCore
                // run again on the new libraries.
                unInitializeIQiyiPlayer();
                DLController.getInstance().init(context, true);
                DLController.getInstance().loadLib();
                DLController.getInstance().applyPlayCore();
            } else {//在播放视频，不能进行so替换，从这里开始走
                // During playback the libraries stay in place. loadExtraSo only pushes partial
                // module paths and repeats the P2P and live setup on the running core.
                loadExtraSo(context);
            }
        }
    }

    public void reloadSo(Context context) {
        // Two branches. If libraries were never loaded and the core is the system core, a
        // first-time init runs with the other-process-play strategy flag, then returns. Otherwise
        // only a finished download on a simplified big core triggers the idle or playing split.
        // Any other state does nothing.
        if (!DLController.getInstance().hasloadLibExecuted() && DLController.getInstance().checkIsSystemCore()) {
            // so未加载且为系统内核时，执行初始化流程
            DLController.getInstance().init(context, PlayerStrategy.getInstance().isOtherProcessPlay());
            DLController.getInstance().loadLib();
            return;
        }
        if (DLController.getInstance().hasDownloadFinish() && DLController.getInstance().checkIsSimplifiedBigCore()) {
            if (!DLController.getInstance().isPlayerRunning()) {// 说明没在播放，可以进行so替换，走下载回调里的逻辑
                unInitializeIQiyiPlayer();
                // Unlike reLoadSoForPlugin, which calls init, this path only calls
                // initKernelConfig before loading.
                DLController.getInstance().initKernelConfig(context, true);
                DLController.getInstance().loadLib();
                DLController.getInstance().applyPlayCore();
            } else {//在播放视频，不能进行so替换，从这里开始走
                loadExtraSo(context);
            }

        }
    }

    public void loadExtraSo(Context context) {
        // Kernel config is prepared first, before partialoadBigCore reads partial library paths.
        // partialoadBigCore returns early unless the player is initialized, but the P2P, live and
        // HCDN steps below run either way.
        DLController.getInstance().initKernelConfig(context, true);
        partialoadBigCore(context);
        // HCDN初始化
        initializeP2P(context);
        initializeLive(context);
        setHcdnParams(context);
    }

    public void reloadSoExceptSimpleCore(Context context) {

        // The guard rules out a simplified big core, while reloadSo's download branch requires
        // one. So, as long as checkIsSimplifiedBigCore gives the same answer on both calls, only
        // reloadSo's first-time system-core branch can do work from here.
        if (DLController.getInstance().checkIsSimplifiedBigCore()) {
            // 精简版大核不处理
            return;
        }

        reloadSo(context);
    }

    /**
     * 大核初始化P2P
     */
    private void initializeP2P(Context context) {
        // The catch of UnsatisfiedLinkError below lets a missing native library fall through to
        // endSection, so the trace section still closes.
        TraceUtils.beginSection("NativePlayer.initializeP2P");
        boolean res = false;
        MctoPlayerP2PParams params = new MctoPlayerP2PParams();
        params.max_cache_size = 0;
        params.type = 0; // p2p hcdn
        // The platform value depends only on whether this is a pad platform. initializeLive uses
        // the same 7/6 pair.
        params.platform = PlatformUtil.isGpadPlatform() ? 7 : 6;
        params.platform_code = PlatformUtil.getPlatformCode(context);
        params.device_id = QyContext.getQiyiId(context);
        try {
            // 扩展参数，不要删
            String hcdnCacheSize = SharedPreferencesFactory.get(QyContext.getAppContext(),
                    "hcdn_cache_size", "101");
            // With the preference unset, extend_info becomes
            // {"hcdn_key_value_params":[{"max_disk_use_space":"101"}]}. The stored size is sent as
            // a string, not a number.
            JSONObject json = new JSONObject();
            JSONArray hcdnKeyValueParams = new JSONArray();
            JSONObject param = new JSONObject();
            param.put("max_disk_use_space", hcdnCacheSize);
            hcdnKeyValueParams.put(param);
            json.put("hcdn_key_value_params", hcdnKeyValueParams);

            params.extend_info = json.toString();
            PlayerLog.d("PLAY_SDK_GLOBAL_SETTING", "MctoPlayerP2PParams.extend_info:",
                    json.toString());
        } catch (JSONException e) {
            // On a JSON failure extend_info stays unset, and the module init below still runs with
            // the base parameters.
            if (PlayerLog.isDebug()) {
                e.printStackTrace();
            }
        }
        try {
            // res stays false if the native method cannot be linked, so the failure branch logs it
            // instead of the app crashing.
            res = PumaPlayer.InitializeMctoP2PModule(params, context);
        } catch (UnsatisfiedLinkError e) {
            ExceptionUtils.printStackTrace(e);
        }

        if (!res) {
            PlayerLog.d("PLAY_SDK_LOADLIB", " hcdn InitilizeP2PModule Failed!");
        } else {
            PlayerLog.d("PLAY_SDK_LOADLIB", " hcdn InitilizeP2PModule success!");
        }

        TraceUtils.endSection();
    }

    /**
     * 统计数据的-hcdn-upload
     */
    public void setHcdnParams(Context context) {
        // Each push wraps one key/value pair under set_p2p_params, for example
        // {"set_p2p_params":{"key":"qyid","value":"<id>"}}. A JSONObject holds set_p2p_params only
        // once, so the second pair needs its own object and its own SetMctoPlayerState call.
        JSONObject json = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("key", "qyid");
            param.put("value", QyContext.getQiyiId(context));
            json.put("set_p2p_params", param);
            PlayerLog.d("PLAY_SDK_LOADLIB", " setHcdnParams", json.toString());
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        // Sent even when a put above failed; in that case an empty or partly filled object goes to
        // the core.
        PumaPlayer.SetMctoPlayerState(json.toString());

        // The business-user pair is pushed only when the static BigCoreConfig value is non-empty.
        if (!TextUtils.isEmpty(BigCoreConfig.sBussinessUser4Hcdn)) {
            JSONObject json2 = new JSONObject();
            JSONObject param2 = new JSONObject();
            try {
                param2.put("key", "bussiness_user");
                param2.put("value", BigCoreConfig.sBussinessUser4Hcdn);
                json2.put("set_p2p_params", param2);
                PlayerLog.d("PLAY_SDK_LOADLIB", " setHcdnParams", json2.toString());
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
            }
            PumaPlayer.SetMctoPlayerState(json2.toString());
        }

        // 缓存hcdn 版本
        saveHcdnVersion(context);
    }

    /**
     * 缓存Hcdn版本
     */
    private void saveHcdnVersion(Context context) {
        // Only for the big core. An empty version string, unparsable JSON or a missing or empty
        // hcdn_version field all return without saving anything.
        if (DLController.getInstance().checkIsBigCore()) {
            String info = PumaPlayer.GetMctoPlayerVersion();
            if (!TextUtils.isEmpty(info)) {
                JSONObject json = null;
                try {
                    json = new JSONObject(info);
                } catch (JSONException e) {
                    ExceptionUtils.printStackTrace(e);
                }

                if (json != null) {
                    String hcdnVersion = json.optString("hcdn_version");
                    if (!TextUtils.isEmpty(hcdnVersion)) {
                        PlayerLog.d("PLAY_SDK_LOADLIB", " saveHcdnVersion = ", hcdnVersion);
                        DLController.getInstance().saveHcdnVersion(context, hcdnVersion);
                    }
                }
            }
        }
    }

    /**
     * 大核初始化直播P2P
     */
    private void initializeLive(Context context) {
        // Same parameters as initializeP2P except type 3 and no extend_info. loadHcdnLivenet calls
        // this again after pushing a new live library path.
        TraceUtils.beginSection("NativePlayer.initializeLive");
        boolean res = false;
        MctoPlayerP2PParams params = new MctoPlayerP2PParams();
        params.max_cache_size = 0;
        params.type = 3; // liveHcdn
        params.platform = PlatformUtil.isGpadPlatform() ? 7 : 6;
        params.platform_code = PlatformUtil.getPlatformCode(context);
        params.device_id = QyContext.getQiyiId(context);
        try {
            res = PumaPlayer.InitializeMctoP2PModule(params, context);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

        if (!res) {
            PlayerLog.d("PLAY_SDK_LOADLIB", " living InitilizeP2PModule Failed!");
        } else {
            PlayerLog.d("PLAY_SDK_LOADLIB", " living InitilizeP2PModule success!");
        }

        TraceUtils.endSection();
    }

    public void setMptcpState() {
        // Sent only when the play core status mNeedMptcp flag is set. Operator info and package
        // name go as two separate set_p2p_params pushes, for the same one-key-per-object reason as
        // in setHcdnParams.
        if (!DLController.getInstance().getPlayCoreStatus().mNeedMptcp) {
            // 不支持该项功能
            return;
        }

        JSONObject json = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("key", "mptcp_conninfo");
            param.put("value", OperatorUtil.getOperatorForMptcp(QyContext.getAppContext()));
            json.put("set_p2p_params", param);
            PlayerLog.d("PLAY_SDK_LOADLIB", " mptcp_conninfo", json.toString());
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        PumaPlayer.SetMctoPlayerState(json.toString());

        String packageName = QyContext.getAppContext().getPackageName();
        JSONObject json2 = new JSONObject();
        JSONObject param2 = new JSONObject();
        try {
            param2.put("key", "mptcp_package_name");
            param2.put("value", packageName);
            json2.put("set_p2p_params", param2);
            PlayerLog.d("PLAY_SDK_LOADLIB", " mptcp_package_name", json2.toString());
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        PumaPlayer.SetMctoPlayerState(json2.toString());
    }

    /**
     * 设置播放器所有设置信息
     */
    public void intPlayerState(Context context) {
        // Each helper below makes its own SetMctoPlayerState call, so in release builds a failing
        // batch is only logged and the rest still go out. In debug builds four of them rethrow
        // JSON failures as RuntimeException, which stops the remaining steps.
        if (!DLController.getInstance().getPlayCoreStatus().isInitializeIQiyiPlayer) {
            // 核心未被初始化,不能下发设置;
            return;
        }

        // 一些pingback统计信息
        setBossAndPumaState();

        setTrafficState(context);
        // 验证加载路径
        setAdPathState(context);
        // 一些参数的透传信息
        setPumaPlayerFeature();

        setMobileQosState();

        setGlobalPingbackInfo();

        setSupportStreamTypeState();
    }

    private void setBossAndPumaState() {
        try {
            JSONObject json = new JSONObject();
            String dfp = PlayerInfoUtils.getDfp();
            // Both strings share the same dfp, and the request variant appends b_ft1=3. With dfp
            // "abc" they are "version=9.0&dfp=abc&b_ft1=3" and "version=9.0&dfp=abc". The two
            // native log switches follow PlayerLog's debug mode as "1" or "0".
            String queryCommon = "version=9.0&dfp=" + dfp + "&b_ft1=3";
            json.put("set_boss_request_param", queryCommon);
            String liveCommon = "version=9.0&dfp=" + dfp;
            json.put("set_boss_live_param", liveCommon);

            json.put("open_puma_log_out", PlayerLog.isDebug() ? "1" : "0");
            json.put("open_puma_log_to_console", PlayerLog.isDebug() ? "1" : "0");

            String result = json.toString();
            PlayerLog.d("PLAY_SDK_LOADLIB", " intPlayerState:setBossAndPumaState-->", result);

            PumaPlayer.SetMctoPlayerState(result);
        } catch (JSONException e) {
            PlayerLog.d("PLAY_SDK_LOADLIB", " intPlayerState:setBossAndPumaState failed");
            if (PlayerLog.isDebug()) {
                // Debug builds surface the JSON failure immediately; release builds only log it
                // and skip this batch.
                throw new RuntimeException(e);
            }
            ExceptionUtils.printStackTrace(e);
        }
    }

    private void setTrafficState(Context context) {
        try {
            JSONObject json = new JSONObject();
            boolean show4GTips = PlayerTrafficHelper.isShow4GTips();
            boolean netConnected = NetworkUtils.isNetworkConnected(context);
            int userRateType;
            // When connected and no 4G tip is due, USER_CURRENT_RATE_TYPE is read. When offline or
            // when the tip is shown, the wifi key is read instead. A value of -1 means no stored
            // choice.
            if (netConnected && !show4GTips) {
                userRateType = SharedPreferencesFactory.get(context, "USER_CURRENT_RATE_TYPE",
                        -1);
            } else {
                userRateType = SharedPreferencesFactory.get(context, "USER_WIFI_CURRENT_RATE_TYPE",
                        -1);
            }

            // A stored rate type of 2 sends "1", and a missing one (-1) sends "0". The flag is a
            // string.
            json.put("set_user_select_bitstream_flag", userRateType == -1 ? "0" : "1");

            if (UrlAppendCommonParamTool.mPassCopyright == 1) {
                //海外版无限制
                json.put("open_for_oversea_limit", "0");
            } else {
                json.put("open_for_oversea_limit", "1");
            }

            String result = json.toString();

            PlayerLog.d("PLAY_SDK_LOADLIB", " intPlayerState:setTrafficState-->", result);

            PumaPlayer.SetMctoPlayerState(result);
        } catch (JSONException e) {
            PlayerLog.d("PLAY_SDK_LOADLIB", " intPlayerState:setTrafficState failed");
            if (PlayerLog.isDebug()) {
                throw new RuntimeException(e);
            }
            ExceptionUtils.printStackTrace(e);
        }
    }

    private void setAdPathState(Context context) {
        try {
            JSONObject json = new JSONObject();

            // 配置路径
            String filePath = DLController.getInstance().getSoPathFromBigCoreJson("libWasabiJni.so");
            if (!StringUtils.isEmpty(filePath)) {
                // For example "/data/x/libs/libWasabiJni.so" gives the prefix "/data/x/libs/" and
                // the certificate "/data/x/libs/ca-bundle.crt". That same certificate path goes
                // both to the core and to CupidAdTool.
                int indexOf = filePath.indexOf("libWasabiJni.so");
                if (indexOf > -1) {
                    String path = filePath.substring(0, indexOf);
                    PlayerLog.d("PLAY_SDK_LOADLIB",
                            " download so path = ", path, " ; crt file = ", filePath);
                    String crtPath = path + "ca-bundle.crt";
                    json.put("set_ca_path_file", crtPath);
                    // ad_path 配置
                    CupidAdTool.setCaPath(crtPath);
                }
            }

            // An unset or non-positive cache size sends no key. On low-end devices any positive
            // value becomes 20, so a stored 10 is raised to 20. On other devices values above 200
            // are capped: 350 sends 200 and 150 sends 150.
            int adCacheSize = SharedPreferencesFactory.get(context,
                    "ad_cache_size", -1);
            if (adCacheSize > 0) {
                if (DeviceUtils.isLowEndDevice(QyContext.getAppContext())) {
                    // 低端机广告缓存设置为20
                    adCacheSize = 20;
                } else {
                    if (adCacheSize > 200) {
                        adCacheSize = 200;
                    }
                }
                json.put("set_puma_adcache_size", adCacheSize);
            }

            String result = json.toString();

            PlayerLog.d("PLAY_SDK_LOADLIB", " intPlayerState:setAdPathState-->", result);

            PumaPlayer.SetMctoPlayerState(result);
        } catch (JSONException e) {
            PlayerLog.d("PLAY_SDK_LOADLIB", " intPlayerState:setAdPathState failed");
            if (PlayerLog.isDebug()) {
                throw new RuntimeException(e);
            }
            ExceptionUtils.printStackTrace(e);
        }
    }

    private void setPumaPlayerFeature() {
        try {
            JSONObject json = new JSONObject();
            // Fixed capability flags, every one sent as integer 1 with no condition.
            json.put("set_dolby_end_time", 1);
            json.put("set_support_dolby", 1);

            json.put("set_support_tennis_vip", 1);
            json.put("set_support_sports_vip", 1);

            // support user unlock
            json.put("set_support_user_unlock", 1);

            // support tv live h265
            json.put("hevc_flag_live", 1);

            // support hard watermark
            json.put("set_support_hard_watermark", 1);

            // support live filler
            json.put("set_support_live_filler", 1);

            json.put("set_open_audio_pattern_trial_listen", 1);

            String result = json.toString();

            PlayerLog.d("PLAY_SDK_LOADLIB", " intPlayerState:setPumaPlayerFeature-->", result);

            PumaPlayer.SetMctoPlayerState(result);
        } catch (JSONException e) {
            PlayerLog.d("PLAY_SDK_LOADLIB", " intPlayerState:setPumaPlayerFeature failed");
            if (PlayerLog.isDebug()) {
                throw new RuntimeException(e);
            }
            ExceptionUtils.printStackTrace(e);
        }
    }

    private void setMobileQosState() {
        // With no connection the push is skipped entirely. Otherwise MobileQosUtils supplies the
        // value placed under set_pingback_params.
        boolean netConnected = NetworkUtils.isNetworkConnected(PlayerGlobals.appContext);
        if (!netConnected) {
            // 无网络,不做设置
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("set_pingback_params", MobileQosUtils.builderMobileQosParams());

            String result = json.toString();

            PlayerLog.d("PLAY_SDK_LOADLIB", " intPlayerState:setMobileQosState-->", result);

            PumaPlayer.SetMctoPlayerState(result);
        } catch (JSONException e) {
            PlayerLog.d("PLAY_SDK_LOADLIB", " intPlayerState:setMobileQosState failed");
            if (PlayerLog.isDebug()) {
                throw new RuntimeException(e);
            }
            ExceptionUtils.printStackTrace(e);
        }
    }

    private void setGlobalPingbackInfo() {
        // A null map means no push. Otherwise the map becomes a JSON object and is sent even if
        // the put failed, which would send an empty object. This helper never rethrows in debug
        // mode.
        Map<String, String> m = PlayerInfoUtils.getGlobalPingbackInfo();
        if (m != null) {
            JSONObject json = new JSONObject();
            JSONObject map = new JSONObject(m);
            try {
                json.put("set_global_pingback_info", map);
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
            }

            PumaPlayer.SetMctoPlayerState(json.toString());

            PlayerLog.d("PLAY_SDK_LOADLIB", " intPlayerState:setGlobalPingbackInfo-->", json.toString());
        }
    }

    public void setSupportStreamTypeState() {
        // When the codec runtime status is null, "{}" is still sent, so every call reaches the
        // core exactly once.
        JSONObject json = new JSONObject();
        final DLController dlController = DLController.getInstance();
        final CodecRuntimeStatus crs = dlController.getCodecRuntimeStatus();
        if (crs != null) {
            try {
                // 一些码流解码硬件支持情况
                json.put("set_hdr10_control_by_app", 1);
                // hdr
                json.put("set_support_hdr10", crs.hdr);
                json.put("set_support_own_dev_hdr10", crs.mIqiyiHdr);

                // dolbyvision
                int dolbyVision = (crs.mDolbyVision > 0) ? 1 : 0;
                json.put("set_support_dolby_vision", dolbyVision);
                // widevine
                json.put("set_support_widevine_drm", (crs.widevine == 1 ? 1 : 0));

                // av1
                int av1CodecSupport = SharedPreferencesFactory.get(QyContext.getAppContext(), "support_av1", 0);
                json.put("set_support_av1", av1CodecSupport);

                // 耳机音质开关
                int earPhoneAuioFlag = SharedPreferencesFactory.get(QyContext.getAppContext(),
                        "set_support_earphone_audio", 0);
                json.put("set_support_earphone_audio", earPhoneAuioFlag);

                // edr开关：本地值为0时下发1，否则下发0
                int mEdr = SharedPreferencesFactory.get(QyContext.getAppContext(),
                        "set_support_edr", 0);
                int mEdrResult = (mEdr == 0 ? 1 : 0);
                json.put("set_support_edr", mEdrResult);
                // The live key receives the same inverted value as the on-demand key.
                json.put("set_support_live_edr", mEdrResult);

                // 支持"ta_version": "v2" 新标准
                boolean isTaV2 = PlayerFeatureHelper.isTaVersion2Enabled();
                json.put("set_open_ta_version_2", (isTaV2 ? 1 : 0));
                // 标题跳过片头片尾功能
                String skipInfo = PlayerFeatureHelper.getSkipTitleTailScheme();
                json.put("set_skip_title_tail_scheme", skipInfo);

                // for dolby vision: mDolbyVision 1 -> 0, 2 -> 1
                if (dolbyVision > 0) {
                    // Values above 2 leave providerType at -1, so the provider key is left out
                    // while the support flag is still 1.
                    int providerType = -1;
                    if (crs.mDolbyVision == 1) {
                        providerType = 0;
                    } else if (crs.mDolbyVision == 2) {
                        providerType = 1;
                    }
                    if (providerType >= 0) {
                        json.put("set_dolby_vision_provider_type", providerType);
                    }
                }

            } catch (JSONException e) {
                // A JSON failure here still sends the keys added before it.
                e.printStackTrace();
            }
        }
        String supportStreamTypeState = json.toString();
        PlayerLog.d("PLAY_SDK_LOADLIB", " set bigcore support stream type state = ", supportStreamTypeState);
        PumaPlayer.SetMctoPlayerState(supportStreamTypeState);
    }

    /**
     * 设置网络信息
     */
    public void setNetworkState(NetworkStatus networkType) {

        // This gate checks whether library loading ran, not the player-initialized flag that
        // intPlayerState uses.
        if (!DLController.getInstance().hasloadLibExecuted()) {
            // 如果so加载未执行,下面相关底层的调用不需要下发;
            return;
        }

        JSONObject json = new JSONObject();
        try {
            // The SSID is read only on Wi-Fi with the wifi-state permission. It is sent twice, as
            // "wifi-name" for livenet and "wifi_name" for p2p. In every other case wifi_name is
            // sent empty.
            if (networkType == NetworkStatus.WIFI && com.velreren.baselib.utils.app.PermissionUtils.hasPermission(PlayerGlobals.appContext,
                    "android.permission.ACCESS_WIFI_STATE")) {
                WifiManager wifiManager = (WifiManager) PlayerGlobals.appContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String ssid = (wifiInfo != null) ? wifiInfo.getSSID() : "";
                JSONObject param = new JSONObject();
                param.put("key", "wifi-name");
                param.put("value", ssid);
                json.put("set_livenet_params", param);

                JSONObject param2 = new JSONObject();
                param2.put("key", "wifi_name");
                param2.put("value", ssid);
                json.put("set_p2p_params", param2);
            } else {
                JSONObject param = new JSONObject();
                param.put("key", "wifi_name");
                param.put("value", "");
                json.put("set_p2p_params", param);
            }
            // Mapping: WIFI gives "1" and NT_WIFI2_4G. OFF gives "-1" and NT_NONE. Each mobile
            // type gives "2" with NT_2G to NT_5G. Any other status gives NT_UNKNOWN, with "2" if
            // connected and "1" if not.
            switch (networkType) {
                case WIFI:
                    json.put("set_network_type", "1");
                    json.put("set_mcto_network_type", "NT_WIFI2_4G");
                    break;
                case OFF:
                    json.put("set_mcto_network_type", "NT_NONE");
                    json.put("set_network_type", "-1");
                    break;
                case MOBILE_2G:
                case MOBILE_3G:
                case MOBILE_4G:
                case MOBILE_5G:
                    String type = "";
                    if (networkType == NetworkStatus.MOBILE_4G) {
                        type = "NT_4G";
                    } else if (networkType == NetworkStatus.MOBILE_3G) {
                        type = "NT_3G";
                    } else if (networkType == NetworkStatus.MOBILE_5G) {
                        type = "NT_5G";
                    } else if (networkType == NetworkStatus.MOBILE_2G) {
                        type = "NT_2G";
                    }
                    json.put("set_mcto_network_type", type);
                    json.put("set_network_type", "2");
                    break;
                default:
                    json.put("set_mcto_network_type", "NT_UNKNOWN");
                    boolean networkConnected = NetworkUtils.isNetworkConnected(PlayerGlobals.appContext);
                    if (networkConnected) {
                        json.put("set_network_type", "2");
                    } else {
                        json.put("set_network_type", "1");
                    }
                    break;
            }
            String info = json.toString();
            PlayerLog.d("PLAY_SDK_LOADLIB", " set_network_type = ", info);
            PumaPlayer.SetMctoPlayerState(info);

        } catch (JSONException | UnsatisfiedLinkError e) {
            // Besides JSON errors, an unlinked native method lands here and is printed rather than
            // thrown.
            e.printStackTrace();
        }
    }

    public void updateFlowNetworkState(boolean tiledModel){
        // Like intPlayerState, this needs the player-initialized flag.
        if(!DLController.getInstance().getPlayCoreStatus().isInitializeIQiyiPlayer){
            //init 未完成不需要下发
            return;
        }
        JSONObject json = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            // An empty tf-status is replaced by "-1". The same param object goes under both
            // set_p2p_params and set_livenet_params.
            String tfStatus = PlayerTrafficHelper.getTfStatus();
            if(TextUtils.isEmpty(tfStatus)){
                PlayerLog.w("PLAY_SDK_LOADLIB", "PlayerTrafficHelper.getTfStatus is empty");
                tfStatus = "-1";
            }
            param.put("key", "tf-status");
            param.put("value", tfStatus);

            json.put("set_p2p_params", param);
            json.put("set_livenet_params", param);

            String flowStatus = "";
            String telecom_param = "-1";
            // telecom_param stays "-1" in tiled mode, and when NetworkUtils reports the network as
            // neither connected nor off.
            if(tiledModel || (!NetworkUtils.isNetworkConnected(PlayerGlobals.appContext) && !NetworkUtils.isNetworkOff(PlayerGlobals.appContext))) {
                flowStatus = telecom_param;
            }else{
                String currentProcessName = QyContext.getCurrentProcessName(PlayerGlobals.appContext);
                // Plugin processes ask PlayerTrafficHelper with true, and all others with false.
                if(QyContext.isPluginProcess(currentProcessName, PlayerGlobals.appContext.getPackageName())){
                    flowStatus = PlayerTrafficHelper.getFlowStatus(true);
                }else{
                    flowStatus = PlayerTrafficHelper.getFlowStatus(false);
                }
                // 空值及 -1 ~ -4 均按 "-1" 下发
                if (!TextUtils.isEmpty(flowStatus)
                        && !TextUtils.equals(flowStatus, "-1")
                        && !TextUtils.equals(flowStatus, "-2")
                        && !TextUtils.equals(flowStatus, "-3")
                        && !TextUtils.equals(flowStatus, "-4")) {
                    // For example flowStatus "1" is sent as is, while "", "-2" or "-4" keep
                    // telecom_param at "-1".
                    telecom_param = flowStatus;
                }
            }
            json.put("telecom_param", telecom_param);

            String result = json.toString();
            // Statistics get the raw flowStatus, which can differ from what the core receives: a
            // raw "-3" is logged while "-1" is sent.
            PlayerTrafficeTool.deliverJniActionTrafficeStatistics("", "set_flow_state:"+flowStatus);

            PlayerLog.d("PLAY_SDK_LOADLIB", " telecom_param", result);

            PumaPlayer.SetMctoPlayerState(result);

            // The flag is true only when a real status, not "-1", reached the core.
            DLController.getInstance().getPlayCoreStatus().isSetWoFlowParams = !("-1".equals(telecom_param));

        } catch (JSONException|UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * partial load
     */
    private void partialoadBigCore(Context context) {
        // Pushes nothing until the player is initialized.
        if(!DLController.getInstance().getPlayCoreStatus().isInitializeIQiyiPlayer){
            //init 未完成不需要下发
            return;
        }
        // A null or empty list means there are no partial libraries for these zip ids, so nothing
        // is sent.
        List<String> partialLibPath = DLController.getInstance().getLibVerManager().getPartialLibPath(context,
                PlayKernelLibrarysMapping.getZipIdArrayByKernelId("610"));
        if (partialLibPath == null || partialLibPath.size() == 0) {
            // 无需处理,直接退出
            return;
        }

        try {
            JSONObject json = new JSONObject();
            JSONObject module_path_json = new JSONObject();

            for (int i = 0; i < partialLibPath.size(); i++) {
                String fullPath = partialLibPath.get(i);
                if (!TextUtils.isEmpty(fullPath)) {
                    // The file name is the text after the last "/", so "/a/b/libfoo.so" gives
                    // "libfoo.so". The DRM library goes under module_path_drm and the others are
                    // keyed by file name. A repeated file name keeps the later path.
                    String fileName = fullPath.substring(fullPath.lastIndexOf("/") + 1);
                    if (fileName.equals("libWasabiJni.so")) {
                        json.put("module_path_drm", fullPath);
                    } else {
                        module_path_json.put(fileName, fullPath);
                    }
                }
                // Attached on every pass, so module_path_json is present whenever the list is
                // non-empty, even if every entry was empty.
                json.put("module_path_json", module_path_json);
            }

            String info = json.toString();

            PlayerLog.d("PLAY_SDK_LOADLIB", " partialoadBigCore:", info);
            PumaPlayer.SetMctoPlayerState(info);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }

    }

    /**
     * 加载hcdnlivenet库
     */
    public void loadHcdnLivenet(final Context context,final String path) {

        // An empty path returns before any job is scheduled.
        if (TextUtils.isEmpty(path)) {
            PlayerLog.d("PLAY_SDK_LOADLIB", " loadHcdnLivenet path is empty ");
            return;
        }

        // Work is deferred through JobManagerUtils.postSerial under the "LoadBigCoreLib" tag. The
        // checks inside run when the job executes, so a teardown between posting and running makes
        // it do nothing.
        JobManagerUtils.postSerial(new Runnable() {

            @Override
            public void run() {
                final DLController dlController = DLController.getInstance();
                if (!dlController.hasInit()) {
                    // 未被初始化
                    return;
                }

                if(!dlController.getPlayCoreStatus().isInitializeIQiyiPlayer){
                    return;
                }

                boolean isSimpleBigCore = dlController.checkIsSimplifiedBigCore();
                PlayerLog.d("PLAY_SDK_LOADLIB", " loadHcdnLivenet path = ", path, " isSimpleBigCore = ", isSimpleBigCore);
                // Only a simplified big core takes the path. The live module is initialized again
                // right after the new library path is pushed, and a JSON failure skips both steps.
                if (isSimpleBigCore) {
                    try {
                        JSONObject json = new JSONObject();
                        JSONObject module_path_json = new JSONObject();
                        module_path_json.put("libhcdnlivenet.so", path);
                        json.put("module_path_json", module_path_json);
                        String info = json.toString();
                        PlayerLog.d("PLAY_SDK_LOADLIB", " loadHcdnLivenet json = ", info);
                        PumaPlayer.SetMctoPlayerState(info);

                        initializeLive(context);
                    } catch (JSONException e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                }
            }
        }, "LoadBigCoreLib");

    }

}
