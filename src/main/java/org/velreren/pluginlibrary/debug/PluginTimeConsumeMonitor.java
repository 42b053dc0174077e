/*
 * Times plugin work in wall-clock milliseconds through one lazily created shared instance. Callers
 * either wrap work in run, or call logStart before it and pass the returned stamp to logEnd
 * afterwards. logEnd writes the elapsed time to the debug log under a key joined from the four
 * labels, then hands start and end to the callback, if one is set.
 */
package org.velreren.pluginlibrary.debug;

import java.util.Locale;

import org.velreren.pluginlibrary.utils.PluginDebugLog;

/**
 * 耗时监控，用于统计关键点耗时
 */
public final class PluginTimeConsumeMonitor implements IPluginTimeConsumeMonitor {
    /**
     * volatile makes other threads see a fully built instance under the double-checked locking
     * below.
     */
    private static volatile PluginTimeConsumeMonitor instance = null;

    private ConsumeCallback consumeCallback = null;

    private PluginTimeConsumeMonitor() {
    }

    /**
     * 获取单例
     *
     * @return 耗时监控的单例对象
     */
    public static PluginTimeConsumeMonitor getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both passed the outer check from each building one.
        if (instance == null) {
            synchronized (PluginTimeConsumeMonitor.class) {
                if (instance == null) {
                    instance = new PluginTimeConsumeMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * 设置耗时监控回调
     *
     * @param consumeCallback 回调
     */
    public void setConsumeCallback(ConsumeCallback consumeCallback) {
        // Passing null stops callback reports; logging continues.
        this.consumeCallback = consumeCallback;
    }

    @Override
    public void run(String pluginPkgName, String pluginPartKey,
                    String recordType, String recordTag, Runnable runnable) {
        long start = logStart();
        // If the runnable throws, logEnd is skipped, so nothing is logged or reported.
        runnable.run();
        logEnd(pluginPkgName, pluginPartKey, recordType, recordTag, start);
    }

    /**
     * 启动记录
     *
     * @return 启动时间戳
     */
    public long logStart() {
        return System.currentTimeMillis();
    }

    /**
     * 结束记录
     *
     * @param pluginPkgName 插件包名
     * @param pluginPartKey 插件partKey
     * @param recordType    记录类型
     * @param recordTag     记录标签
     * @param start         启动时间
     */
    public void logEnd(String pluginPkgName, String pluginPartKey,
                       String recordType, String recordTag, long start) {
        long end = System.currentTimeMillis();
        // With package "com.a", part key "main", type "load" and tag "init", the key is
        // "com.a-main-load-init"; a null label prints as "null".
        PluginDebugLog.timeCostLog(pluginPkgName + "-" + pluginPartKey
                + "-" + recordType + "-" + recordTag,
                generateMsg(start, end));

        // Reading the field once means a concurrent setConsumeCallback(null) cannot null it
        // between the check and the call.
        ConsumeCallback consumeCallback = this.consumeCallback;
        if (consumeCallback == null) {
            return;
        }

        consumeCallback.timeConsume(pluginPkgName, pluginPartKey, recordType, recordTag, start, end);
    }

    /**
     * 格式化生成Msg
     *
     * @param start 开始时间戳
     * @param end   结束时间戳
     * @return 耗时msg
     */
    private String generateMsg(long start, long end) {
        // start 1000 and end 1250 give "cost: 250 ms".
        return String.format(Locale.getDefault(), "cost: %s ms", end - start);
    }

    /**
     * 耗时统计回调
     */
    public interface ConsumeCallback {
        void timeConsume(String pluginPkgName, String pluginPartKey, String type, String recordTag,
                         long start, long end);
    }

}
