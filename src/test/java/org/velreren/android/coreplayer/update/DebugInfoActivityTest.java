/*
 * Opens DebugInfoActivity and checks the text of its debug_text view against the kernel state
 * DLController holds after init. The first test writes a library zip to its save path, an unpacked
 * folder with libcupid.so, and in ConsistencyDataUtils the current kernel config, the ready kernel
 * id and the previous SDK version and ABI. Init then runs, and the screen is expected to show
 * kernel 5 and list the library. The second test writes none of this, calls init and loadLib, and
 * expects the system core with id 4. tearDown switches the shared controller back to the system
 * core.
 */
package org.velreren.android.coreplayer.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.cloud.game.app.update.Md5Util;
import com.iqiyi.video.qyplayersdk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.teldetix.video.DebugInfoActivity;
import org.teldetix.video.constants.TimeoutConfig;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.update.LibraryItem;
import org.velreren.android.coreplayer.bigcore.update.LibraryPersistenceOperator;
import org.velreren.android.coreplayer.bigcore.update.Tools;
import org.velreren.basecore.io.multiprocess.ConsistencyDataUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DebugInfoActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The player init calls of the app's start.
        org.teldetix.video.d.PlayerInitializer.getInstance().setup(false, app);
        org.teldetix.video.d.PlayerInitializer.getInstance().init(app, null, new org.teldetix.video.c.PlayerInitConfig.Builder().timeout(25).loadKernel(true).build());
    }

    @After
    public void tearDown() {
        DLController.getInstance().switchToSystemCore();
    }

    private String openDebugScreen() {
        // setup() runs onCreate, onStart and onResume, so debug_text is read after the activity
        // has filled it.
        DebugInfoActivity activity = Robolectric.buildActivity(DebugInfoActivity.class,
                new Intent(app, DebugInfoActivity.class)).setup().get();
        return ((TextView) activity.findViewById(R.id.debug_text)).getText().toString();
    }

    @Test
    public void showsTheSimplifiedKernelItsVersionsAndItsDownloadedLibraries() throws Exception {
        // A verified library package (the ad/net zip "2") recorded as the current kernel "5".
        File zip = File.createTempFile("lib", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("libcupid.so"));
            out.write(new byte[]{1, 2, 3});
        }
        LibraryItem item = new LibraryItem();
        item.zipId = "2";
        item.md5Value = Md5Util.md5OfFile(zip);
        item.fileSize = zip.length();
        // The zip is copied to the save path LibraryPersistenceOperator gives for this item, and
        // Tools.zipPath2ZipDir gives the matching unpacked folder.
        File saved = new File(LibraryPersistenceOperator.getZipFileSavePath(app, item));
        java.nio.file.Files.copy(zip.toPath(), saved.toPath());
        File unpacked = new File(Tools.zipPath2ZipDir(saved.getPath()));
        unpacked.mkdirs();
        // An empty file is enough here; the screen is only expected to list its path.
        new FileOutputStream(new File(unpacked, "libcupid.so")).close();
        // The item is stored in the string form produced by Tools.libObject2String.
        ConsistencyDataUtils.setValue(app, "current_kernel_config", Tools.libObject2String(item));
        ConsistencyDataUtils.setValue(app, "current_ready_kernel_id", "5");
        // The SDK version is this run's TimeoutConfig.timeout, and the ABI is 1 for a 64-bit
        // process and 2 otherwise, so the stored values equal the current ones when init runs.
        ConsistencyDataUtils.setValue(app, "previous_sdk_version", String.valueOf(TimeoutConfig.timeout));
        ConsistencyDataUtils.setValue(app, "previous_abi", android.os.Process.is64Bit() ? "1" : "2");
        // Init runs after every record above is written, so the state it builds includes them.
        DLController.getInstance().init(app, true);

        String text = openDebugScreen();

        assertTrue(text, text.contains("大播放精简版内核   id : 5"));
        assertTrue(text, text.contains("当前大播放内核与HCDN版本号 : stand-in stand-in"));
        assertTrue(text, text.contains("zipId=2 md5=" + item.md5Value));
        assertTrue(text, text.contains(new File(unpacked, "libcupid.so").getPath()));
        assertTrue(text, text.contains("当前设备基本信息:"));
    }

    @Test
    public void withoutVerifiedLibrariesThePlayerRunsOnTheSystemCore() {
        DLController.getInstance().init(app, true);
        // loadLib runs after init with no library records written by this test.
        DLController.getInstance().loadLib();

        String text = openDebugScreen();

        assertTrue(text, text.contains("当前内核 : 系统内核   id : 4"));
        assertFalse(text, text.contains("stand-in"));
    }
}
