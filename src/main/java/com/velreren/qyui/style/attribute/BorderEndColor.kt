/*
 * Defines a color attribute for the end color of a border, with its own parser and cache. The
 * parser instance from obtainParser exposes a concurrent map, builds instances in createAttribute,
 * and assigns them to StyleSet.borderEndColor. Unlike the other color attributes here, this class
 * overrides valid() to reject a parsed value of zero.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BorderEndColor(name: String, cssValueText: String, provider: StyleProviderApi<*>?) : ColorStyle(name, cssValueText, provider), Serializable {
    companion object {
        private const val serialVersionUID = 1L
        private val cache = ConcurrentHashMap<String, BorderEndColor>(32)


        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return BorderEndColorParser.instance
        }

    }

    override fun valid(): Boolean {
        // Any color that packs to the integer 0 counts as invalid. This makes the check stricter
        // than the one inherited from ColorStyle.
        return attribute != 0
    }


    private class BorderEndColorParser : StyleParser<BorderEndColor>() {

        companion object {

            val instance = BorderEndColorParser()
        }

        override fun getCache(): MutableMap<String, BorderEndColor>? {
            return cache
        }

        override fun createAttribute(name: String, content: String, provider: StyleProviderApi<*>?): BorderEndColor {
            return BorderEndColor(name, content, provider)
        }

        override fun applyStyle(styleSet: StyleSet, attribute: BorderEndColor) {
            styleSet.borderEndColor = attribute;
        }
    }

}
