/*
 * Turns a border line keyword into a BorderStyle and exposes one shared parser for it through
 * obtainParser. The constructor passes the raw text to AbsStyle, parse maps it to an enum
 * constant, and valid checks the stored attribute. The private parser's create builds the style,
 * while its cache and apply hooks do not write into the StyleSet.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.style.unit.BorderStyle
import java.io.Serializable

/**
 * 边框样式
 */
open class BorderLineStyle(name: String, cssValueText: String, provider: StyleProviderApi?) :
    AbsStyle<BorderStyle>(name, cssValueText, provider), Serializable {
    override fun parse(cssValueText: String): BorderStyle {
        // Only the exact lowercase strings "dashed" and "dotted" are recognised. Anything else,
        // such as "Dashed" or an empty string, becomes SOLID.
        return when (cssValueText) {
            "dashed" -> {
                BorderStyle.DASHED
            }

            "dotted" -> {
                BorderStyle.DOTTED
            }

            else -> {
                BorderStyle.SOLID
            }
        }
    }

    override fun valid(): Boolean {
        return attribute != BorderStyle.UNKNOWN
    }


    private class BorderLineStyleParser : StyleParser<BorderLineStyle>() {
        /**
         * Returning null means this parser supplies no shared map, unlike the sibling style
         * parsers.
         */
        override fun getCache(): MutableMap<String, BorderLineStyle>? {
            return null
        }

        /**
         * The body is empty, so this hook writes nothing into the StyleSet.
         */
        override fun applyStyle(styleSet: StyleSet, attribute: BorderLineStyle) {
        }

        protected override fun create(
            name: String,
            content: String,
            provider: StyleProviderApi?
        ): BorderLineStyle {
            return BorderLineStyle(name, content, provider)
        }

        companion object {
            val instance: BorderLineStyleParser = BorderLineStyleParser()
        }
    }

    companion object {
        private const val serialVersionUID: Long = 1L

        /**
         * obtain parser
         */
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return BorderLineStyleParser.instance
        }
    }
}
