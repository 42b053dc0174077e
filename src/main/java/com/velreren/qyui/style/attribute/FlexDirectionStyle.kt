/*
 * Converts a flex-direction value from style text into a YogaFlexDirection and applies it to a
 * StyleSet through setFlexDirectionStyle. FlexDirectionStyle does the parsing. Its private
 * FlexDirectionParser singleton, returned by obtainParser, constructs styles and supplies the
 * class-wide concurrent cache to the StyleParser base.
 */
package com.velreren.qyui.style.attribute

import com.facebook.yoga.YogaFlexDirection
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class FlexDirectionStyle(name: String, cssValueText: String, provider: StyleProviderApi?) : AbsStyle<YogaFlexDirection>(name, cssValueText, provider), Serializable {
    override fun parse(cssValueText: String): YogaFlexDirection? {
        // Four exact underscore spellings are recognized. For example "row_reverse" gives
        // ROW_REVERSE, while "row-reverse" or "Row" gives null.
        return when(cssValueText){
            "column" -> YogaFlexDirection.COLUMN
            "column_reverse" -> YogaFlexDirection.COLUMN_REVERSE
            "row" -> YogaFlexDirection.ROW
            "row_reverse" -> YogaFlexDirection.ROW_REVERSE
            else -> null
        }
    }

    private class FlexDirectionParser : StyleParser<FlexDirectionStyle> (){
        companion object Parser{
            /**
             * There is one parser per class, built eagerly with the Parser companion.
             */
            private val instance: FlexDirectionParser = FlexDirectionParser()

            fun getInstance(): FlexDirectionParser {
                return instance
            }
        }

        override fun create(name: String, content: String, provider: StyleProviderApi?): FlexDirectionStyle {
            return FlexDirectionStyle(name, content, provider)
        }

        override fun getCache(): MutableMap<String, FlexDirectionStyle>? {
            return cache
        }

        override fun applyStyle(set: StyleSet, style: FlexDirectionStyle) {
            set.setFlexDirectionStyle(style)
        }

    }

    companion object{
        private val cache: ConcurrentHashMap<String, FlexDirectionStyle> = ConcurrentHashMap(32)
        private const val serialVersionUID = 1L

        @JvmStatic
        public fun obtainParser(): StyleParser<*>{
            return FlexDirectionParser.getInstance()
        }
    }
}
