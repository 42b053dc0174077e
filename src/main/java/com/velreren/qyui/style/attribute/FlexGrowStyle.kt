/*
 * Reads a flex-grow factor from style text with NumberParser, reports negative factors as invalid,
 * and applies styles to a StyleSet through setFlexGrowStyle. The private FlexGrowParser singleton,
 * reached via obtainParser, creates instances and shares the class-wide cache with its StyleParser
 * base.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.util.NumberParser
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexGrowStyle (name: String, cssValueText: String, provider: StyleProviderApi?) : AbsStyle<Float>(name, cssValueText, provider), Serializable {
    override fun parse(cssValueText: String): Float? {
        return NumberParser.parse(cssValueText)
    }

    override fun valid(): Boolean {
        // A factor of 0 is accepted, so 0 and 2 pass while -0.5 fails. A NaN attribute also fails,
        // because any comparison with NaN is false.
        return attribute.toFloat() >= 0
    }


    private class FlexGrowParser : StyleParser<FlexGrowStyle> (){
        companion object Parser{
            private val instance: FlexGrowParser = FlexGrowParser()

            fun getInstance(): FlexGrowParser {
                return instance
            }
        }

        override fun create(name: String, content: String, provider: StyleProviderApi?): FlexGrowStyle {
            return FlexGrowStyle(name, content, provider)
        }

        override fun getCache(): Map<String, FlexGrowStyle>? {
            return cache
        }

        override fun applyStyle(set: StyleSet, style: FlexGrowStyle) {
            set.setFlexGrowStyle(style)
        }
    }

    companion object{
        /**
         * Capacity 8 matches the aspect ratio cache, which likewise holds number-valued styles.
         */
        private val cache: ConcurrentHashMap<String, FlexGrowStyle>  = ConcurrentHashMap(8)
        private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): StyleParser<*>{
            return FlexGrowParser.getInstance()
        }
    }
}
