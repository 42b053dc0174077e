/*
 * Converts a numeric code string into an Android ImageView.ScaleType and stores it through
 * setImageScaleType. Parsing lives in the AbsStyle subclass. A private singleton parser, obtained
 * via obtainParser, creates instances, supplies the shared cache and applies results to a
 * StyleSet.
 */
package com.velreren.qyui.style.attribute

import android.widget.ImageView.ScaleType
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.util.concurrent.ConcurrentHashMap

/**
 * 图片缩放类型
 */
class ImageScaleTypeStyle(name: String, cssValueText: String, provider: StyleProviderApi?) :
    AbsStyle<ScaleType>(name, cssValueText, provider) {

    override fun parse(cssValueText: String): ScaleType {
        // Codes "0" to "4" each select a scale type, so "3" gives FIT_XY. Any other text, such as
        // "5", "abc" or " 1" with a leading space, falls back to CENTER_CROP, the same result as
        // "0".
        return when (cssValueText) {
            "0" -> {
                ScaleType.CENTER_CROP
            }

            "1" -> {
                ScaleType.FIT_CENTER
            }

            "2" -> {
                ScaleType.CENTER_INSIDE
            }

            "3" -> {
                ScaleType.FIT_XY
            }

            "4" -> {
                ScaleType.FIT_END
            }

            else -> {
                ScaleType.CENTER_CROP
            }
        }
    }


    private class ImageScaleTypeStyleParser : StyleParser<ImageScaleTypeStyle>() {
        override fun getCache(): MutableMap<String, ImageScaleTypeStyle>? {
            return cache
        }

        override fun apply(styleSet: StyleSet, attribute: ImageScaleTypeStyle) {
            styleSet.setImageScaleType(attribute)
        }

        protected override fun create(
            name: String,
            content: String,
            provider: StyleProviderApi?
        ): ImageScaleTypeStyle {
            return ImageScaleTypeStyle(name, content, provider)
        }

        companion object {
            val instance: ImageScaleTypeStyleParser = ImageScaleTypeStyleParser()
        }
    }

    companion object {
        /**
         * This map is created with the default initial capacity, unlike the explicitly sized
         * caches of the other styles here.
         */
        private val cache: ConcurrentHashMap<String, ImageScaleTypeStyle> =
            ConcurrentHashMap<String, ImageScaleTypeStyle>()

        /**
         * obtain parser
         */
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return ImageScaleTypeStyleParser.instance
        }
    }
}
