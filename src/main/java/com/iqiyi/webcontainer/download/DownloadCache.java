package com.iqiyi.webcontainer.download;

import java.util.HashMap;

/**
 * Process-wide maps of the ad-app downloads started from web pages.
 */
public class DownloadCache {
    public static HashMap<String, String> pageUrlMap = new HashMap<>();
    public static HashMap<String, String> appNameMap = new HashMap<>();
    public static HashMap<String, String> downloadMap = new HashMap<>();
}
