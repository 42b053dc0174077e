package org.velreren.video.module.api.adappdownload;

import org.velreren.android.corejar.model.Game;

/**
 * The "adappdownload" module's API: downloads and installs an app in the app itself.
 */
public interface IAdAppDownload {

    void startDownloadTask(String block, Game game);
}
