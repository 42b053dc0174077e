/*
 * Maps position type text to a YogaPositionType and sends the result to
 * StyleSet.setFlexPositionType through a private singleton parser. Unlike the offset and shrink
 * styles here, the class overrides no valid check. It is also declared open. The parser's create
 * builds new instances, and its cache getter exposes the map held in the companion.
 */
package com.velreren.qyui.style.attribute

import com.facebook.yoga.YogaPositionType
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class FlexPositionTypeStyle(name: String, cssValueText: String, provider: StyleProviderApi?) : AbsStyle<YogaPositionType?>(name, cssValueText, provider), Serializable {
    /**
     * Matching is exact and case-sensitive. "relative" gives RELATIVE and "absolute" gives
     * ABSOLUTE. Any other text, such as "Absolute" or " relative", gives null.
     */
    override fun parse(cssValueText: String): YogaPositionType? {
        if ("relative" == cssValueText) {
            return YogaPositionType.RELATIVE
        } else if ("absolute" == cssValueText) {
            return YogaPositionType.ABSOLUTE
        }
        return null
    }

    private class FlexPositionTypeParser : StyleParser<FlexPositionTypeStyle>() {
        override val cache: MutableMap<String, FlexPositionTypeStyle>?
            get() = FlexPositionTypeStyle.Companion.cache

        protected override fun create(name: String, content: String, provider: StyleProviderApi?): FlexPositionTypeStyle {
            return FlexPositionTypeStyle(name, content, provider)
        }

        protected override fun applyStyle(styleSet: StyleSet, attribute: FlexPositionTypeStyle) {
            styleSet.setFlexPositionType(attribute)
        }

        companion object {
            val instance: FlexPositionTypeParser = FlexPositionTypeParser()
        }
    }

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Starts the shared map with capacity 32 rather than the 8 used by the offset styles. The
         * map still grows beyond that when more entries are added.
         */
        private val cache = ConcurrentHashMap<String, FlexPositionTypeStyle>(32)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return FlexPositionTypeParser.instance
        }
    }
}
