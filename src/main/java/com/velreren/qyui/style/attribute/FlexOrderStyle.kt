/*
 * Holds a flex order as a Float read by NumberParser. Its private parser singleton, returned by
 * obtainParser, builds instances and shares a class-wide concurrent cache with initial capacity 8.
 * It applies a style by storing it in the style set's flexOrderStyle slot.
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
 * Float型
 */
 class FlexOrderStyle constructor(name: String, cssValueText: String, styleProvider: StyleProviderApi?)
     : AbsStyle<Float>(name, cssValueText, styleProvider), Serializable {
     private class FlexOrderParser : StyleParser<FlexOrderStyle>() {
         companion object {
             @JvmStatic val instance: FlexOrderParser = FlexOrderParser()
         }

         override val cache: MutableMap<String, FlexOrderStyle>?
             get() = FlexOrderStyle.cache


         override fun create(name: String, content: String, provider: StyleProviderApi?): FlexOrderStyle {

            return FlexOrderStyle(name, content, provider)
        }

         override fun applyStyle(styleSet: StyleSet, attribute: FlexOrderStyle) {
            styleSet.flexOrderStyle = attribute
        }
    }
    companion object {
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return FlexOrderParser.instance
        }
        private const val serialVersionUID = 1L
        private val cache = ConcurrentHashMap<String, FlexOrderStyle>(8)
    }

     override fun parse(cssValueText: String): Float? {
        return NumberParser.parseFloat(cssValueText)
    }

     /**
      * Only orders of zero or more count as valid: text that parses to 2.0 passes, while -1.0
      * fails. A parsed value is required, since the attribute getter throws NullPointerException
      * when none exists.
      */
     override fun valid(): Boolean {
        return this.attribute >= 0
    }
}
