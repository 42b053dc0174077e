/*
 * Holds a border start color parsed the same way as ColorStyle, with its own parser that builds
 * instances, supplies a separate shared cache and writes the result into StyleSet.borderStartColor
 * rather than the plain color field.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BorderStartColorStyle(name: String, cssValueText: String, provider: StyleProviderApi?) :
    ColorStyle(name, cssValueText, provider), Serializable {
    /**
     * Overrides validity so that a parsed color value of zero is rejected.
     */
    override fun valid(): Boolean {
        return attribute != 0
    }

    companion object {
        private const val serialVersionUID = 1L
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return BorderStartColorParser.parser
        }

        /**
         * Kept apart from ColorStyle's private cache, so this parser's map only ever holds
         * BorderStartColorStyle entries.
         */
        private val cache: ConcurrentHashMap<String, BorderStartColorStyle> = ConcurrentHashMap(32)
    }

    private class BorderStartColorParser : StyleParser<BorderStartColorStyle>() {
        protected override fun create(name: String, content: String, provider: StyleProviderApi?): BorderStartColorStyle {
            return BorderStartColorStyle(name, content, provider)
        }

        protected override val cache: MutableMap<String, BorderStartColorStyle>?
            get() = BorderStartColorStyle.cache

        protected override fun applyStyle(styleSet: StyleSet, attribute: BorderStartColorStyle) {
            styleSet.borderStartColor = attribute
        }

        companion object {
            private val instance = BorderStartColorParser()
            val parser: BorderStartColorParser
                get() = instance
        }
    }
}
