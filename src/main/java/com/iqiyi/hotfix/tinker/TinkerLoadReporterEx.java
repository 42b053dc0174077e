/*
 * Extends the Tinker default load reporter, passing every load callback to the superclass first
 * and adding follow-up work for a few outcomes. A successful load informs TinkerManager and then
 * the onPatchVersionLoaded hook. Any other load result asks UpgradePatchRetry to retry, deferred
 * until the main thread is idle when called there. A listener failure with code -3 on a looper
 * thread re-submits the same patch file a minute later. A package check failure with code -7
 * deletes the local patch files before the superclass handles it. The inherited context field is
 * shared by all of these paths.
 */
package com.iqiyi.hotfix.tinker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import com.iqiyi.hotfix.TinkerManager;
import com.iqiyi.hotfix.util.PatchFileUtils;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import java.io.File;

public class TinkerLoadReporterEx extends DefaultLoadReporter {

    public TinkerLoadReporterEx(Context context) {
        super(context);
    }

    @Override
    public void onLoadPatchListenerReceiveFail(final File patchFile, int errorCode) {
        super.onLoadPatchListenerReceiveFail(patchFile, errorCode);
        // The looper check is required because the no-argument Handler binds to the calling
        // thread's looper and cannot be created without one. The runnable later runs on that same
        // thread after 60 * 1000 = 60000 ms.
        if (errorCode == -3 &&
                Looper.myLooper() != null) {/*only on a thread that has a looper*/
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Re-submits the same absolute path through the normal install entry point, so
                    // the patch goes through the whole receive flow again.
                    TinkerInstaller.onReceiveUpgradePatch(context, patchFile.getAbsolutePath());
                }
            }, 60 * 1000);
        }

    }

    @Override
    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        super.onLoadResult(patchDirectory, loadCode, cost);
        if (loadCode == ShareConstants.ERROR_LOAD_OK) {
            // When TinkerManager is not initialized, a successful load gets no follow-up here
            // beyond what the superclass does.
            if (TinkerManager.isInitialized()) {
                TinkerManager.getInstance().onPatchLoaded();
                TinkerLog.i("Tinker.LoadReporterEx", "Patch version %s loaded ok!", TinkerManager.getInstance().getPatchVersion());
                onPatchVersionLoaded(TinkerManager.getInstance().getPatchVersion());
            }
        } else {
            //retry
            if (Looper.myLooper() == Looper.getMainLooper()) {//on the main thread, wait until it is idle
                // The idle handler returns false, so it is removed after its first call and the
                // retry runs once, after the main queue has drained its pending messages.
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        UpgradePatchRetry.getInstance(context).onPatchRetryLoad();
                        return false;
                    }
                });
            } else {
                UpgradePatchRetry.getInstance(context).onPatchRetryLoad();
            }
        }

    }

    /**
     * Receives the version read from TinkerManager right after a successful load.
     */
    protected void onPatchVersionLoaded(String version) {
        //no-op by default, subclasses may override
    }

    @Override
    public void onLoadFileNotFound(File file, int fileType, boolean isDirectory) {
        super.onLoadFileNotFound(file, fileType, isDirectory);
    }

    @Override
    public void onLoadFileMd5Mismatch(File file, int fileType) {
        super.onLoadFileMd5Mismatch(file, fileType);
    }

    @Override
    public void onLoadPatchVersionChanged(String oldVersion, String newVersion, File patchDirectory,
                                          String name) {
        super.onLoadPatchVersionChanged(oldVersion, newVersion, patchDirectory, name);
    }

    @Override
    public void onLoadException(Throwable throwable, int errorCode) {
        super.onLoadException(throwable, errorCode);
    }

    @Override
    public void onLoadPackageCheckFail(final File patchFile, int errorCode) {

        // The try covers both the cleanup and the superclass call, so an Exception from either is
        // swallowed and never reaches the caller.
        try {
            if (errorCode == -7) {
                //tinker id mismatch: clean up the local patch files
                PatchFileUtils.cleanPatchFiles(context);
            }
            super.onLoadPackageCheckFail(patchFile, errorCode);
        } catch (Exception e) {
            //ignored
        }
    }

    @Override
    public void onLoadPatchInfoCorrupted(String oldVersion, String newVersion,
                                         File patchInfoFile) {
        super.onLoadPatchInfoCorrupted(oldVersion, newVersion, patchInfoFile);
    }

    @Override
    public void onLoadInterpret(int type, Throwable e) {
        super.onLoadInterpret(type, e);
    }
}
