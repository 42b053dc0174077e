/*
 * Turns a line-count value into an Int and registers it with the styling system through one shared
 * parser. The parser creates TextLinesStyle objects, returns the companion's concurrent map as its
 * cache, and puts a style into a StyleSet's mTextLines. The number comes from
 * NumberParser.parseInt, and valid decides separately whether it is usable.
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
 * [TextLinesStyle]
 * 描述：文本行数解析
 */
class TextLinesStyle(name: String, cssValueText: String, provider: StyleProviderApi?) : AbsStyle<Int?>(name, cssValueText, provider), Serializable {
    private class TextLinesParser : StyleParser<TextLinesStyle>() {
        protected fun newStyle(name: String, content: String, provider: StyleProviderApi?): TextLinesStyle {
            return TextLinesStyle(name, content, provider)
        }

        protected fun applyLines(styleSet: StyleSet, attribute: TextLinesStyle) {
            styleSet.mTextLines = attribute
        }

        companion object {
            val parser = TextLinesParser()
        }

        override fun getCache(): Map<String, TextLinesStyle>? {
            return linesPool
        }

        override fun create(name: String, content: String, provider: StyleProviderApi?): AbsStyle<*> {
            return newStyle(name, content, provider)
        }

        override fun applyStyle(set: StyleSet, style: AbsStyle<*>) {
            applyLines(set, style as TextLinesStyle)
        }
    }

    override fun parse(cssValueText: String): Int? {
        return NumberParser.parseInt(cssValueText)
    }

    override fun valid(): Boolean {
        // Only counts of one or more are accepted, so a parsed 0 or negative count is rejected
        // here, while 3 passes.
        return attribute!! >= 1
    }

    companion object {
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return getParser()
        }

        private const val serialVersionUID: Long = 1L
        fun getParser(): StyleParser<*> {
            return TextLinesParser.parser
        }

        /**
         * Cache handed out by getCache, shared by all parser calls, with initial capacity 8.
         */
        private val linesPool = ConcurrentHashMap<String, TextLinesStyle>(8)
    }
}
