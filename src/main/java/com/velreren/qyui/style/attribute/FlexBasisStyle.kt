/*
 * Reuses SizeStyle for parsing the flex-basis value and adds only its own parser and cache, so a
 * parsed style reaches the StyleSet through setFlexBasisStyle. The private singleton parser is
 * reached through obtainParser and builds FlexBasisStyle instances from the given name, content
 * and provider.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexBasisStyle(name: String, cssValueText: String, provider: StyleProviderApi?) : SizeStyle(name, cssValueText, provider), Serializable {

    private class FlexBasisParser : StyleParser<FlexBasisStyle> (){
        companion object Parser{
            private val instance: FlexBasisParser = FlexBasisParser()

            fun getInstance(): FlexBasisParser {
                return instance
            }
        }

        /**
         * Returns the subclass type, so applyStyle receives a FlexBasisStyle rather than a plain
         * SizeStyle.
         */
        override fun create(name: String, content: String, provider: StyleProviderApi?): FlexBasisStyle {
            return FlexBasisStyle(name, content, provider)
        }

        override fun getCache(): Map<String, FlexBasisStyle>? {
            return cache
        }

        override fun applyStyle(set: StyleSet, style: FlexBasisStyle) {
            set.setFlexBasisStyle(style)
        }
    }

    companion object{
        /**
         * Its initial capacity of 256 is the largest among these style caches.
         */
        private val cache: ConcurrentHashMap<String, FlexBasisStyle> = ConcurrentHashMap(256)
        private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): StyleParser<*>{
            return FlexBasisParser.getInstance()
        }
    }
}
