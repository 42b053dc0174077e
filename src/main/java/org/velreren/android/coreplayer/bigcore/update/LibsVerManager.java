/*
 * Keeps track of which downloadable native library bundle, called a kernel, the player uses now
 * and which one is waiting to be switched in, and drives downloading and verifying it. Each config
 * (current, updatable, last) is held in memory as a LibraryVector that lists unique library keys,
 * and each key resolves through one shared holder map. A library that appears in both the current
 * and the updatable config is therefore verified and flagged only once. The configs, kernel ids
 * and timestamps are saved through a key/value repository as item strings joined by "@@". The
 * constructor calls checkCompatibility before init, so any wipe it performs is already in place
 * when init reads the stored state.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.AbiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.teldetix.video.constants.TimeoutConfig;
import org.teldetix.video.http.facade.RequestDispatcher;
import org.teldetix.video.http.request.ResponseCallback;
import org.teldetix.video.network.NetworkUtils;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.PlayerCoreConfigFromServer;
import org.velreren.android.coreplayer.bigcore.update.DLDownloadManager.IPlayCoreDownloadCallback;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * Loaded once per construction. Public methods that read or replace configs are synchronized on
 * the instance, while the two backing maps are concurrent, so the download callbacks can update
 * them from other threads.
 */
public class LibsVerManager
{
	static final String TAG = "LibsVerManager";
	
	/**
	 * Repository keys for the id and timestamp of the kernel in use and of the kernel waiting to
	 * be switched in. Timestamps are stored as decimal strings and read back with 0 as the
	 * default.
	 */
	private static final String CURRENT_READY_KERNELID = "current_ready_kernel_id";
	private static final String CURRENT_READY_KERNEL_TIMESTAMP = "current_ready_kernel_timestamp";
	private static final String UPDATABLE_KERNELID = "updatable_kernel_id";
	private static final String UPDATABLE_KERNEL_TIMESTAMP = "updatable_kernel_timestamp";

	/**
	 * Repository keys for the values recorded by checkCompatibility. A missing or unparsable value
	 * reads as -1, so it never matches and forces a wipe on first run.
	 */
	private static final String PREVIOUS_SDK_VERSION = "previous_sdk_version";
	private static final String PREVIOUS_ABI = "previous_abi";
	
	/**
	 * Repository keys for the three library lists. setKernelConfig accepts only these three keys
	 * and ignores any other.
	 */
	public static final String CURRENT_KERNEL_CONFIG = "current_kernel_config";
	public static final String UPDATABLE_KERNEL_CONFIG = "updatable_kernel_config";
	public static final String LAST_KERNEL_CONFIG = "last_kernel_config";
	public static final String BIGCORE_FILE_TASK = "bigcore_file_task";

	/**
	 * Maps a config key to its vector. The vectors hold only unique keys, and the holders behind
	 * them live in mMergedLibHolders.
	 */
	private final Map<String, LibraryVector> mKernelConfigs = new ConcurrentHashMap<>(3);

	/**
	 * One holder per LibraryItem.generateUniqueKey(), shared by every vector that names that key.
	 * Marking a holder validated therefore counts for every config that lists it.
	 */
	private final Map<String, LibraryObjectHolder> mMergedLibHolders = new ConcurrentHashMap<>(16);

	final DefaultLibsVerifier mVerifier;

	private final DLDownloadManager mDLDownloadWrapper;

	private final IKernelInfoRepository mKernelInfoRepository;
	/**
	 * Plugin instances skip checkCompatibility, so they never wipe configs or reset the saved
	 * compatibility values.
	 */
	private final boolean mIsPlugin;
	
	public LibsVerManager(@NonNull Context context, boolean isPlugin) {
		mVerifier = new DefaultLibsVerifier();
		mDLDownloadWrapper = DLDownloadManager.getInstance();
		// The storage backend is chosen once from PlayerStrategy.useSP(). Every later read and
		// write in this class goes through the chosen repository.
		mKernelInfoRepository = useSP() ? new SDKKernelInfoRepository() : new QYKernelInfoRepositor();
		mIsPlugin = isPlugin;
		if(!mIsPlugin) {
			//插件模式不需要触发
			checkCompatibility(context);
		}
		// Runs after checkCompatibility, so a wipe done there is what init reads back.
		init(context);
	}

	/**将磁盘上的原数据都读出来，包括当前使用的库配置和、可升级的库以及当前们在升级配置*/
	private void init(Context context) {
        // Emptying both maps makes getKernelConfig fall back to the repository instead of
        // returning stale in-memory vectors.
        mKernelConfigs.clear();
        mMergedLibHolders.clear();
		// May be null when nothing is stored. An empty list is returned when any stored entry
		// fails to parse, and the loop below is then skipped.
		List<LibraryItem> lastlibItems = getKernelConfig(context, CURRENT_KERNEL_CONFIG);
		boolean verifyfailed = false;
		LibraryVector rellyLibVector = new LibraryVector();
		if (!StringUtils.isEmptyList(lastlibItems)) {
			for (LibraryItem lib : lastlibItems) {
				String libUniqueKey = lib.generateUniqueKey();
				// The current config is all-or-nothing. The first item that fails verification
				// stops the loop, and the vector is cleared below even if earlier items passed.
				LibraryObjectHolder vlaidateLibObj = verifyLibraryItem(context, lib);
				if(vlaidateLibObj != null) {
					mMergedLibHolders.put(libUniqueKey, vlaidateLibObj);
					rellyLibVector.addLib(vlaidateLibObj);
					continue;
				}
				verifyfailed = true;
				break;
			}
		}
		if (verifyfailed) {
			rellyLibVector.clear();
		}
		// The id and timestamp are attached even after a clear. isValidate() then decides whether
		// the kernel counts as usable.
		rellyLibVector.mKernelId = getCurrentReadyKernelId(context);
		rellyLibVector.timeStamp = getCurrentReadyKernelTimestamp(context);
		if(rellyLibVector.isValidate()){
            DLController.getInstance().getPlayCoreStatus().mIsUsingFullFfmpeg = true;
            PlayerLog.log("PLAY_SDK_LOADLIB", TAG, " use full kernel ffmpeg lib , mIsUsingFullFfmpeg = ", true);
            // Deleting old kernel files is limited to the main process. Other processes only read
            // the state.
            if(QyContext.isMainProcess(context)) {
                deleteLastKernel(context);
            }
            mKernelConfigs.put(CURRENT_KERNEL_CONFIG, rellyLibVector);
        } else {
			// On failure, a fresh empty vector replaces the partly built one, and the stored
			// current config, id and timestamp are reset to empty and 0. The next launch therefore
			// does not retry the broken set.
			rellyLibVector = new LibraryVector();
		    mKernelConfigs.put(CURRENT_KERNEL_CONFIG, rellyLibVector);
		    setKernelConfig(context, CURRENT_KERNEL_CONFIG, rellyLibVector, false);
            setCurrentReadyKernelId(context, "");
            setCurrentReadyKernelTimestamp(context, 0);
        }
		//如果有可用库更新配置，收集这些配置信息
		List<LibraryItem> updatableItems = getKernelConfig(context, UPDATABLE_KERNEL_CONFIG);
		// The id and timestamp of the pending kernel are restored from the repository whether or
		// not any items are stored for it.
		LibraryVector updatableVector = new LibraryVector();
		updatableVector.mKernelId = getUpdatableKernelid(context);
		updatableVector.timeStamp = getUpdatableKernelTimestamp(context);
		if (!StringUtils.isEmptyList(updatableItems)) {
			for (LibraryItem updatableLib : updatableItems) {
				String libUniqueKey = updatableLib.generateUniqueKey();
				// Reuses a holder already verified for the current config with the same unique
				// key, so a library shared by both configs is checked on disk once.
				LibraryObjectHolder libObj = mMergedLibHolders.get(libUniqueKey);
				if(libObj == null) {
					libObj = verifyLibraryItem(context, updatableLib);
					if(libObj != null) {
						mMergedLibHolders.put(libUniqueKey, libObj);						
					}
				}
				updatableVector.addLib(libObj);
			}
			
		}
		// Always stored, even when empty, so later lookups of UPDATABLE_KERNEL_CONFIG find a
		// vector after init.
		mKernelConfigs.put(UPDATABLE_KERNEL_CONFIG, updatableVector);
	}

