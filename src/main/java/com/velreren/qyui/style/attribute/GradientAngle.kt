/*
 * Holds a gradient angle as an integer parsed by NumberParser.parseInt. The private parser returns
 * the shared cache, builds GradientAngle objects and assigns them to StyleSet.gradientAngle.
 * obtainParser exposes the single parser.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.util.NumberParser
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class GradientAngle(name: String, cssValueText: String, provider: StyleProviderApi?) : AbsStyle<Int>(name, cssValueText, provider), Serializable {

    override fun parse(cssValueText: String): Int? {
        // The text goes to NumberParser.parseInt with no second argument, unlike GradientCenterX,
        // which passes 0.5f to parseFloat.
        return NumberParser.parseInt(cssValueText)
    }

    override fun valid(): Boolean {
        // Zero and positive angles pass. A value such as -45 makes valid return false.
        return attribute >= 0
    }

    private class GradientAngleParser : StyleParser<GradientAngle>() {

        override fun getCache(): MutableMap<String, GradientAngle>? {
            return instanceCache
        }

        override fun createStyle(name: String, content: String, provider: StyleProviderApi?): GradientAngle {
            return GradientAngle(name, content, provider)
        }

        override fun applyStyle(styleSet: StyleSet, attribute: GradientAngle) {
            styleSet.gradientAngle = attribute
        }

        companion object {

            val instance = GradientAngleParser()
        }
    }

    companion object {

        private const val serialVersionUID: Long = 1
        /**
         * The parser gets this map through getCache; 8 is only its starting capacity.
         */
        private val instanceCache = ConcurrentHashMap<String, GradientAngle>(8)
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return GradientAngleParser.instance
        }

    }


}
