package org.velreren.pluginlibrary.debug;

/**
 * Measures the time a plugin step takes.
 */
public interface IPluginTimeConsumeMonitor {
    void run(String pluginPkgName, String pluginPartKey, String recordType, String recordTag, Runnable runnable);
}
