/*
 * Gives the pressed-state background color its own style type and adds no parsing, taking all of
 * it from ColorStyle. A private singleton parser, returned by obtainParser, builds instances,
 * stores them in StyleSet.backgroundPressedColor and hands the shared cache to StyleParser.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BackgroundPressedColorStyle(
        name: String,
        cssValueText: String,
        provider: StyleProviderApi?
) : ColorStyle(name, cssValueText, provider), Serializable {
    private class BackgroundPressedColorParser : StyleParser<BackgroundPressedColorStyle>() {
        override fun getCache(): MutableMap<String?, BackgroundPressedColorStyle>? {
            return cache
        }

        override fun createStyle(
                name: String,
                content: String,
                provider: StyleProviderApi?
        ): BackgroundPressedColorStyle {
            return BackgroundPressedColorStyle(name, content, provider)
        }

        override fun applyStyle(styleSet: StyleSet, attribute: BackgroundPressedColorStyle) {
            styleSet.backgroundPressedColor = attribute
        }

        companion object {
            var instance: BackgroundPressedColorParser = BackgroundPressedColorParser()
                private set
        }
    }

    companion object {
        private const val serialVersionUID = 1L
        /**
         * One map is shared by every caller of the parser singleton. It is keyed by nullable
         * strings and safe for concurrent access, and 32 is only its starting capacity.
         */
        private val cache: ConcurrentHashMap<String?, BackgroundPressedColorStyle> = ConcurrentHashMap(32)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return BackgroundPressedColorParser.instance
        }
    }
}
