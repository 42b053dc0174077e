/*
 * Reuses ColorStyle parsing unchanged for a separate style slot. The private singleton parser,
 * exposed through obtainParser, creates instances from name and content, writes them to
 * StyleSet.backgroundPressedRippleColor and supplies its own concurrent cache.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BackgroundPressedRippleColorStyle(
        name: String,
        cssValueText: String,
        provider: StyleProviderApi?
) : ColorStyle(name, cssValueText, provider), Serializable {
    private class BackgroundPressedRippleColorParser : StyleParser<BackgroundPressedRippleColorStyle>() {
        override fun getCache(): MutableMap<String?, BackgroundPressedRippleColorStyle>? {
            return cache
        }

        override fun createStyle(
                name: String,
                content: String,
                provider: StyleProviderApi?
        ): BackgroundPressedRippleColorStyle {
            return BackgroundPressedRippleColorStyle(name, content, provider)
        }

        override fun applyStyle(styleSet: StyleSet, attribute: BackgroundPressedRippleColorStyle) {
            styleSet.backgroundPressedRippleColor = attribute
        }

        companion object {
            /**
             * The setter is private, so outside code can read the singleton but cannot replace it.
             */
            var instance: BackgroundPressedRippleColorParser = BackgroundPressedRippleColorParser()
                private set
        }
    }

    companion object {
        private const val serialVersionUID = 1L
        /**
         * This map is separate from the BackgroundPressedColorStyle cache even though both types
         * extend ColorStyle, so entries of one type never appear in the other's map.
         */
        private val cache: ConcurrentHashMap<String?, BackgroundPressedRippleColorStyle> = ConcurrentHashMap(32)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return BackgroundPressedRippleColorParser.instance
        }
    }
}
