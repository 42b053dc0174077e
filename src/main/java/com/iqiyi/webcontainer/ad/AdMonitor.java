package com.iqiyi.webcontainer.ad;

/**
 * Ad monitoring the host hands to DelegateManager: reports of ad pages and their downloads.
 */
public interface AdMonitor {
    void report(String monitorContent);

    void reportExperienceClick(String extra);

    boolean interceptDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
