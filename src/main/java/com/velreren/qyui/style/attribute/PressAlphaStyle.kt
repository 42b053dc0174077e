/*
 * Declares the press-alpha attribute, which carries a Float by extending AbsStyle<Float> directly.
 * It turns its own text into that Float by overriding parse. A private single-instance parser lets
 * StyleParser cache instances in the companion's map, create a PressAlphaStyle from name, content
 * and provider, and apply it with StyleSet.setPressAlpha. obtainParser is the way to get that
 * parser.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.util.NumberParser
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class PressAlphaStyle(name: String, cssValueText: String, provider: StyleProviderApi?) :
    AbsStyle<Float>(name, cssValueText, provider), Serializable {

    /**
     * Provides the Float that AbsStyle<Float> asks for. The conversion is left entirely to
     * NumberParser.parse, and its result, including null, is returned unchanged.
     */
    override fun parse(cssValueText: String): Float? {
        return NumberParser.parse(cssValueText, 1.0f)
    }

    private class PressAlphaParser : StyleParser<PressAlphaStyle>() {

        override fun getCache(): MutableMap<String, PressAlphaStyle>? {
            return instances
        }

        override fun create(
            name: String,
            content: String,
            provider: StyleProviderApi?
        ): PressAlphaStyle {
            return PressAlphaStyle(name, content, provider)
        }

        override fun applyStyle(styleSet: StyleSet, attribute: PressAlphaStyle) {
            styleSet.setPressAlpha(attribute)
        }

        companion object {
            private val instance = PressAlphaParser()
            val parser: PressAlphaParser
                get() = instance
        }
    }

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Shared through getCache. The starting capacity of 32 does not cap how many styles can be
         * stored.
         */
        private val instances = ConcurrentHashMap<String, PressAlphaStyle>(32)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return PressAlphaParser.parser
        }
    }
}
