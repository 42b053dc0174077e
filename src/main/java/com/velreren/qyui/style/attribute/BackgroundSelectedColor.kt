/*
 * Defines the style attribute for the background color of a selected item, along with its parser.
 * Callers get the single parser instance from obtainParser. The parser exposes a shared concurrent
 * map as its cache, builds new attributes through createAttribute, and writes the result into
 * StyleSet.backgroundSelectedColor.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BackgroundSelectedColor(name: String, cssValueText: String, provider: StyleProviderApi<*>?) : ColorStyle(name, cssValueText, provider), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * This one map is shared by every use of the parser instance and is safe for concurrent
         * access; the 32 is only an initial capacity, not a limit.
         */
        private val cache = ConcurrentHashMap<String, BackgroundSelectedColor>(32)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return BackgroundSelectedColorParser.instance
        }
    }

    private class BackgroundSelectedColorParser : StyleParser<BackgroundSelectedColor>() {

        companion object {

            val instance = BackgroundSelectedColorParser()
        }

        override fun getCache(): MutableMap<String, BackgroundSelectedColor>? {
            return cache
        }

        override fun createAttribute(name: String, content: String, provider: StyleProviderApi<*>?): BackgroundSelectedColor {
            return BackgroundSelectedColor(name, content, provider)
        }

        override fun applyStyle(styleSet: StyleSet, attribute: BackgroundSelectedColor) {
            // Assigning replaces any earlier selected background on the same style set, so the
            // last attribute applied wins.
            styleSet.backgroundSelectedColor = attribute;
        }
    }
}
