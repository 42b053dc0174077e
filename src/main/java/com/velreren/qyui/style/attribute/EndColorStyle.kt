/*
 * Holds an end color parsed like ColorStyle, with its own parser that builds instances, keeps a
 * dedicated shared cache and writes the result to StyleSet.endColor.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class EndColorStyle(name: String, cssValueText: String, provider: StyleProviderApi?) :
    ColorStyle(name, cssValueText, provider), Serializable {
    /**
     * A parsed value of zero is treated as invalid, matching BorderStartColorStyle.
     */
    override fun valid(): Boolean {
        return attribute != 0
    }

    companion object {
        private const val serialVersionUID = 1L
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return EndColorParser.parser
        }

        private val cache: ConcurrentHashMap<String, EndColorStyle> = ConcurrentHashMap(32)
    }

    private class EndColorParser : StyleParser<EndColorStyle>() {
        protected override fun create(name: String, content: String, provider: StyleProviderApi?): EndColorStyle {
            return EndColorStyle(name, content, provider)
        }

        protected override val cache: MutableMap<String, EndColorStyle>?
            get() = EndColorStyle.cache

        /**
         * Only this field is set; the inherited ColorStyle parser would write StyleSet.color
         * instead.
         */
        protected override fun applyStyle(styleSet: StyleSet, attribute: EndColorStyle) {
            styleSet.endColor = attribute
        }

        companion object {
            private val instance = EndColorParser()
            val parser: EndColorParser
                get() = instance
        }
    }
}
