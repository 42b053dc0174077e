/*
 * Declares the line-spacing style, which takes its value parsing from SizeStyle and only adds the
 * parser wiring. Its single nested parser builds TextLineSpaceStyle objects, answers cache lookups
 * with the companion's concurrent map, and assigns a style to a StyleSet's mTextLineSpace.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * [TextLineSpaceStyle]
 * 描述：行间距样式
 */
class TextLineSpaceStyle(name: String, cssValueText: String, provider: StyleProviderApi?) : SizeStyle(name, cssValueText, provider), Serializable {
    private class TextLineSpaceParser : StyleParser<TextLineSpaceStyle>() {
        protected fun newStyle(name: String, content: String, provider: StyleProviderApi?): TextLineSpaceStyle {
            return TextLineSpaceStyle(name, content, provider)
        }

        protected fun applyLineSpace(styleSet: StyleSet, attribute: TextLineSpaceStyle) {
            styleSet.mTextLineSpace = attribute
        }

        companion object {
            val parser = TextLineSpaceParser()
        }

        override fun getCache(): Map<String, TextLineSpaceStyle>? {
            return lineSpacePool
        }

        override fun create(name: String, content: String, provider: StyleProviderApi?): AbsStyle<*> {
            return newStyle(name, content, provider)
        }

        override fun applyStyle(set: StyleSet, style: AbsStyle<*>) {
            // The cast to TextLineSpaceStyle fails with ClassCastException if a different AbsStyle
            // subtype is passed in.
            applyLineSpace(set, style as TextLineSpaceStyle)
        }
    }

    companion object {
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return getParser()
        }

        fun getParser(): StyleParser<*> {
            return TextLineSpaceParser.parser
        }

        /**
         * Starts with capacity 8 and is returned by getCache for every lookup; ConcurrentHashMap
         * allows reads and writes from several threads at once.
         */
        private var lineSpacePool: ConcurrentHashMap<String, TextLineSpaceStyle>? = ConcurrentHashMap(8)
    }
}
