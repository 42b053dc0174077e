/*
 * Loads the native player and ad libraries and initializes the playback core, recording every
 * outcome in the shared PlayerCoreRuntimeStatus passed in. loadBigCoreSo drives the sequence:
 * initBigCoreJson (and, for kernel type "5", setOuterSo) fills rtStatus.mBigCoreJson with
 * library-name-to-path entries, MctoPlayerParams is filled from platform, device and storage
 * helpers, loadAndInitCup loads and configures Cupid, and only then is the player initialized
 * through BigCoreModuleManager. On success, cache paths and device parameters are pushed to
 * PumaPlayer as JSON state strings and codec and DRM collection is posted to a background job. A
 * failed load switches the status to kernel type "4" and records a reason through
 * reportBigCoreFailure. The remaining helpers derive client identifiers, member and privacy
 * status, and directory paths.
 */
package org.velreren.android.coreplayer.bigcore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.DfpHelper;
import com.iqiyi.video.qyplayersdk.adapter.PluginCenter;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.mcto.MctoVersionHelper;
import com.mcto.NativeSoProvider;
import com.mcto.cupid.Cupid;
import com.mcto.cupid.constant.Client;
import com.mcto.cupid.constant.CupidClientType;
import com.mcto.cupid.model.CupidInitParam;
import com.mcto.cupid.model.CupidMemberParam;
import com.mcto.player.livecontroller.MctoLiveControllerParams;
import com.mcto.player.mctoplayer.MctoPlayerParams;
import com.mcto.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.utils.LogUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtils;
import com.velreren.baselib.utils.display.DeviceInfoUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.teldetix.video.mode.PlayerGlobals;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.strategy.IQIYIClientType;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.corejar.utils.PlayerExceptionTools;
import org.velreren.android.coreplayer.bigcore.update.Tools;
import org.velreren.android.coreplayer.codecInfo.MediaCodecInfoCollection;
import org.velreren.android.coreplayer.update.VideoCodecInfoCtl;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.android.coreplayer.utils.CupidAdTool;
import org.velreren.android.coreplayer.utils.DrmInfoUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.license.LicenseChecker;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.PlatformUtil;

/**
 * Loads the big core libraries and initializes the player and Cupid.
 */
public class BigCoreLibLoader {

    /**
     * QoS error code that initBigCoreJson reports through PluginCenter when kernel type "5" finds
     * no ffmpeg library path.
     */
    private static final String QOS_ERROR_CODE_PLY_FFMPEG = "ply_ffmpeg";

    /**
     * Public and mutable; it is copied into MctoPlayerParams.business_user during initialization,
     * so any change must be made before loadBigCoreSo runs.
     */
    public static String business_user = "mobile_android_player";

    private static final String TAG = "BigCoreLibLoader";

