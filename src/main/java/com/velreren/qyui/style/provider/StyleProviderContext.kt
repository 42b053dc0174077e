/*
 * Holds the raw key-to-string style entries of one StyleProvider and turns them into styles with a
 * CssStyleParser, putting each result into that provider's pool. Parsing happens either per key on
 * demand through getStyle, or once for every entry through visitAll, and hasVisitAll records that
 * the full pass has finished.
 */
package com.velreren.qyui.style.provider

import com.velreren.qyui.log.ModuleLogger
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.parser.CssStyleParser
import com.velreren.qyui.util.Logger

class StyleProviderContext {
    companion object {
        private const val TAG = "StyleProviderContext"
    }
    private lateinit var styleProvider: StyleProvider
    private lateinit var cssStyleParser: CssStyleParser
    private lateinit var styleJson: Map<String, String>
    private var timeStamp: Long = 0

    /**
     * Attaching to the provider here is what lets the provider's lookups reach this context for
     * lazy parsing.
     */
    constructor(styleProvider: StyleProvider, cssStyleParser: CssStyleParser, styleJson: Map<String, String>, timeStamp: Long) {
        this.styleProvider = styleProvider
        this.cssStyleParser = cssStyleParser
        this.styleJson = styleJson
        this.timeStamp = timeStamp
        styleProvider.styleProviderContext = this
    }

    /**
     * Volatile so that other threads calling isVisitAll see a finished pass. It is set only after
     * the loop has tried every entry.
     */
    @Volatile
    private var hasVisitAll = false
    fun isVisitAll(): Boolean {
        return hasVisitAll
    }

    fun visitAll() {
        if (hasVisitAll) return
        styleJson.forEach {
            parseStyle(it.key, it.value)
        }
        hasVisitAll = true
    }

    fun getStyle(key: String): AbsStyle<*>? {
        styleJson[key]?.let {
            return parseStyle(key, it, styleProvider)
        }
        return null
    }

    /**
     * Example: "a:b" splits into two parts and is parsed. "a:b:" also counts as two parts, because
     * trailing empty parts are dropped. "a:b:c", or a value with no ':', is not parsed and goes to
     * the fallback. A parser result of null returns null directly. A thrown exception is logged
     * and reported, then also goes to the fallback.
     */
    private fun parseStyle(key: String, value: String, provider: StyleProvider? = null): AbsStyle<*>? {
        try {
            // an entry holds two parts separated by ':'
            if (value.contains(":")) {
                val styleInfo = value.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (styleInfo.size == 2) {
                    cssStyleParser.parse(styleInfo[0], styleInfo[1])?.let {
                        styleProvider.putStyle(key, it)
                        return it
                    }
                    return null
                }
            }
        } catch (ex: Exception) {
            Logger.logException(TAG, ex)
            ModuleLogger.instance.logError(TAG, StyleParseException(describeEntry(key, value), ex))
        }
        // The fallback reads only the provider's pool, with isVisitStyle false. visitAll passes no
        // provider, so during that pass an unparsed entry yields null.
        return provider?.getStyle(key, false)
    }

    private fun describeEntry(key: String, value: String): String {
        return "key:$key value:$value"
    }

    override fun toString(): String {
        return "StyleProviderContext(styleJson=$styleJson, timeStamp=$timeStamp, hasVisitAll=$hasVisitAll)"
    }

    private class StyleParseException(message: String?, cause: Throwable?) : RuntimeException(message, cause)
}
