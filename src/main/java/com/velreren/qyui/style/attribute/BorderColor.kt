package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * The class is open, but its parser only ever builds plain BorderColor instances.
 */
open class BorderColor(name: String, cssValueText: String, provider: StyleProviderApi<*>?) : ColorStyle(name, cssValueText, provider), Serializable {

    companion object {
        private const val serialVersionUID: Long = 1L
        /**
         * This is a thread-safe map shared by all uses of the single BorderColorParser.
         */
        private val cache = ConcurrentHashMap<String, BorderColor>(32)

        @JvmStatic
        fun obtainParser(): StyleParser<BorderColor> {
            return BorderColorParser.instance
        }
    }


    private class BorderColorParser : StyleParser<BorderColor>() {

        companion object {

            val instance = BorderColorParser()
        }

        override fun getCache(): MutableMap<String, BorderColor>? {
            return cache
        }

        override fun createAttribute(name: String, content: String, provider: StyleProviderApi<*>?): BorderColor {
            return BorderColor(name, content, provider)
        }

        override fun applyStyle(styleSet: StyleSet, attribute: BorderColor) {
            // This overwrites any border color already set on the style set.
            styleSet.borderColor = attribute;
        }
    }
}
