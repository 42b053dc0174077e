/*
 * Holds a minimum flex height as a Sizing parsed by Sizing.obtain. Its private parser singleton,
 * returned by obtainParser, builds instances and shares a class-wide concurrent cache with initial
 * capacity 8. It applies a style by storing it in the style set's flexMinHeight slot.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

 class FlexMinHeightStyle constructor(name: String, cssValueText: String, styleProvider: StyleProviderApi?)
     : AbsStyle<Sizing>(name, cssValueText, styleProvider), Serializable {
     private class FlexMinHeightParser : StyleParser<FlexMinHeightStyle>() {
         companion object {
             @JvmStatic val instance: FlexMinHeightParser = FlexMinHeightParser()
         }

         /**
          * Every use of the parser shares the companion's one map.
          */
         override val cache: MutableMap<String, FlexMinHeightStyle>?
             get() = FlexMinHeightStyle.cache

         override fun create(name: String, content: String, provider: StyleProviderApi?): FlexMinHeightStyle {
             return FlexMinHeightStyle(name, content, provider)
         }

         override fun applyStyle(styleSet: StyleSet, attribute: FlexMinHeightStyle) {
             styleSet.flexMinHeight = attribute
         }
     }
    companion object {
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return FlexMinHeightParser.instance
        }
        private const val serialVersionUID = 1L
        private val cache = ConcurrentHashMap<String, FlexMinHeightStyle>(8)
    }

     override fun parse(cssValueText: String): Sizing? {
         return Sizing.obtain(cssValueText)
     }

     /**
      * Accepts only sizes of zero or more. It reads attribute directly, so it needs a parsed
      * value; with none, the getter throws NullPointerException instead of returning false.
      */
     override fun valid(): Boolean {
         return attribute.size >= 0
     }

 }
