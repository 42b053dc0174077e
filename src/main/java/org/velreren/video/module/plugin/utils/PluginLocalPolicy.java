/*
 * Holds two process-wide static tables for plugins: a per-package minimum version filled by
 * registerMinSupportVersion, and a set of packages allowed to download without wifi, seeded with
 * one package when the class loads. isSupportVersion combines the host's minimum with any
 * registered per-package minimum, using VersionUtils.compareVersion for both checks.
 */
package org.velreren.video.module.plugin.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.velreren.pluginlibrary.utils.PluginDebugLog;

/**
 * Local plugin policy: minimum supported plugin versions and
 * plugins that may be downloaded without wifi network
 */
public class PluginLocalPolicy {

    private static final String TAG = "PluginLocalPolicy";
    // Plugin package name and version map
    private static Map<String, String> sMinSupportVersionVersions = new HashMap<>();
    // Plugin that can be download in between 2G/3G network
    private static Set<String> sAllowedDownloadNotUnderWifi = new HashSet<>();

    static {
        sAllowedDownloadNotUnderWifi.add("android.app.fw");
    }

    private PluginLocalPolicy() {
        throw new IllegalAccessError("Utility class");
    }

    /**
     * Empty package names are ignored; a later call for the same package overwrites the earlier
     * version.
     */
    public static void registerMinSupportVersion(String pkgName, String version) {
        if (!TextUtils.isEmpty(pkgName)) {
            sMinSupportVersionVersions.put(pkgName, version);
        }
    }

    public static boolean isSupportVersion(String pkgName, String version, String hostMinVersion) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(version)) {
            PluginDebugLog.log(TAG, "pkgName is null or version is null");
            return false;
        }

        // Both bounds must hold: with hostMinVersion "1.3", version "1.2" fails here even if the
        // registered minimum is "1.0". An empty host minimum skips this bound.
        boolean isSupported = TextUtils.isEmpty(hostMinVersion)
                || VersionUtils.compareVersion(version, hostMinVersion) >= 0;

        if (sMinSupportVersionVersions.containsKey(pkgName)) {
            String minVersion = sMinSupportVersionVersions.get(pkgName);
            return isSupported && VersionUtils.compareVersion(version, minVersion) >= 0;
        }
        // Reached only for packages with no registered minimum, so only this path is logged.
        PluginDebugLog.formatLog(TAG, "Plugin : %s, version : %s, is supported or not : %b", pkgName, version, isSupported);
        return isSupported;
    }

    public static boolean allowedDownloadNotUnderWifi(String pkgName) {
        return sAllowedDownloadNotUnderWifi.contains(pkgName);
    }

}
