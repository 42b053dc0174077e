/*
 * Gives touch padding its own style type on top of PaddingStyle and inherits its value parsing
 * unchanged. The private parser singleton, returned by obtainParser, creates instances, assigns
 * them to StyleSet.touchPadding and shares one concurrent cache.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.util.concurrent.ConcurrentHashMap

class TouchPaddingStyle(
        name: String,
        cssValueText: String,
        provider: StyleProviderApi?
) : PaddingStyle(name, cssValueText, provider) {
    private class TouchPaddingParser : StyleParser<TouchPaddingStyle>() {
        override fun getCache(): MutableMap<String?, TouchPaddingStyle>? {
            return cache
        }

        override fun createStyle(name: String, content: String, provider: StyleProviderApi?): TouchPaddingStyle {
            return TouchPaddingStyle(name, content, provider)
        }

        override fun applyStyle(styleSet: StyleSet, attribute: TouchPaddingStyle) {
            styleSet.touchPadding = attribute
        }

        companion object {
            var instance: TouchPaddingParser = TouchPaddingParser()
                private set
        }
    }

    companion object {
        private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return TouchPaddingParser.instance
        }

        /**
         * The initial capacity of 256 is larger than the color caches use, but it is only a sizing
         * hint and the map grows as needed.
         */
        private val cache: ConcurrentHashMap<String?, TouchPaddingStyle> = ConcurrentHashMap(256)
    }
}
