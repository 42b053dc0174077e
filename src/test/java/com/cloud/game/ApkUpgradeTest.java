/*
 * Robolectric tests of the main screen's upgrade flow, driven end to end. The AppRunner's server
 * announces version 12.7.0 with a package URL on a local MockWebServer and an md5; upgrade clicks
 * through the offer and waits for the completion dialog, then each test inspects which activities
 * the screen started. setUp starts the file server, grants permissions and registers storage stats
 * before any test runs, and tearDown stops the app's activities and server before shutting down
 * the file server.
 */
package com.cloud.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.activity.CloudGameMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The main screen's upgrade: the server offers a new version, "开始更新" downloads its package
 * (Aria, from a file server on this machine), and the package is installed only when its md5 is
 * the one the server gave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudApplication.class)
public class ApkUpgradeTest {
    /**
     * The bytes served as the package, 29 in all; both tests derive the md5 they give the server
     * from bytes like these.
     */
    private static final byte[] APK = "the package of version 12.7.0".getBytes(StandardCharsets.UTF_8);
    private AppRunner app;
    private MockWebServer files;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        // Serves the package for every path requested, so only the Range header changes the
        // answer.
        files = new MockWebServer();
        // A file server: the package, or the part of it that a "Range: bytes=a-b" header asks for.
        files.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse answer = new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive");
                String range = request.getHeader("Range");
                if (range == null) {
                    return answer.setBody(new Buffer().write(APK));
                }
                // Parses "bytes=a-b"; split with limit -1 keeps an empty trailing part, so
                // "bytes=5-" gives ["5", ""] and an open end.
                String[] bounds = range.substring("bytes=".length()).split("-", -1);
                int start = Integer.parseInt(bounds[0]);
                // An open or too-large end is clamped to the last index: with 29 bytes,
                // "bytes=10-100" gives end 28.
                int end = bounds[1].isEmpty() ? APK.length - 1 : Math.min(Integer.parseInt(bounds[1]), APK.length - 1);
                // Answers 206 with Content-Range "bytes 10-28/29" and bytes 10 to 28, which is 19
                // bytes because end - start + 1 counts both bounds.
                return answer.setResponseCode(206).setHeader("Content-Range", "bytes " + start + "-" + end + "/" + APK.length)
                        .setBody(new Buffer().write(APK, start, end - start + 1));
            }
        });
        files.start();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Aria checks the free space of the download folder; Robolectric reports none unless told.
        ShadowStatFs.registerStats(application.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), 1000, 1000, 1000);
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
        files.shutdown();
    }

    /** Accepts the offered upgrade and waits until the download has finished. */
    private CloudGameMainActivity upgrade(String md5) throws Exception {
        app.server.setLatestVersion("12.7.0");
        app.server.setLatestPackage(files.url("/cloudgame_12.7.0.apk").toString().replace("localhost", "127.0.0.1"), md5);
        CloudGameMainActivity main = (CloudGameMainActivity) app.start(new Intent(RuntimeEnvironment.getApplication(), CloudGameMainActivity.class));
        // The offer depends on the server's answer arriving on another thread, so it is polled for
        // instead of checked once.
        Dialog dialog = waitForDialog("发现新版本 12.7.0");
        // The right button accepts the offer and starts the download; the next wait returns only
        // once the completion dialog shows.
        dialog.findViewById(R.id.btn_common_dialog_right).performClick();
        waitForDialog("下载完成！");
        return main;
    }

    private static Dialog waitForDialog(String text) throws InterruptedException {
        // Polls up to 200 times with 50 ms sleeps, about 10 seconds, running the main looper each
        // pass so posted UI work happens; only the latest dialog is checked, so an older one still
        // open never matches.
        for (int i = 0; i < 200; i++) {
            AppRunner.idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && AppRunner.visibleText(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog with \"" + text + "\"");
    }

    /** The package installer's intent among those the screen started, or null. */
    private static Intent installIntent(CloudGameMainActivity main) {
        // getNextStartedActivity consumes each intent it returns, so this drains the started queue
        // up to the first ACTION_VIEW and a later call sees only intents started afterwards.
        for (Intent started = shadowOf(main).getNextStartedActivity(); started != null; started = shadowOf(main).getNextStartedActivity()) {
            if (Intent.ACTION_VIEW.equals(started.getAction())) {
                return started;
            }
        }
        return null;
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            // %02x keeps leading zeros, so byte 0x0a becomes "0a" and the 16 digest bytes always
            // give 32 lower-case hex characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void theDownloadedPackageWithTheServersMd5IsInstalled() throws Exception {
        // The server's md5 is upper-cased while the package's real md5 is lower-case hex, so this
        // test expects the match to ignore case.
        CloudGameMainActivity main = upgrade(md5(APK).toUpperCase());
        // The file the download is expected in; the install intent must point at it through the
        // app's FileProvider authority.
        File apk = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "cloudgame_app.apk");
        Intent install = installIntent(main);
        assertNotNull("install started", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(FileProvider.getUriForFile(main, "com.cloud.game.app.fileprovider", apk), install.getData());
        // The installer reads the package through a content URI, so the intent must carry read
        // permission for it.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aPackageWithAnotherMd5IsNotInstalledAndCanBeDownloadedAgain() throws Exception {
        // The md5 of other bytes, so the downloaded package can never match.
        CloudGameMainActivity main = upgrade(md5("another package".getBytes(StandardCharsets.UTF_8)));
        assertNull(installIntent(main));
        Dialog dialog = waitForDialog("重新下载");
        // Requests served so far; a new download shows up as a higher count.
        int fetched = files.getRequestCount();
        // The left button of the mismatch dialog asks for the download again.
        dialog.findViewById(R.id.btn_common_dialog_left).performClick();
        // Waits up to about 10 seconds for the file server to see a new request, running the main
        // looper on each pass.
        for (int i = 0; i < 200 && files.getRequestCount() == fetched; i++) {
            AppRunner.idle();
            Thread.sleep(50);
        }
        assertTrue("downloaded again", files.getRequestCount() > fetched);
        // The second download mismatches too, so the same dialog returns and still no installer is
        // started.
        waitForDialog("重新下载");
        assertNull(installIntent(main));
    }
}
