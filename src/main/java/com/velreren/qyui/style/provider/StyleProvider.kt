/*
 * Keeps the parsed styles of one named provider in a concurrent map and fills misses lazily
 * through the attached StyleProviderContext, which links itself here in its own constructor.
 * checkInit makes that context parse every raw entry in one pass instead.
 */
package com.velreren.qyui.style.provider

import androidx.annotation.Keep
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.util.Logger
import java.util.concurrent.ConcurrentHashMap

@Keep
class StyleProvider(override val name: String) : StyleProviderApi {
    companion object {
        const val TAG = "StyleProvider"
    }

    internal var styleProviderContext: StyleProviderContext? = null
    private val mStylePool: ConcurrentHashMap<String, AbsStyle<*>> = ConcurrentHashMap()
    fun putStyle(styleKey: String, style: AbsStyle<*>) {
        mStylePool[styleKey] = style
    }

    override fun getStyle(styleKey: String): AbsStyle<*>? {
        return getStyle(styleKey, true)
    }

    /**
     * A style already in the pool is returned as found. On a miss with isVisitStyle true, the
     * context parses the raw entry, which also stores it in the pool. With false, only the pool is
     * read; the context's fallback uses this so it never calls back into itself.
     */
    fun getStyle(styleKey: String, isVisitStyle: Boolean): AbsStyle<*>? {
        var style = mStylePool[styleKey]
        val styleProviderContext = this.styleProviderContext
        if (style != null && styleProviderContext != null && styleProviderContext.isVisitAll()) {
            return style
        }
        if (style == null && isVisitStyle) {
            style = this.styleProviderContext?.getStyle(styleKey)
        }
        return style
    }

    /**
     * check init
     */
    fun checkInit() {
        styleProviderContext?.visitAll()
        Logger.log(TAG, name, "  ", mStylePool.size)
    }

    override fun toString(): String {
        return "StyleProvider(name='$name', size=${mStylePool.size},context=$styleProviderContext)"
    }
}
