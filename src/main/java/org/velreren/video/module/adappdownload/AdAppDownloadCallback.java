package org.velreren.video.module.adappdownload;

import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;

/**
 * Progress callback of an app download, in the form a download service of another process calls.
 */
public interface AdAppDownloadCallback {
    void callback(AdAppDownloadBean bean);

    abstract class Stub implements AdAppDownloadCallback {
    }
}