	/**
	 * Removes the files of the kernel recorded as "last" once a different current kernel is in
	 * use. It also removes every entry in the libs base dir that the current config does not
	 * reference, then clears the stored last config.
	 */
	private void deleteLastKernel(Context context) {
		final List<LibraryItem> lastlibItems = getKernelConfigFromDb(context, LAST_KERNEL_CONFIG);
		final List<LibraryItem> currentLibItems = getKernelConfig(context, CURRENT_KERNEL_CONFIG);
		// A null list means nothing is stored or the context was null. Either way there is nothing
		// to compare, and the last config is left as it is.
		if (currentLibItems == null || lastlibItems == null ) {
			return;
		}

		// If the last and current lists are equal, the files on disk are still in use, so nothing
		// is deleted.
		if(lastlibItems.equals(currentLibItems)){
			return;
		}
		if(!lastlibItems.isEmpty()){
			//在异步线程中删除旧内核文件
			JobManagerUtils.postRunnable(new Runnable() {
				@Override
				public void run() {
					// Runs on a background job. For each old item it deletes both the unpacked
					// directory derived from the zip path and the zip itself.
					for (LibraryItem item : lastlibItems) {
						String zipPath = LibraryPersistenceOperator.getZipFileSavePath(context, item);
						File oldDecompressDir = new File(Tools.zipPath2ZipDir(zipPath));
						PlayerLog.log("PLAY_SDK_LOADLIB", TAG, " deleteLastKernel dir = ", oldDecompressDir);
						if (oldDecompressDir.exists()) {
							Tools.deleteDirectory(oldDecompressDir);
						}
						File oldzipPathFile = new File(zipPath);
						if (oldzipPathFile.exists()) {
							Tools.deleteDirectory(oldzipPathFile);
						}
					}
					// Sweeps the base dir and keeps any entry whose name contains the md5 of a
					// current item. For example, with current md5s "a1" and "b2", "lib_a1.zip" is
					// kept and "lib_c3" is deleted.
					String baseDirStr = LibraryPersistenceOperator.getLibsBaseDir(context);
					if(StringUtils.isEmpty(baseDirStr)) {
						return;
					}
					File baseDir = new File(baseDirStr);
					if(!baseDir.exists()) {
						return;
					}
					File[] baseDirFiles = baseDir.listFiles();
					if(baseDirFiles == null) {
						return;
					}
					for(File unUsedFile : baseDirFiles) {
						String unUsedFileName = unUsedFile.getName();
						PlayerLog.log("PLAY_SDK_LOADLIB", " baseDir has file " , unUsedFileName );
						boolean fileIsCurrentUsed = false;
						for(LibraryItem item : currentLibItems){
							if(unUsedFileName.contains(item.md5Value)){
								PlayerLog.log("PLAY_SDK_LOADLIB", " baseDir has file " , unUsedFileName , " fileIsCurrentUsed do not delete ");
								fileIsCurrentUsed = true;
								break;
							}
						}
						if(!fileIsCurrentUsed){
							PlayerLog.log("PLAY_SDK_LOADLIB", " baseDir has unUsed file " , unUsedFileName , " delete ");
							Tools.deleteDirectory(unUsedFile);
						}
					}
				}
			}, "deleteLastKernel");

		}

		// Runs right away without waiting for the background deletion, which works on its own
		// captured lists. Even when the last list is empty, the stored last config is replaced by
		// an empty one.
		LibraryVector lastVector = new LibraryVector();
		mKernelConfigs.put(LAST_KERNEL_CONFIG, lastVector);
		setKernelConfig(context, LAST_KERNEL_CONFIG, lastVector, false);
	}

	
	/**若可升级配置已校验通过，则将其切换为当前配置*/
    public synchronized Pair<String, LibraryVector> tryToSwitchLib(@NonNull Context context){
    	// Called to promote the pending kernel. If the updatable vector is valid, it becomes
    	// current: the updatable slot and its stored id and timestamp are reset, and the ready id,
    	// timestamp and current config are saved. Otherwise the current vector is returned
    	// unchanged. The result pairs the kernel id with its vector.
    	LibraryVector updatableVector = mKernelConfigs.get(UPDATABLE_KERNEL_CONFIG);
    	LibraryVector rellyVector = null;
    	if(updatableVector != null && updatableVector.isValidate()){
			mKernelConfigs.remove(UPDATABLE_KERNEL_CONFIG);
			// A fresh empty vector replaces the promoted one, so later getUpdableLibsVector calls
			// never return a vector that is now current.
			mKernelConfigs.put(UPDATABLE_KERNEL_CONFIG, new LibraryVector());
			setKernelConfig(context, UPDATABLE_KERNEL_CONFIG, new LibraryVector(), false);
			setUpdatableKernelId(context, "");
			setUpdatableKernelTimestamp(context , 0);
			setCurrentReadyKernelId(context, updatableVector.mKernelId);
			setCurrentReadyKernelTimestamp(context, updatableVector.timeStamp);
			// setKernelConfig also puts the vector under CURRENT_KERNEL_CONFIG in memory, which
			// makes the switch visible to getCurrentLibsVector.
			setKernelConfig(context, CURRENT_KERNEL_CONFIG, updatableVector, false);
			rellyVector = updatableVector;
    	} else {
    		rellyVector = mKernelConfigs.get(CURRENT_KERNEL_CONFIG);
    	}
    	return new Pair(rellyVector.mKernelId, rellyVector);
    }
    
