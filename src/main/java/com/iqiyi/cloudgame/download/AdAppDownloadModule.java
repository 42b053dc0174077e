package com.iqiyi.cloudgame.download;

import org.velreren.android.corejar.model.Game;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;

/**
 * The "adappdownload" module: apps that the router asks to download in the app itself go to
 * DownloadManager.
 */
public class AdAppDownloadModule implements IAdAppDownload {
    private static final AdAppDownloadModule INSTANCE = new AdAppDownloadModule();

    public static AdAppDownloadModule getInstance() {
        return INSTANCE;
    }

    @Override
    public void startDownloadTask(String block, Game game) {
        DownloadManager.startDownload(game.appName, game, null, null);
    }
}
