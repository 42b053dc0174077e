/*
 * Process-wide registry, created once as a static singleton, holding the web container's pluggable
 * delegates and listeners. Callers reach it through getInstance and read or replace each
 * collaborator through plain setters and getters. The exception is the dependent delegate: its
 * setter keeps the first non-null value until clearDependentDelegate empties it. Host lookups
 * (user agent, device id, download reminder interval) forward to that dependent delegate and yield
 * null while none is set. No method synchronizes, so every field is shared state with no guard
 * across threads.
 */
package com.iqiyi.webcontainer.delegate;

import android.content.Context;

import com.iqiyi.webcontainer.ad.AdMonitor;
import com.iqiyi.webcontainer.model.DownloadInfo;

public class DelegateManager {
    private static final DelegateManager INSTANCE = new DelegateManager();

    private WebViewBridge bridge;

    private UrlChecker urlChecker;

    private StatisticsListener statisticsListener;

    private ReloadListener reloadListener;

    private boolean initialized;

    private DelegateManager(){}

    public static DelegateManager getInstance() {
        return INSTANCE;
    }

    /**
     * First registration wins: a later call is ignored while a delegate is held. Replacing it
     * needs clearDependentDelegate first, or a direct write to the public field below.
     */
    public void setDependentDelegate(WebDependentDelegate dependentDelegate) {
        if (this.dependentDelegate == null) {
            this.dependentDelegate = dependentDelegate;
        }
    }

    public AdMonitor getConfiguration() {
        return configuration;
    }

    public void setUiDelegate(UiDelegate uiDelegate) {
        this.uiDelegate = uiDelegate;
    }

    public UiDelegate getUiDelegate() {
        return uiDelegate;
    }

    public ActivityResultHandler getActivityResultHandler() {
        return activityResultHandler;
    }

    public String getUserAgent(){
        // Returns null rather than failing when no dependent delegate is registered; the next two
        // lookups follow the same rule.
        return dependentDelegate != null ? dependentDelegate.getUserAgent() : null;
    }

    public String getDeviceId(Context context) {
        return dependentDelegate != null ? dependentDelegate.getDeviceId(context) : null;
    }

    public String getDownloadRemindInterval(Context context) {
        return dependentDelegate != null ? dependentDelegate.getDownloadRemindInterval(context) : null;
    }

    public WebDependentDelegate dependentDelegate = null;
    public AdMonitor configuration = null;
    private UiDelegate uiDelegate = null;

    public ActivityResultHandler activityResultHandler = null;
    private DownloadInfo shareBridge = null;

    public void setShareBridge(DownloadInfo shareBridge) {
        this.shareBridge = shareBridge;
    }

    public DownloadInfo getShareBridge() {
        return shareBridge;
    }

    public void clearDependentDelegate() {
        dependentDelegate = null;
    }

    public UrlChecker getUrlChecker() {
        return urlChecker;
    }

    public void setStatisticsListener(StatisticsListener listener) {
        this.statisticsListener = listener;
    }

    public StatisticsListener getStatisticsListener() {
        return statisticsListener;
    }

    public void setReloadListener(ReloadListener listener) {
        this.reloadListener = listener;
    }

    public ReloadListener getReloadListener() {
        return reloadListener;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
