/*
 * Reads an aspect ratio number from style text, reports negative values as invalid, and applies
 * the style to a StyleSet via setFlexAspectRatioStyle. Number parsing is left to NumberParser. The
 * private singleton parser from obtainParser creates instances and exposes the shared cache to its
 * StyleParser base.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.util.NumberParser
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class AspectRatioStyle(name: String, cssValueText: String, provider: StyleProviderApi?) : AbsStyle<Float>(name, cssValueText, provider), Serializable {
    override fun parse(cssValueText: String): Float? {
        // Passes NumberParser's result through unchanged, null included, with no range check here;
        // the sign is checked in valid.
        return NumberParser.parse(cssValueText)
    }

    override fun valid(): Boolean {
        // Zero and positive ratios pass: 1.5 or 0 give true, and -1 gives false.
        return attribute.toFloat() >= 0
    }

    private class AspectRatioParser : StyleParser<AspectRatioStyle> (){
        companion object Parser{
            private val instance: AspectRatioParser = AspectRatioParser()

            fun getInstance(): AspectRatioParser {
                return instance
            }
        }

        override fun create(name: String, content: String, provider: StyleProviderApi?): AspectRatioStyle {
            return AspectRatioStyle(name, content, provider)
        }

        override fun getCache(): Map<String, AspectRatioStyle>? {
            return cache
        }

        override fun applyStyle(set: StyleSet, style: AspectRatioStyle) {
            set.setFlexAspectRatioStyle(style)
        }
    }

    companion object{
        /**
         * Shared by every AspectRatioStyle and handed to the base parser through getCache.
         */
        private val cache: ConcurrentHashMap<String, AspectRatioStyle> = ConcurrentHashMap(8)
        private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): StyleParser<*>{
            return AspectRatioParser.getInstance()
        }
    }
}
