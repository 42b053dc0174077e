/*
 * Maps overflow keywords to Yoga's YogaOverflow values for layout. Its private parser singleton,
 * returned by obtainParser, builds instances and shares a class-wide concurrent cache with initial
 * capacity 32. It applies a style by storing it in the style set's flexOverFlowStyle slot.
 */
package com.velreren.qyui.style.attribute

import com.facebook.yoga.YogaOverflow
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

 /**
  * Open, so subclasses inherit this keyword mapping.
  */
 open class OverflowStyle constructor(
     name: String, cssValueText: String, styleProvider: StyleProviderApi?)
     : AbsStyle<YogaOverflow>(name, cssValueText, styleProvider), Serializable {
     private class OverflowParser : StyleParser<OverflowStyle>() {
         companion object {
             @JvmStatic val instance: OverflowParser = OverflowParser()
         }

         /**
          * Returns the companion's one map, so every use of the parser shares it.
          */
         override val cache: MutableMap<String, OverflowStyle>?
             get() = OverflowStyle.cache

         override fun create(name: String, content: String, provider: StyleProviderApi?): OverflowStyle {
             return OverflowStyle(name, content, provider)
         }

         override fun applyStyle(styleSet: StyleSet, attribute: OverflowStyle) {
             styleSet.flexOverFlowStyle = attribute
         }
     }
    companion object {
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return OverflowParser.instance
        }
        private const val serialVersionUID = 1L
        private val cache = ConcurrentHashMap<String, OverflowStyle>(32)
    }

     /**
      * Only the exact lowercase words visible, hidden and scroll match; "auto" or "Hidden" return
      * null and leave the style invalid.
      */
     override fun parse(cssValueText: String): YogaOverflow? {
        if ("visible" == cssValueText) {
            return YogaOverflow.VISIBLE
        } else if ("hidden" == cssValueText) {
            return YogaOverflow.HIDDEN
        } else if ("scroll" == cssValueText) {
            return YogaOverflow.SCROLL
        }
        return null
    }
}
