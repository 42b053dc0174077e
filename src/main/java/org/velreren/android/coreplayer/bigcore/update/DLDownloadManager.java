/*
 * Downloads a batch of player core libraries and reports the outcome to registered listeners on
 * the main thread. downloadLib registers the caller's listener and hands every item to the
 * pluggable IDLDownloader, together with one DownloadCallback shared by the whole batch. That
 * callback tracks each URL's status and byte count as the downloader reports back from its own
 * threads. Its reports become Handler messages, so progress, per-part results, the final result
 * and listener removal all run on the main looper in the order they were posted. The final result
 * notifies and clears every registered listener and ends the downloading state.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.log.PlayerSdkLog;
import com.velreren.baselib.utils.StringUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class DLDownloadManager {
    private static final String TAG = "DLDownloadManager";
    /**
     * Defaults to the job-queue downloader; downloadLib reads this field for each item, so a
     * replacement from setDownloadWrapper applies to downloads started afterwards.
     */
    private IDLDownloader mDownloadWrapper = new DefaultDLDownloadImpl();
    /**
     * Set by downloadLib and cleared only when the final result is delivered on the main thread,
     * so it stays true while any part is still pending.
     */
    private volatile boolean mIsDownloading = false;

    private static final int MSG_DOWNLOAD_DONE = 10001;
    private static final int MSG_PART_DOWNLOAD_DONE = 10002;
    private static final int MSG_PART_DOWNLOAD_FAIL = 10003;
    private static final int MSG_DOWNLOAD_REMOVE_CALLBACK = 10004;
    private static final int MSG_DOWNLOAD_PROGRESS_CHANGE = 10005;
    /**
     * Passed to the downloader through IDownloadConfig; the default downloader's loop runs this
     * many retries after the first attempt, so 10 gives up to 11 attempts.
     */
    private static final int DOWNLOAD_MAX_RETRY_TIMES = 10;

    private final IDLFileVerifier mFileVerifier;
    /**
     * Copy-on-write, so listeners can be added or removed from any thread while the main thread
     * iterates; the list is cleared after every final result.
     */
    private final CopyOnWriteArrayList<IPlayCoreDownloadCallback> mPlayCoreDownloadCallback;
    /**
     * Items handed to the downloader and not yet reported back as succeeded or failed.
     */
    private final Vector<LibraryItem> mCurrentDownloadingLibs;

    /**
     * Value and time of the last progress actually posted, which updateDownloadProgressChange
     * compares new reports against.
     */
    private volatile long mPreNotifyProgressUpdateTime;
    private volatile float mPreProgress;

    private static class Holder {
        private static final DLDownloadManager sDLController = new DLDownloadManager();
    }

    private DLDownloadManager() {
        mCurrentDownloadingLibs = new Vector<>(8);
        mPlayCoreDownloadCallback = new CopyOnWriteArrayList<>();
        mPreNotifyProgressUpdateTime = 0;
        mPreProgress = 0;
        mFileVerifier = new DefaultLibsVerifier();
    }

    /**
     * Every listener call happens here on the main looper. Messages from one Handler run in the
     * order sent, so a final result is delivered before the removal message that follows it.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_DONE:
                    PlayerSdkLog.log("PLAY_SDK_LOADLIB", TAG, " MSG_DOWNLOAD_DONE");
                    // msg.obj carries autoboxed values that these casts unbox, so the types must
                    // match what the posting methods store.
                    boolean result = (boolean) msg.obj;
                    callCallbackForFinalResult(result);
                    break;
                case MSG_PART_DOWNLOAD_DONE:
                    PlayerSdkLog.log("PLAY_SDK_LOADLIB", TAG, " MSG_PART_DOWNLOAD_DONE");
                    LibraryItem item = (LibraryItem) msg.obj;
                    callCallbackForPartDownloadStatus(true, item);
                    break;
                case MSG_PART_DOWNLOAD_FAIL:
                    PlayerSdkLog.log("PLAY_SDK_LOADLIB", TAG, " MSG_PART_DOWNLOAD_FAIL");
                    LibraryItem itemFailed = (LibraryItem) msg.obj;
                    callCallbackForPartDownloadStatus(false, itemFailed);
                    break;
                case MSG_DOWNLOAD_REMOVE_CALLBACK:
                    PlayerSdkLog.log("PLAY_SDK_LOADLIB", TAG, " MSG_DOWNLOAD_REMOVE_CALLBACK");
                    // Runs after the matching final result, which already cleared the list; it
                    // only has an effect if the same listener was added again in between.
                    mPlayCoreDownloadCallback.remove(msg.obj);
                    break;
                case MSG_DOWNLOAD_PROGRESS_CHANGE:
                    float progress = (float) msg.obj;
                    PlayerSdkLog.log("PLAY_SDK_LOADLIB", TAG, " MSG_DOWNLOAD_PROGRESS_CHANGE " + progress);
                    callCallbackForProgressChange(progress);
                    break;
                default:
                    break;
            }

        }
    };

    public static DLDownloadManager getInstance() {
        return Holder.sDLController;
    }

    public void setDownloadWrapper(IDLDownloader wrapper) {
        if(null != wrapper) {
            mDownloadWrapper = wrapper;
        }
    }

    /**
     * An empty or null list returns before registering the callback or touching any state.
     * Otherwise the callback joins the shared listener list, so listeners from an earlier,
     * unfinished batch also receive this batch's events.
     */
    public void downloadLib(@NonNull Context context, List<LibraryItem> downloadItems, boolean isOnlyWifiAllow, IPlayCoreDownloadCallback callback) {
        if(StringUtils.isEmpty((Collection<?>) downloadItems)) {
            return;
        }
        if(null != callback) {
            mPlayCoreDownloadCallback.add(callback);
        }

        mIsDownloading = true;
        // Reset so the first progress report of the new batch passes the time check in
        // updateDownloadProgressChange.
        mPreNotifyProgressUpdateTime = 0;
        mPreProgress = 0;

        // One DownloadCallback spans the whole batch; it decides the final result once no URL is
        // still pending, and then removes this caller's listener.
        final DownloadCallback completeCallback = new DownloadCallback(this, downloadItems, callback);

        for(LibraryItem item : downloadItems) {
            // Path of the zip for this item; the default downloader appends to it and resumes from
            // its current length.
            String path = LibraryPersistenceOperator.getZipFileSavePath(context, item);
            PlayerSdkLog.log("PLAY_SDK_LOADLIB", TAG, " UniversalDownloadImpl download: ", item.generateUniqueKey());
            mDownloadWrapper.downloadLibFile(context, path, item, isOnlyWifiAllow, mFileVerifier, new IDownloadConfig() {
                @Override
                public int getRetryCount() {
                    return DOWNLOAD_MAX_RETRY_TIMES;
                }
            }, completeCallback);
        }
        // Recorded after dispatch, while parts reported done are removed on the main thread; when
        // downloadLib itself runs on the main thread, this add therefore precedes those removals.
        mCurrentDownloadingLibs.addAll(downloadItems);
    }

    public boolean isDownloading() {
        return mIsDownloading;
    }

    /**
     * Turns summed byte counts into a 0..1 ratio and posts it only if it grew by more than 0.005,
     * more than 300 ms passed since the last post, or it reached 1. Example: last post 0.400 made
     * 80 ms ago; 0.404 is dropped and 0.406 is posted. A totalSize of 0 gives NaN or Infinity,
     * which only the time check or the >= 1 check can let through.
     */
    private void updateDownloadProgressChange(long downloadedSize, long totalSize) {
        float fixProgress = (float)downloadedSize / (float)totalSize;
        PlayerSdkLog.log("PLAY_SDK_LOADLIB", TAG, " updateDownloadProgressChange origin: ", fixProgress);
        if((fixProgress - mPreProgress > 0.005f) || (System.currentTimeMillis() - mPreNotifyProgressUpdateTime > 300) || fixProgress >= 1f) {
            PlayerSdkLog.log("PLAY_SDK_LOADLIB", TAG, " updateDownloadProgressChange: ", fixProgress);

            // Drops a still-queued older progress value so the main thread only delivers the
            // newest one.
            mMainHandler.removeMessages(MSG_DOWNLOAD_PROGRESS_CHANGE);
            Message msg = mMainHandler.obtainMessage(MSG_DOWNLOAD_PROGRESS_CHANGE);
            msg.obj = fixProgress;

            mPreProgress = fixProgress;
            mPreNotifyProgressUpdateTime = System.currentTimeMillis();

            mMainHandler.sendMessage(msg);
        }
    }

    private void updatePartDownloadStatus(boolean success, @NonNull LibraryItem item) {
        final Message msg;
        if(success) {
            msg = mMainHandler.obtainMessage(MSG_PART_DOWNLOAD_DONE);
        } else {
            msg = mMainHandler.obtainMessage(MSG_PART_DOWNLOAD_FAIL);
        }
        msg.obj = item;
        mMainHandler.sendMessage(msg);
    }

    /**
     * The result message is sent before the removal message, so the batch's own listener hears the
     * final result before it is dropped.
     */
    private void updateDownloadResult(boolean result, IPlayCoreDownloadCallback toBeRemoved) {
        Message msg = mMainHandler.obtainMessage(MSG_DOWNLOAD_DONE);
        msg.obj = result;
        mMainHandler.sendMessage(msg);

        if(null != toBeRemoved) {
            Message removeMsg = mMainHandler.obtainMessage(MSG_DOWNLOAD_REMOVE_CALLBACK);
            removeMsg.obj = toBeRemoved;
            mMainHandler.sendMessage(removeMsg);
        }
    }

    /**
     * Runs on the main thread and clears all listeners, including ones registered by other
     * callers; isDownloading turns false only after every listener was told.
     */
    private void callCallbackForFinalResult(boolean result) {
        PlayerSdkLog.log("PLAY_SDK_LOADLIB", TAG, " finish downloadlibs: ", result);
        for(IPlayCoreDownloadCallback callback : mPlayCoreDownloadCallback) {
            if(result) {
                callback.downloadCoreSuccess();
            } else {
                callback.downloadCoreFailure();
            }
        }
        mPlayCoreDownloadCallback.clear();
        mIsDownloading = false;
    }

    /**
     * Removes the item from the in-flight list on both outcomes but notifies listeners only of
     * successes; failures surface through the final result.
     */
    private void callCallbackForPartDownloadStatus(boolean success, @NonNull LibraryItem item) {
        mCurrentDownloadingLibs.remove(item);
        for(IPlayCoreDownloadCallback callback : mPlayCoreDownloadCallback) {
            if(null == item || !success) {
                continue;
            }
            callback.onPartCoreDownloadSuccess(item);
        }
    }

    private void callCallbackForProgressChange(float progress) {
        for(IPlayCoreDownloadCallback callback : mPlayCoreDownloadCallback) {
            callback.onDownloadProgressChange(progress);
        }
    }

    /**
     * A listener added here receives events of whichever batch runs and is dropped by the next
     * final result.
     */
    public void addPlayerCoreDownloadCallback(@NonNull IPlayCoreDownloadCallback callback) {
        mPlayCoreDownloadCallback.add(callback);
    }

    public boolean removePlayerCoreDownloadCallback(@NonNull IPlayCoreDownloadCallback callback) {
        return mPlayCoreDownloadCallback.remove(callback);
    }

    /**
     * Per-batch bookkeeping keyed by download URL. Items that are null or have an empty URL are
     * left out, so their reports are ignored and they never hold back the final result; two items
     * with one URL share a single entry while both sizes count toward mTotalSize.
     */
    private static class DownloadCallback implements IDLDownloadCallback {
        private static final int DOWNLOAD_FAIL = -1;
        private static final int DOWNLOAD_ORIGIN = 0;
        private static final int DOWNLOAD_SUCCESS = 1;

        private final Map<String, Integer> mTaskStatus;
        private final Map<String, Long> mTaskDownloadedSize;
        private final Map<String, LibraryItem> mLibObjs;
        private IPlayCoreDownloadCallback mTobeRemoveCallback;
        private DLDownloadManager mDownloadManager;
        private long mTotalSize;

        DownloadCallback(@NonNull DLDownloadManager downloadManager, @NonNull List<LibraryItem> libObjs, IPlayCoreDownloadCallback toBeRemoved) {
            mTaskStatus = new HashMap<>();
            mTaskDownloadedSize = new HashMap<>();
            mLibObjs = new HashMap<>();

            // An empty list leaves the manager reference null; downloadLib never reaches this case
            // because it returns on an empty list first.
            if(StringUtils.isEmpty((Collection<?>) libObjs)) {
                return;
            }

            mDownloadManager = downloadManager;
            mTobeRemoveCallback = toBeRemoved;

            for(LibraryItem item : libObjs) {
                if(null == item || TextUtils.isEmpty(item.downloadUrl)) {
                    continue;
                }

                mLibObjs.put(item.downloadUrl, item);
                // Declared sizes summed once; progress divides the summed per-URL byte counts by
                // this total.
                mTotalSize += item.fileSize;
                mTaskStatus.put(item.downloadUrl, DOWNLOAD_ORIGIN);
                mTaskDownloadedSize.put(item.downloadUrl, 0L);
            }
        }

        /**
         * Synchronized with onDownloadFail, so status updates and the final check from parallel
         * jobs do not interleave. The part message is posted before the status change, so
         * listeners see the part before any final result. Example: {A: success, B: pending} yields
         * pending and posts nothing; when B then succeeds the check yields success.
         */
        @Override
        public synchronized void onDownloadSuccess(String url, String filePath) {
            PlayerSdkLog.log("PLAY_SDK_LOADLIB", TAG, " onDownloadSuccess url = " + url);
            if(!mTaskStatus.containsKey(url)) {
                return;
            }
            LibraryItem item = mLibObjs.get(url);
            PlayerSdkLog.log("PLAY_SDK_LOADLIB", TAG, " onDownloadSuccess item = " + item);
            if(null != item) {
                mDownloadManager.updatePartDownloadStatus(true, item);
            }
            mTaskStatus.put(url, DOWNLOAD_SUCCESS);
            int checkResult = checkFinalResult();
            if(checkResult == DOWNLOAD_SUCCESS) {
                mDownloadManager.updateDownloadResult(true, mTobeRemoveCallback);
            } else if (checkResult == DOWNLOAD_FAIL) {
                mDownloadManager.updateDownloadResult(false, mTobeRemoveCallback);
            }
        }

        @Override
        public synchronized void onDownloadFail(String url, String filePath, String reason) {
            PlayerSdkLog.log("PLAY_SDK_LOADLIB", TAG, " onDownloadFail url = " + url);
            if(!mTaskStatus.containsKey(url)) {
                return;
            }
            LibraryItem item = mLibObjs.get(url);
            if(null != item) {
                mDownloadManager.updatePartDownloadStatus(false, item);
            }
            mTaskStatus.put(url, DOWNLOAD_FAIL);
            // After a failure only the fail outcome is possible, and it is posted once nothing is
            // pending.
            if(checkFinalResult() == DOWNLOAD_FAIL) {
                mDownloadManager.updateDownloadResult(false, mTobeRemoveCallback);
            }
        }

        @Override
        public void onDownloadSizeChange(String url, long downloadedSize) {
            if(!mTaskDownloadedSize.containsKey(url)) {
                return;
            }
            mTaskDownloadedSize.put(url, downloadedSize);
            Collection<Long> list = mTaskDownloadedSize.values();
            long curProcessSize = 0;

            for(long item : list) {
                curProcessSize += item;
            }
            mDownloadManager.updateDownloadProgressChange(curProcessSize, mTotalSize);
        }

        /**
         * Returns pending while any URL is untouched, failure if all finished and at least one
         * failed, success otherwise; an empty map yields success. Example: {success, fail} gives
         * failure, and {success, fail, pending} gives pending.
         */
        private int checkFinalResult() {
            Collection<Integer> statuses = mTaskStatus.values();
            boolean allDone = true;
            boolean anyFail = false;
            for(Integer status : statuses) {
                // Comparing an Integer with an int constant unboxes it, so values are compared,
                // not references.
                if(status == DOWNLOAD_ORIGIN) {
                    allDone = false;
                    break;
                }
                if(status == DOWNLOAD_FAIL) {
                    anyFail = true;
                }
            }

            if(!allDone) {
                return DOWNLOAD_ORIGIN;
            }

            if(anyFail) {
                return DOWNLOAD_FAIL;
            }

            return DOWNLOAD_SUCCESS;
        }
    }

    public interface IPlayCoreDownloadCallback {
        void downloadCoreSuccess();
        void downloadCoreFailure();
        void onPartCoreDownloadSuccess(LibraryItem item);
        void onDownloadProgressChange(float progress);
    }

    /**
     * Lets the manager pass its retry limit to any IDLDownloader.
     */
    public interface IDownloadConfig {
        int getRetryCount();
    }

    /**
     * Implemented by DownloadCallback; downloaders may call it from worker threads, which is why
     * the manager reposts everything to the main Handler.
     */
    public interface IDLDownloadCallback {
        void onDownloadSuccess(String url, String filePath);
        void onDownloadFail(String url, String filePath, String reason);
        void onDownloadSizeChange(String downloadUrl, long downloadedSize);
    }
}
