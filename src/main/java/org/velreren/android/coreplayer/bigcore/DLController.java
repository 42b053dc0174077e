/*
 * Chooses which native player core the app runs and keeps the one shared record of that choice.
 * init builds the library version manager and calls initKernelConfig, which takes the verified
 * downloaded library set, adds native libraries that must come from the APK, and writes the kernel
 * type and an ordered load list into the runtime status. loadLib then loads that list, or falls
 * back to the system core. applyPlayCore announces the result and stores the version pair. Server
 * configs and download completion go through the manager; a config that arrives before init is
 * queued and run once init completes.
 */
package org.velreren.android.coreplayer.bigcore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.iqiyi.video.qyplayersdk.core.CoreUpdateNotifier;
import com.iqiyi.video.qyplayersdk.log.PlayerSdkLog;
import com.mcto.cupid.Cupid;
import com.mcto.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.device.AbiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import org.teldetix.video.http.request.ResponseCallback;
import org.json.JSONObject;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.update.DLDownloadManager;
import org.velreren.android.coreplayer.bigcore.update.LibraryItem;
import org.velreren.android.coreplayer.bigcore.update.LibraryPersistenceOperator;
import org.velreren.android.coreplayer.bigcore.update.LibraryVector;
import org.velreren.android.coreplayer.bigcore.update.LibsVerManager;
import org.velreren.android.coreplayer.bigcore.update.Tools;
import org.velreren.android.coreplayer.update.CodecRuntimeStatus;
import org.velreren.basecore.io.multiprocess.ConsistencyDataUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class DLController
{
    /**
     * ABI tag compared with a server config's abiFilter in updateKernelInfoFromServer; a 64-bit
     * device only accepts configs tagged 1.
     */
    public static final int ABI_64 = 1;

    /**
     * ABI tag used for any device that is not 64-bit; such devices only accept configs tagged 2.
     */
    public static final int ABI_ARMV7 = 2;

    public static final String TAG = "DLController";
    /**
     * The PATH_ constants serve two roles: getSoPathByKey maps each one to a fixed .so file name,
     * and setDownloadSoPath uses them as preference keys for the resolved paths.
     */
    public static final String PATH_LIBHCDNCLIENTNET = "PATH_LIBHCDNCLIENTNET";
    public static final String PATH_LIBCURL = "PATH_LIBCURL";
    public static final String PATH_LIBHCDNDOWNLOADER = "PATH_LIBHCDNDOWNLOADER";
    public static final String PATH_CUPID = "PATH_CUPID";
    public static final String PATH_PROTECT = "PATH_PROTECT";
    public static final String PATH_PROTECT_APPVERSION = "PATH_PROTECT_APPVERSION";
    public static final String PATH_QTP = "PATH_QTP";
    public static final String PATH_GNUSTL = "PATH_GNUSTL";
    /**
     * Key for the single queued server-config update in mPendingTask; reusing one key means a
     * later config replaces an earlier one that is still waiting.
     */
    private static final String UPDATE_LIB_TASK_TAG = "update_dynamic_core_config";
    /**
     * Job group that serializes the post-download reload work in DownloadFinishCallback.
     */
    public static final String GROUPLOAD_BIG_CORE_LIB = "LoadBigCoreLib";
    public static final String KEY_MOBILE_NETWORK_DOWNLOAD = "com.velreren.video.MOBILE_NETWORK_DOWNLOAD";
    /**
     * Key under which savePlayKernelAndHCDNSoVersion stores the player-core and hcdn version
     * string.
     */
    public static final String KERNEL_AND_HCDNVERSION = "com.velreren.video.KERNEL_AND_HCDNVERSION";
    public static final String MOBILE_NETWORK_DOWNLOAD_OPEN = "1";

    /**
     * When true, updateKernelInfoFromServer ignores server configs and checkAndUpdateLibs reports
     * failure instead of downloading.
     */
    private boolean onlyUseSimpleCore;


    public void setOnlyUseSimpleCore(boolean onlyUseSimpleCore) {
        this.onlyUseSimpleCore = onlyUseSimpleCore;
    }

    /**
     * 播放器处于运行状态.
     */
    private final AtomicInteger mNativePlayerCount = new AtomicInteger ();

    /**
     * Text appended to getPlayerCoreInfo only while the system core is active; it stays null until
     * setReason is called.
     */
    private String mLoadBigCoreFailReason;

    /**
     * 当前播放内核状态信息，次对象中的可用成员会动态发生变化，具体细见对象内变量说明.
     */
    private final PlayerCoreRuntimeStatus mPlayerCoreRuntimeStatus = new PlayerCoreRuntimeStatus ();
    /**
     * 编解码方式状态信息，次对象中的可用成员会动态发生变化，具体细见对象内变量说明.
     */
    private final CodecRuntimeStatus mCodecRuntimeStatus = new CodecRuntimeStatus ();

    /**
     * DL动态库管理器，DL库的验证，DL库文件的下载更新.
     */
    private LibsVerManager mDLLibVersionManager;

    /**
     * Tasks that arrived before init, keyed by tag; handlePendingTask posts and drains them at the
     * end of init.
     */
    private final ConcurrentMap<String, Runnable> mPendingTask = new ConcurrentHashMap<> ();

    /**
     * Application context set in init; every method that reads it or the manager needs init to
     * have run first.
     */
    private Context mContext;

    /**
     * Plain flag exposed through hasDownloadFinish/setDownloadFinish; volatile so a write on one
     * thread is seen on others.
     */
    private volatile boolean mHasDownloadFinished;


    /**
     * Guards the check-and-create of the manager in init against the check-and-queue in
     * updateKernelInfoFromServer, so a task is either queued before init flushes the queue or run
     * after the manager exists.
     */
    private final Object mInitLock = new Object ();
    /**
     * 内核配置信息初始化是否完成.
     */
    private boolean isInitKernelConfigSuccess = false;

    /**
     * 是否已经执行过loadLib.
     */
    private volatile boolean mHasloadLibExecuted;

    /**
     * 是否初始化（分配对象，确定上下文）.
     */
    private volatile boolean mHasInit = false;


    /**
     * Exposed through tryLockInit/lockInit/unLockInit so callers can serialize core loading among
     * themselves; ReentrantLock requires unLockInit to be called on the thread that holds it.
     */
    private final ReentrantLock mLoadlibReentrantLock = new ReentrantLock();

    /**
     * 私有构造器.
     */
    private DLController () {
    }

    /**
     * Holder idiom: the JVM builds CONTROLLER once, on the first getInstance call, with
     * class-initialization locking making that creation thread-safe.
     */
    private static class Holder {
        @SuppressLint ("StaticFieldLeak") // 和Application一样的context，不会造成泄漏
        private static final DLController CONTROLLER = new DLController ();
    }

    public static DLController getInstance () {
        return Holder.CONTROLLER;
    }

    /**
     * Waits up to the given timeout for the load lock and returns whether it was acquired; only a
     * true result must be paired with unLockInit.
     */
    public boolean tryLockInit(long timeout, TimeUnit tu) throws InterruptedException {
        PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " tryLockInit timeout = ", String.valueOf(timeout));
        boolean lockAcquired = mLoadlibReentrantLock.tryLock(timeout, tu);
        PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " tryLockInit timeout = ", String.valueOf(timeout), " lockAcquired = ", lockAcquired);
        return lockAcquired;
    }

    public void lockInit() {
        PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " lockInit ");
        mLoadlibReentrantLock.lock();
    }

    public void unLockInit() {
        PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " unLockInit ");
        mLoadlibReentrantLock.unlock();
    }

    /**
     * 获取当前成功加载的库的路径信息.
     *
     * @return 库文件名与库的路经
     */
    public HashMap getEffectiveLibPath(@NonNull List<String> nameList) {
        // Before init the load list has not been built, so null is returned rather than a map of
        // empty paths.
        if (!hasInit()) {
            return null;
        }
        // Each requested name maps to "" when nothing is loaded for it, otherwise to the result of
        // Tools.verifySo on the found path; names may be PATH_ keys or raw .so names.
        HashMap path = new HashMap(nameList.size());
        for (String libName : nameList) {
            String libPath = getSoPathByKey(libName);
            if (TextUtils.isEmpty(libPath)) {
                path.put(libName, "");
            } else {
                // 不为空时返回校验后的结果
                path.put(libName, Tools.verifySo(libPath));
            }
        }
        return path;
    }

    /**
     * 判断hcdn本地版本是否需要加载老版本.
     * 1. 没有从线上接入内核信息配置
     * 2. 从线上拿到配置，确定加载老版本的cube
     */
    private boolean dlLoadOldCube() {
        // The preference defaults to 0 when never written, so the old-cube fallback also applies
        // when no server value has been stored.
        int loadOldCube = SharedPreferencesFactory.get(mContext, "dl_load_cube", 0);
        return loadOldCube == 0 || loadOldCube == 1;
    }

    /**
     * Translates a PATH_ key to its .so file name and searches the current load list; any other
     * key is treated as a .so name itself.
     */
    private String getSoPathByKey(String key) {
        if (PATH_LIBHCDNCLIENTNET.equals(key)) {
            String path = getSoPathFromBigCoreJson("libHCDNClientNet.so");
            // When no hcdn client library is in the load list and the old-cube setting allows it,
            // the path recorded by the manager is returned instead.
            if (TextUtils.isEmpty(path) && dlLoadOldCube()) {
                return getLastHcdnPath(mContext);
            }
            return path;
        } else if (PATH_LIBCURL.equals(key)) {
            return getSoPathFromBigCoreJson("libmctocurl.so");
        } else if (PATH_LIBHCDNDOWNLOADER.equals(key)) {
            return getSoPathFromBigCoreJson("libCube.so");
        } else if (PATH_CUPID.equals(key)) {
            return getSoPathFromBigCoreJson("libcupid.so");
        } else if (PATH_PROTECT.equals(key)) {
            return getSoPathFromBigCoreJson("libprotect.so");
        } else if (PATH_QTP.equals(key)) {
            return getSoPathFromBigCoreJson("libqtpclient.so");
        } else if (PATH_GNUSTL.equals(key)) {
            return getSoPathFromBigCoreJson("libgnustl_shared.so");
        } else {
            return getSoPathFromBigCoreJson(key);
        }
    }

    public String getPlayerCoreInfo() {
        // Produces e.g. "core:4,reason:<reason>" for the system core, or "core:1,kernel:<player
        // version>" for any other kernel type.
        String core = "core:" + mPlayerCoreRuntimeStatus.mCurrentKernelType;
        if (checkIsSystemCore()) {

            core += ",reason:" + mLoadBigCoreFailReason;
        } else {
            String version = PumaPlayer.GetMctoPlayerVersion();
            core += ",kernel:" + version;
        }
        return core;
    }

    // 设置播放内核切换到系统内核的原因
    public void setReason(String reason) {
        mLoadBigCoreFailReason = reason;
    }

    public void removeDownloadCallback(@NonNull DLDownloadManager.IPlayCoreDownloadCallback callback) {
        // Needs init to have run, since the manager is created there.
        mDLLibVersionManager.removeDownloadCallback(callback);
    }

    /**
     * 获取DLController的唯一DLLibVersionManager对象.
     *
     * @return 唯一DLLibVersionManager对象
     */
    public LibsVerManager getLibVerManager() {
        return mDLLibVersionManager;
    }

    /**
     * 初始化DLController的内部对象，该方法可多次调用，每次调用<b>都会触发</b>内核配置信息更新.
     * <p>
     * 多次初始化方便多个位置触发使用播放内核时都可以主动初始化DLController对象.
     *
     * @param context 确定当前程序的上下文
     */
    @WorkerThread
    public synchronized void init(@NonNull Context context, boolean asyncLoadHCDN) {
        // The manager is created on the first call and again whenever asyncLoadHCDN is true;
        // otherwise the existing one is kept and only the kernel config is re-read.
        synchronized (mInitLock) {
            if (!hasInit() || asyncLoadHCDN) {
                mContext = context.getApplicationContext();
                mDLLibVersionManager = new LibsVerManager(mContext, asyncLoadHCDN);
                mHasInit = true;
            }
            // Re-reads the kernel config on every call, checking that missing libraries exist in
            // the APK.
            initKernelConfig(context, true);
        }
        // Runs outside the lock: after mHasInit is set, new updates no longer queue, so this
        // drains only tasks queued earlier.
        handlePendingTask();
    }

    /**
     * 是否已经完成初始化，该变量来源于同步块内对象内部变量安全发布.
     * <p>
     * 一旦初始化过，后续不会再影响真的情况.
     *
     * @return 真：已完成了初始化操作, 假：没有进行过初始化操作，各类对象均无效
     */
    public boolean hasInit() {
        return mHasInit;
    }

    private void handlePendingTask() {
        // Posts each waiting task with priority 500 under its own key, removing it from the map as
        // it goes so no task is posted twice.
        Iterator<Map.Entry<String, Runnable>> iterator = mPendingTask.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Runnable> entry = iterator.next();
            JobManagerUtils.postPriority(entry.getValue(), 500, entry.getKey());
            iterator.remove();
        }
    }

    @NonNull
    public PlayerCoreRuntimeStatus getPlayCoreStatus() {
        return mPlayerCoreRuntimeStatus;
    }

    @NonNull
    public CodecRuntimeStatus getCodecRuntimeStatus() {
        return mCodecRuntimeStatus;
    }

    /**
     * 是否已经尝试load_lib_so.
     *
     * @return 真：已尝试加载， 假：未尝试
     */
    public boolean hasloadLibExecuted() {
        return mHasloadLibExecuted;
    }

    /**
     * 把当前的播放内核切换到系统内核.
     */
    public void switchToSystemCore() {
        // "4" is the value checkIsSystemCore tests; clearing the cupid flag keeps applyPlayCore
        // from broadcasting and setDownloadSoPath from saving paths.
        mPlayerCoreRuntimeStatus.mCurrentKernelType = "4";
        mPlayerCoreRuntimeStatus.mLoadCupidLibSuccess = false;
        // getInstance() is this same object, so this sets the reason on its own codec status.
        getInstance().getCodecRuntimeStatus().mSystemCoreReason = 5;
    }

    /**
     * 将来服务器获取的内核信息更新到DLController.
     *
     * @param lastKernelConfig 服务器下发的内核配置信息
     */
    public void updateKernelInfoFromServer(JSONObject lastKernelConfig, boolean autoDownload, boolean wifiMandatory, int abiFilter) {
        // Server configs are ignored when only the simple core is wanted or when the full
        // libraries ship locally.
        if (onlyUseSimpleCore || PlayerStrategy.getInstance().isUseLocalFullSo()) {
            PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " onlyUseSimpleCore = true");
            return;
        }
        if (lastKernelConfig != null) {
            PlayerCoreConfigFromServer resBigCoreObject = new PlayerCoreConfigFromServer(lastKernelConfig);
            // The abiFilter parameter is only logged; the decision compares the device ABI with
            // the abiFilter parsed from the config. Example: on a 64-bit device localAbiFilter is
            // 1, so a config with abiFilter 2 is dropped.
            int localAbiFilter = AbiUtils.is64Bit() ? ABI_64 : ABI_ARMV7;
            PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " updateKernelInfoFromServer resObj = ", lastKernelConfig.toString(),
                    " abiFilter =  ", abiFilter, " localAbiFilter = ", localAbiFilter);
            if (localAbiFilter == resBigCoreObject.abiFilter) {
                updateKernelInfoFromServer(resBigCoreObject, autoDownload, wifiMandatory);
            }
        }
    }

    private void updateKernelInfoFromServer(final PlayerCoreConfigFromServer lastKernelConfig, final boolean autoDownload, final boolean wifiMandatory) {
        if (lastKernelConfig == null) {
            PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " updateKernelInfoFromServer with invalidate config is null");
            return;
        } else if (!lastKernelConfig.isValidate()) {
            PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " updateKernelInfoFromServer with invalidate params[kernel_id: ",
                    lastKernelConfig.mKernelIdFromServer, ", ",
                    "libSoList: ", lastKernelConfig.mLibSoListFromServer, "]");
            return;
        }
        // Wrapped in a Runnable so it can either run now or wait in mPendingTask; the manager it
        // uses is read when it runs, not when it is built.
        Runnable updateLibTask = new Runnable() {
            @Override
            public void run() {
                mDLLibVersionManager.replaceUpdatableKernelConfig(mContext,
                        lastKernelConfig.mKernelIdFromServer, lastKernelConfig.mLibSoListFromServer,
                        autoDownload,
                        new DownloadFinishCallback(mContext),
                        wifiMandatory, lastKernelConfig.timeStamp);
            }
        };
        // Checked under mInitLock so the task cannot be queued after init has already drained the
        // queue.
        synchronized (mInitLock) {
            if (!hasInit()) {
                mPendingTask.put(UPDATE_LIB_TASK_TAG, updateLibTask);
                return;
            }
        }
        // Runs on the caller's thread once init has happened.
        updateLibTask.run();
    }

    public void checkAndUpdateLibs(ResponseCallback responseCallback, DLDownloadManager.IPlayCoreDownloadCallback playCoreDownloadCallback, boolean bWifiUpateCore) {
        //播放器在加载全量的库时不需要下载内核
        if (onlyUseSimpleCore || PlayerStrategy.getInstance().isUseLocalFullSo()) {
            // The callback hears of failure at once, so a caller waiting for a download is not
            // left without an answer.
            if (playCoreDownloadCallback != null) {
                playCoreDownloadCallback.downloadCoreFailure();
            }
            PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " onlyUseSimpleCore = true");
            return;
        }
        // Needs init to have run, since the manager is created there.
        mDLLibVersionManager.checkAndUpdateLibs(mContext, responseCallback, playCoreDownloadCallback, bWifiUpateCore);
    }

    public void tryToDownloadDLUpdate(boolean useCellNetwork) {
        // Does nothing before init, when no manager exists yet.
        if (mDLLibVersionManager != null) {
            mDLLibVersionManager.tryToDownloadDLUpdate(mContext, new DownloadFinishCallback(mContext), useCellNetwork);
        }
    }

    public void loadLib() {
        PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " loadLib start");
        // Cleared first so that, while loading, hasloadLibExecuted and applyPlayCore do not treat
        // this attempt as finished.
        mHasloadLibExecuted = false;
        // A failed or incomplete initKernelConfig falls back to the system core, even though
        // mCurrentLoadLib may still hold an older list.
        if (!isInitKernelConfigSuccess || CollectionUtils.isEmpty((Object) mPlayerCoreRuntimeStatus.mCurrentLoadLib)) {
            PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " loadLib fail use system_core");
            switchToSystemCore();
        } else {
            PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " loadLib begin");
            // Only kernel types "1" and "5" load native libraries; other types load nothing but
            // are still marked as executed below.
            if ("1".equals(mPlayerCoreRuntimeStatus.mCurrentKernelType)
                    || "5".equals(mPlayerCoreRuntimeStatus.mCurrentKernelType)) {
                BigCoreLibLoader.loadBigCoreSo(mContext, mPlayerCoreRuntimeStatus);
            }
        }
        mHasloadLibExecuted = true;
        PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " loadLib end");
    }

    public void applyPlayCore() {
        // Broadcasts only after loading has run, while no player holds the core, the cupid library
        // loaded, and a kernel type is set.
        if (mHasloadLibExecuted && !isPlayerRunning() && mPlayerCoreRuntimeStatus.mLoadCupidLibSuccess
                && mPlayerCoreRuntimeStatus.mCurrentKernelType != null) {
            sendCoreChangeBroadcast(mContext);
        }

        //记录当前选择加载的内核版本和hcdn的版本信息
        savePlayKernelAndHCDNSoVersion();

        PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " applyPlayCore", "mCurrentKernelType = ", mPlayerCoreRuntimeStatus.mCurrentKernelType);
    }

    public void sendCoreChangeBroadcast(@NonNull Context context) {
        Intent intent = new Intent();
        // Receivers read the kernel type string from the "mCurrentPlayCore" extra.
        intent.putExtra("mCurrentPlayCore", mPlayerCoreRuntimeStatus.mCurrentKernelType);
        intent.setAction("qy.player.core.type");
        context.sendBroadcast(intent);
    }

    /**
     * 读取APP本地的内核配置信息，并初始化内核相关的运行时状态配置信息.
     * 耗时操作
     *
     * @param context 确定当前程序的上下文
     */
    @WorkerThread
    void initKernelConfig(@NonNull Context context, boolean verifyLibWithApk) {
        PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " initKernelConfig start");

        // Maps each zip id to its library paths; LinkedHashMap keeps insertion order, which
        // becomes the order of mCurrentLoadLib.
        Map libPathMap = new LinkedHashMap(8);

        // The manager returns the kernel id together with the library vector it selected; a null
        // or invalid vector leaves the map empty.
        Pair<String, LibraryVector> verifiedResult = mDLLibVersionManager.tryToSwitchLib(context);
        String kernelId = verifiedResult.first;
        LibraryVector activeLib = verifiedResult.second;
        List<LibsVerManager.LibraryObjectHolder> holderList;
        List<LibraryItem> effectiveLibList = new ArrayList<LibraryItem>(8);
        if (activeLib != null && activeLib.isValidate()) {
            holderList = mDLLibVersionManager.getLibraryHolderFromVector(activeLib);
            for (LibsVerManager.LibraryObjectHolder holder : holderList) {
                String zipId = holder.mLib.zipId;
                String zipDir = Tools.zipPath2ZipDir(holder.mZipPath);
                String[] libsPath = LibraryPersistenceOperator.getLibsArrayFullPathByZipId(zipId, zipDir);
                libPathMap.put(holder.mLib.zipId, libsPath);

                effectiveLibList.add(holder.mLib);
            }
        }

        //没有验证通过的DL库时，kernel id置为"5"
        if (CollectionUtils.isNullOrEmpty(libPathMap)) {
            // With no verified downloaded libraries the kernel falls back to "5"; the "_KERNEL_ID"
            // entry is only a marker so the lookup below sees a non-empty map, and it is removed
            // before the load list is built.
            kernelId = "5";
            libPathMap.put("_KERNEL_ID", new String[]{kernelId});
        }


        PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " [initKernelConfig]", "当前DL库验证通过的部分lastKernelId: ", kernelId, ","
                , " ", effectiveLibList);

        mPlayerCoreRuntimeStatus.mCurrentKernelType = kernelId;

        //查找当前DL库缺少的部分
        String[] unCheckNativeLibs = LibraryPersistenceOperator.getNeedLoadNativeLibsNameListByKernelId(kernelId, libPathMap);
        PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " [initKernelConfig]", "当前DL库的缺少的部分: ", Arrays.toString(unCheckNativeLibs));
        //有必要检查空的情况
        if (CollectionUtils.isNullOrEmpty(unCheckNativeLibs)) {
            // Nothing downloaded and nothing needed from the APK gives nothing to load, so the
            // config counts as failed.
            if (TextUtils.equals(kernelId, "5")) {
                PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " [initKernelConfig]", "系统内核，且拿不到配置信息！");
                isInitKernelConfigSuccess = false;
                return;
            }
        } else {
            if (verifyLibWithApk) {
                List<String> lackNativeLibCheckList = new ArrayList<>(Arrays.asList(unCheckNativeLibs));
                // Live-stream libraries are left out of the APK check when the status excludes
                // them.
                if (mPlayerCoreRuntimeStatus.isExcludeLiveLib()) {
                    lackNativeLibCheckList.remove("rtmp");
                    lackNativeLibCheckList.remove("livenet6");
                }
                // 过滤掉客户端自定义.so的路径：
                Map<String, String> customSoPath = mPlayerCoreRuntimeStatus.getCustomSimpleCorePath();
                if (!CollectionUtils.isEmpty(customSoPath)) {
                    for (Map.Entry<String, String> entry : customSoPath.entrySet()) {
                        String libsPath = entry.getKey();
                        // Libraries the client supplies through custom paths are converted to
                        // load-name form and also left out of the APK check.
                        String libsFile2Load = Tools.libsPath2LoadFormat(libsPath);
                        lackNativeLibCheckList.remove(libsFile2Load);
                    }
                }
                boolean checkResult = Tools.checkExistNativeLibsOfAPK(context, lackNativeLibCheckList.toArray(new String[lackNativeLibCheckList.size()]));
                PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " [initKernelConfig]", "Tools.checkExistNativeLibsOfAPK:", checkResult);

                // If any remaining library is absent from the APK, the map is cleared and the
                // config fails, so loadLib will fall back to the system core.
                if (!checkResult) {
                    libPathMap.clear();
                    PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " [initKernelConfig]", "部分库在APK中，但是验证不通过：", Arrays.toString(unCheckNativeLibs));
                    isInitKernelConfigSuccess = false;
                    return;
                }
            }
            libPathMap.put("_NATIVE_LIBS", unCheckNativeLibs);
        }
        // Drops the marker so it is never added to the load list.
        libPathMap.remove("_KERNEL_ID");
        // The list is cleared first, so entries from an earlier call do not stay in it.
        mPlayerCoreRuntimeStatus.mCurrentLoadLib.clear();
        // Flattens the map into the load list in insertion order. Example: zip A with paths [a1,
        // a2], zip B with [b1] and native libs [n] give [a1, a2, b1, n].
        for (String[] strings : (Iterable<String[]>) libPathMap.values()) {
            Collections.addAll(mPlayerCoreRuntimeStatus.mCurrentLoadLib, strings);
        }

        PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " [initKernelConfig]", "完成所有需要库的检查，并检查通过", "，更新kernel type和各个库的path,lastKernelId: "
                , kernelId, " mCurrentLoadLib: ", mPlayerCoreRuntimeStatus.mCurrentLoadLib);
        isInitKernelConfigSuccess = true;

        PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " initKernelConfig end");
    }

    /**
     * 确定当前使用的内核是否是BigCore的内核（使用本地全量库时，非系统内核即为真）.
     *
     * @return 真：BigCore内核， 假：其他内核
     */
    public boolean checkIsBigCore() {
        // With local full libraries any non-system kernel counts as the big core; otherwise only
        // type "1" does.
        if (PlayerStrategy.getInstance().isUseLocalFullSo()) {
            return !checkIsSystemCore();
        }
        return "1".equals(mPlayerCoreRuntimeStatus.mCurrentKernelType);
    }

    public boolean checkIsSimplifiedBigCore() {
        // Type "5" counts as the simplified core only when libraries are downloaded, not when they
        // ship locally.
        if (PlayerStrategy.getInstance().isUseLocalFullSo()) {
            return false;
        }
        return "5".equals(mPlayerCoreRuntimeStatus.mCurrentKernelType);
    }

    //是否包含完整的ffmpeg
    public boolean checkIsFullFfmpegExist() {
        // The system core never reports full ffmpeg; otherwise the flag recorded in the runtime
        // status decides.
        if (checkIsSystemCore()) {
            return false;
        }
        boolean useFullFfmpegSo = mPlayerCoreRuntimeStatus.mIsUsingFullFfmpeg;

        PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " checkIsFullFfmpegExist result = ", useFullFfmpegSo);
        return useFullFfmpegSo;
    }

    public boolean checkIsSystemCore() {
        return "4".equals(mPlayerCoreRuntimeStatus.mCurrentKernelType);
    }

    public String getLibPathBySoName(String name) {
        if (TextUtils.isEmpty(name)) {
            // An empty name returns the whole big-core JSON as text, or null if there is none.
            return mPlayerCoreRuntimeStatus.mBigCoreJson != null ? mPlayerCoreRuntimeStatus.mBigCoreJson.toString() : null;
        }
        List<String> loadList = mPlayerCoreRuntimeStatus.mCurrentLoadLib;
        // Substring match over the load list, first match wins. Example: "libCube.so" matches
        // ".../libCube.so"; a shorter name may match an earlier entry instead.
        for (String libPath : loadList) {
            if (!TextUtils.isEmpty(libPath) && libPath.contains(name)) {
                return libPath;
            }
        }
        return null;
    }

    public String getSoPathFromBigCoreJson(String soNames) {
        // Returns "" for an empty name, where getLibPathBySoName would return the JSON.
        if (TextUtils.isEmpty(soNames)) {
            return "";
        }
        return getLibPathBySoName(soNames);
    }

    /**
     * 获取当前播放内核版本和hcdn的版本
     */
    public String getPlayKernelAndHCDNSoVersion() {
        String version = null;
        // Returns null for the system core; otherwise "<player version> <hcdn version>" joined by
        // one space.
        if (checkIsBigCore() || checkIsSimplifiedBigCore()) {
            try {
                String playKernelVer = PumaPlayer.GetMctoPlayerVersion();
                String hcdnVer = Cupid.getSdkVersion();
                version = playKernelVer + " " + hcdnVer;
            } catch (UnsatisfiedLinkError e) {
                PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " getPlayKernelAndHCDNSoVersion", e.getMessage());
            } catch (NoSuchFieldError | NoSuchMethodError e) {
                PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " getPlayKernelAndHCDNSoVersion", e.getMessage());
            }
        }

        return version;
    }

    /**
     * 更新下载路径
     */
    public void setDownloadSoPath() {
        boolean isBigcoreLoadSuccess = false;
        // Saves paths only when a big or simplified core is active and the cupid library loaded.
        if (DLController.getInstance().checkIsSimplifiedBigCore()
                || DLController.getInstance().checkIsBigCore()) {
            isBigcoreLoadSuccess = DLController.getInstance().getPlayCoreStatus().mLoadCupidLibSuccess;
        }
        PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " setDownloadSoPath() = ", isBigcoreLoadSuccess);
        if (!isBigcoreLoadSuccess) {
            return;
        }
        String HCDNClient = getSoPathFromBigCoreJson("libHCDNClientNet.so");
        String curl = getSoPathFromBigCoreJson("libmctocurl.so");
        String libCube = getSoPathFromBigCoreJson("libCube.so");
        String libcupid = getSoPathFromBigCoreJson("libcupid.so");
        String libprotect = getSoPathFromBigCoreJson("libprotect.so");
        // The first four paths go to the "song_download" preferences, while the protect path and
        // app version go to "launch_sharePreference"; a library not in the load list is stored as
        // null.
        SharedPreferencesFactory.set(mContext, PATH_LIBHCDNCLIENTNET, HCDNClient, "song_download", true);
        SharedPreferencesFactory.set(mContext, PATH_LIBCURL, curl, "song_download", true);
        SharedPreferencesFactory.set(mContext, PATH_LIBHCDNDOWNLOADER, libCube, "song_download", true);
        SharedPreferencesFactory.set(mContext, PATH_CUPID, libcupid, "song_download", true);
        SharedPreferencesFactory.set(mContext, PATH_PROTECT, libprotect, "launch_sharePreference", true);
        // The app version is saved beside the protect path, which lets a reader tell whether the
        // path was written under the current app version.
        SharedPreferencesFactory.set(mContext, PATH_PROTECT_APPVERSION, com.velreren.baselib.utils.app.AppUtils.getAppVersion(mContext), "launch_sharePreference", true);
        PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " HCDNClient = ", HCDNClient);
        PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " curl = ", curl);
        PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " libCube = ", libCube);
        PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " libcupid = ", libcupid);
        PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " libprotect = ", libprotect);
    }

    /**
     * 当前选择播放内核是否是硬件解码.
     *
     * @return 真：当前是硬解， 假：当前是软解
     */
    public boolean isHardwareCodec() {
        // Types 3, 4 and 5 count as hardware codecs, per isHardwareCodec(int).
        return isHardwareCodec(mPlayerCoreRuntimeStatus.mCodecType);
    }

    public boolean isSupportHardwareCodec() {
        // Hardware decoding is only offered for non-system cores whose status flag allows it.
        return !checkIsSystemCore() && mPlayerCoreRuntimeStatus.isSupportHWDecodeUseNative;
    }

    /**
     * 系统内核切换到某个码率所支持的码率信息.
     */
    public String getSupportedRates() {
        return mCodecRuntimeStatus.mDownloadRate;
    }

    /**
     * 当前是否有播放器正在使用播放内核.
     *
     * @return 真：有播放器在使用， 假：没有播放器在使用
     */
    public boolean isPlayerRunning() {
        // Counts active players rather than holding a flag, so one player quitting does not mark
        // the core idle while another still uses it.
        return mNativePlayerCount.get() > 0;
    }

    /**
     * 记录播放器使用播放内核，并设置其状态为正在使用播放.
     */
    public void onEnterPlayer() {
        // Every call must be matched by one onQuitPlayer, or isPlayerRunning stays true and
        // applyPlayCore never broadcasts.
        mNativePlayerCount.getAndIncrement();
    }

    /**
     * 播放器使用播放内核结束，并设置其状态为非播放.
     */
    public void onQuitPlayer() {
        mNativePlayerCount.getAndDecrement();
    }

    public String getLog() {
        // Returns "" for the system core or when the native call is not linked.
        if (checkIsBigCore() || checkIsSimplifiedBigCore()) {
            try {
                return PumaPlayer.GetMctoPlayerLog();
            } catch (UnsatisfiedLinkError e) {
                PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " getLog", e.getMessage());
            } catch (NoSuchFieldError | NoSuchMethodError e) {
                PlayerSdkLog.debug("PLAY_SDK_LOADLIB", TAG, " getLog", e.getMessage());
            }
        }
        return "";
    }

    public boolean hasDownloadFinish() {
        return mHasDownloadFinished;
    }

    public void setDownloadFinish(boolean isFinish) {
        mHasDownloadFinished = isFinish;
    }

    /**
     * 保存当前播放内核版本和hcdn的版本信息，用于下次判断是否发生变化.
     */
    private void savePlayKernelAndHCDNSoVersion() {
        // Stores the version string through the multi-process consistency store so other processes
        // read the same value; it may be null.
        String versionStr = getPlayKernelAndHCDNSoVersion();
        ConsistencyDataUtils.setValue(mContext, KERNEL_AND_HCDNVERSION, versionStr);
    }

    /**
     * Handles download completion for updates this controller starts; only success does any work.
     */
    private static class DownloadFinishCallback implements DLDownloadManager.IPlayCoreDownloadCallback {
        Context mLoadContext;

        DownloadFinishCallback(Context context) {
            // mLoadContext stays null when given a null context.
            if (context != null) {
                mLoadContext = context.getApplicationContext();
            }
        }

        @Override
        public void downloadCoreSuccess() {
            // Posted to a serial queue in the load group so the reload steps do not run alongside
            // other core-loading jobs in that group.
            JobManagerUtils.postSerial(new Runnable() {
                @Override
                public void run() {
                    DLController controller = DLController.getInstance();
                    // Only the simplified core reloads after a download; a big or system core
                    // keeps its state. The steps run in order: extra libraries, saved paths,
                    // update notice, broadcast.
                    if (controller.checkIsSimplifiedBigCore()) {
                        //下载精简内核后，重载三方库
                        BigCoreModuleManager.getInstance().loadExtraSo(mLoadContext);
                        getInstance().setDownloadSoPath();
                        CoreUpdateNotifier.notifyCoreUpdated();
                        getInstance().sendCoreChangeBroadcast(mLoadContext);
                    }
                }
            }, GROUPLOAD_BIG_CORE_LIB);
        }

        @Override
        public void downloadCoreFailure() {

        }

        @Override
        public void onPartCoreDownloadSuccess(LibraryItem libraryItem) {

        }

        @Override
        public void onDownloadProgressChange(float progress) {

        }
    }

    public String getLastHcdnVersion(Context context) {
        // These three calls need init to have run, since the manager is created there.
        return mDLLibVersionManager.getLastHcdnVersion(context);
    }

    public String getLastHcdnPath(Context context) {
        return mDLLibVersionManager.getLastHcdnPath(context);
    }

    public void saveHcdnVersion(Context context, String version) {
        mDLLibVersionManager.saveHcdnVersion(context, version);
    }

    public boolean isHardwareCodec(int codecType) {
        // Codec types 3, 4 and 5 count as hardware; every other value, 0 included, counts as
        // software.
        return codecType == 4
                || codecType == 3
                || codecType == 5;
    }
}
