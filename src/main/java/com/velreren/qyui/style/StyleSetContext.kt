/*
 * Keeps one theme's raw name-to-text style map and fills a style set from it on demand. parseAll
 * sends each non-null entry, together with the whole map, to the CSS parser. A failing entry is
 * logged and the loop moves on, and parseAll marks itself done so later calls do nothing.
 */
package com.velreren.qyui.style

import com.velreren.qyui.config.DebugConfig
import com.velreren.qyui.log.ModuleLogger
import com.velreren.qyui.style.parser.CssStyleParser
import com.velreren.qyui.style.theme.Theme
import org.json.JSONObject

class StyleSetContext(private val styleSet: StyleSet,
                      private val theme: Theme,
                      private val styleMap: Map<String, *>,
                      private val styleParser: CssStyleParser,
                      private val timestamp: Long) {
    /**
     * Captured at construction, so it still reports the original size after a low-memory clear.
     */
    private val styleCount: Int = styleMap.size
    private var parsed = false

    companion object {
        private val TAG = "StyleSetContext"
    }

    fun parseAll() {
        if (parsed) {
            return
        }
        for ((styleName, value) in styleMap) {
            if (null == value) {
                continue
            }
            try {
                styleParser.parseWithTheme(theme, styleSet, styleName, value as String, styleMap)
            } catch (e: Exception) {
                ModuleLogger.logError(TAG, e)
            }
        }
        if (DebugConfig.getConfig().getBoolean("memory", "low-device", false)) {
            (styleMap as MutableMap<*,*>).clear()
        }
        parsed = true
    }

    fun toJsonString(): String? {
        return JSONObject(styleMap).toString()
    }

    fun getStyleMap(): Map<String, Any> {
        return styleMap as Map<String, Any>
    }

    fun getStyleCount(): Int {
        return styleCount
    }

    fun getTimestamp(): Long {
        return timestamp
    }
}
