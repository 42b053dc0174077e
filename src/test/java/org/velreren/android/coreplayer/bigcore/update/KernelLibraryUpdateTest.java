/*
 * Runs the kernel library update through DLController against a MockWebServer. checkAndUpdateLibs
 * asks /player/3.0/kernel_info for a JSON list of zip parts, downloads each listed part, and
 * checks it against the md5 given for it. It reports through a ResponseCallback for the info
 * request and an IPlayCoreDownloadCallback for the download. setUp runs the player init,
 * initialises DLController and registers disk stats for the data directory; tearDown switches the
 * shared controller back to the system core. The check helper records callback names in order and
 * waits until enough have arrived.
 */
package org.velreren.android.coreplayer.bigcore.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.cloud.game.app.update.Md5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.teldetix.video.http.facade.OkHttpRequestHandler;
import org.teldetix.video.http.request.ResponseCallback;
import org.velreren.android.coreplayer.bigcore.DLController;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KernelLibraryUpdateTest {

    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty(OkHttpRequestHandler.BASE_URL_PROPERTY, server.url("/").toString());
        app = RuntimeEnvironment.getApplication();
        // The player init calls of the app's start.
        org.teldetix.video.a.a.PlayerNetworkInit.init();
        org.teldetix.video.d.PlayerInitializer.getInstance().setup(false, app);
        org.teldetix.video.d.PlayerInitializer.getInstance().init(app, null, new org.teldetix.video.c.PlayerInitConfig.Builder().timeout(25).loadKernel(true).build());
        DLController.getInstance().init(app, true);
        // Gives the data directory's StatFs 100000 total, free and available blocks for the
        // download to read.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(OkHttpRequestHandler.BASE_URL_PROPERTY);
        server.shutdown();
        // DLController is a singleton shared by every test in this JVM, so it is put back on the
        // system core after each one.
        DLController.getInstance().switchToSystemCore();
    }

    @Test
    public void theServersKernelPackageIsDownloadedVerifiedAndUsedAtTheNextInit() throws Exception {
        // The package is built in memory; a temp copy is written only to compute the MD5 that the
        // info answer will advertise.
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zipBytes)) {
            out.putNextEntry(new ZipEntry("libcupid.so"));
            out.write(new byte[]{4, 2});
        }
        File local = File.createTempFile("kernel", ".zip");
        java.nio.file.Files.write(local.toPath(), zipBytes.toByteArray());
        String md5 = Md5Util.md5OfFile(local);
        // First queued answer is the kernel info, whose md5 and file_size describe exactly the
        // bytes served by the second queued answer; the download_url host is not contacted, as the
        // recorded path /libs/2.zip shows.
        server.enqueue(new MockResponse().setBody("{\"code\":\"A00000\",\"data\":{\"kernel_id\":\"5\",\"abi_filter\":1,"
                + "\"timestamp\":100,\"lib_so_list\":[{\"zip_id\":\"2\",\"download_url\":"
                + "\"http://kernel-cdn.example/libs/2.zip\",\"md5\":\"" + md5 + "\",\"file_size\":" + local.length() + "}]}}"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(zipBytes.toByteArray())));
        final List<String> events = new ArrayList<>();

        // Waits for two events: the info callback and the download outcome.
        check(events, 2);

        assertEquals("[info, downloaded]", events.toString());
        RecordedRequest info = server.takeRequest(1, TimeUnit.SECONDS);
        assertTrue(info.getPath(), info.getPath().startsWith("/player/3.0/kernel_info?"));
        RecordedRequest download = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("/libs/2.zip", download.getPath());
        // The download's Range header starts at byte 0.
        assertEquals("bytes=0-", download.getHeader("Range"));
        LibraryVector updatable = DLController.getInstance().getLibVerManager().getUpdableLibsVector();
        // The downloaded and verified parts fill the updatable vector; the current vector is only
        // checked after the next init.
        assertTrue(updatable.isValidate());

        // The next init reads the stored configuration back and switches the kernel to it.
        DLController.getInstance().init(app, true);
        LibraryVector current = DLController.getInstance().getLibVerManager().getCurrentLibsVector();
        assertEquals("5", current.mKernelId);
        assertTrue(current.isValidate());
        // kernel_id 5 from the info answer becomes both the current vector's id and the play core
        // status.
        assertEquals("5", DLController.getInstance().getPlayCoreStatus().mCurrentKernelType);
    }

    @Test
    public void aPartThatFailsItsCheckIsFetchedAgainByTheNextCheck() throws Exception {
        // A dispatcher is used instead of a queue, because the second check sends more requests:
        // every kernel_info call gets the same info, and every other path gets a body that is not
        // a zip and does not match the advertised md5.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/player/3.0/kernel_info?")) {
                    return new MockResponse().setBody("{\"code\":\"A00000\",\"data\":{\"kernel_id\":\"6\",\"abi_filter\":1,"
                            + "\"timestamp\":100,\"lib_so_list\":[{\"zip_id\":\"3\",\"download_url\":"
                            + "\"http://kernel-cdn.example/libs/3.zip\",\"md5\":\"0123456789abcdef0123456789abcdef\",\"file_size\":4}]}}");
                }
                return new MockResponse().setBody("zip?");
            }
        });
        final List<String> events = new ArrayList<>();
        check(events, 2);
        assertEquals("[info, download failed]", events.toString());
        // Request count after the first check, so the second check can be shown to contact the
        // server again.
        int fetched = server.getRequestCount();
        assertFalse(DLController.getInstance().getLibVerManager().getUpdableLibsVector().isValidate());

        // The target is 3 because the list already holds two events from the first check.
        check(events, 3);
        assertEquals("[info, download failed, download failed]", events.toString());
        assertTrue(server.getRequestCount() > fetched);
    }

    /**
     * Starts a check, then polls for up to 10 seconds until events holds the number of entries
     * given by until, draining the main looper each round so callbacks queued there run; after a
     * timeout it returns quietly and the caller's assertion on events fails.
     */
    private void check(final List<String> events, int until) throws InterruptedException {
        DLController.getInstance().checkAndUpdateLibs(new ResponseCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                events.add("info");
            }

            @Override
            public void onFail(int code, Object data) {
                events.add("info failed");
            }
        }, new DLDownloadManager.IPlayCoreDownloadCallback() {
            @Override
            public void downloadCoreSuccess() {
                events.add("downloaded");
            }

            @Override
            public void downloadCoreFailure() {
                events.add("download failed");
            }

            // Per-part success and progress are ignored, so events holds only the info result and
            // the overall download outcome.
            @Override
            public void onPartCoreDownloadSuccess(LibraryItem item) {
            }

            @Override
            public void onDownloadProgressChange(float progress) {
            }
        }, false);
        long end = System.currentTimeMillis() + 10000;
        while (events.size() < until && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
