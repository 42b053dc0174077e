/*
 * A plain mutable holder with public fields and no logic. Most values, times included, are kept as
 * strings. The list fields and several text fields start empty rather than null, so callers can
 * add or append to them without a null check.
 */
package com.iqiyi.webcontainer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The record of one page visit that the QoS pingbacks report (timings, errors, download actions).
 */
public class DownloadInfo {
    /**
     * A flag stored with the record; nothing in this class acts on it.
     */
    public boolean shouldSend;
    public String userId;
    public String deviceId;
    public String appVersion;
    public String network;
    public String entryScheme;
    public String entrance;
    public String adType;
    public String startTime;
    public String endTime;
    public String currentTime;
    public String adInfo;
    public String entrancesClass;
    public String entrances;
    public long localResFlag;
    public String url;
    public String pageUrl;
    public String downloadUrl;
    public String downloadError;
    public String downloadLog;
    public String redirectUrls;
    /**
     * apiList, htmlErrors, errorLog and invokedFuncs each start as an empty ArrayList, never null.
     */
    public List<String> apiList = new ArrayList<>();
    public String requestResources;
    public String resourceLoadTimes;
    public String jsTimes;
    public String totalTime;
    public String dnsTime;
    public String tcpTime;
    public String requestTime;
    public String responseTime;
    public String domTime;
    public String whiteScreenTime;
    public String loadTime;
    public String initTime;
    public String httpError;
    public List<String> htmlErrors = new ArrayList<>();
    public String longResourceTime;
    public String targetScheme;
    public String jumpScheme;
    public String retryFlag;
    public String retryFail;
    public String retryFailedFlag;
    public String retryTimes;
    public String retryTime;
    /**
     * visitedUrls, actions and errors start as "" so that string concatenation onto them never
     * produces the text "null".
     */
    public String visitedUrls = "";
    public String actions = "";
    public String errors = "";
    public List<String> errorLog = new ArrayList<>();
    public List<String> invokedFuncs = new ArrayList<>();
    public int replaceCount;
    public long offlineFlag;
    public int isPwa;
    public int hitCache;
    public int hitSmartCache;
    public int hitNum;
}
