package com.iqiyi.android.qigsaw.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.iqiyi.android.qigsaw.core.splitinstall.SplitInstallManager2;
import com.iqiyi.android.qigsaw.core.splitinstall.remote.RemoteSplitInstallService;

import java.util.List;

/**
 * Base activity which asks the user to confirm or cancel the download of split modules
 * and reports the choice to the remote install service.
 */

public abstract class ObtainUserConfirmationDialog extends Activity {

    private int sessionId;
    private List<String> moduleNames;
    private long bytesToDownload;
    private RemoteSplitInstallService remoteService;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        // Missing extras read as 0 or null, which shouldFinish treats as nothing to confirm.
        sessionId = intent.getIntExtra("sessionId", 0);
        bytesToDownload = intent.getLongExtra("realTotalBytesNeedToDownload", 0);
        moduleNames = intent.getStringArrayListExtra("moduleNames");
        // The service is fetched once here. If it is null, confirm and cancel do nothing and the
        // activity stays open.
        remoteService = SplitInstallManager2.getRemoteService();
    }

    /**
     * Confirms and downloads the remote feature module(s) specified in the associated request.
     *
     * @see RemoteSplitInstallService#confirmInstall(int)
     */
    protected void confirm() {
        if (remoteService != null) {
            // RESULT_OK is set only when the service accepts. finish runs either way.
            if (remoteService.confirmInstall(sessionId)) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    /**
     * Cancels the request of the associated module(s) entirely without installing anything.
     *
     * @see RemoteSplitInstallService#cancelInstall(int)
     */
    protected void cancel() {
        if (remoteService != null) {
            // RESULT_CANCELED is set only when the service accepts the cancel. finish runs either
            // way.
            if (remoteService.cancelInstall(sessionId)) {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }

    protected long getBytesToDownload() {
        return bytesToDownload;
    }

    /**
     * @return True if the session id is unset, no bytes need to be downloaded or the split module names are null or empty, or else false.
     */
    protected boolean shouldFinish() {
        return (sessionId == 0 || bytesToDownload <= 0
                || moduleNames == null || moduleNames.isEmpty());
    }
}
