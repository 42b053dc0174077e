/*
 * Declares the pressed-state border radius, a subclass of BorderRadiusStyle whose value is a
 * CornerRadius. It replaces the inherited parse so that its text goes through parseCompletely. A
 * private parser object, created once, provides the instances map, a PressBorderRadiusStyle
 * factory and an apply step to StyleSet.setPressBorderRadius. obtainParser exposes that parser to
 * the rest of the style system.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.style.unit.CornerRadius
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class PressBorderRadiusStyle(
    name: String,
    cssValueText: String,
    provider: StyleProviderApi?
) : BorderRadiusStyle(name, cssValueText, provider), Serializable {

    /**
     * Overrides BorderRadiusStyle's parse so that every radius text for this type is handled by
     * parseCompletely. The CornerRadius it produces, or null, is returned as is.
     */
    override fun parse(cssValueText: String): CornerRadius? {
        return parseCompletely(cssValueText)
    }

    private class PressBorderRadiusParser :
        StyleParser<PressBorderRadiusStyle>() {
        override fun getCache(): MutableMap<String, PressBorderRadiusStyle>? {
            return instances
        }

        override fun create(
            name: String,
            content: String,
            provider: StyleProviderApi?
        ): PressBorderRadiusStyle {
            return PressBorderRadiusStyle(name, content, provider)
        }

        override fun applyStyle(styleSet: StyleSet, attribute: PressBorderRadiusStyle) {
            styleSet.setPressBorderRadius(attribute)
        }

        companion object {
            private val instance = PressBorderRadiusParser()
            val parser: PressBorderRadiusParser
                get() = instance
        }
    }

    companion object {
        /**
         * This companion has no serialVersionUID field. The map returned by getCache starts with a
         * capacity of 64 and grows when needed.
         */
        private val instances = ConcurrentHashMap<String, PressBorderRadiusStyle>(64)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return PressBorderRadiusParser.parser
        }
    }
}
