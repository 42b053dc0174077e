/*
 * Looks up the download module by the name "adappdownload" through ModuleManager and asks it to
 * download a game. It then checks that exactly one request reached the system DownloadManager,
 * with the game's download URL as its URI and the game's app name as its title.
 */
package com.iqiyi.cloudgame.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.corejar.model.Game;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.v2.ModuleManager;

/**
 * The in-app download module, looked up by name as the app-download router does.
 */
@RunWith(RobolectricTestRunner.class)
public class AdAppDownloadModuleTest {

    @Test
    public void startDownloadTask_downloadsTheGamesApk() {
        Game game = new Game();
        game.appName = "坦克大战";
        // This string is read back from the DownloadManager query cursor below, so both copies
        // must match exactly.
        game.appDownloadUrl = "http://127.0.0.1:1/tank.apk";
        game.appPackageName = "com.example.tank";

        ModuleManager.getModule("adappdownload", IAdAppDownload.class).startDownloadTask("block", game);

        Application app = RuntimeEnvironment.getApplication();
        android.app.DownloadManager system = (android.app.DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // getRequestCount counts requests enqueued on the Robolectric shadow; a count of 1 also
        // rules out duplicate enqueues for one call.
        assertEquals(1, shadowOf(system).getRequestCount());
        // Try-with-resources closes the query cursor. moveToFirst is asserted so that an empty
        // result fails here rather than in getString.
        try (Cursor cursor = system.query(new android.app.DownloadManager.Query())) {
            assertTrue(cursor.moveToFirst());
            assertEquals("http://127.0.0.1:1/tank.apk",
                    cursor.getString(cursor.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_URI)));
            assertEquals("坦克大战", cursor.getString(cursor.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_TITLE)));
        }
    }
}