    /**
     * Stores the vector in memory, then writes it as the serialized items joined by "@@", taken
     * from the holders the vector's keys resolve to. Keys with no holder are skipped. An empty
     * vector is written as an empty string. The async flag is passed through to the repository.
     */
    void setKernelConfig(@NonNull Context context, @NonNull String kerenlConfig, @NonNull LibraryVector libVector, boolean async){
		if (!TextUtils.equals(kerenlConfig, CURRENT_KERNEL_CONFIG)
				&& !TextUtils.equals(kerenlConfig, UPDATABLE_KERNEL_CONFIG)
					&& !TextUtils.equals(kerenlConfig, LAST_KERNEL_CONFIG)) {
			return;
		}
		mKernelConfigs.put(kerenlConfig, libVector);
		StringBuilder zipIdSB = new StringBuilder("");
		for (LibraryObjectHolder holder : getLibraryHolderFromVector(libVector)) {
			String zipItemToString = StringUtils.toStr(Tools.libObject2String(holder.mLib), "");
			zipIdSB.append(zipItemToString);
			zipIdSB.append("@@");
		}
		// Drops the trailing separator, so "a@@b@@" becomes "a@@b".
		if (zipIdSB.length() > 0) {
			zipIdSB.setLength(zipIdSB.length() - 2);
		}
		mKernelInfoRepository.put(context, kerenlConfig, zipIdSB.toString(), async);
	}

    /**
     * Wipes both configs and both id/timestamp pairs, and clears the stored kernel-and-version
     * entry. The two config writes are asynchronous and the other writes are not.
     */
    private void deleteAllLibs(@NonNull Context context) {
		setKernelConfig(context, CURRENT_KERNEL_CONFIG, new LibraryVector(), true);
		setKernelConfig(context, UPDATABLE_KERNEL_CONFIG, new LibraryVector(), true);
		setUpdatableKernelId(context, "");
		setUpdatableKernelTimestamp(context, 0);
		setCurrentReadyKernelId(context, "");
		setCurrentReadyKernelTimestamp(context, 0);
		resetKernelAndHcdnVersion(context);
	}

	private void resetKernelAndHcdnVersion(Context context){
		mKernelInfoRepository.put(context, "com.velreren.video.KERNEL_AND_HCDNVERSION", "", false);
	}
	
	/**
	 * Returns the live vector rather than a copy. Callers such as checkAndUpdateLibs keep it as a
	 * snapshot reference.
	 */
	public synchronized LibraryVector getUpdableLibsVector() {
		return mKernelConfigs.get(UPDATABLE_KERNEL_CONFIG);
	}
	
	public synchronized LibraryVector getCurrentLibsVector() {
		return mKernelConfigs.get(CURRENT_KERNEL_CONFIG);
	}
	
	/**
	 * Prefers the in-memory vector and rebuilds items from the shared holders. Otherwise it parses
	 * the stored string. Return values: an empty list for a null context or empty key, null for an
	 * empty stored value, and an empty list if any entry fails to parse.
	 */
	private List<LibraryItem> getKernelConfig(@NonNull Context context, String kernelConfigKey) {
		if(context == null || TextUtils.isEmpty(kernelConfigKey)) {
			return new ArrayList(2);
		}
		LibraryVector vector = mKernelConfigs.get(kernelConfigKey);
		if(vector != null) {
			return getLibraryItemFromVector(vector);
		}
		String kernelConfig = mKernelInfoRepository.get(context, kernelConfigKey, "");
		if (StringUtils.isEmpty(kernelConfig)) {
			return null;
		}
		String[] zipMsgArray = kernelConfig.split("@@");
		if (StringUtils.isEmptyArray(zipMsgArray)) {
			return null;
		}
		List<LibraryItem> lastlibList = new ArrayList<>();
		for (String str : zipMsgArray) {
			LibraryItem Item = Tools.str2libObject(str);
			if (Item == null) {
				return new ArrayList(2);
			}
			lastlibList.add(Item);
		}
		return lastlibList;
	}

	/**
	 * Always reads the repository and ignores memory. Unparsable entries are skipped rather than
	 * voiding the whole list, and null is returned only when nothing is stored.
	 */
	private List<LibraryItem> getKernelConfigFromDb(@NonNull Context context, String kernelConfigKey) {
		String kernelConfig = mKernelInfoRepository.get(context, kernelConfigKey, "");
		if (StringUtils.isEmpty(kernelConfig)) {
			return null;
		}
		String[] zipMsgArray = kernelConfig.split("@@");
		if (StringUtils.isEmptyArray(zipMsgArray)) {
			return null;
		}
		List<LibraryItem> libItemList = new ArrayList<>();
		for (String str : zipMsgArray) {
			LibraryItem Item = Tools.str2libObject(str);
			if (Item == null) {
				continue;
			}
			libItemList.add(Item);
		}
		return libItemList;
	}

