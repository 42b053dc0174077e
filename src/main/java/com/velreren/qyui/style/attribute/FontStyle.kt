/*
 * Maps a font style keyword to an android.graphics.Typeface style constant. Its private parser
 * supplies the shared cache, creates FontStyle objects and assigns them to StyleSet.fontStyle.
 * obtainParser returns the single parser. The class is open, so subclasses may override parse.
 */
package com.velreren.qyui.style.attribute

import android.graphics.Typeface
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class FontStyle(name: String, cssValueText: String, provider: StyleProviderApi?) : AbsStyle<Int>(name, cssValueText, provider), Serializable {


    override fun parse(cssValueText: String): Int? {
        // Matching is exact and case-sensitive. Any other text, such as "Italic" or an empty
        // string, falls back to Typeface.NORMAL, so this never returns null.
        return when (cssValueText) {
            "italic" -> Typeface.ITALIC
            "bold" -> Typeface.BOLD
            "bold-italic" -> Typeface.BOLD_ITALIC
            else -> Typeface.NORMAL
        }

    }


    /**
     * 字体属性解析器。
     */
    private class FontStyleParser
    constructor() : StyleParser<FontStyle>() {

        override fun getCache(): MutableMap<String, FontStyle>? {
            return instanceCache
        }

        override fun createStyle(name: String, content: String, provider: StyleProviderApi?): FontStyle {
            return FontStyle(name, content, provider)
        }

        override fun applyStyle(styleSet: StyleSet, attribute: FontStyle) {
            styleSet.fontStyle = attribute
        }

        companion object {

            val instance: FontStyleParser = FontStyleParser()
        }
    }

    companion object {

        private const val serialVersionUID: Long = 1
        /**
         * The parser gets this map through getCache; 64 is an initial capacity, not a bound.
         */
        protected var instanceCache = ConcurrentHashMap<String, FontStyle>(64)
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return FontStyleParser.instance
        }
    }
}
