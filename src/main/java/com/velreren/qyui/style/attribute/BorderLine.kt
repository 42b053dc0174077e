/*
 * Defines the border line attribute as a BorderLineStyle with its own parser. The parser draws its
 * cache from a concurrent pool held in the companion and reached through the borderLinePool
 * accessor. It builds instances through createAttribute and writes nothing into the StyleSet.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * The third constructor argument is passed straight through to BorderLineStyle as the provider.
 */
class BorderLine(name: String, cssValueText: String, stylePaging: StyleProviderApi<*>?) : BorderLineStyle(name, cssValueText, stylePaging), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * This is the concurrent pool returned as the parser cache. Because it is a var,
         * reassigning it would change the map that later getCache calls return.
         */
        private var BORDERLINEPOOL = ConcurrentHashMap<String, BorderLine>(32)

        protected val borderLinePool: ConcurrentHashMap<String, BorderLine>
            get() = BORDERLINEPOOL

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return BorderLineParser.instance
        }

    }

    private class BorderLineParser : StyleParser<BorderLine>() {

        companion object {

            val instance = BorderLineParser()
        }

        override fun getCache(): MutableMap<String, BorderLine>? {
            // The cache is reached through the accessor rather than the field, unlike the other
            // parsers, which return their cache field directly.
            return BorderLine.borderLinePool
        }

        override fun createAttribute(name: String, content: String, provider: StyleProviderApi<*>?): BorderLine {
            return BorderLine(name, content, provider)
        }

        // Border lines are not applied to the style set directly.
        override fun applyStyle(styleSet: StyleSet, attribute: BorderLine) {
        }
    }

}
