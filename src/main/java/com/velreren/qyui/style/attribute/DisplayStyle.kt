/*
 * Maps the display values "flex" and "none" to YogaDisplay and applies them to a StyleSet through
 * setFlexDisplayStyle. Unlike the sibling styles, the private DisplayParser exposes the shared
 * cache by overriding a cache property rather than a getCache function. obtainParser hands out the
 * single parser instance.
 */
package com.velreren.qyui.style.attribute

import com.facebook.yoga.YogaDisplay
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class DisplayStyle(name: String, cssValueText: String, provider: StyleProviderApi?) : AbsStyle<YogaDisplay>(name, cssValueText, provider), Serializable {

    override fun parse(cssValueText: String): YogaDisplay? {
        // Any other text, such as "block" or "FLEX", returns null.
        return when(cssValueText) {
            "flex" -> YogaDisplay.FLEX
            "none" -> YogaDisplay.NONE
            else -> null
        }
    }

    private class DisplayParser : StyleParser<DisplayStyle> (){
        companion object Parser{
            private val instance: DisplayParser = DisplayParser()

            fun getInstance(): DisplayParser {
                return instance
            }
        }

        override fun create(name: String, content: String, provider: StyleProviderApi?): DisplayStyle {
            return DisplayStyle(name, content, provider)
        }

        /**
         * The getter must qualify the name as DisplayStyle.cache. An unqualified cache would
         * resolve to this very property, and the getter would call itself until the stack
         * overflows.
         */
        override val cache: MutableMap<String, DisplayStyle>?
            get() = DisplayStyle.cache

        override fun applyStyle(set: StyleSet, style: DisplayStyle) {
            set.setFlexDisplayStyle(style)
        }

    }

    companion object{
        /**
         * A map of DisplayStyle objects common to all instances and exposed through the parser's
         * cache.
         */
        private val cache: ConcurrentHashMap<String, DisplayStyle> = ConcurrentHashMap(32)
        private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): StyleParser<*>{
            return DisplayParser.getInstance()
        }
    }
}
