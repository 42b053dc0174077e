/*
 * Handles the completion broadcast of a DownloadManager download. A receiver bound to one download
 * id checks that the finished download is its own. Depending on needVerify, it either installs the
 * file through ApkInstaller directly or first compares its MD5, installing on a match and deleting
 * the file on a mismatch. Afterwards it asks its owner to unregister every listed receiver that
 * has the same id.
 */
package com.cloud.game.app.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.List;

public class UpdateAppManager {
    private List<DownCompleteReceiver> receivers;



    public class DownCompleteReceiver extends BroadcastReceiver {
        private long downloadId;
        private String saveDir;
        private String fileName;
        private boolean needVerify;
        private String expectedMd5;
        /**
         * Must be set before a matching broadcast arrives, because it is used for the final
         * unregister call.
         */
        UpdateAppManager owner;

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("UpdateAppManager", "onReceive, getAction = " + intent.getAction());
            String action = intent.getAction();
            // Broadcasts with any other action are ignored.
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                //获取下载的文件id
                long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                Log.d("UpdateAppManager", "onReceive, downloadApkId = " + downloadApkId + ", enqueueId = " + downloadId);
                // Downloads with other ids are skipped, and this receiver stays registered for its
                // own.
                if (downloadId != downloadApkId) {
                    return;
                }
                String filePath = saveDir + File.separator + fileName;
                Log.d("UpdateAppManager", "onReceive, filePath = " + filePath);
                //自动安装apk
                File downloadFile = new File(filePath);
                if (downloadFile.exists()) {
                    if (needVerify) {
                        String realMd5 = Md5Util.md5OfFile(downloadFile);
                        // The comparison ignores case, so an expected value in upper-case hex
                        // still matches Md5Util's lower-case output. A null or empty result from
                        // md5OfFile counts as a mismatch, and the file is deleted.
                        if (!TextUtils.isEmpty(realMd5) && realMd5.equalsIgnoreCase(expectedMd5)) {
                            Log.d("UpdateAppManager", "onReceive, download file is verify!");
                            ApkInstaller.installApk(context, downloadFile);
                        } else {
                            Log.e("UpdateAppManager", "onReceive, download file is not verify!");
                            downloadFile.delete();
                        }
                    } else {
                        ApkInstaller.installApk(context, downloadFile);
                    }
                } else {
                    Log.e("UpdateAppManager", "onReceive, download file failed!");
                }
                // Runs for a matching id whatever happened above: install, deletion or a missing
                // file.
                owner.cancelReceiver(context, downloadId);
            }
        }
    }

    public void cancelReceiver(Context context, long downloadId) {
        if (receivers != null && receivers.size() > 0) {
            for (int i = 0; i < receivers.size(); i ++) {
                // Unregisters each listed receiver whose downloadId matches; the list itself is
                // left unchanged.
                if (downloadId == receivers.get(i).downloadId) {
                    context.unregisterReceiver(receivers.get(i));
                }
            }
        }
    }

}
