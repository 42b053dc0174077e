/*
 * Checks that QyXlog writes to android.util.Log, which ShadowLog records per tag, only between
 * init and deinit. The four-argument w call logs at WARN with the first argument in brackets,
 * followed by the remaining parts joined without separators, as the expected text shows. Calls
 * made before init or after deinit add no entry.
 */
package com.velreren.xlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QyXlogTest {

    @Test
    public void logsOnlyWhileInitialised() {
        // The app's start (run by other tests in this JVM) may have opened the log already.
        QyXlog.deinit();
        QyXlog.i("Tag", "before init");
        assertTrue(ShadowLog.getLogsForTag("Tag").isEmpty());

        // init is expected to return 0 when given parameters built on the Robolectric application.
        assertEquals(0, QyXlog.init(new QyXlogParameters(RuntimeEnvironment.getApplication())));
        QyXlog.w("net", "Tag", "code=", 404);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Tag");
        assertEquals(1, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals("[net] code=404", logs.get(0).msg);

        QyXlog.deinit();
        QyXlog.e("Tag", "after deinit");
        // The count is still one, so the e call after deinit added nothing to the tag's list.
        assertEquals(1, ShadowLog.getLogsForTag("Tag").size());
    }
}
