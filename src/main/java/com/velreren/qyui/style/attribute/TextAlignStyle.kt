/*
 * Tags an alignment as text alignment, with parsing inherited from AlignStyle. A single parser
 * creates instances, gives StyleParser a map sized for 8 entries, and stores each parsed style in
 * StyleSet.textAlign.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class TextAlignStyle(name: String, cssValueText: String, provider: StyleProviderApi?) :
    AlignStyle(name, cssValueText, provider), Serializable {

    companion object {
        /**
         * JvmStatic lets Java call TextAlignStyle.obtainParser() without the Companion qualifier.
         */
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return TextAlignParser.instance
        }

        private const val serialVersionUID = 1L

        protected val cache: ConcurrentHashMap<String, TextAlignStyle> = ConcurrentHashMap(8)
    }

    private class TextAlignParser : StyleParser<TextAlignStyle>() {

        companion object {
            val instance: TextAlignParser = TextAlignParser()
        }

        /**
         * Returns the one companion map, so the parser shares it across calls.
         */
        override fun getCache(): MutableMap<String, TextAlignStyle>? {
            return cache
        }

        override fun create(name: String, content: String, provider: StyleProviderApi?): TextAlignStyle {
            return TextAlignStyle(name, content, provider)
        }

        /**
         * Replaces whatever text alignment the set held before.
         */
        override fun applyStyle(styleSet: StyleSet, attribute: TextAlignStyle) {
            styleSet.textAlign = attribute
        }
    }
}
