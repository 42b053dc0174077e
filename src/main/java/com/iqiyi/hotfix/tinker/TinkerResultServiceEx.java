/*
 * Adjusts the Tinker result service that runs after a merge. A TinkerRuntimeException from the
 * default kill check becomes false. For any non-null result, onPatchResult stops the patch service
 * process and, only on success, deletes the raw patch file, without calling the superclass
 * version.
 */
package com.iqiyi.hotfix.tinker;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.tencent.tinker.loader.TinkerRuntimeException;

import java.io.File;

public class TinkerResultServiceEx extends DefaultTinkerResultService {

    @Override
    public boolean checkIfNeedKill(PatchResult result) {
        try {
            return super.checkIfNeedKill(result);
        } catch (TinkerRuntimeException e) {
            // The exception is read as no kill needed, so the check never throws to its caller.
            return false;
        }
    }

    @Override
    public void onPatchResult(final PatchResult result) {
        if (result == null) {
            TinkerLog.e("HotFix:TinkerResultService", "CustomizedTinkerResultService received null result!!!!");
            return;
        }
        // Runs for both success and failure, so the patch process is ended in either case; on
        // failure the raw patch file is kept.
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());
        if (result.isSuccess) {
            deleteRawPatchFile(new File(result.rawPatchFilePath));
            TinkerLog.i("HotFix:TinkerResultService", "tinker wait to restart process");
        }
    }
}
