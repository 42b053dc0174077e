/*
 * Marks a color as the pressed color: its single parser builds instances, gives StyleParser a
 * shared cache, and stores each parsed style in StyleSet.pressedColor. Color parsing itself comes
 * from ColorStyle.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class PressedColorStyle(name: String, cssValueText: String, provider: StyleProviderApi?) :
    ColorStyle(name, cssValueText, provider), Serializable {

    companion object {
        /**
         * JvmStatic lets Java code call PressedColorStyle.obtainParser() directly.
         */
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return PressedColorParser.instance
        }

        private const val serialVersionUID = 1L

        private val cache: ConcurrentHashMap<String, PressedColorStyle> = ConcurrentHashMap(32)
    }

    private class PressedColorParser : StyleParser<PressedColorStyle>() {

        companion object {
            val instance: PressedColorParser = PressedColorParser()
        }

        /**
         * Returns the companion map, so every parse through this parser uses the same store.
         */
        override fun getCache(): MutableMap<String, PressedColorStyle>? {
            return cache
        }

        override fun create(name: String, content: String, provider: StyleProviderApi?): PressedColorStyle {
            return PressedColorStyle(name, content, provider)
        }

        override fun applyStyle(styleSet: StyleSet, attribute: PressedColorStyle) {
            styleSet.pressedColor = attribute
        }
    }
}
