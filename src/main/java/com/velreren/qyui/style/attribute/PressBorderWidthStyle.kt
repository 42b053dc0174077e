/*
 * Declares the pressed-state border width as a subclass of BorderWidthStyle. Its private
 * single-instance parser gives StyleParser the companion's instances map, builds
 * PressBorderWidthStyle objects from name, content and provider, and applies them with
 * StyleSet.setPressBorderWidth. obtainParser returns the parser.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class PressBorderWidthStyle(
    name: String,
    cssValueText: String,
    provider: StyleProviderApi?
) : BorderWidthStyle(name, cssValueText, provider), Serializable {

    private class PressBorderWidthParser :
        StyleParser<PressBorderWidthStyle>() {

        override fun getCache(): MutableMap<String, PressBorderWidthStyle>? {
            return instances
        }

        override fun create(
            name: String,
            content: String,
            provider: StyleProviderApi?
        ): PressBorderWidthStyle {
            return PressBorderWidthStyle(name, content, provider)
        }

        override fun applyStyle(styleSet: StyleSet, attribute: PressBorderWidthStyle) {
            styleSet.setPressBorderWidth(attribute)
        }

        companion object {
            private val instance = PressBorderWidthParser()
            val parser: PressBorderWidthParser
                get() = instance
        }
    }

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Declared as var, not val. getCache reads this field on each call, so it returns whatever
         * map the field holds at that moment. The starting capacity is 32.
         */
        private var instances = ConcurrentHashMap<String, PressBorderWidthStyle>(32)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return PressBorderWidthParser.parser
        }
    }
}
