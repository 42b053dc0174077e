/*
 * Represents a four-sided margin as a PaddingStyle2 subclass, inheriting its parsing from
 * PaddingStyle2. It registers a singleton parser that caches MarginStyle instances and applies
 * them with setMargin.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 四边间隙
 */
class MarginStyle(name: String, cssValueText: String, provider: StyleProviderApi?) :
    PaddingStyle2(name, cssValueText, provider), Serializable {
    private class MarginStyleParser : StyleParser<MarginStyle>() {
        override fun getCache(): MutableMap<String, MarginStyle>? {
            return cache
        }

        override fun apply(styleSet: StyleSet, attribute: MarginStyle) {
            // The parser only picks the StyleSet setter; the parsed value comes from the inherited
            // PaddingStyle2 code.
            styleSet.setMargin(attribute)
        }

        override fun create(name: String, content: String, provider: StyleProviderApi?): MarginStyle {
            return MarginStyle(name, content, provider)
        }

        companion object {
            val instance: MarginStyleParser = MarginStyleParser()
        }
    }

    companion object {
        /**
         * The initial capacity is 1024, the largest of these caches, and the map grows past it
         * when needed.
         */
        private val cache = ConcurrentHashMap<String, MarginStyle>(1024)

        private const val serialVersionUID: Long = 1L

        /**
         * obtain parser
         */
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return MarginStyleParser.instance
        }
    }
}
