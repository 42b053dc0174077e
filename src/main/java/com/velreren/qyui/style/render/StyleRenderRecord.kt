/*
 * Records what was last rendered onto a view, so a later render can tell whether its cache is
 * still usable. bindStyleSet captures the style set, its changeId and the global config version.
 * isCacheValid compares a new style set against those captured values unless debug settings force
 * a render. The record also carries arbitrary tags, the renderer and per-attribute debug strings,
 * all kept in lazily created maps.
 */
package com.velreren.qyui.style.render

import android.view.View
import com.velreren.qyui.debug.DebugConfig
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.render.manager.ViewRender
import java.util.concurrent.ConcurrentHashMap

/**
 * 渲染记录
 */
class StyleRenderRecord {
    companion object {
        /**
         * 强制刷新，为true时缓存视为无效
         */
        @Volatile
        private var sForceRefresh = false

    }
    //绑定时样式的changeId，据此确定是否需要重新渲染
    private var changeId: Long = 0

    //渲染配置版本号，与全局一致，则表示无更改
    private var configVersion: Long = 0L

    //渲染样式列表
    private var styleSet: StyleSet? = null

    //调试用的样式记录
    private var debugStyles: ConcurrentHashMap<String, String>? = null

    private var tags: ConcurrentHashMap<String, Any>? = null


    /**
     * 获取对应的Tag
     */
    fun <T> getTag(tagKey: String): T? {
        // Returns null when no tag was ever stored or the key is absent.
        return tags?.get(tagKey) as? T
    }

    /**
     * 讲对应的Tag存入Record
     */
    fun putTag(tagKey: String, tag: Any): Any? {
        if (tags == null) {
            // The map is created on the first put only, so records that never use tags carry no
            // map.
            tags = ConcurrentHashMap(8)
        }

        return tags!!.put(tagKey, tag)
    }

    /**
     * 样式、changeId及配置版本均未变化时缓存有效
     */
    fun isCacheValid(styleSet: StyleSet): Boolean {
        // The cache counts as valid only if no debug switch or forced refresh is active, a style
        // set was bound, the new set equals it, its changeId has not moved since binding and the
        // config version still matches. For example, editing the bound set so that its changeId
        // moves from 3 to 4 invalidates the cache.
        return !(DebugConfig.isRenderCacheDisabled() || DebugConfig.isForceRender() || sForceRefresh)
                && this.styleSet != null
                && styleSet == this.styleSet
                && changeId == styleSet.changeId
                && configVersion == DebugConfig.getConfigVersion()
    }

    var renderer: ViewRender<*>? = null

    /**
     * 绑定样式
     */
    fun bindStyleSet(styleSet: StyleSet): StyleRenderRecord {
        // changeId is read at bind time, so later edits to the same StyleSet are detected through
        // its changed changeId.
        this.styleSet = styleSet.also {
            changeId = styleSet.changeId
        }

        this.configVersion = DebugConfig.getConfigVersion()

        return this
    }

    /**
     * 设置到view，主要用于调试
     */
    fun attachTo(view: View) {
        // The plain tag is only written in debug builds, and only when it is empty or already
        // holds a record, so any other object stored there is kept.
        if (DebugConfig.isDebug()) {
            if (view.tag == null || view.tag is StyleRenderRecord) {
                view.tag = this
            }
        }
    }

    fun addDebugStyle(className: String, style: AbsStyle<*>?): StyleRenderRecord {
        if (style != null) {
            if (debugStyles == null) {
                debugStyles = ConcurrentHashMap()
            }
            // Entries are keyed by cssName, so a later style with the same cssName replaces the
            // earlier entry.
            debugStyles!![style.cssName] = "$className : $style"
        }

        return this
    }

    override fun toString(): String {
        return "StyleRenderRecord{" +
                ", mStyleSet='" + styleSet + '\''.toString() +
                ", debugStyles=" + debugStyles +
                '}'.toString()
    }

}