	/**
	 * Asks the server for a new kernel only when no updatable libraries are pending. A response
	 * that carries a kernel id and a library list replaces the updatable config and starts the
	 * download right away. When libraries are already pending, it goes straight to downloading the
	 * ones whose holders are not yet validated.
	 */
	public void checkAndUpdateLibs(@NonNull final Context context,
		final ResponseCallback requestCallBack, IPlayCoreDownloadCallback callback, final boolean isOnlyWifiAllow) {
		//先检查已经可以用的升级库
		final LibraryVector updatableVector = getUpdableLibsVector();
		// Taken before the asynchronous request, so the callbacks below work on this list and this
		// vector reference, not on the state at response time.
		final List<LibraryItem> failedUpdatedLibs = getNeedDownloadLibItem();
		if(updatableVector == null || StringUtils.isEmptyList(updatableVector.mLibrarys)) {
			final IPlayCoreDownloadCallback rellyCallback = callback;
			GetKernelInfoTask task = new GetKernelInfoTask();
			RequestDispatcher.sendAsyncWithParser(context, task, new ResponseCallback<PlayerCoreConfigFromServer>(){
						@Override
						public void onSuccess(int httpResponseCode, PlayerCoreConfigFromServer response) {
							if(200 == httpResponseCode) {
								if(!TextUtils.isEmpty(response.mKernelIdFromServer) 
										&& !StringUtils.isEmptyList(response.mLibSoListFromServer)) {//response的有效性检测
									// updateNow is true, so replacing the config also starts the
									// download when the config is new. When the config is
									// unchanged, the download starts unless one is already
									// running.
									replaceUpdatableKernelConfig(context, response.mKernelIdFromServer, response.mLibSoListFromServer, true, rellyCallback, isOnlyWifiAllow, response.timeStamp);
									requestCallBack.onSuccess(httpResponseCode, response);
									return;
								} else {
									if(updatableVector != null && !StringUtils.isEmptyList(updatableVector.mLibrarys)){
										downloadDLUpdate(context, failedUpdatedLibs, rellyCallback, isOnlyWifiAllow);
										requestCallBack.onSuccess(httpResponseCode, response);
									}else{
										requestCallBack.onFail(httpResponseCode, response);
									}
								}
							} else {
								if(updatableVector != null && !StringUtils.isEmptyList(updatableVector.mLibrarys)){
									downloadDLUpdate(context, failedUpdatedLibs, rellyCallback, isOnlyWifiAllow);
									requestCallBack.onSuccess(httpResponseCode, response);
								}else{
									requestCallBack.onFail(httpResponseCode, response);
								}
							}
						}

						@Override
						public void onFail(int httpResponseCode, Object response) {
							if(updatableVector != null && !StringUtils.isEmptyList(updatableVector.mLibrarys)){
								downloadDLUpdate(context, failedUpdatedLibs, rellyCallback, isOnlyWifiAllow);
							}else{
								requestCallBack.onFail(httpResponseCode, response);
							}
						}
					}, new KernelInfoResponse());
			
		} else {
			// Passes the caller's callback straight through, because no server round trip is
			// needed.
			downloadDLUpdate(context, failedUpdatedLibs, callback, isOnlyWifiAllow);
		}
		
	}

	/**
	 * Starts downloading whatever the current updatable config still lacks, with no server
	 * request.
	 */
	public void tryToDownloadDLUpdate(@NonNull final Context context,
									  IPlayCoreDownloadCallback callback, final boolean isOnlyWifiAllow) {
		final List<LibraryItem> failedUpdatedLibs = getNeedDownloadLibItem();
		downloadDLUpdate(context, failedUpdatedLibs, callback, isOnlyWifiAllow);
	}

	/**
	 * Downloads run only in the main process and only when PlayerStrategy does not report playback
	 * in another process. When only Wi-Fi is allowed, a non-Wi-Fi network reports failure. A
	 * download already in progress just gains the callback.
	 */
	private synchronized void downloadDLUpdate(@NonNull final Context context,
			@NonNull final List<LibraryItem> itemList, final IPlayCoreDownloadCallback callback, boolean isOnlyWifiAllow) {
		final boolean mainProcess = QyContext.isMainProcess(context);
		PlayerLog.log("PLAY_SDK_LOADLIB", TAG, " downloadDLUpdate mainProcess is ", mainProcess,
				" Thread is " , Thread.currentThread().getName());
		if(!mainProcess) {
			//插件进程不执行下载
			PlayerLog.log("PLAY_SDK_LOADLIB", TAG, " updatelib from pluginProcess, should ignore !");
			return;
		}
        if(PlayerStrategy.getInstance().isOtherProcessPlay()){
            PlayerLog.log("PLAY_SDK_LOADLIB", TAG, " updatelib from other process, should ignore !");
            return;
        }
		// This is the only early exit that notifies the caller. The process checks above return
		// silently.
		if (isOnlyWifiAllow && NetworkUtils.getNetworkType(context) != NetworkStatus.WIFI){
			if(callback != null){
				callback.downloadCoreFailure();
			}
			return;
		}
		if(mDLDownloadWrapper.isDownloading()){
			PlayerLog.log("PLAY_SDK_LOADLIB",TAG," isRunningUpdateLibs true");
			if(callback != null){
				mDLDownloadWrapper.addPlayerCoreDownloadCallback(callback);
			}
			return;
		}
		// Drops null or invalid items and any item whose shared holder is already validated.
		List<LibraryItem> realNeedDownloadItems = filterNeedDownloadItems(itemList);
		// A single remaining item with an empty download URL cancels the whole batch without
		// notifying the callback.
		for(LibraryItem item : realNeedDownloadItems){
			if(item != null && TextUtils.isEmpty(item.downloadUrl)){
				PlayerLog.log("PLAY_SDK_LOADLIB",TAG," downloadDLUpdate item.downloadUrl is Empty, item: "+item);
				return;
			}
		}
		// When every item is already validated, nothing is started and the callback is not called.
		if(!StringUtils.isEmptyList(realNeedDownloadItems)){
			mDLDownloadWrapper.downloadLib(context, realNeedDownloadItems, isOnlyWifiAllow, new IPlayCoreDownloadCallback() {
				@Override
				public void downloadCoreSuccess() {
					// Marks the download done in the controller before the caller's callback runs,
					// and re-evaluates the updatable vector. The broadcast is sent last.
					DLController.getInstance().setDownloadFinish(true);
					updateUpdatableLibraryVectorStatus(true);

					if(callback != null){
						callback.downloadCoreSuccess();
					}
					PlayerLog.log("PLAY_SDK_LOADLIB", TAG, " [operationUpdateLibs]", "save Ready Kconfig and Kid SP: done.");

					sendCoreDownLoadFinishBroadcast(context);
				}

				@Override
				public void onDownloadProgressChange(float downloadProgress) {
					PlayerLog.log("PLAY_SDK_LOADLIB", TAG, " [operationUpdateLibs]", "onDownloadProgressChange: "+downloadProgress);
					if(callback != null){
						callback.onDownloadProgressChange(downloadProgress);
					}
				}

				@Override
				public void onPartCoreDownloadSuccess(LibraryItem item) {
					// Each finished part flips its shared holder to validated. The vector can
					// therefore become valid before the final success callback arrives.
					changeLibObjToValidate(item);
					updateUpdatableLibraryVectorStatus(true);
					PlayerLog.log("PLAY_SDK_LOADLIB", TAG, " [operationUpdateLibs]", "onPartCoreDownloadSuccess: "+item);
				}

				@Override
				public void downloadCoreFailure() {
					if(callback != null){
						callback.downloadCoreFailure();
					}
				}
			});
		}
	}

