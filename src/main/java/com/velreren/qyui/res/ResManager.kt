/*
 * Keeps the newest Res for each id in a concurrent map. An entry is replaced only when a strictly
 * newer version arrives, and get reads from that map.
 */
package com.velreren.qyui.res

import android.os.Handler
import android.os.Looper
import com.velreren.qyui.exec.TaskExecutor
import com.velreren.qyui.exec.thread.ExecutorRegistry
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ResManager<V> {
    private val resources: ConcurrentHashMap<String, Res<V>> = ConcurrentHashMap()
    private val listeners: ConcurrentHashMap<String, CopyOnWriteArrayList<Any>> = ConcurrentHashMap()
    private val callbacks: ConcurrentHashMap<String, Any> = ConcurrentHashMap()

    /**
     * Sets o as the result on res even when the older cached entry is kept. Returns o only when
     * res was stored, and null otherwise; a null o leaves everything untouched.
     */
    @Synchronized
    fun cacheIfNewer(res: Res<V>, o: V): V? {
        var returnVal: V? = null
        if (o != null) {
            res.result = o
            val cachedRes = resources[res.id]
            // Example: if the cached version is 2 and the incoming one is 3, the comparison is
            // negative, so the incoming res replaces the entry. Equal versions compare as 0, so
            // the entry cached first is kept.
            if (cachedRes == null || cachedRes.version.compareVersion(res.version) < 0) {
                resources[res.id] = res
                returnVal = o
            }
        }
        return returnVal
    }

    fun get(id: String): Res<V>? {
        return resources[id]
    }

    companion object {
        /**
         * Created once, when ResManager's companion is initialized; ExecutorRegistry starts a new
         * thread for it at that point.
         */
        private var logger: TaskExecutor? = ExecutorRegistry.getExecutor("Res_ResDownloaderManager")
        private var mainHandler: Handler = Handler(Looper.getMainLooper())
    }
}
