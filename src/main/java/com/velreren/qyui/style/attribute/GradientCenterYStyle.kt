/*
 * Reads the relative vertical centre of a gradient as a Float and pushes it into a StyleSet
 * through setGradientCenterY. Instances are built by a single private parser, reached through
 * obtainParser. That parser is backed by a ConcurrentHashMap cache held in the outer companion.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.util.NumberParser
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 渐变中心点y方向的相对位置，默认0.5。
 */
class GradientCenterYStyle(name: String, cssValueText: String, provider: StyleProviderApi?) :
    AbsStyle<Float>(name, cssValueText, provider), Serializable {
    override fun parse(cssValueText: String): Float? {
        // 0.5 is handed to NumberParser as the fallback value, matching the default centre named
        // in the class doc.
        return NumberParser.parseFloat(cssValueText, 0.5f)
    }

    override fun valid(): Boolean {
        // Zero and any positive value pass, so 0.5 is valid and -0.2 is not. The !! throws
        // NullPointerException if the attribute is null.
        return attribute!! >= 0
    }


    private class GradientCenterYStyleParser : StyleParser<GradientCenterYStyle>() {
        override fun getCache(): MutableMap<String, GradientCenterYStyle>? {
            return cache
        }

        override fun apply(styleSet: StyleSet, attribute: GradientCenterYStyle) {
            styleSet.setGradientCenterY(attribute)
        }

        protected override fun create(
            name: String,
            content: String,
            provider: StyleProviderApi?
        ): GradientCenterYStyle {
            return GradientCenterYStyle(name, content, provider)
        }

        companion object {
            val instance: GradientCenterYStyleParser = GradientCenterYStyleParser()
        }
    }

    companion object {
        /**
         * The initial capacity is 8. ConcurrentHashMap allows concurrent reads and writes and
         * grows past that size as entries are added.
         */
        private val cache: ConcurrentHashMap<String, GradientCenterYStyle> =
            ConcurrentHashMap<String, GradientCenterYStyle>(8)

        private const val serialVersionUID: Long = 1L

        /**
         * obtain parser
         */
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return GradientCenterYStyleParser.instance
        }
    }
}
