/*
 * Marks a color as the selected color, with color parsing inherited from ColorStyle. A single
 * parser object builds instances, gives StyleParser one shared map sized for 32 entries, and
 * writes each result into StyleSet.selectedColor.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class SelectedColorStyle(name: String, cssValueText: String, provider: StyleProviderApi?) :
    ColorStyle(name, cssValueText, provider), Serializable {

    companion object {
        /**
         * JvmStatic makes this callable from Java as SelectedColorStyle.obtainParser().
         */
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return SelectedColorParser.instance
        }

        private const val serialVersionUID = 1L

        private val cache: ConcurrentHashMap<String, SelectedColorStyle> = ConcurrentHashMap(32)
    }

    private class SelectedColorParser : StyleParser<SelectedColorStyle>() {

        companion object {
           val instance: SelectedColorParser = SelectedColorParser()
        }

        /**
         * All lookups through the single parser use this one companion map.
         */
        override fun getCache(): MutableMap<String, SelectedColorStyle>? {
            return cache
        }

        override fun create(name: String, content: String, provider: StyleProviderApi?): SelectedColorStyle {
            return SelectedColorStyle(name, content, provider)
        }

        /**
         * Replaces any selected color already held by the set.
         */
        override fun applyStyle(styleSet: StyleSet, attribute: SelectedColorStyle) {
            styleSet.selectedColor = attribute
        }
    }
}
