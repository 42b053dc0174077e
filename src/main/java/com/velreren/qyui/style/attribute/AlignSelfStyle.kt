/*
 * Parses an align-self value from style text into a Yoga alignment and applies it to a StyleSet
 * through setFlexAlignSelf. The private AlignSelfParser singleton, handed out by obtainParser,
 * creates AlignSelfStyle instances and gives its StyleParser base the class-wide concurrent cache.
 */
package com.velreren.qyui.style.attribute

import com.facebook.yoga.YogaAlign
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class AlignSelfStyle(name: String, cssValueText: String, provider: StyleProviderApi?) : AbsStyle<YogaAlign>(name, cssValueText, provider), Serializable {
    override fun parse(cssValueText: String): YogaAlign? {
        // Accepts the same six underscore spellings as align-items, compared exactly. For example
        // "auto" maps to YogaAlign.AUTO, while "Auto" or "space_around" returns null.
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

    private class AlignSelfParser : StyleParser<AlignSelfStyle> (){
        companion object Parser{
            /**
             * Created once with the companion, so getInstance never builds a second parser.
             */
            private val instance: AlignSelfParser = AlignSelfParser()

            fun getInstance(): AlignSelfParser {
                return instance
            }
        }

        override fun create(name: String, content: String, provider: StyleProviderApi?): AlignSelfStyle {
            return AlignSelfStyle(name, content, provider)
        }

        override fun getCache(): MutableMap<String, AlignSelfStyle>? {
            return cache
        }

        override fun applyStyle(set: StyleSet, style: AlignSelfStyle) {
            set.setFlexAlignSelf(style)
        }

    }

    companion object{
        private val cache: ConcurrentHashMap<String, AlignSelfStyle> = ConcurrentHashMap(32)
        /**
         * A const in the companion becomes a private static field of AlignSelfStyle, which is
         * where Java serialization reads the version.
         */
        private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): StyleParser<*>{
            return AlignSelfParser.getInstance()
        }
    }
}
