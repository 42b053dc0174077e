/*
 * Turns an align-items value from style text into a Yoga alignment and pushes it onto a StyleSet
 * through setFlexAlignItem. AlignItemsStyle holds and parses the value. The private
 * AlignItemsParser singleton, handed out by obtainParser, builds styles and exposes the class-wide
 * concurrent cache to its StyleParser base.
 */
package com.velreren.qyui.style.attribute

import com.facebook.yoga.YogaAlign
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class AlignItemsStyle(name: String, cssValueText: String, provider: StyleProviderApi?) : AbsStyle<YogaAlign>(name, cssValueText, provider), Serializable {
    override fun parse(cssValueText: String): YogaAlign? {
        // Matching is exact and case-sensitive and uses underscore spellings. So "flex_start"
        // gives FLEX_START, while "flex-start", "Center" or "space_between" return null.
        return when(cssValueText) {
            "auto" -> YogaAlign.AUTO
            "flex_start" -> YogaAlign.FLEX_START
            "center" -> YogaAlign.CENTER
            "flex_end" -> YogaAlign.FLEX_END
            "stretch" -> YogaAlign.STRETCH
            "baseline" -> YogaAlign.BASELINE
            else -> null
        }
    }

    private class AlignItemsParser : StyleParser<AlignItemsStyle> (){
        companion object Parser{
            /**
             * Built eagerly when the Parser companion initializes, so each getInstance call
             * returns this same object.
             */
            private val instance: AlignItemsParser = AlignItemsParser()

            fun getInstance(): AlignItemsParser {
                return instance
            }
        }

        override fun create(name: String, content: String, provider: StyleProviderApi?): AlignItemsStyle {
            return AlignItemsStyle(name, content, provider)
        }

        override fun getCache(): Map<String, AlignItemsStyle>? {
            return cache
        }

        override fun applyStyle(set: StyleSet, style: AlignItemsStyle) {
            set.setFlexAlignItem(style);
        }
    }

    companion object{
        private const val serialVersionUID = 1L
        private val cache: ConcurrentHashMap<String, AlignItemsStyle> = ConcurrentHashMap(32)

        /**
         * The return type is StyleParser<*> because a public function cannot expose the private
         * AlignItemsParser type.
         */
        @JvmStatic
        fun obtainParser(): StyleParser<*>{
            return AlignItemsParser.getInstance()
        }
    }
}
