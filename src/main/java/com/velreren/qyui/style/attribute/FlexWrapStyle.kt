/*
 * Maps wrap text to a YogaWrap value and gives it to StyleSet.setFlexWrapStyle through a private
 * singleton parser. Like the position type style, the class is open and overrides no valid check.
 * The parser creates instances through create and reads the companion's map through its cache
 * property.
 */
package com.velreren.qyui.style.attribute

import com.facebook.yoga.YogaWrap
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class FlexWrapStyle(name: String, cssValueText: String, provider: StyleProviderApi?) : AbsStyle<YogaWrap?>(name, cssValueText, provider), Serializable {
    /**
     * Comparison is exact. "no_wrap" gives NO_WRAP and "wrap" gives WRAP. Any other text, such as
     * "WRAP" or "wrap-reverse", gives null.
     */
    override fun parse(cssValueText: String): YogaWrap? {
        if ("no_wrap" == cssValueText) {
            return YogaWrap.NO_WRAP
        } else if ("wrap" == cssValueText) {
            return YogaWrap.WRAP
        }
        return null
    }

    private class FlexWrapParser : StyleParser<FlexWrapStyle>() {
        override val cache: MutableMap<String, FlexWrapStyle>?
            get() = FlexWrapStyle.Companion.cache

        protected override fun create(name: String, content: String, provider: StyleProviderApi?): FlexWrapStyle {
            return FlexWrapStyle(name, content, provider)
        }

        protected override fun applyStyle(styleSet: StyleSet, attribute: FlexWrapStyle) {
            styleSet.setFlexWrapStyle(attribute)
        }

        companion object {
            val instance: FlexWrapParser = FlexWrapParser()
        }
    }

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Uses a starting capacity of 32, as the position type style does. The map expands as
         * needed past that.
         */
        private val cache = ConcurrentHashMap<String, FlexWrapStyle>(32)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return FlexWrapParser.instance
        }
    }
}
