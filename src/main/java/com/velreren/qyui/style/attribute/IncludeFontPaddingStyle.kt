/*
 * Holds whether text includes font padding, as an integer parsed from the style text, and passes
 * it to setIncludeFontPadding. The style is created, cached and applied by a private singleton
 * parser that is reachable only through obtainParser.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.util.NumberParser
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 文字是否包含字体内边距
 */
class IncludeFontPaddingStyle(name: String, cssValueText: String, provider: StyleProviderApi?) :
    AbsStyle<Int>(name, cssValueText, provider), Serializable {
    override fun parse(cssValueText: String): Int? {
        // The result is a nullable Int rather than a Boolean, so the flag travels as a number from
        // NumberParser.
        return NumberParser.parseInt(cssValueText)
    }


    private class IncludeFontPaddingStyleParser : StyleParser<IncludeFontPaddingStyle>() {
        override fun getCache(): MutableMap<String, IncludeFontPaddingStyle>? {
            return cache
        }

        override fun apply(styleSet: StyleSet, attribute: IncludeFontPaddingStyle) {
            // The parsed number is handed on unchanged; turning it into a yes or no decision is
            // left to StyleSet.
            styleSet.setIncludeFontPadding(attribute)
        }

        protected override fun create(
            name: String,
            content: String,
            provider: StyleProviderApi?
        ): IncludeFontPaddingStyle {
            return IncludeFontPaddingStyle(name, content, provider)
        }

        companion object {
            val instance: IncludeFontPaddingStyleParser = IncludeFontPaddingStyleParser()
        }
    }

    companion object {
        /**
         * The initial capacity is 2, which keeps the map small; ConcurrentHashMap still grows if
         * more distinct entries arrive.
         */
        private val cache: ConcurrentHashMap<String, IncludeFontPaddingStyle> =
            ConcurrentHashMap<String, IncludeFontPaddingStyle>(2)

        private const val serialVersionUID: Long = 1L

        /**
         * obtain parser
         */
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return IncludeFontPaddingStyleParser.instance
        }
    }
}
