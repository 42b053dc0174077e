/*
 * Parses a color text into an Int via NumberUtils and registers a parser that builds ColorStyle
 * instances, shares the private companion map as its cache and assigns results to StyleSet.color.
 * BorderStartColorStyle and EndColorStyle reuse this parse but bring their own parsers and caches.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.util.NumberUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class ColorStyle(name: String, cssValueText: String, provider: StyleProviderApi?) :
    AbsStyle<Int>(name, cssValueText, provider), Serializable {
    /**
     * Returns whatever NumberUtils.parse yields, so whether the text is a valid color is decided
     * there, not here.
     */
    protected override fun parse(cssValueText: String): Int? {
        return NumberUtils.parse(cssValueText)
    }

    companion object {
        private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return ColorParser.parser
        }

        private val cache: ConcurrentHashMap<String, ColorStyle> = ConcurrentHashMap<String, ColorStyle>(32)
    }

    private class ColorParser : StyleParser<ColorStyle>() {
        protected override fun create(name: String, content: String, provider: StyleProviderApi?): ColorStyle {
            return ColorStyle(name, content, provider)
        }

        protected override val cache: MutableMap<String, ColorStyle>?
            get() = ColorStyle.cache

        protected override fun applyStyle(styleSet: StyleSet, attribute: ColorStyle) {
            styleSet.color = attribute
        }

        companion object {
            private val instance = ColorParser()
            val parser: ColorParser
                get() = instance
        }
    }
}
