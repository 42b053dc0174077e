/*
 * Holds the extra bounds for a shadow as a four-sided Spacing. Its text is parsed through the
 * inherited parseCompletely on every parse call. A single parser creates instances, gives
 * StyleParser a small shared map, and stores each parsed style in StyleSet.shadowPadding.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.style.unit.Spacing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 阴影扩充边界属性
 */
class ShadowPaddingStyle(name: String, cssValueText: String, provider: StyleProviderApi?) :
    PaddingStyle(name, cssValueText, provider), Serializable {

    /**
     * The override calls parseCompletely directly, so this class keeps no per-text Spacing cache.
     */
    override fun parse(cssValueText: String): Spacing? {
        return parseCompletely(name, cssValueText)
    }

    companion object {
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return ShadowPaddingParser.instance
        }

        private const val serialVersionUID = 1L

        /**
         * Holds ShadowPaddingStyle objects for the parser, not Spacing values; 8 is the starting
         * capacity.
         */
        private val cache: ConcurrentHashMap<String, ShadowPaddingStyle> = ConcurrentHashMap(8)
    }

    private class ShadowPaddingParser : StyleParser<ShadowPaddingStyle>() {
        companion object {
            val instance: ShadowPaddingParser = ShadowPaddingParser()
        }

        override fun getCache(): MutableMap<String, ShadowPaddingStyle>? {
            return cache
        }

        override fun create(name: String, content: String, provider: StyleProviderApi?): ShadowPaddingStyle {
            return ShadowPaddingStyle(name, content, provider)
        }

        /**
         * Writes into the shadowPadding slot, apart from ordinary padding.
         */
        override fun applyStyle(styleSet: StyleSet, attribute: ShadowPaddingStyle) {
            styleSet.shadowPadding = attribute
        }
    }
}
