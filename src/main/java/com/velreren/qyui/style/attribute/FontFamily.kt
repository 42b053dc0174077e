/*
 * Holds a font family name as a plain string, with no transformation. Its private parser returns
 * the shared concurrent cache, creates FontFamily objects and stores them in StyleSet.fontFamily.
 * obtainParser exposes the single parser instance.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FontFamily(name: String, cssValueText: String, provider: StyleProviderApi?) : AbsStyle<String>(name, cssValueText, provider), Serializable {
    /**
     * The CSS text is kept verbatim, so "serif" stays "serif". No trimming, quote removal or
     * splitting of a fallback list happens here.
     */
    override fun parse(cssValueText: String): String? {
        return cssValueText
    }


    /**
     * 字体属性解析器。
     */
    private class FontFamilyParser : StyleParser<FontFamily>() {

        override fun getCache(): MutableMap<String, FontFamily>? {
            return instanceCache
        }

        override fun createStyle(name: String, content: String, provider: StyleProviderApi?): FontFamily {
            return FontFamily(name, content, provider)
        }

        override fun applyStyle(styleSet: StyleSet, attribute: FontFamily) {
            styleSet.fontFamily = attribute
        }

        companion object {

            val instance = FontFamilyParser()
        }
    }

    companion object {

        private const val serialVersionUID: Long = 1
        /**
         * The parser gets this map through getCache. The initial capacity of 8 only sizes the map
         * and does not limit the number of entries.
         */
        protected var instanceCache = ConcurrentHashMap<String, FontFamily>(8)


        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return FontFamilyParser.instance
        }
    }
}
