/*
 * Holds a border width, reusing SizeStyle's parsing unchanged, with its own parser that builds
 * BorderWidthStyle instances, supplies a dedicated shared cache and assigns each result to
 * StyleSet.borderWidth.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class BorderWidthStyle(name: String, cssValueText: String, provider: StyleProviderApi?) :
    SizeStyle(name, cssValueText, provider), Serializable {
    companion object {
        private const val serialVersionUID = 1L
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return BorderWidthParser.parser
        }

        /**
         * Typed to BorderWidthStyle, so the parser's cache only ever returns this subclass.
         */
        private val cache: ConcurrentHashMap<String, BorderWidthStyle> = ConcurrentHashMap(32)
    }

    private class BorderWidthParser : StyleParser<BorderWidthStyle>() {
        protected override fun create(name: String, content: String, provider: StyleProviderApi?): BorderWidthStyle {
            return BorderWidthStyle(name, content, provider)
        }

        protected override val cache: MutableMap<String, BorderWidthStyle>?
            get() = BorderWidthStyle.cache

        /**
         * Assignment is the only effect; no merging with an earlier borderWidth happens here.
         */
        protected override fun applyStyle(styleSet: StyleSet, attribute: BorderWidthStyle) {
            styleSet.borderWidth = attribute
        }

        companion object {
            private val instance = BorderWidthParser()
            val parser: BorderWidthParser
                get() = instance
        }
    }
}
