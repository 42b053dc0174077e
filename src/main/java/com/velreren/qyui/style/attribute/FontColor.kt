/*
 * Represents a font color, reusing ColorStyle for parsing and adding its own validity check. A
 * private StyleParser subclass hands out the shared instance cache, builds new FontColor objects
 * from a name and content string, and assigns the result to StyleSet.fontColor. Callers reach that
 * parser only through obtainParser.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FontColor(name: String, cssValueText: String, provider: StyleProviderApi?) :
    ColorStyle(name, cssValueText, provider), Serializable {

    /**
     * A parsed value of exactly 0 is reported as invalid.
     */
    override fun valid(): Boolean {
        return attribute != 0
    }

    /**
     * 字体颜色属性解析器。
     */
    private class FontColorParser : StyleParser<FontColor>() {

        override fun getCache(): MutableMap<String, FontColor>? {
            return instanceCache
        }

        override fun createStyle(
            name: String,
            content: String,
            provider: StyleProviderApi?
        ): FontColor {
            return FontColor(name, content, provider)
        }

        override fun applyStyle(styleSet: StyleSet, attribute: FontColor) {
            styleSet.fontColor = attribute
        }

        companion object {

            val instance: FontColorParser = FontColorParser()
        }
    }

    companion object {

        private const val serialVersionUID: Long = 1
        /**
         * The parser gets this map through getCache. As a ConcurrentHashMap it allows concurrent
         * access, and 32 is only its initial capacity.
         */
        private val instanceCache = ConcurrentHashMap<String, FontColor>(32)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return FontColorParser.instance
        }
    }
}