    /**
     * load big core libs and initialize the player
     */
    public static void loadBigCoreSo(@NonNull Context context, @NonNull PlayerCoreRuntimeStatus rtStatus) {
        // Becomes the final value of rtStatus.mLoadCupidLibSuccess; the normal path overwrites it
        // with loadBigCoreSuccess and both catch blocks set it to false.
        boolean loadCupidLibSuccess = true;
        try {
            MctoPlayerParams mctoPlayerParams = new MctoPlayerParams();
            boolean loadBigCoreSuccess;
            // The else branch leaves loadBigCoreSuccess false, and that value is what the end of
            // the method writes into rtStatus.mLoadCupidLibSuccess.
            if (!rtStatus.isInitializeIQiyiPlayer) {
                // initBigCoreJson mutates rtStatus.mBigCoreJson in place and returns its string
                // form, or null after a JSON error.
                mctoPlayerParams.module_path_json = initBigCoreJson(context, rtStatus);
                PlayerLog.debug("PLAY_SDK_LOADLIB", TAG,
                        " loadBigCoreSo  sopath:"
                                + mctoPlayerParams.module_path_json);
                // For kernel type "5", setOuterSo merges PlayerStrategy's extra paths into the
                // same mBigCoreJson; a null or empty result keeps the JSON built just above.
                if ("5".equals(rtStatus.mCurrentKernelType)) {
                    String externalpath = setOuterSo(rtStatus.mBigCoreJson);
                    if (!StringUtils.isEmpty(externalpath)) {
                        mctoPlayerParams.module_path_json = externalpath;
                    }
                }

                // Both platform and p1_id depend on isGpadPlatform: a pad gets 7 here and 212 from
                // getP1ID, anything else gets 6 and 222.
                mctoPlayerParams.platform = PlatformUtil.isGpadPlatform() ? 7 : 6;
                mctoPlayerParams.business_user = business_user;
                mctoPlayerParams.platform_code = PlatformUtil.getPlatformCode(context);
                // Stored on the runtime status rather than in the player params.
                rtStatus.mCurrentCoreAreaMode = ModeContext.getAreaModeCode();
                mctoPlayerParams.print_in_console = true;
                mctoPlayerParams.device_id = QyContext.getQiyiId(context);
                mctoPlayerParams.app_version = QyContext.getClientVersion(context);
                mctoPlayerParams.extend_info = buildExtendInfo(rtStatus.mAgentType);
                // The returned directory already ends with a separator, so the log path becomes
                // for example ".../pkg_remote/puma/puma.log".
                String playerExternalFilesDir = getPlayerExternalFilesDir(context);
                mctoPlayerParams.log_path_file = playerExternalFilesDir + "puma.log";
                mctoPlayerParams.config_root_directory = playerExternalFilesDir;
                mctoPlayerParams.data_root_directory = playerExternalFilesDir;
                mctoPlayerParams.p1_id = getP1ID();
                mctoPlayerParams.p2_id = getP2ID();
                // The mptcp load result is only recorded and logged; a false value does not stop
                // initialization.
                rtStatus.mLoadMptcpLibSuccess = loadMptcpLib();
                PlayerLog.debug("PLAY_SDK_GLOBAL_SETTING", "mLoadMptcpLibSuccess", rtStatus.mLoadMptcpLibSuccess);
                // Cupid loading reads paths from mBigCoreJson, so it must follow initBigCoreJson;
                // its result decides whether the player is initialized at all.
                loadBigCoreSuccess = loadAndInitCup(context, rtStatus.mBigCoreJson);


                //cupid cache  path
                String cacheExternalFilesDir = getCacheExternalFilesDir(context, "cupid_cache");
                //ad cache path
                String adcacheExternalFilesDir = getCacheExternalFilesDir(context, "cube_cache") + "ad_cache/";

                // Player initialization is attempted only after every Cupid library loaded and
                // Cupid was configured.
                if (loadBigCoreSuccess) {

                    // The result goes straight into the status so the failure check and the
                    // background collection check below both read it.
                    rtStatus.isInitializeIQiyiPlayer = BigCoreModuleManager.getInstance().initializeIQiyiPlayer(mctoPlayerParams, context);

                    PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " initializeIQiyiPlayer init result = ",
                            rtStatus.isInitializeIQiyiPlayer);

                    if (rtStatus.isInitializeIQiyiPlayer) {
                        // The live controller parameters are copied from the player parameters, so
                        // every field they share must be set before this call.
                        MctoLiveControllerParams mctoLiveControllerParams = getLiveControllerParams(mctoPlayerParams);
                        BigCoreModuleManager.getInstance().initPumaSuccess(mctoLiveControllerParams, context);
                    }

                }

                // Either failure falls back: the flags are cleared, the reason is reported, kernel
                // type "4" and reason code 5 are recorded, and the method returns early. That
                // return skips the final assignment, which is why mLoadCupidLibSuccess is cleared
                // here directly.
                if (!loadBigCoreSuccess || !rtStatus.isInitializeIQiyiPlayer) {
                    rtStatus.isInitializeIQiyiPlayer = false;
                    rtStatus.mLoadCupidLibSuccess = false;
                    reportBigCoreFailure("BigCore Failure: isInitializeIQiyiPlayer=false");
                    rtStatus.mCurrentKernelType = "4";
                    PlayerLog.debug(TAG, " use system core by load big core fail ");
                    //说明try 操作失败了
                    DLController.getInstance().getCodecRuntimeStatus().mSystemCoreReason = 5;
                    return;
                }

                // 设置 Cupid Cache 路径
                CupidAdTool.setAdPath(playerExternalFilesDir, cacheExternalFilesDir, adcacheExternalFilesDir);

                // 获取视频编码信息
                new VideoCodecInfoCtl().getVideoCodecInfo();

                // These state keys reach the player that was just initialized, so the JSON is sent
                // only after a successful initialization.
                JSONObject mctoPlayerStateJson = new JSONObject();
                mctoPlayerStateJson.put("set_cube_cache_path", adcacheExternalFilesDir);
                mctoPlayerStateJson.put("set_cupid_cache_path", cacheExternalFilesDir);
                mctoPlayerStateJson.put("set_p2p_params", getSetP2PPhoneTypeParams());
                // Vertical video unlock support is always sent as 1; multi-view support comes from
                // PluginCenter.
                mctoPlayerStateJson.put("set_support_unlock_vertical_video", 1);

                mctoPlayerStateJson.put("set_support_multi_view", PluginCenter.getSupportMultiView(context));
                PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " SetMctoPlayerState ", mctoPlayerStateJson.toString());
                PumaPlayer.SetMctoPlayerState(mctoPlayerStateJson.toString());

                // The OS parameters go in a second call because both objects use the key
                // "set_p2p_params", and a second put on the same JSONObject would replace the
                // phone type.
                JSONObject mctoPlayerStateJsonForOSV = new JSONObject();
                mctoPlayerStateJsonForOSV.put("set_p2p_params", getSetP2PPhoneOSParams());
                PumaPlayer.SetMctoPlayerState(mctoPlayerStateJsonForOSV.toString());

                // Builds a fresh phone type object only for logging; the values match the one sent
                // above.
                PlayerLog.debug("PLAY_SDK_LOADLIB", TAG,
                        " loadBigCoreSo SetMctoPlayerState-set_cube_cache_path = ",
                        playerExternalFilesDir, " set_p2p_params =", getSetP2PPhoneTypeParams().toString(), "; ",
                        getSetP2PPhoneOSParams());

                // A state string held on the status is applied last, so it can override the
                // built-in keys set above; it is passed through unchanged.
                if (!TextUtils.isEmpty(rtStatus.mInitMctoPlayerState)) {
                    PumaPlayer.SetMctoPlayerState(rtStatus.mInitMctoPlayerState);
                }

                if (rtStatus.isInitializeIQiyiPlayer) {
                    // Collection runs on a job thread named "Collect_A&V_cap", so startup does not
                    // wait for it. DRM info is collected only after codec info and only when the
                    // status allows collection.
                    JobManagerUtils.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (rtStatus.isCanObtainMediaCodecInfo()) {
                                collectMediaCodecInfo(context);
                                // 紧随着媒体编码信息之后，收集DRM能力
                                DrmInfoUtils.collectDrmInfo();
                            }
                        }
                    }, "Collect_A&V_cap");
                }
                // Sends the cube cache path again in its own single-key state call through
                // setMctoAdPath.
                setMctoAdPath(adcacheExternalFilesDir);
            } else {
                loadBigCoreSuccess = false;
            }
            // Runs on the first-call path and on the repeat-call branch, but not after the
            // fallback return; initNetDoctor itself proceeds only for kernel type "1" with a
            // non-empty path.
            initNetDoctor(context, StringUtils.readString(rtStatus.mBigCoreJson, "libnetdoc.so"), rtStatus);

            // The long parameter dump is concatenated only when debug logging is on.
            if (PlayerLog.isDebug()) {
                PlayerLog.debug("PLAY_SDK_LOADLIB", TAG,
                        " MctoPlayerParams{"
                                + "platform=" + mctoPlayerParams.platform
                                + ", platform_code='" + mctoPlayerParams.platform_code + '\''
                                + ", print_in_console=" + mctoPlayerParams.print_in_console
                                + ", log_path_file='" + mctoPlayerParams.log_path_file + '\''
                                + ", config_root_directory='" + mctoPlayerParams.config_root_directory + '\''
                                + ", data_root_directory='" + mctoPlayerParams.data_root_directory + '\''
                                + ", module_path_json='" + mctoPlayerParams.module_path_json + '\''
                                + ", global_domain='" + mctoPlayerParams.global_domain + '\''
                                + ", max_memory_size=" + mctoPlayerParams.max_memory_size
                                + ", app_version='" + mctoPlayerParams.app_version + '\''
                                + ", device_id='" + mctoPlayerParams.device_id + '\''
                                + ", p1_id=" + mctoPlayerParams.p1_id
                                + ", p2_id=" + mctoPlayerParams.p2_id
                                + ", extend_info='" + mctoPlayerParams.extend_info + '\''
                                + '}'
                );
            }
            loadCupidLibSuccess = loadBigCoreSuccess;
        } catch (UnsatisfiedLinkError | Exception error) {
            rtStatus.isInitializeIQiyiPlayer = false;
            loadCupidLibSuccess = false;
            PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " loadBigCoreSo" + error.getMessage());
        } catch (NoSuchFieldError | NoSuchMethodError ex) {
            rtStatus.isInitializeIQiyiPlayer = false;
            loadCupidLibSuccess = false;
            PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " loadBigCoreSo " + ex.getMessage());
        }

        // Reached on the normal path and after either catch, but not after the early fallback
        // return.
        rtStatus.mLoadCupidLibSuccess = loadCupidLibSuccess;
    }

    private static boolean loadMptcpLib() {
        // Loading is opt-in: when the play core status does not request mptcp, the result is false
        // without trying.
        if (!DLController.getInstance().getPlayCoreStatus().mNeedMptcp) {
            return false;
        }
        try {
            // System.loadLibrary("mp") resolves libmp.so from the app's native library directory,
            // the same path initBigCoreJson writes for "libmp.so".
            System.loadLibrary("mp");
            return true;
        } catch (Throwable th) {
            PlayerLog.error("PLAY_SDK_LOADLIB", TAG, " load mptcp Lib error!");
        }
        return false;
    }

    /**
     * initialize big core json ,use builtin path or dex path
     */
    public static String initBigCoreJson(@NonNull Context context, @NonNull PlayerCoreRuntimeStatus rtStatus) {
        // Only kernel types "1" and "5" add entries from mCurrentLoadLib; for any other type only
        // the two fixed entries at the end are written.
        try {
            if ("1".equals(rtStatus.mCurrentKernelType)) {
                for (String libName : rtStatus.mCurrentLoadLib) {
                    PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " initBigCoreJson:" + libName);
                    // Bare names are expanded: "cupid" becomes key "libcupid.so" mapped to
                    // nativeLibraryDir + "/libcupid.so".
                    if (!libName.contains(".so")) {
                        libName = "lib" + libName + ".so";
                        rtStatus.mBigCoreJson.put(libName, context.getApplicationInfo().nativeLibraryDir + "/" + libName);
                    } else {
                        // A full path is keyed by its file name: "/data/x/libfoo.so" gives key
                        // "libfoo.so" with the full path as its value.
                        String soName = libName.substring(libName.lastIndexOf("/") + 1);
                        // libprotect.so is never added by this loop, though an entry already
                        // present in mBigCoreJson is left as it is.
                        if ("libprotect.so".equals(soName)) {
                            continue;
                        }
                        rtStatus.mBigCoreJson.put(soName, libName);
                    }
                }
            } else if ("5".equals(rtStatus.mCurrentKernelType)) {
                // For kernel type "5", only bare names are mapped; entries that already contain
                // ".so" are ignored here.
                for (String libName : rtStatus.mCurrentLoadLib) {
                    PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " initBigCoreJson:" + libName);
                    if (!libName.contains(".so")) {
                        libName = "lib" + libName + ".so";
                        rtStatus.mBigCoreJson.put(libName, context.getApplicationInfo().nativeLibraryDir + "/" + libName);
                    }
                }

                String lastHcdnVersion = DLController.getInstance().getLastHcdnVersion(context);
                String lastHcdnPath = DLController.getInstance().getLastHcdnPath(context);
                PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " lastHcdnVersion =", lastHcdnVersion,
                        " lastHcdnPath = ", lastHcdnPath);
                // A downloaded HCDN library replaces the default only when its version and path
                // are both known and compareVersion reports it as equal to or newer than the
                // version the native provider supports.
                if (!StringUtils.isEmpty(lastHcdnVersion) && !StringUtils.isEmpty(lastHcdnPath)) {
                    String hcdnSupportVersion = MctoVersionHelper.getSupportVersion(NativeSoProvider.NativeSoProvider_HCDN);
                    PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " hcdnSupportVersion =",
                            hcdnSupportVersion);
                    if (Tools.compareVersion(lastHcdnVersion, hcdnSupportVersion) >= 0) {
                        rtStatus.mBigCoreJson.put("libHCDNClientNet.so", lastHcdnPath);
                        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " simple core use last hcdn version ");
                    }
                }

                String ffmpegSoPath = PluginCenter.getFfmpegLibPath();
                // Without a plugin ffmpeg path, a QoS error is reported and the default entry
                // stays; with one, the entry is overridden and mIsUsingFullFfmpeg is set.
                if (TextUtils.isEmpty(ffmpegSoPath)) {
                    PluginCenter.reportQosError(QOS_ERROR_CODE_PLY_FFMPEG);
                } else {
                    rtStatus.mBigCoreJson.put("libmctoffmpeg.so", ffmpegSoPath);
                    rtStatus.mIsUsingFullFfmpeg = true;
                    PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " use plugin center ffmpeg lib ," +
                            " mIsUsingFullFfmpeg = ", rtStatus.mIsUsingFullFfmpeg);
                }

                // Custom paths only replace keys already in mBigCoreJson; map entries for any
                // other library are ignored.
                Map<String, String> customPathMap = rtStatus.getCustomSimpleCorePath();
                if (customPathMap != null && !customPathMap.isEmpty()) {
                    Iterator<String> keys = rtStatus.mBigCoreJson.keys();
                    while (keys.hasNext()) {
                        String libName = keys.next();
                        if (customPathMap.containsKey(libName)) {
                            rtStatus.mBigCoreJson.put(libName, customPathMap.get(libName));
                        }
                    }
                }
            }
            // These two entries are written last for every kernel type, so neither the HCDN,
            // ffmpeg nor custom overrides can redirect libmp.so or libc++_shared.so.
            rtStatus.mBigCoreJson.put("libmp.so", context.getApplicationInfo().nativeLibraryDir + "/libmp.so");
            rtStatus.mBigCoreJson.put("libc++_shared.so",
                    context.getApplicationInfo().nativeLibraryDir + "/libc++_shared.so");
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        }
        // Returns the whole shared object, including entries left by earlier calls, because all
        // writes went into rtStatus.mBigCoreJson.
        return rtStatus.mBigCoreJson.toString();

    }

    private static JSONObject getSetP2PPhoneTypeParams() throws JSONException {
        JSONObject phoneType = new JSONObject();
        String brand = android.os.Build.BRAND;
        String model = DeviceUtils.getMobileModel();
        phoneType.put("key", "phone_type");
        // For a brand "Acme" and a model "X1", the value is "phone_Acme_X1".
        phoneType.put("value", "phone_" + brand + "_" + model);
        return phoneType;
    }

    private static JSONObject getSetP2PPhoneOSParams() throws JSONException {
        JSONObject phoneOS = new JSONObject();
        phoneOS.put("key", "phone_os");
        // Sends the OS release string as reported by Build.VERSION.RELEASE, for example "13".
        phoneOS.put("value", Build.VERSION.RELEASE);
        return phoneOS;
    }

    private static void initNetDoctor(@NonNull Context context, @NonNull String libPath,
                                      @NonNull PlayerCoreRuntimeStatus rtStatus) {
        // Only link and lookup errors are caught here; other exceptions propagate to
        // loadBigCoreSo's handler.
        try {
            if (!"1".equals(rtStatus.mCurrentKernelType)) {
                return;
            }
            if (StringUtils.isEmpty(libPath)) {
                return;
            }
            NetDoctorManager.getInstance().initNetDoctor(libPath, context);
        } catch (UnsatisfiedLinkError e) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " initNetDoctor ", e.getMessage());
        } catch (NoSuchFieldError | NoSuchMethodError ex) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " initNetDoctor ", ex.getMessage());
        }
    }

    public static boolean loadAndInitCup(@NonNull Context context, @NonNull JSONObject bigCoreJson) {
        try {
            PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " loadAndInitCup",
                    "libmctocurl.so path:" + StringUtils.readString(bigCoreJson, "libmctocurl.so"));
            // curl is loaded separately and first; its result is combined with the batch result
            // below.
            boolean isLoadCurlSuccess = Cupid.loadLibCurl(StringUtils.readString(bigCoreJson, "libmctocurl.so"));
            PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " loadAndInitCup",
                    "isLoadCurlSuccess: " + isLoadCurlSuccess);
            // The four Cupid libraries are resolved from bigCoreJson and loaded as one batch by
            // loadAllLibCupid.
            HashMap<String, String> paths = new HashMap<>();
            paths.put("libqtpclient.so", StringUtils.readString(bigCoreJson, "libqtpclient.so"));
            paths.put("libcupid.so", StringUtils.readString(bigCoreJson, "libcupid.so"));
            paths.put("libgnustl_shared.so", StringUtils.readString(bigCoreJson, "libgnustl_shared.so"));
            paths.put("libc++_shared.so", StringUtils.readString(bigCoreJson, "libc++_shared.so"));
            boolean loadSuccess = Cupid.loadAllLibCupid(paths);
            PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " loadAndInitCup", "loadAllLibCupid:" + loadSuccess);

            // PluginCenter is notified as soon as the batch loads, even if curl failed and the
            // method returns false next.
            if (loadSuccess) {
                PluginCenter.onCupidLibLoaded();
            }

            // Either load failure is reported and ends the method before any Cupid client is
            // created.
            if (!loadSuccess || !isLoadCurlSuccess) {
                reportBigCoreFailure("BigCore Failure: load cupid so: isLoadCurlSuccess=" + isLoadCurlSuccess
                        + " loadSuccess=" + loadSuccess
                        + " isLoadCurlSuccess=" + isLoadCurlSuccess);
                return false;
            }

            PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " loadAndInitCup", " Start");
            // init Cupid client
            initCupidClient(context.getApplicationContext());
            PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " loadAndInitCup", " End");
            // set Cupid member status
            boolean isSetMemberStatus = setMemberStatus();
            // A rejected member status counts as a load failure: the caller then skips player
            // initialization.
            if (!isSetMemberStatus) {
                reportBigCoreFailure("BigCore Failure:Cupid:isSetMemberStatus= false");
                return false;
            }
            PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " setCupidSdkStatus", " start");
            // MAC-based status is sent only when the play core status allows reading the MAC
            // address.
            if (DLController.getInstance().getPlayCoreStatus().isAbleReadMacAddress()) {
                CupidAdTool.setCupidSdkStatusForMac();
            }
            // SDK status is 2 when DeviceInfoUtils reports Cupid status enabled, otherwise 0.
            CupidAdTool.setCupidSdkStatus(DeviceInfoUtils.isCupidStatusEnabled(context) ? 2 : 0);
            CupidAdTool.setOaId();
            setPrivacyStatusAndInfo();
            PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " setCupidSdkStatus", " end");

            // The player id is forwarded only when non-empty; a JSON error is printed and does not
            // fail the load.
            String playerId = PlayerStrategy.getInstance().getPlayerIdForCupid();
            if (!TextUtils.isEmpty(playerId)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("player_id", playerId);
                    Cupid.setSdkStatus(jsonObject.toString());
                } catch (JSONException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
            return true;
        } catch (UnsatisfiedLinkError e) {
            // The message is captured into a local so the lazy IGetLog callback can return it
            // later.
            String mes = e.getMessage();
            LogUtils.log(new DebugLog.IGetLog() {
                @Override
                public String getLog() {
                    return mes;
                }
            });
            PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " loadAndInitCup:", e.getMessage());
        } catch (NoSuchFieldError ex) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " loadAndInitCup:", ex.getMessage());
        } catch (NoSuchMethodError ex) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " loadAndInitCup:", ex.getMessage());
        } catch (Exception ex) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " loadAndInitCup:", ex.getMessage());
        }
        // Reached after every caught throwable, so any error during loading or setup yields false.
        return false;
    }

    private static void setPrivacyStatusAndInfo() {
        // The license check decides the privacy flag, sent below as 1 when licensed and 0
        // otherwise.
        boolean acceptPrivacyPolicy = LicenseChecker.isLicensed();
        String imei = QyContext.getIMEI(QyContext.getAppContext());
        String androidId = QyContext.getAndroidId(QyContext.getAppContext());
        // Only the emptiness of IMEI and Android id is logged, not their values.
        PlayerLog.info("PLAY_SDK_LOADLIB", TAG, " setPrivacyStatusAndInfo. " +
                "acceptPrivacyPolicy:", acceptPrivacyPolicy,
                "; imei empty:", StringUtils.isEmpty(imei),
                "; androidId empty:", StringUtils.isEmpty(androidId));

        JSONObject sdkStatus = new JSONObject();
        try {
            sdkStatus.put("privacy", acceptPrivacyPolicy ? 1 : 0); //支持支持隐私权
            sdkStatus.put("imei", imei); // imei
            sdkStatus.put("androidId", androidId); // android id
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON is sent even if a put failed, with whatever fields were added before the error.
        CupidAdTool.setJsonSdkStatus(sdkStatus.toString(), false);
    }

    /**
     * init cupid client instance
     */
    @SuppressLint("SdCardPath")
    private static void initCupidClient(@NonNull Context context) {
        // Cupid.initialise must run before createCupid below.
        Cupid.initialise(context);
        int client = getClient(context);
        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " initCupidClient() ### getClient ", client);
        int clientType = getClientType(context);
        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " initCupidClient() ### getClientType ", clientType);
        String mobileStrKey = getCupidUserId(context);
        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " initCupidClient() ### getCupidUserId ", mobileStrKey);
        String qiyiId = QyContext.getQiyiId(context);
        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " initCupidClient() ### QYVideoLib.getQiyiId ", qiyiId);

        String dbpath;
        try {
            // For a files dir "/data/user/0/pkg/files", the parent gives
            // "/data/user/0/pkg/databases/"; on any exception a path is built from the package
            // name instead.
            dbpath = context.getFilesDir().getParent() + "/databases/";
        } catch (Exception e) {
            dbpath = "/data/data/" + PlayerGlobals.appContext.getPackageName() + "/databases/";
        }
        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " dbPath: ", dbpath);
        String appVersion = QyContext.getClientVersion(context);
        int heightPixels = DeviceInfoUtils.getScreenHeight(context);
        int widthPixels = DeviceInfoUtils.getScreenWidth(context);
        int dpi = DeviceInfoUtils.getScreenDpi(context);
        String osVersion = DeviceUtils.getOsVersion();
        String mobileKey = QyContext.getAppChannelKey();
        String userAgent = DeviceUtils.getMobileModel();

        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " AdsCupidClient{" +
                "appVersion='" + appVersion + '\'' +
                ", client=" + client +
                ", clientType=" + clientType +
                ", cupidUserId='" + mobileStrKey + '\'' +
                ", dbPath='" + dbpath + '\'' +
                ", dpi=" + dpi +
                ", mobileKey='" + mobileKey + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", screenHeight=" + heightPixels +
                ", screenWidth=" + widthPixels +
                ", uaaUserId='" + qiyiId + '\'' +
                ", userAgent='" + userAgent + '\'' +
                '}'
        );

        // Arguments are positional and must follow CupidInitParam's constructor order, with width
        // before height here even though the log above lists height first.
        Cupid.createCupid(new CupidInitParam(
                client,
                clientType,
                mobileStrKey,
                qiyiId,
                dbpath,
                appVersion,
                widthPixels,
                heightPixels,
                dpi,
                osVersion,
                mobileKey,
                userAgent,
                null,
                null

        ));
    }

    public static void setMctoAdPath(String adCacheFilesDir) {
        // Sends only the cube cache path; a JSON error is printed and the object is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("set_cube_cache_path", adCacheFilesDir);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " SetMctoPlayerState{", "set_cube_cache_path="
                , adCacheFilesDir);
        PumaPlayer.SetMctoPlayerState(jsonObject.toString());
    }

    private static boolean setMemberStatus() {
        String passportId = PlayerPassportUtils.getUserId();
        // Empty passport values are turned into null so Cupid receives null rather than an empty
        // string.
        if (TextUtils.isEmpty(passportId)) {
            passportId = null;
        }
        String passportCookie = PlayerPassportUtils.getAuthCookie();
        if (TextUtils.isEmpty(passportCookie)) {
            passportCookie = null;
        }
        // Without a cookie the user id is dropped too, so Cupid never receives an id without its
        // cookie.
        if (null == passportCookie) {
            passportId = null;
        }
        String vipTypes = PlayerPassportUtils.getAllVipTypes();
        JSONObject vipTypesJsonObject = new JSONObject();
        try {
            vipTypesJsonObject.put("vipTypes", vipTypes);
        } catch (JSONException e) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " setUserProperty error");
        }
        // vipStatus is 2 when any VIP types string is present, otherwise 0; the types go wrapped
        // as {"vipTypes": ...}.
        short vipStatus = 0;
        if (!StringUtils.isEmpty(vipTypes)) {
            vipStatus = 2;
        }
        // the cookie itself is never written to the log
        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " setMemberStatus() ###  vip =", vipStatus + " passport id = ",
                passportId,
                " passport cookie =", passportCookie != null ? "***" : null);
        CupidMemberParam cupidMemberParam = new CupidMemberParam(
                vipStatus,
                passportId,
                passportCookie,
                vipTypesJsonObject.toString());

        // loadAndInitCup treats a false result as a failed load.
        return Cupid.setMemberStatus(cupidMemberParam);
    }

    /**
     * Merge the outer so paths from PlayerStrategy into bigCoreJson
     *
     * @param bigCoreJson so 路径
     * @return merged json, or null
     */
    private static String setOuterSo(JSONObject bigCoreJson) {
        String externalpath = null;
        // Returns null when the strategy map is null, empty or bigCoreJson is null; otherwise it
        // writes into bigCoreJson itself, which is rtStatus.mBigCoreJson.
        if (PlayerStrategy.getInstance().mHasMap == null) {
            return externalpath;
        }
        if (PlayerStrategy.getInstance().mHasMap.size() > 0 && bigCoreJson != null) {
            for (String iso : PlayerStrategy.getInstance().mHasMap.keySet()) {
                try {
                    // Strategy entries override any existing path with the same library name.
                    bigCoreJson.put(iso, PlayerStrategy.getInstance().mHasMap.get(iso));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON error returns null, and entries already merged stay in bigCoreJson.
                    return null;
                }
            }
            externalpath = bigCoreJson.toString();
        }
        return externalpath;
    }

    @NonNull
    private static MctoLiveControllerParams getLiveControllerParams(MctoPlayerParams mctoPlayerParams) {
        // Copies only the shared identity and platform fields; directories, log path and memory
        // size are not carried over, and os is fixed to "Android".
        MctoLiveControllerParams mctoLiveControllerParams = new MctoLiveControllerParams();
        mctoLiveControllerParams.app_version = mctoPlayerParams.app_version;
        mctoLiveControllerParams.device_id = mctoPlayerParams.device_id;
        mctoLiveControllerParams.extend_info = mctoPlayerParams.extend_info;
        mctoLiveControllerParams.global_domain = mctoPlayerParams.global_domain;
        mctoLiveControllerParams.p1_id = mctoPlayerParams.p1_id;
        mctoLiveControllerParams.p2_id = mctoPlayerParams.p2_id;
        mctoLiveControllerParams.platform = mctoPlayerParams.platform;
        mctoLiveControllerParams.platform_code = mctoPlayerParams.platform_code;
        mctoLiveControllerParams.os = "Android";
        return mctoLiveControllerParams;
    }

    @NonNull
    private static String getCupidUserId(@NonNull Context context) {
        // Falls back from IMEI to Android id to MAC address; the MAC value is returned even if it
        // is empty.
        if (!TextUtils.isEmpty(QyContext.getIMEI(context))) {
            return QyContext.getIMEI(context);
        } else if (!TextUtils.isEmpty(QyContext.getAndroidId(context))) {
            return QyContext.getAndroidId(context);
        } else {
            return QyContext.getMacAddress(context);
        }
    }

    @NonNull
    private static int getClientType(@NonNull Context context) {
        int strategyClientType = PlayerStrategy.getInstance().getCupidClientType();
        // A positive strategy value overrides any platform-based choice.
        if (strategyClientType > 0) {
            return strategyClientType;
        }
        // The default is the phone type; only the two listed platform codes in the else-if branch
        // select the pad type.
        int clientType = CupidClientType.CLIENT_TYPE_GPHONE.value();
        String platformCode = PlatformUtil.getPlatformCode(context);
        if (platformCode.equals("02022001010000000000") ||
                platformCode.equals("02022001010010000000") ||
                platformCode.equals("02022001020000000000") ||
                platformCode.equals("02022001020010000000")) {
            clientType = CupidClientType.CLIENT_TYPE_GPHONE.value();
        } else if (platformCode.equals("03022001010000000000") ||
                platformCode.equals("03022001010010000000")) {
            clientType = CupidClientType.CLIENT_TYPE_GPAD.value();
        }
        return clientType;
    }

    @NonNull
    private static int getClient(Context context) {
        int strategyClient = PlayerStrategy.getInstance().getCupidClient();
        // Any non-zero strategy value is returned at once, skipping both the platform mapping and
        // the client-type switch.
        if (strategyClient != 0) {
            return strategyClient;
        }
        int client = Client.CLIENT_PPS.value();
        // The platform code sets the base client, and the switch below may replace it; the default
        // case keeps the base.
        String platformCode = PlatformUtil.getPlatformCode(context);
        if (platformCode.equals("02022001010000000000") ||
                platformCode.equals("02022001010010000000") ||
                platformCode.equals("03022001010000000000") ||
                platformCode.equals("03022001010010000000")) {
            client = Client.CLIENT_A71.value();
        } else if (platformCode.equals("02022001020000000000")
                || platformCode.equals("02022001020010000000")) {
            client = Client.CLIENT_PPS.value();
        }
        IQIYIClientType iqiyiClientType = PlayerStrategy.getInstance().getIQIYIClientType();
        switch (iqiyiClientType) {
            case CLIENT_TOUTIAO:
                client = Client.CLIENT_A71_HEADLINES.value();
                break;
            case CLIENT_DONGHUAWU:
                client = Client.CLIENT_A71_CARTOON.value();
                break;
            case CLIENT_A71_TVGUO:
                client = Client.CLIENT_A71_TVGUO.value();
                break;
            case ANIME:
                client = Client.CLIENT_A71_COMIC.value();
                break;
            case PAOPAO:
                client = Client.CLIENT_A71_PAOPAO.value();
                break;
            case MOVIE_TICKET_APP:
                client = Client.CLIENT_A71_MOVIE_TICKET.value();
                break;
            case CLIENT_QYKNOWLEDGE:
                client = Client.CLIENT_A71_KNOWLEDGE_PAY.value();
                break;
            case CLIENT_GPLAY:
                client = Client.CLIENT_A71_INTERNATIONAL.value();
                break;
            case CLIENT_PPS:
                client = Client.CLIENT_PPS.value();
                break;
            default:
                break;
        }
        return client;
    }

    private static String buildExtendInfo(String agentType) {
        try {
            JSONObject extentJson = new JSONObject();
            extentJson.put("longyuan_mod", ModeContext.getPingbackMode());
            // agent_type is added only when non-empty, so the key is absent otherwise.
            if (!TextUtils.isEmpty(agentType)) {
                extentJson.put("agent_type", agentType);
            }
            extentJson.put("dfp", DfpHelper.getInstance().getDfp(PlayerGlobals.appContext));
            extentJson.put("platform_p1", PlatformUtil.getPingbackP1(PlayerGlobals.appContext));
            return extentJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception while building gives an empty string rather than partial JSON.
        return "";
    }

    private static int getP2ID() {
        return 3000;
    }

    private static int getP1ID() {
        // Pad platforms get 212, every other platform gets 222.
        if (PlatformUtil.isGpadPlatform()) {
            return 212;
        }
        return 222;
    }

    private static void reportBigCoreFailure(String reason) {
        // The reason is stored on DLController and also reported with the fixed arguments 0 and
        // "2".
        DLController.getInstance().setReason(reason);
        PlayerExceptionTools.report(0, "2", reason);
    }

    private static void collectMediaCodecInfo(Context context) {
        // The stored marker defaults to 0 when absent; collection runs for any value other than 4.
        int collectedUpdate = SharedPreferencesFactory.get(context, "collected_media_codec_info_update", 0);
        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " Collected media codec info = ", collectedUpdate);
        if (collectedUpdate != 4) {
            new MediaCodecInfoCollection().collectMediaCodecInfo(context);
        }
    }

    /**
     * Cache dir under app/player/puma[/pageName/] of the internal storage files dir,
     * falling back to the internal data files dir
     */
    private static String getCacheExternalFilesDir(Context context, String pageName) {
        File dir = null;
        // Prefers internal storage "app/player/puma/<pageName>/"; for "cupid_cache" the result is
        // ".../app/player/puma/cupid_cache/", and loadBigCoreSo appends "ad_cache/" to the
        // "cube_cache" variant.
        if (!TextUtils.isEmpty(pageName)) {
            dir = StorageCheckor.getInternalStorageFilesDir(context, "app/player/puma/" + pageName + "/");
        } else {
            dir = StorageCheckor.getInternalStorageFilesDir(context, "app/player/puma/");
        }
        if (dir != null) {
            return dir.getAbsolutePath() + File.separator;
        }
        // When internal storage gives no directory, the path falls back to "app/download/puma/"
        // under the internal data files dir.
        return getCacheFilesDir(context, pageName);
    }

    public static String getCacheFilesDir(Context context, String pageName) {
        File dir = null;
        if (!TextUtils.isEmpty(pageName)) {
            dir = StorageCheckor.getInternalDataFilesDir(context, "app/download/puma/" + pageName + "/");
        } else {
            dir = StorageCheckor.getInternalDataFilesDir(context, "app/download/puma/");
        }
        // The result always ends with a separator so callers can append file or folder names
        // directly.
        String ioeGuardGetFilesDir = dir.getAbsolutePath();
        return ioeGuardGetFilesDir + File.separator;
    }

    /**
     * player base path: [process name]/puma under the internal storage files dir
     */
    private static String getPlayerExternalFilesDir(Context context) {
        // Characters ":" and ";" in the process name become "_", so "pkg:remote" gives the folder
        // "pkg_remote/puma".
        String currentProcessName = QyContext.getCurrentProcessName(context).replaceAll(":", "_").
                replaceAll(";", "_");
        File dir = StorageCheckor.getInternalStorageFilesDir(context, currentProcessName + File.separator + "puma");
        if (dir != null) {
            return dir.getAbsolutePath() + File.separator;
        }
        // The fallback places the same process-specific folder under "app/download/" through
        // getFilesDir.
        return getFilesDir(context, currentProcessName + File.separator + "puma");
    }

    public static String getFilesDir(Context context, String pageName) {
        String ioeGuardGetFilesDir = "";
        File dir = null;
        if (!TextUtils.isEmpty(pageName)) {
            // Without a page name the base "app/download/" directory itself is used.
            dir = StorageCheckor.getInternalDataFilesDir(context, "app/download/" + pageName + "/");
        } else {
            dir = StorageCheckor.getInternalDataFilesDir(context, "app/download/");
        }
        // The returned path always ends with a separator, matching the other directory helpers.
        ioeGuardGetFilesDir = dir.getAbsolutePath();
        return ioeGuardGetFilesDir + File.separator;
    }
}
