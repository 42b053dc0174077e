/*
 * Turns each download request into a DownloadJob queued through JobManagerUtils, and the job does
 * the whole download on the queue's thread. The job checks the item, free internal storage and the
 * network rule. It then loops over downloadStart, which resumes the zip with an HTTP Range request
 * and appends to it, and hands a complete file to the IDLFileVerifier to unzip and check. Progress
 * goes out through onDownloadSizeChange while bytes arrive, and the job ends with at most one
 * onDownloadSuccess or onDownloadFail for its URL.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.log.PlayerSdkLog;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.teldetix.video.http.facade.RequestDispatcher;
import org.teldetix.video.http.request.header.HeaderRequest;
import org.teldetix.video.network.NetworkUtils;
import org.velreren.basecore.jobquequ.AsyncJob;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.context.QyContext;

public class DefaultDLDownloadImpl implements IDLDownloader {
    private static final String TAG = "LibsVerManager";
    /**
     * Reads fill this 32 KiB buffer, which is written to the file only when full, plus once for
     * the remainder at end of stream.
     */
    private static final int BUFFER_SIZE = 32 * 1024;
    private static final int CONNECTION_TIMEOUT = 10000;//ms
    private static final int SOCKET_TIMEOUT = 30000;//ms
    /**
     * 25 MiB, that is 26,214,400 bytes of free internal storage, are required before a download
     * starts.
     */
    private static final int AVAILABLE_STORAGE_MIN_SIZE = 25 * 1024 * 1024;

    private static final int RESPONSE_NULL = -8000;
    private static final int RESPONSE_INPUTSTREAM_NULL = -8001;
    /**
     * Only this code and RESPONSE_INPUTSTREAM_NULL are ever stored in mErrorCode; otherwise it
     * stays 0, so retries that run out without either one report reason "0".
     */
    private static final int RESPONSE_NOT_AVAILABLE_NETWORK = -8002;

    @Override
    public void downloadLibFile(Context context, String filePath, LibraryItem item, boolean onlyWifiAllow, IDLFileVerifier verifier, DLDownloadManager.IDownloadConfig config, DLDownloadManager.IDLDownloadCallback callback) {
        // Returns at once; the job runs later on the job manager's thread, so callers learn the
        // outcome only through the callback.
        JobManagerUtils.addJob(new DownloadJob(context, filePath, item, onlyWifiAllow, verifier, config, callback));
    }

    private static class DownloadJob extends AsyncJob {
        private Context mContext;
        private LibraryItem mLibObj;
        private String mFileSavePath;
        private boolean mIsOnlyWifi;
        /**
         * Last recorded failure code, sent as the reason of the final onDownloadFail.
         */
        private int mErrorCode;
        private IDLFileVerifier mZipVerifier;
        private transient DLDownloadManager.IDLDownloadCallback mDownloadCallback;
        private transient DLDownloadManager.IDownloadConfig mConfig;
        DownloadJob(Context context, String filePath, LibraryItem item, boolean onlyWifiAllow, IDLFileVerifier verifier, DLDownloadManager.IDownloadConfig config, DLDownloadManager.IDLDownloadCallback callback) {
            super(Object.class);
            this.priority(501);
            mContext = context;
            mLibObj = item;
            mFileSavePath = filePath;
            mIsOnlyWifi = onlyWifiAllow;
            mZipVerifier = verifier;
            mDownloadCallback = callback;
            mConfig = config;
        }

        @Override
        public void onAdded() {
            super.onAdded();
        }

        @Override
        public Object onRun(Object[] objects) throws Throwable {
            // The boolean result is dropped; the outcome reaches the manager only through the
            // callback calls inside.
            downloadAndCRCAndUnzip();
            return null;
        }

        @Override
        protected void onCancel() {
            super.onCancel();
        }

        @Override
        protected boolean shouldReRunOnThrowable(Throwable throwable) {
            return super.shouldReRunOnThrowable(throwable);
        }

        @Override
        public void onPostExecutor(Object o) {
            super.onPostExecutor(o);
        }

        /**
         * 下载、写入文件、解压
         *
         * @return 文件是否下载、校验并解压成功
         */
        boolean downloadAndCRCAndUnzip() {
            // Invalid input fails with reason -1; a null item is not reported at all because there
            // is no URL to report it under.
            if (mLibObj == null
                    || StringUtils.isEmpty(mLibObj.downloadUrl)
                    || StringUtils.isEmpty(mFileSavePath)) {
                if (mDownloadCallback != null && mLibObj != null) {
                    mDownloadCallback.onDownloadFail(mLibObj.downloadUrl, mFileSavePath, "-1");
                }
                return false;
            }

            boolean hasEnoughAvailableSize = checkInternalAvailableStorageSize();
            PlayerSdkLog.log("PLAY_SDK_LOADLIB", TAG, "[downloadAndCRCAndUnzip]", "zipId:" + mLibObj.zipId + "，内存储空间是否大于等于25MB:" + hasEnoughAvailableSize);
            if (!hasEnoughAvailableSize) {
                if (null != mDownloadCallback)
                    mDownloadCallback.onDownloadFail(mLibObj.downloadUrl, mFileSavePath, "-2");
                return false;
            }

            // true when there is no network, or only WIFI is allowed and the network is not WIFI
            boolean noUsableNetwork = true;
            if (NetworkUtils.getActiveNetworkInfo(mContext) != null) {
                noUsableNetwork = false;
                NetworkStatus networkType = NetworkUtils.getNetworkType(mContext);
                if (NetworkStatus.WIFI != networkType && mIsOnlyWifi) {
                    noUsableNetwork = true;
                }
            }

            PlayerSdkLog.log("PLAY_SDK_LOADLIB", TAG, "[downloadAndCRCAndUnzip]", "zipId:" + mLibObj.zipId + "，存在网络并是WIFI:" + !noUsableNetwork + "; isOnlyWifiAllow = " + mIsOnlyWifi);
            if (noUsableNetwork) {
                mErrorCode = RESPONSE_NOT_AVAILABLE_NETWORK;
                if (null != mDownloadCallback)
                    mDownloadCallback.onDownloadFail(mLibObj.downloadUrl, mFileSavePath, "" + mErrorCode);
                return false;
            }

            final File fileTargetPath = new File(mFileSavePath);//.zip file

            // Only creates directories; the zip itself is created later by the appending
            // FileOutputStream, and a not-yet-existing path is not a directory, so its parent is
            // created.
            ensureFileExist(fileTargetPath);

            // Runs getRetryCount() + 1 attempts. A verify failure deletes the zip and retries at
            // once from byte 0, while a failed transfer keeps the partial file so the next attempt
            // resumes from its length.
            for (int retry_count = 0; retry_count <= mConfig.getRetryCount(); retry_count++) {
                final boolean flagDownloadSuccess = downloadStart(mContext, mFileSavePath, mLibObj, null, mDownloadCallback);
                PlayerSdkLog.log("PLAY_SDK_LOADLIB", TAG, "[downloadAndCRCAndUnzip]", "zipId:" + mLibObj.zipId + "，下载结果:" + flagDownloadSuccess + ", retry_count: " + retry_count);

                if (flagDownloadSuccess) {
                    //如果zip包校验并解压成功，则回调下载成功；否则删除文件后重试
                    boolean result = (null == mZipVerifier) || mZipVerifier.unzipAndVerfy(mFileSavePath, mLibObj);
                    if (result) {
                        if (null != mDownloadCallback)
                            mDownloadCallback.onDownloadSuccess(mLibObj.downloadUrl, mFileSavePath);
                        return true;
                    }

                    if (fileTargetPath.exists()) {
                        fileTargetPath.delete();
                    }
                } else {
                    // Back-off starts at 6 s, grows by a second per attempt and is capped at 10 s:
                    // attempt 0 waits 6 s, attempt 3 waits 9 s, attempt 4 and later wait 10 s.
                    int realTimel = 5000 + (retry_count + 1) * 1000;
                    try {
                        Thread.sleep(Math.min(realTimel, 10 * 1000));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Restores the interrupt flag and stops retrying; the failure is reported
                        // below the loop.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }

            // Reached when attempts run out or the sleep was interrupted.
            if (null != mDownloadCallback)
                mDownloadCallback.onDownloadFail(mLibObj.downloadUrl, mFileSavePath, "" + mErrorCode);
            return false;
        }

        private static boolean checkInternalAvailableStorageSize() {
            long availableSize = StorageCheckor.getAvailableInternalMemorySize();
            return availableSize >= AVAILABLE_STORAGE_MIN_SIZE;
        }

        private static void ensureFileExist(@NonNull File file) {
            if (file == null) {
                return;
            }
            if (file.isDirectory()) {
                file.mkdirs();
            } else {
                File dirFile = file.getParentFile(); // make sure the directory file exists
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
            }
        }


        /**
         * 开始向服务器发送请求下载文件
         *
         * @param pBackupurl 备用下载地址，为空时使用item.downloadUrl
         * @return 下载是否完成
         */
        private boolean downloadStart(Context context, String filepath, LibraryItem item, String pBackupurl, final DLDownloadManager.IDLDownloadCallback callback) {
            final File file1 = new File(filepath);
            long fileDownloadSize = 0L;
            // 本次请求已下载的字节数，不含文件中已存在的部分
            long sessionDownloadSize = 0L;
            InputStream in = null;
            FileOutputStream out = null;
            try {

                // A file at least as long as the declared size counts as complete without any
                // request, leaving its contents to the verifier.
                if (file1.exists()) {
                    fileDownloadSize = file1.length();

                    if (fileDownloadSize >= item.fileSize) {
                        return true;
                    }
                }

                final HeaderRequest request = new HeaderRequest<>();
                request.setRequestUrl(StringUtils.isEmpty(pBackupurl) ? item.downloadUrl : pBackupurl);
                request.setGenericType(InputStream.class);
                request.addHeader("Connection", "Keep-Alive");
                // Requests only the bytes after what the file already holds; for a new file the
                // offset is 0, which requests everything.
                request.addHeader("Range", "bytes=" + fileDownloadSize + "-");
                request.addHeader("QiyiAppTag", "Gphone-" + StringUtils.toStr((Object) QyContext.getClientVersion(context), "") + "-" + StringUtils.encode(QyContext.getIMEI(context)) + "-dlibs");
                request.setConnectionTimeout(CONNECTION_TIMEOUT);
                // The same retry count is also handed to the request, in addition to the job's own
                // attempt loop.
                request.setMaxRetries(mConfig.getRetryCount());
                PlayerSdkLog.log("PLAY_SDK_LOADLIB", TAG, "[downloadStart] request = " + request);

                in = (InputStream) RequestDispatcher.execute(context, request);

                // A null stream fails this attempt with RESPONSE_INPUTSTREAM_NULL, and the caller
                // retries after the back-off.
                if (in == null) {
                    mErrorCode = RESPONSE_INPUTSTREAM_NULL;
                    return false;
                }

                final byte data[] = new byte[BUFFER_SIZE];                // Read buffer
                int count = 0;
                int bufferReadCount = 0;
                long processedSize = 0;
                // Append mode, so received bytes continue the partial file that the Range header
                // resumed from.
                out = new FileOutputStream(file1, true);
                // Each read fills the buffer from bufferReadCount onward, so data is written in
                // whole 32 KiB blocks. Example: reads of 20 KiB and 12 KiB fill the buffer and
                // trigger one write; a last 5 KiB is written after end of stream.
                while ((count = in.read(data, bufferReadCount, BUFFER_SIZE - bufferReadCount)) != -1) {
                    sessionDownloadSize += count;
                    if (callback != null) {
                        // Reports this request's running byte count; the manager keeps the latest
                        // value per URL and sums them.
                        callback.onDownloadSizeChange(item.downloadUrl, sessionDownloadSize);
                    }
                    bufferReadCount += count;
                    if (bufferReadCount >= BUFFER_SIZE) {
                        out.write(data, 0, bufferReadCount);
                        bufferReadCount = 0;
                    } else {
                        continue;
                    }
                }
                if (bufferReadCount > 0) {
                    out.write(data, 0, bufferReadCount);
                }
                processedSize = file1.length();
                // A file shorter than fileSize counts as downloaded only when a verifier is
                // configured, and is then left to the verifier.
                if (processedSize >= item.fileSize) {
                    return true;
                } else {
                    return mZipVerifier != null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                // Each stream closes in its own try, so a failing close of the input still lets
                // the output close.
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
