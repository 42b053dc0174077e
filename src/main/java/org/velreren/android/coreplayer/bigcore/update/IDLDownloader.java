package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

/** Downloads one library package to filePath and reports through the callback. */
public interface IDLDownloader {
    void downloadLibFile(Context context, String filePath, LibraryItem item, boolean onlyWifiAllow,
                         IDLFileVerifier verifier, DLDownloadManager.IDownloadConfig config,
                         DLDownloadManager.IDLDownloadCallback callback);
}