	/**
	 * Reads the stored last config and returns the hcdnVersion of its first non-null item. It
	 * returns null when there is no last config.
	 */
	public String getLastHcdnVersion(Context context){
		List<LibraryItem> lastConfiglibItems = getKernelConfigFromDb(context, LAST_KERNEL_CONFIG);
		if (lastConfiglibItems != null && !lastConfiglibItems.isEmpty()) {
			for (LibraryItem lib : lastConfiglibItems) {
				if (lib != null) {
					final String hcdnversion = lib.hcdnVersion;
					PlayerLog.log("PLAY_SDK_LOADLIB", TAG, " getLastHcdnVersion = ", hcdnversion);
					return hcdnversion;
				}
			}
		}
		return null;
	}

	/**
	 * Looks only at last-config items with zipId "6". It returns the full path of
	 * libHCDNClientNet.so inside that item's unpacked directory, but only if both the directory
	 * and the file exist, and an empty string otherwise.
	 */
	public String getLastHcdnPath(Context context){
		List<LibraryItem> lastConfiglibItems = getKernelConfigFromDb(context, LAST_KERNEL_CONFIG);
		if (lastConfiglibItems != null && !lastConfiglibItems.isEmpty()) {
			for (LibraryItem lib : lastConfiglibItems) {
				if (lib != null) {
					if("6".equals(lib.zipId)){
						String zipPath = LibraryPersistenceOperator.getZipFileSavePath(context, lib);
						File oldDecompressDir = new File(Tools.zipPath2ZipDir(zipPath));
						if(oldDecompressDir.exists()){
							String hcdnPath = oldDecompressDir.getAbsolutePath()+"/libHCDNClientNet.so";
							PlayerLog.log("PLAY_SDK_LOADLIB", TAG, " getLastHcdnPath = ", hcdnPath);
							if(new File(hcdnPath).exists()){
								return hcdnPath;
							}
						}
					}
				}
			}
		}
		return "";
	}

	/**
	 * Writes the given version into every parsable item of the stored current config and saves it
	 * back. Only the repository is rewritten, not the in-memory vector. Entries that fail to parse
	 * are dropped from the saved string.
	 */
	public void saveHcdnVersion(Context context, String hcdnVersion){
		if (TextUtils.isEmpty(hcdnVersion)) {
			return;
		}
		// This value is ignored just like an empty version.
		if("0.0.0.0".equals(hcdnVersion)){
			return;
		}
		String value = "";
		String libStr = mKernelInfoRepository.get(context, CURRENT_KERNEL_CONFIG, "");
		PlayerLog.log("PLAY_SDK_LOADLIB", TAG, " saveHcdnVersion libStr = ", libStr);
		if(!StringUtils.isEmpty(libStr)) {
			String[] zipMsgArray = libStr.split("@@");
			if (StringUtils.isEmptyArray(zipMsgArray)) {
				return;
			}
			List<LibraryItem> lastlibList = new ArrayList<>();
			for (String str : zipMsgArray) {
				LibraryItem libObject = Tools.str2libObject(str);
				if (libObject == null) {
					continue;
				}
				libObject.hcdnVersion = hcdnVersion;
				lastlibList.add(libObject);
			}
			if (!lastlibList.isEmpty()) {
				StringBuilder zipIdSB = new StringBuilder("");
				for (LibraryItem item : lastlibList) {
					String libItemToString = StringUtils.toStr(Tools.libObject2String(item), "");
					zipIdSB.append(libItemToString);
					zipIdSB.append("@@");
				}
				if (zipIdSB.length() > 0) {
					zipIdSB.setLength(zipIdSB.length() - 2);
				}
				value = zipIdSB.toString();
				PlayerLog.log("PLAY_SDK_LOADLIB", TAG, " saveHcdnVersion value = ", value);
				mKernelInfoRepository.put(context, CURRENT_KERNEL_CONFIG, value, false);
			}
		}
	}
	
	/** 使用Vector替换VectorConfig */
	public synchronized void replaceUpdatableKernelConfig(@NonNull Context context, @NonNull String kernelId,
														  @NonNull List<LibraryItem> updateLibList,
														  boolean updateNow, @Nullable IPlayCoreDownloadCallback callback, boolean isOnlyWifiAllow,
														  long timeStamp) {
		// Puts a server-supplied kernel in place as the pending update. Requests with no items or
		// no id are ignored, and so are requests older than the pending or the current kernel. If
		// every item already has a holder, only the download URLs are refreshed. Otherwise
		// unverified holders are registered and everything is saved.
		if(StringUtils.isEmptyList(updateLibList) || TextUtils.isEmpty(kernelId)){
			return;
		}
		// Equal timestamps pass both checks. For example, pending 100 and current 90 accept 100
		// but reject 95.
		LibraryVector preUpdatableVector = mKernelConfigs.get(UPDATABLE_KERNEL_CONFIG);
		//服务器返回的内核比动态配置的内核还早，不进行更新
		if(timeStamp < preUpdatableVector.timeStamp){
			PlayerLog.log("PLAY_SDK_LOADLIB", TAG, " do not replaceUpdatableKernelConfig timeStamp = "
					,timeStamp," preUpdatableVector.timeStamp = ",preUpdatableVector.timeStamp );
			return;
		}
		LibraryVector lastVector = mKernelConfigs.get(CURRENT_KERNEL_CONFIG);
		//服务器返回的内核比最终使用的内核还早，不进行更新
		if(timeStamp < lastVector.timeStamp){
			PlayerLog.log("PLAY_SDK_LOADLIB", TAG, " do not replaceUpdatableKernelConfig timeStamp = "
					,timeStamp," currentKernelVector.timeStamp = ",lastVector.timeStamp );
			return;
		}
		// Decided only from whether every item's unique key already has a holder, for example
		// because init verified it or an earlier response registered it.
		if(isSameConfig(context, kernelId, updateLibList)){
			PlayerLog.log("PLAY_SDK_LOADLIB",TAG, " isSameConfig ");
			updateLibItemDownloadUrl(updateLibList);
			if(updateNow){
				// Joining a download that is already running keeps the same config from starting a
				// second download.
				if(mDLDownloadWrapper.isDownloading()){
					PlayerLog.log("PLAY_SDK_LOADLIB",TAG," isRunningUpdateLibs add callback");
					if(callback != null){
						mDLDownloadWrapper.addPlayerCoreDownloadCallback(callback);
					}
					return;
				}
				downloadDLUpdate(context, updateLibList, callback, isOnlyWifiAllow);
			}
			return;
		}

		// Every new holder starts out unverified, with its zip path computed now. Verification
		// comes later through download callbacks.
		List<LibraryObjectHolder> libHolderList = new ArrayList<LibraryObjectHolder>(8);
		LibraryObjectHolder libHolder;
		for (LibraryItem item : updateLibList) {
			libHolder = new LibraryObjectHolder(item, false);
			libHolder.mZipPath = LibraryPersistenceOperator.getZipFileSavePath(context, item);
			libHolderList.add(libHolder);
		}
		LibraryVector updatableVector = new LibraryVector(libHolderList);
		updatableVector.mKernelId = kernelId;
		updatableVector.timeStamp = timeStamp;
		mKernelConfigs.put(UPDATABLE_KERNEL_CONFIG, updatableVector);
		for (LibraryObjectHolder pinLibHolder : libHolderList) {
			// containsValue uses LibraryObjectHolder.equals, which compares items. A holder for an
			// equal item counts as already present, and only its download URL is refreshed.
			if(mMergedLibHolders.containsValue(pinLibHolder)) {
				//如果已经包含这个库，更新下载地址
				mMergedLibHolders.get(pinLibHolder.mLib.generateUniqueKey()).mLib.downloadUrl =  pinLibHolder.mLib.downloadUrl;
				continue;
			}
			// Only holders not already present are registered, so a holder that is already
			// validated is never replaced by an unverified copy.
			if (pinLibHolder != null && !pinLibHolder.mIsValidate && pinLibHolder.mLib != null) {
				mMergedLibHolders.put(pinLibHolder.mLib.generateUniqueKey(), pinLibHolder);
			}
		}
		// The id and timestamp are saved before the config itself, and the download starts after
		// that.
		setUpdatableKernelId(context, kernelId);
		setUpdatableKernelTimestamp(context, timeStamp);
		saveUpdatableKernelConfig(context);
		if (updateNow) {
			downloadDLUpdate(context, updateLibList, callback, isOnlyWifiAllow);
		}
	}

