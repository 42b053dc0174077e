/*
 * Extends the hotfix library's Tinker load reporter by logging after each callback. Every override
 * calls the parent first, so the parent's handling runs before the log line.
 */
package com.cloud.game.app.hotfix;

import android.content.Context;

import com.tencent.tinker.lib.util.TinkerLog;

import java.io.File;

public class TinkerPatchLoadReporter extends com.iqiyi.hotfix.tinker.TinkerLoadReporterEx {
    public TinkerPatchLoadReporter(Context context) {
        super(context);
    }

    @Override
    protected void onPatchVersionLoaded(String patchHash) {
        super.onPatchVersionLoaded(patchHash);
        TinkerLog.i("Tinker:MyPatchLoadReporter", "patch load succeed");
    }

    @Override
    public void onLoadException(Throwable e, int errorCode) {
        super.onLoadException(e, errorCode);
        // e is dereferenced for its message, so a null throwable here would throw after the parent
        // has run.
        TinkerLog.i("Tinker:MyPatchLoadReporter", "patch load failed, detail = %s, errorCode = %s", e.getMessage(), String.valueOf(errorCode));
    }

    @Override
    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        super.onLoadResult(patchDirectory, loadCode, cost);
        TinkerLog.i("Tinker:MyPatchLoadReporter", "load result code = " + loadCode);
    }
}
