/*
 * Downloads a hotfix patch by building a chained request from the download request's URL,
 * directory and file name, then checks the finished file's signature. Start and progress are only
 * logged. A file that passes the check is handed to the callback by absolute path. A failed check
 * deletes the file and hands the callback an IOException instead, and a download error does the
 * same.
 */
package com.cloud.game.app.hotfix;

import android.content.Context;

import com.b.f_2;
import com.b.g_2;
import com.b.j;
import com.cloud.game.app.version.SignVerifier;
import com.iqiyi.hotfix.patchdownloader.DownloadRequest;
import com.tencent.tinker.lib.util.TinkerLog;

import java.io.File;
import java.io.IOException;

public class PatchDownloader extends com.iqiyi.hotfix.patchdownloader.b_2 {

    public PatchDownloader(Context context) {
        super(context);
    }

    @Override
    protected void a(final DownloadRequest request, final com.iqiyi.hotfix.patchdownloader.a_2 callback, Object... extra) {
        g_2.a(request.getUrl(), request.getFileDir(), request.getFileName())
            .a()
            .a(new f_2() {
                @Override
                public void a() {
                    TinkerLog.d("patch", "pr downloader on start");
                }
            })
            .a(new com.b.d_2() {
                @Override
                public void a() {

                }
            })
            .a(new com.b.b_2() {

            })
            .a(new com.b.e_2() {
            @Override
            public void a(j progress) {
                TinkerLog.d("patch", "progress = " +progress.currentBytes);
            }
            })
            .a(new com.b.c_2() {
            @Override
            public void a() {
                // The path is rebuilt from the same directory and file name that were passed to
                // g_2.a when the chain was set up.
                File file = new File(request.getFileDir(), request.getFileName());
                if (SignVerifier.verify(file.getAbsolutePath(), request.getSign())) {
                    callback.a(file.getAbsolutePath());
                } else {
                    // Deleting before reporting keeps a file that failed verification from staying
                    // in the patch directory.
                    file.delete();
                    callback.a(new IOException("Signature verification failed for " + request.getUrl()));
                }
            }

            @Override
            public void a(com.b.a_2 error) {
                // Both error flags are logged and repeated in the IOException message, so the
                // failure cause reaches the callback too.
                TinkerLog.e("patch", "error = is connection error" + error.b() + " is server error :" + error.a());

                callback.a(new IOException("Failed to download " + request.getUrl() + " connection error: " + error.b() + " server error:" + error.a()));
            }
        });
    }
}