	/*用服务器下发的下载地址更新本地已有库的下载地址*/
	private void updateLibItemDownloadUrl(List<LibraryItem> updateLibList) {
    	// Builds a temporary holder only to test membership through item equality. The URL is then
    	// copied onto the stored holder found by unique key.
    	for(final LibraryItem serverItem : updateLibList){
    		LibraryObjectHolder serverLibObjectHolder = new LibraryObjectHolder(serverItem, false);
			if(mMergedLibHolders.containsValue(serverLibObjectHolder)) {
				//如果已经包含这个库，更新下载地址
				mMergedLibHolders.get(serverLibObjectHolder.mLib.generateUniqueKey()).mLib.downloadUrl =  serverItem.downloadUrl;
			}
		}
	}

	/**
	 * Returns true for an empty list, because the loop then has nothing to disprove.
	 */
	private boolean isSameConfig(@NonNull Context context, String kernelId, List<LibraryItem> updateLibList) {
		boolean hasSameConfig = true;
    	for(LibraryItem configItem : updateLibList){
    		String pairKey = configItem.generateUniqueKey();
    		LibraryObjectHolder mergedPairObj = mMergedLibHolders.get(pairKey);
    		if(mergedPairObj == null) {
    			hasSameConfig = false;
    			break;
    		}
    	}
    	return hasSameConfig;
    }

	/**
	 * Collects items for the pending config's keys whose holders are not yet validated. Keys
	 * without a holder are skipped.
	 */
	private synchronized List<LibraryItem> getNeedDownloadLibItem() {
    	LibraryVector vector = mKernelConfigs.get(UPDATABLE_KERNEL_CONFIG);
    	List<LibraryItem> mergedList = new ArrayList(8);
		for (String libKey : vector.mLibrarys) {
				LibraryObjectHolder holder = mMergedLibHolders.get(libKey);
				if(holder != null && !holder.mIsValidate){
					mergedList.add(holder.mLib);
				}
		}
		return mergedList;
	}
	
	/**
	 * Persists the in-memory updatable vector synchronously.
	 */
	private void saveUpdatableKernelConfig(@NonNull Context context) {
		setKernelConfig(context, UPDATABLE_KERNEL_CONFIG, mKernelConfigs.get(UPDATABLE_KERNEL_CONFIG), false);
	}
	
	/**
	 * Resolves a vector's keys to holders. Empty keys and holders without an item are skipped, and
	 * a null or empty vector gives an empty list.
	 */
	public List<LibraryObjectHolder> getLibraryHolderFromVector(LibraryVector vector) {
		if(vector == null || StringUtils.isEmptyList(vector.mLibrarys)) {
			return new ArrayList(2);
		}
		List<LibraryObjectHolder> validateItemList = new ArrayList(8);
		LibraryObjectHolder fetchHolderObject;
		for (String libKey : vector.mLibrarys) {
			if(TextUtils.isEmpty(libKey)) {
				continue;
			}
			fetchHolderObject = mMergedLibHolders.get(libKey);
			if(fetchHolderObject != null && fetchHolderObject.mLib != null) {
				validateItemList.add(fetchHolderObject);
			}
		}
		return validateItemList;
	}
	
	/**
	 * Same resolution as getLibraryHolderFromVector, but returns the items themselves, which are
	 * shared with the holders.
	 */
	public List<LibraryItem> getLibraryItemFromVector(LibraryVector vector) {
		if(vector == null || StringUtils.isEmptyList(vector.mLibrarys)) {
			return new ArrayList(2);
		}
		List<LibraryItem> validateItemList = new ArrayList(8);
		LibraryObjectHolder fetchHolderObject;
		for (String libKey : vector.mLibrarys) {
			if(TextUtils.isEmpty(libKey)) {
				continue;
			}
			fetchHolderObject = mMergedLibHolders.get(libKey);
			if(fetchHolderObject != null && fetchHolderObject.mLib != null) {
				validateItemList.add(fetchHolderObject.mLib);
			}
		}
		return validateItemList;
	}
	
	/**
	 * For each current item whose zipId appears in zipIds, adds every full library path that
	 * LibraryPersistenceOperator reports for that zip's unpacked directory. It returns null when
	 * there is no current config.
	 */
	public List<String> getPartialLibPath(Context cxt, String[] zipIds) {
		List<LibraryItem> libraryItems = getLibraryItemFromVector(getCurrentLibsVector());
		if (null == libraryItems || 0 == libraryItems.size()) {
			return null;
		}
		List<String> localItemsPath = new ArrayList<String>();
		for (LibraryItem item : libraryItems) {
			for (String zipId : zipIds) {
				if (item.zipId.equals(zipId)) {
					String zipPath = LibraryPersistenceOperator.getZipFileSavePath(cxt, item);
					String[] locallibsArray = LibraryPersistenceOperator
							.getLibsArrayFullPathByZipId(zipId,
									Tools.zipPath2ZipDir(zipPath));
					if (null != locallibsArray) {
						localItemsPath.addAll(Arrays.asList(locallibsArray));
					}
				}
			}
		}
		return localItemsPath;
	}

