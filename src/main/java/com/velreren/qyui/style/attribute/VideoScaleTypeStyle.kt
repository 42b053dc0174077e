/*
 * Reduces a video scale setting to one of two string codes. A private singleton parser plugs this
 * into the style system: it creates instances, stores them in StyleSet.videoScaleType and shares
 * one concurrent cache.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.util.concurrent.ConcurrentHashMap

class VideoScaleTypeStyle(
        name: String,
        cssValueText: String,
        provider: StyleProviderApi?
) : AbsStyle<String?>(name, cssValueText, provider) {
    override fun parse(cssValueText: String): String? {
        // Only the exact text "1" maps to FIT_END. Everything else, including "", " 1" or unknown
        // codes, falls back to DEFAULT, so the parsed value is never null despite the nullable
        // type.
        return when (cssValueText) {
            "1" -> FIT_END
            else -> DEFAULT
        }
    }

    private class VideoScaleTypeParser : StyleParser<VideoScaleTypeStyle>() {
        override fun getCache(): MutableMap<String?, VideoScaleTypeStyle>? {
            return cache
        }

        override fun createStyle(name: String, content: String, provider: StyleProviderApi?): VideoScaleTypeStyle {
            return VideoScaleTypeStyle(name, content, provider)
        }

        override fun applyStyle(styleSet: StyleSet, attribute: VideoScaleTypeStyle) {
            styleSet.videoScaleType = attribute
        }

        companion object {
            var instance = VideoScaleTypeParser()
                private set
        }
    }

    companion object {
        const val DEFAULT = "0"
        const val FIT_END = "1"
        private val cache: ConcurrentHashMap<String?, VideoScaleTypeStyle> = ConcurrentHashMap()

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return VideoScaleTypeParser.instance
        }
    }
}
