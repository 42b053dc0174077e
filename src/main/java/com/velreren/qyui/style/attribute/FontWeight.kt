/*
 * Reduces a font weight keyword to a small integer flag. The private parser provides the shared
 * cache, creates FontWeight objects and stores them in StyleSet.fontWeight. obtainParser gives
 * access to the one parser instance.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FontWeight(name: String, cssValueText: String, provider: StyleProviderApi?) : AbsStyle<Int>(name, cssValueText, provider), Serializable {

    override fun parse(cssValueText: String): Int? {
        // Only "bold" yields 1. "normal", numeric weights such as "700" and any unrecognised text
        // all yield 0, so this never returns null.
        return if ("normal" == cssValueText) {
            0
        } else if ("bold" == cssValueText) {
            1
        } else {
            0
        }

    }

    private class FontWeightParser : StyleParser<FontWeight>() {

        override fun getCache(): MutableMap<String, FontWeight>? {
            return instanceCache
        }

        override fun createStyle(name: String, content: String, provider: StyleProviderApi?): FontWeight {
            return FontWeight(name, content, provider)
        }

        override fun applyStyle(styleSet: StyleSet, attribute: FontWeight) {
            styleSet.fontWeight = attribute
        }

        companion object {

            val instance = FontWeightParser()
        }
    }

    companion object {

        private const val serialVersionUID: Long = 1
        /**
         * Declared nullable but initialised to a map, which getCache returns as the parser's
         * cache.
         */
        private var instanceCache: ConcurrentHashMap<String, FontWeight>? = ConcurrentHashMap(8)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return FontWeightParser.instance
        }
    }
}