	/**
	 * 当库已经校验过的时候，标记为合法了
	 * 
	 */
	private void changeLibObjToValidate(@NonNull LibraryItem validateVector) {
		// Sets both flags on the shared holder, so every config listing this key sees it as
		// verified. It then re-evaluates the updatable vector.
		if (validateVector == null) {
			return;
		}
		String validateVectorKey = validateVector.generateUniqueKey();
		LibraryObjectHolder objectHolder = mMergedLibHolders.get(validateVectorKey);
		if (objectHolder != null) {
			PlayerLog.log("PLAY_SDK_LOADLIB", TAG, " changeLibObjToValidate: " + validateVectorKey);
			objectHolder.mIsValidate = true;
			objectHolder.mHasFinishDownload = true;
			updateUpdatableLibraryVectorStatus(true);
		} else {
			// A missing holder throws only in debug builds. In release it is ignored.
			if(PlayerLog.isDebugEnabled()) {
				throw new NullPointerException("changeLibObjToValidate shouldn't change a NULL's status, key = " + validateVectorKey + " LibraryObjectHolder = " + objectHolder);				
			}
		}
	}
	
	/**
	 * 根据各库的校验状态重新计算可升级配置的合法性
	 * @param verifyRes 为false时先将可升级配置标记为非法
	 */
	private void updateUpdatableLibraryVectorStatus(boolean verifyRes) {
		/**
		 * 如果已经合法会直接跳过
		 */
		LibraryVector updatableVector = mKernelConfigs.get(UPDATABLE_KERNEL_CONFIG);
		// Recomputes validity of the updatable vector. With true, an already valid vector is left
		// as is. With false, the vector is first marked invalid. It ends up valid only if every
		// non-empty key resolves to a validated holder.
		if(updatableVector == null) {
			return ;
		}
		
		if(verifyRes && updatableVector.isValidate()) {
			return;
		}
		
		if(!verifyRes){
			updatableVector.updateValidate(false);
		}
		
		boolean isDLVectorValidate = true;
		LibraryObjectHolder fetchObjectHolder;
		for(String libKey : updatableVector.mLibrarys) {
			if(TextUtils.isEmpty(libKey)) {
				continue;
			}
			fetchObjectHolder = mMergedLibHolders.get(libKey);
			if( fetchObjectHolder == null || !fetchObjectHolder.mIsValidate) {
				isDLVectorValidate = false;
				break;
			}
		}
		
		updatableVector.updateValidate(isDLVectorValidate);
	}
	
	/**
	 * Wraps a LibraryItem with its zip path and verification flags. It is shared by key across
	 * configs, so its flags and item fields are visible to every config that lists it.
	 */
	public static class LibraryObjectHolder {
		public LibraryItem mLib;
		public String mZipPath;
		public boolean mIsValidate = false;
		/**是否已下载完成*/
		public boolean mHasFinishDownload = false;
		
		public LibraryObjectHolder() {}
		
		public LibraryObjectHolder(LibraryItem item, boolean validate) {
			mLib = item;
			mIsValidate = mHasFinishDownload = validate;
		}
		
		/**
		 * Two holders are equal when their items are equal, whatever their flags or paths. Without
		 * an item, it falls back to identity.
		 */
		@Override
		public boolean equals(Object o) {
			if(o == null || this.mLib == null || !(o instanceof LibraryObjectHolder)){
				return super.equals(o);
			}
			
			return this.mLib.equals(((LibraryObjectHolder) o).mLib);
		}
		
		/**
		 * Stays consistent with equals: it hashes the item when there is one and uses identity
		 * otherwise.
		 */
		@Override
		public int hashCode() {
			if(mLib != null){
				return mLib.hashCode();
			}
			return super.hashCode();
		}
	}
	
	/**
	 * Returns null for an invalid item or an empty zip path. Otherwise it returns a holder whose
	 * two flags both hold the verifier's result on the saved zip.
	 */
	private LibraryObjectHolder verifyLibraryItem(@NonNull Context context, @NonNull LibraryItem item) {
		if(item == null || (item != null && !item.isValidate())) {
			return null;
		}
		
		final String zipPath = LibraryPersistenceOperator.getZipFileSavePath(context, item);		
		if(TextUtils.isEmpty(zipPath)) {
			return null;
		}
		LibraryObjectHolder libItem = new LibraryObjectHolder();
		libItem.mLib = item;
		libItem.mZipPath = zipPath;
		libItem.mHasFinishDownload = libItem.mIsValidate = mVerifier.verify(libItem.mZipPath, item);
		return libItem;
	}

	/**获取当前准备进行升级的Kernel Id*/
	private String getCurrentReadyKernelId(@NonNull Context context) {
		return mKernelInfoRepository.get(context, CURRENT_READY_KERNELID, "");
	}
	
    /**持久化当前准备进行升级的Kernel Id*/
	private void setCurrentReadyKernelId(@NonNull Context context, @NonNull String kernelId) {
		mKernelInfoRepository.put(context, CURRENT_READY_KERNELID, kernelId, false);
    }
	
	/**持久化当前准备进行升级的时间戳*/
	private void setCurrentReadyKernelTimestamp(@NonNull Context context, long currentTimeStamp) {
		mKernelInfoRepository.put(context, CURRENT_READY_KERNEL_TIMESTAMP, String.valueOf(currentTimeStamp), false);
	}
    
    /**
     * An empty or unparsable stored value reads as 0, and an older kernel then never rejects a
     * server response.
     */
    private long getCurrentReadyKernelTimestamp(@NonNull Context context) {
		String timeStampStr = mKernelInfoRepository.get(context, CURRENT_READY_KERNEL_TIMESTAMP, "");
		return  StringUtils.toLong(timeStampStr, 0l);
	}

	/**获取准备升级的时间戳*/
	private long getUpdatableKernelTimestamp(@NonNull Context context){
		String timeStampStr = mKernelInfoRepository.get(context, UPDATABLE_KERNEL_TIMESTAMP, "");
		return  StringUtils.toLong(timeStampStr, 0l);
	}

