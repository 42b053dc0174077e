/*
 * Holds the horizontal centre of a gradient as a float. The private parser returns the shared
 * cache, creates GradientCenterX objects and writes them to StyleSet.gradientCenterX. obtainParser
 * exposes that single parser.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.util.NumberParser
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class GradientCenterX(name: String, cssValueText: String, provider: StyleProviderApi?) : AbsStyle<Float>(name, cssValueText, provider), Serializable {

    override fun parse(cssText: String): Float? {
        // 0.5f is the second argument to NumberParser.parseFloat, the same 50% that the parser's
        // documentation gives as the default.
        return NumberParser.parseFloat(cssText, 0.5f)
    }

    override fun valid(): Boolean {
        // Negative centres are reported invalid, while 0 and anything above it pass; no upper
        // bound is checked here.
        return attribute >= 0
    }

    /**
     * 渐变中心X。
     *
     * 缺省值：50%
     */
    private class GradientCenterXParser : StyleParser<GradientCenterX>() {

        override fun getCache(): MutableMap<String, GradientCenterX>? {
            return instanceCache
        }

        override fun createStyle(name: String, content: String, provider: StyleProviderApi?): GradientCenterX {
            return GradientCenterX(name, content, provider)
        }

        override fun applyStyle(styleSet: StyleSet, attribute: GradientCenterX) {
            styleSet.gradientCenterX = attribute
        }

        companion object {

            val instance = GradientCenterXParser()
        }
    }

    companion object {

        private const val serialVersionUID: Long = 1
        /**
         * The parser gets this map through getCache; 8 is only its initial capacity.
         */
        private val instanceCache = ConcurrentHashMap<String, GradientCenterX>(8)
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return GradientCenterXParser.instance
        }
    }
}
