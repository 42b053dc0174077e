/*
 * Turns alignment keywords into Alignment values. Its private parser singleton, reached through
 * obtainParser, builds AlignStyle instances and exposes one class-wide concurrent cache with
 * initial capacity 32. It applies a style by storing it in the style set's align slot.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.style.unit.Alignment
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

 /**
  * Open, so subclasses inherit this keyword parsing.
  */
 open class AlignStyle constructor(
     name: String, cssValueText: String, styleProvider: StyleProviderApi?)
     : AbsStyle<Alignment>(name, cssValueText, styleProvider), Serializable {
     private class AlignParser : StyleParser<AlignStyle>() {
         companion object {
             @JvmStatic val instance: AlignParser = AlignParser()
         }

         /**
          * Returns the companion's single map, so every use of the parser sees the same cache.
          */
         override val cache: MutableMap<String, AlignStyle>?
             get() = AlignStyle.cache


         override fun create(name: String, content: String, provider: StyleProviderApi?): AlignStyle {
             return AlignStyle(name, content, provider)
         }

         override fun applyStyle(styleSet: StyleSet, attribute: AlignStyle) {
             styleSet.align = attribute
         }
     }
    companion object {
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return AlignParser.instance
        }
        private const val serialVersionUID = 1L
        private val cache = ConcurrentHashMap<String, AlignStyle>(32)
    }
     /**
      * Matching is exact and case-sensitive on the trimmed text: "left" gives LEFT, while "Left"
      * or "middle" give null and leave the style invalid.
      */
     override fun parse(cssValueText: String): Alignment? {
         if ("center" == cssValueText) {
             return Alignment.CENTER
         } else if ("left" == cssValueText) {
             return Alignment.LEFT
         } else if ("right" == cssValueText) {
             return Alignment.RIGHT
         } else if ("top" == cssValueText) {
             return Alignment.TOP
         } else if ("bottom" == cssValueText) {
             return Alignment.BOTTOM
         }
         return null
     }
}