	/**持久化准备升级的时间戳*/
	private void setUpdatableKernelTimestamp(@NonNull Context context, long updatableTimeStamp) {
		mKernelInfoRepository.put(context, UPDATABLE_KERNEL_TIMESTAMP, String.valueOf(updatableTimeStamp), false);
	}

	/**获取准备升级的Kernel Id*/
	private String getUpdatableKernelid(@NonNull Context context){
		String updatableKernelId = mKernelInfoRepository.get(context, UPDATABLE_KERNELID, "");
		return  updatableKernelId;
	}

	/**持久化准备升级的Kernel Id*/
	private void setUpdatableKernelId(@NonNull Context context, @NonNull String updatableKernelId) {
		mKernelInfoRepository.put(context, UPDATABLE_KERNELID, updatableKernelId, false);
	}
	
	/** 获取上次保存的配置信息，无效时返回-1 */
	private int getPreviousConfigByKey(@NonNull Context context, String value) {
		// Any value that does not parse as an int, including the empty default, becomes -1.
		String previousConfig = mKernelInfoRepository.get(context, value, "");
		int configValue = -1;
		try {
			configValue = Integer.parseInt(previousConfig);
		} catch (NumberFormatException e) {
			configValue = -1;
		}
		return configValue;
	}
	
	/** 持久化一些配置信息 */
	public void setPreviousConfigByKey(@NonNull Context context, int value,
			String key) {
		mKernelInfoRepository.put(context, key, value + "", false);
	}
	
	/**
	 * 通知界面下载完成的广播 
	 * @param context
	 */
	private void sendCoreDownLoadFinishBroadcast(@NonNull Context context)
	{
		// Broadcasts the pending kernel's id after a full download. Nothing is sent if no
		// updatable vector exists.
		LibraryVector updatableVector = mKernelConfigs.get(UPDATABLE_KERNEL_CONFIG);
		if(updatableVector == null) {
			return ;
		}
		Intent mIntent = new Intent();
		mIntent.putExtra("mCurrentPlayCore", updatableVector.mKernelId);
		mIntent.setAction("qy.player.core.dwonload.finish");
		context.sendBroadcast(mIntent);
	}
	
	/**
	 * 过滤已校验通过的项
	 */
	private List<LibraryItem> filterNeedDownloadItems(List<LibraryItem> itemList) {
		// Keeps only non-null, valid items that have no validated holder under their unique key.
		List<LibraryItem> realNeedDownloadItems = new ArrayList<>(8);
		if(itemList != null) {
			for(final LibraryItem item : itemList) {
				if(item == null || !item.isValidate()) {
					continue;
				}
				
				boolean hasValidateCore = false;
				//先校验有没有一样的项
				LibraryObjectHolder holder = mMergedLibHolders.get(item.generateUniqueKey());
				if(holder != null && holder.mIsValidate) {
					hasValidateCore = true;
				}
				
				if(!hasValidateCore) {
					realNeedDownloadItems.add(item);
				}
			}
		}
		return realNeedDownloadItems;
	}
	
	/**
	 * When the stored compatibility value differs from TimeoutConfig.timeout, or the stored ABI
	 * differs (1 for 64-bit, 2 for 32-bit), old libraries are removed and every config is wiped.
	 * The new values are saved afterwards.
	 */
	private void checkCompatibility(@NonNull Context context) {
		int previousSdkVersion = getPreviousConfigByKey(context, PREVIOUS_SDK_VERSION);
		int previousAbi = getPreviousConfigByKey(context, PREVIOUS_ABI);
		int current_abi = AbiUtils.is64Bit() ? 1 : 2;//1:64bit 2:32bit, < 0:error
		boolean sameAbi = previousAbi == current_abi ? true : false;
		if(previousSdkVersion != TimeoutConfig.timeout || !sameAbi) {
			OldVersionLibCleanTool.deleteOldVersionLib(context);
			
			// Saves the current config as the last config before deleteAllLibs clears it, so
			// deleteLastKernel can later remove those files.
			getAndSaveLastKernelConfig(context);
			resetPathForDownload(context);
			deleteAllLibs(context);
			
			setPreviousConfigByKey(context, TimeoutConfig.timeout, PREVIOUS_SDK_VERSION);
			setPreviousConfigByKey(context, current_abi, PREVIOUS_ABI);
		}
	}

	/**
	 * Copies the stored current config under the last-config key, skipping entries that fail to
	 * parse. Nothing is written if it is empty.
	 */
	private void getAndSaveLastKernelConfig(@NonNull Context context) {
		List<LibraryItem> currentKernelConfig = getKernelConfigFromDb(context, CURRENT_KERNEL_CONFIG);
		PlayerLog.log("PLAY_SDK_LOADLIB", TAG, " getAndSaveLastKernelConfig currentKernelConfig = ", currentKernelConfig);
		if (StringUtils.isEmptyList(currentKernelConfig)){
			return;
		}
		StringBuilder zipIdSB = new StringBuilder("");
		for (LibraryItem item : currentKernelConfig) {
			String libItemToString = StringUtils.toStr(Tools.libObject2String(item), "");
			zipIdSB.append(libItemToString);
			zipIdSB.append("@@");
		}
		if (zipIdSB.length() > 0) {
			zipIdSB.setLength(zipIdSB.length() - 2);
		}

		mKernelInfoRepository.put(context, LAST_KERNEL_CONFIG, zipIdSB.toString(), true);
	}
	
	/**
	 * Clears saved library paths in two preference files. Only the final write passes true, while
	 * the earlier ones pass false.
	 */
	public static void resetPathForDownload(Context context) {
			SharedPreferencesFactory.set(context,
					"PATH_LIBHCDNCLIENTNET", "", "song_download", false);
			SharedPreferencesFactory.set(context,
					"PATH_LIBCURL", "", "song_download", false);
			SharedPreferencesFactory.set(context,
					"PATH_LIBHCDNDOWNLOADER", "", "song_download", false);
			SharedPreferencesFactory.set(context, "PATH_PROTECT", "", "launch_sharePreference", false);
			SharedPreferencesFactory.set(context, "PATH_CUPID", "", "song_download", true);

	}
	
	/**
	 * 移除下载回调
	 * */
	public void removeDownloadCallback(IPlayCoreDownloadCallback playCoreDownloadCallback) {
		// Undoes addPlayerCoreDownloadCallback for a caller that is no longer waiting.
		mDLDownloadWrapper.removePlayerCoreDownloadCallback(playCoreDownloadCallback);
	}

	private boolean useSP(){
		return PlayerStrategy.getInstance().useSP();
	}
}
