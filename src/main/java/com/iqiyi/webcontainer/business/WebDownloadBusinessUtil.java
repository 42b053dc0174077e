package com.iqiyi.webcontainer.business;

import com.iqiyi.webcontainer.download.DownloadCache;

/**
 * Download bookkeeping a panel holds while it shows a page; released with the panel.
 */
public class WebDownloadBusinessUtil {

    public void release() {
        DownloadCache.pageUrlMap.clear();
    }
}
