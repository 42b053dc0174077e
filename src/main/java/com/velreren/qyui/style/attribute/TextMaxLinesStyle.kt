/*
 * Reads a maximum-line count as a plain non-negative integer and connects it to
 * StyleSet.mTextMaxLines through one shared parser. That parser builds instances and uses the
 * companion's concurrent map as its cache. Unlike the line-count style it overrides no valid
 * check, and any text that is not all digits yields null.
 */
package com.velreren.qyui.style.attribute

import android.text.TextUtils
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.util.Logger
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * [TextMaxLinesStyle]
 * 描述：文本最大行数解析
 */
class TextMaxLinesStyle(name: String, cssValueText: String, provider: StyleProviderApi?) : AbsStyle<Int?>(name, cssValueText, provider), Serializable {
    private class TextMaxLinesParser : StyleParser<TextMaxLinesStyle>() {
        protected fun newStyle(name: String, content: String, provider: StyleProviderApi?): TextMaxLinesStyle {
            return TextMaxLinesStyle(name, content, provider)
        }

        protected fun applyMaxLines(styleSet: StyleSet, attribute: TextMaxLinesStyle) {
            styleSet.mTextMaxLines = attribute
        }

        companion object {
            val parser = TextMaxLinesParser()
        }

        override fun getCache(): Map<String, TextMaxLinesStyle>? {
            return maxLinesPool
        }

        override fun create(name: String, content: String, provider: StyleProviderApi?): AbsStyle<*> {
            return newStyle(name, content, provider)
        }

        override fun applyStyle(set: StyleSet, style: AbsStyle<*>) {
            applyMaxLines(set, style as TextMaxLinesStyle)
        }
    }

    override fun parse(cssValueText: String): Int? {
        try {
            // Signs, spaces and decimal points are not digits, so "-1", " 2" and "2.5" return null
            // without logging.
            if (TextUtils.isDigitsOnly(cssValueText)) {
                // Digit-only text can still throw here: an empty string passes isDigitsOnly, and
                // "99999999999" exceeds Int range. Both cases are caught and logged, and then null
                // is returned.
                return cssValueText.toInt()
            }
        } catch (e: Exception) {
            Logger.logError(maxLinesTag, e)
        }
        return null
    }

    companion object {
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return getParser()
        }

        fun getParser(): StyleParser<*> {
            return TextMaxLinesParser.parser
        }

        private var maxLinesTag = "TextMaxLines"
        private val maxLinesPool = ConcurrentHashMap<String, TextMaxLinesStyle>(8)
    }
}
