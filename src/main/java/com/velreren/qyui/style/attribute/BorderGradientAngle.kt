/*
 * Parses the border gradient angle as an integer and judges it valid when it is not negative. A
 * singleton parser supplies a small concurrent cache, creates instances, and stores them in
 * StyleSet.borderGradientAngle. Integer conversion is delegated entirely to
 * NumberParser.toInteger.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.util.NumberParser
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BorderGradientAngle(name: String, cssValueText: String, provider: StyleProviderApi<*>?) : AbsStyle<Int>(name, cssValueText, provider), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * This cache is smaller than the color caches, with an initial capacity of 8.
         */
        private val cache = ConcurrentHashMap<String, BorderGradientAngle>(8)


        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return BorderGradientAngleParser.instance
        }

    }

    private class BorderGradientAngleParser : StyleParser<BorderGradientAngle>() {
        companion object {

            val instance = BorderGradientAngleParser()
        }

        override fun getCache(): MutableMap<String, BorderGradientAngle>? {
            return cache
        }

        override fun createAttribute(name: String, content: String, provider: StyleProviderApi<*>?): BorderGradientAngle {
            return BorderGradientAngle(name, content, provider)
        }

        override fun applyStyle(styleSet: StyleSet, attribute: BorderGradientAngle) {
            styleSet.borderGradientAngle = attribute;
        }

    }


    override fun parse(cssValueText: String): Int? {
        // Whatever NumberParser.toInteger returns, including null for unparsable text, becomes the
        // attribute value unchanged.
        return NumberParser.toInteger(cssValueText)
    }

    override fun valid(): Boolean {
        // Only the lower bound is checked. "0" and "400" both pass, while "-45" parses
        // successfully but is reported invalid.
        return attribute >= 0
    }

}
