/*
 * Declares the pressed-state border colour as a subclass of BorderColor, so it takes its colour
 * handling from there. Its private parser is created once and gives StyleParser three hooks: the
 * companion's instances map, a factory for PressBorderColorStyle, and an apply step that calls
 * StyleSet.setPressBorderColor. Callers obtain the parser through obtainParser.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class PressBorderColorStyle(name: String, cssValueText: String, provider: StyleProviderApi?) :
    BorderColor(name, cssValueText, provider), Serializable {

    private class PressBorderColorParser :
        StyleParser<PressBorderColorStyle>() {

        override fun getCache(): MutableMap<String, PressBorderColorStyle>? {
            return instances
        }

        override fun create(
            name: String,
            content: String,
            provider: StyleProviderApi?
        ): PressBorderColorStyle {
            // Each call builds a new object. Any reuse depends on the map that getCache returns.
            return PressBorderColorStyle(name, content, provider)
        }

        override fun applyStyle(styleSet: StyleSet, attribute: PressBorderColorStyle) {
            styleSet.setPressBorderColor(attribute)
        }

        companion object {
            private val instance = PressBorderColorParser()
            val parser: PressBorderColorParser
                get() = instance
        }
    }

    companion object {
        private const val serialVersionUID = 1L
        /**
         * The map shared through getCache. A capacity of 32 is only its initial size.
         */
        private val instances = ConcurrentHashMap<String, PressBorderColorStyle>(32)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return PressBorderColorParser.parser
        }
    }
}
