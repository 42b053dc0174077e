/*
 * Gives width its own style type on top of SizeStyle and reuses its parsing. The private singleton
 * parser, returned by obtainParser, builds instances from name and content, assigns them to
 * StyleSet.width and shares one concurrent cache.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class WidthStyle(
        name: String,
        cssValueText: String,
        provider: StyleProviderApi?
) : SizeStyle(name, cssValueText, provider), Serializable {
    /**
     * Apart from the target field and the cache, this parser has the same shape as the other
     * attribute parsers here, so a new size attribute can follow it.
     */
    private class WidthParser : StyleParser<WidthStyle>() {
        override fun getCache(): MutableMap<String?, WidthStyle>? {
            return cache
        }

        override fun createStyle(
                name: String,
                content: String,
                provider: StyleProviderApi?
        ): WidthStyle {
            return WidthStyle(name, content, provider)
        }

        override fun applyStyle(styleSet: StyleSet, attribute: WidthStyle) {
            styleSet.width = attribute
        }

        companion object {
            var instance: WidthParser = WidthParser()
                private set
        }
    }

    companion object {
        private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return WidthParser.instance
        }

        private val cache: ConcurrentHashMap<String?, WidthStyle> = ConcurrentHashMap(256)
    }
}
