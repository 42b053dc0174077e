/*
 * Declares padding as an open subclass of PaddingStyle2, so other classes can extend it. A private
 * single-instance parser gives StyleParser the shared instances map, builds a PaddingStyle from
 * name, content and provider, and applies it through StyleSet.setPadding. obtainParser returns
 * that parser.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class PaddingStyle(name: String, cssValueText: String, provider: StyleProviderApi?) :
    PaddingStyle2(name, cssValueText, provider), Serializable {

    private class PaddingParser : StyleParser<PaddingStyle>() {

        override fun getCache(): MutableMap<String, PaddingStyle>? {
            return instances
        }

        override fun create(
            name: String,
            content: String,
            provider: StyleProviderApi?
        ): PaddingStyle {
            // Create builds the base PaddingStyle directly, even for an open class, so the cache
            // only ever receives this exact type from here.
            return PaddingStyle(name, content, provider)
        }

        override fun applyStyle(styleSet: StyleSet, attribute: PaddingStyle) {
            styleSet.setPadding(attribute)
        }

        companion object {
            private val instance = PaddingParser()
            val parser: PaddingParser
                get() = instance
        }
    }

    companion object {
        private const val serialVersionUID = 1L
        /**
         * This is the map that getCache returns. The capacity of 256 is the largest in these
         * files, but like the others it is only the starting size.
         */
        private val instances = ConcurrentHashMap<String, PaddingStyle>(256)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return PaddingParser.parser
        }
    }
}
