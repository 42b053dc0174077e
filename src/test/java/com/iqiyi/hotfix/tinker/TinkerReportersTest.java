/*
 * Tests the app's three Tinker callbacks. The result service keeps a raw patch after a failed
 * result and deletes it after a successful one. The load reporter marks a loaded patch only once
 * TinkerManager exists. The patch reporter logs a failed merge with its code under the patch
 * file's MD5. TinkerManager is a static singleton reset through reflection, so results do not
 * depend on test order. A plain Application replaces the app's own Application class.
 */
package com.iqiyi.hotfix.tinker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import com.iqiyi.hotfix.TinkerManager;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TinkerReportersTest {

    @Test
    public void resultServiceDeletesTheRawPatchOnlyAfterSuccess() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File failed = new File(context.getCacheDir(), "failed.apk");
        File merged = new File(context.getCacheDir(), "merged.apk");
        // Each file gets one byte, so exists() reflects whether the service deleted it.
        try (FileOutputStream out = new FileOutputStream(failed)) {
            out.write(1);
        }
        try (FileOutputStream out = new FileOutputStream(merged)) {
            out.write(2);
        }
        TinkerResultServiceEx service = Robolectric.buildService(TinkerResultServiceEx.class).create().get();

        PatchResult failure = new PatchResult();
        failure.isSuccess = false;
        failure.rawPatchFilePath = failed.getAbsolutePath();
        // A failed result must leave its raw patch file on disk.
        service.onPatchResult(failure);
        assertTrue(failed.exists());

        PatchResult success = new PatchResult();
        success.isSuccess = true;
        success.rawPatchFilePath = merged.getAbsolutePath();
        // A successful result must remove its raw patch file.
        service.onPatchResult(success);
        assertFalse(merged.exists());
        // A null result is only logged.
        service.onPatchResult(null);
    }

    @Test
    public void loadReporterTellsTheManagerOfALoadedPatch() {
        Context context = RuntimeEnvironment.getApplication();
        // Clears any instance left by another test, so the first report below really runs before
        // init.
        ReflectionHelpers.setStaticField(TinkerManager.class, "sInstance", null);
        TinkerLoadReporterEx reporter = new TinkerLoadReporterEx(context);
        // Before init, the report must not create the manager; isInitialized stays false.
        reporter.onLoadResult(context.getFilesDir(), ShareConstants.ERROR_LOAD_OK, 5);
        assertFalse(TinkerManager.isInitialized());

        // After init, the same report must reach the manager and mark the patch as loaded.
        TinkerManager.init(context);
        reporter.onLoadResult(context.getFilesDir(), ShareConstants.ERROR_LOAD_OK, 5);
        assertTrue(TinkerManager.getInstance().isPatchLoaded());
    }

    @Test
    public void patchReporterReportsAFailedMergeWithItsCodeUnderThePatchVersion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(TinkerManager.class, "sInstance", null);
        TinkerManager.init(context);
        File patch = new File(context.getCacheDir(), "patch.apk");
        try (FileOutputStream out = new FileOutputStream(patch)) {
            out.write(3);
        }
        TinkerPatchReporterEx reporter = new TinkerPatchReporterEx(context);
        // A version-check failure comes before the merge result; the test expects the logged code
        // 7 to follow from it.
        reporter.onPatchVersionCheckFail(patch, null, "old-md5");
        reporter.onPatchResult(patch, false, 12);

        // The version in the log is the MD5 of the patch file itself, with the code and the cost
        // of 12 passed below. For example: "patch result version=<md5> code=7 cost=12".
        String expected = "patch result version=" + SharePatchFileUtil.getMD5(patch) + " code=7 cost=12";
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tinker.TinkerManager")) {
            // Any single INFO entry starting with the expected text is enough; startsWith allows
            // extra text after it.
            reported |= item.type == Log.INFO && item.msg.startsWith(expected);
        }
        // On failure, the message shows every log line under that tag.
        assertTrue(ShadowLog.getLogsForTag("Tinker.TinkerManager").toString(), reported);
    }
}
