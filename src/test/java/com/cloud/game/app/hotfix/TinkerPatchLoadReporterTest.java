/*
 * Calls TinkerPatchLoadReporter.onLoadResult directly with a successful load code, with
 * AndroidTinkerLog installed as Tinker's log. It then checks the one line logged under the
 * reporter's tag. The test swaps the log implementation and resets TinkerManager's singleton, and
 * restores both in finally, so other tests in the same JVM see neither change.
 */
package com.cloud.game.app.hotfix;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cloud.game.app.AndroidTinkerLog;
import com.iqiyi.hotfix.TinkerManager;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's patch load reporter, called as Tinker calls it, with the app's Tinker log in place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TinkerPatchLoadReporterTest {

    @Test
    public void aLoadedPatchIsReportedInTheLog() {
        Context context = RuntimeEnvironment.getApplication();
        // The current log implementation is kept so that the finally block can put it back.
        TinkerLog.TinkerLogImp tinkerLog = TinkerLog.getImpl();
        TinkerLog.setTinkerLogImp(new AndroidTinkerLog());
        // The singleton is cleared so that init builds a fresh TinkerManager for this context
        // instead of reusing one left by another test.
        ReflectionHelpers.setStaticField(TinkerManager.class, "sInstance", null);
        try {
            TinkerManager.init(context);
            // The load is reported as successful with a cost of 5.
            new TinkerPatchLoadReporter(context).onLoadResult(context.getFilesDir(), ShareConstants.ERROR_LOAD_OK, 5);
            List<String> lines = new ArrayList<>();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tinker:MyPatchLoadReporter")) {
                lines.add(item.msg);
            }
            // Exactly one line is expected, and the code passed, ERROR_LOAD_OK, is printed as 0.
            assertEquals("[patch load succeed, load result code = 0]", lines.toString());
        } finally {
            TinkerLog.setTinkerLogImp(tinkerLog);
            ReflectionHelpers.setStaticField(TinkerManager.class, "sInstance", null);
        }
    }
}
