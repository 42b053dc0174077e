/*
 * Declares the max-width attribute as a SizeStyle subclass and pairs it with a single private
 * parser. getCache gives StyleParser the companion's instances map, create turns a name, content
 * and provider into a MaxWidthStyle, and applyStyle stores that style with StyleSet.setMaxWidth.
 * obtainParser is the only way out of this file to the parser.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class MaxWidthStyle(name: String, cssValueText: String, provider: StyleProviderApi?) :
    SizeStyle(name, cssValueText, provider), Serializable {

    private class MaxWidthParser : StyleParser<MaxWidthStyle>() {

        override fun getCache(): MutableMap<String, MaxWidthStyle>? {
            return instances
        }

        override fun create(
            name: String,
            content: String,
            provider: StyleProviderApi?
        ): MaxWidthStyle {
            return MaxWidthStyle(name, content, provider)
        }

        override fun applyStyle(styleSet: StyleSet, attribute: MaxWidthStyle) {
            styleSet.setMaxWidth(attribute)
        }

        companion object {
            private val instance = MaxWidthParser()
            val parser: MaxWidthParser
                get() = instance
        }
    }

    companion object {
        /**
         * A fixed serialVersionUID stops Java serialization from deriving one from the class
         * shape. Because of this, a change to the class does not by itself make stored instances
         * unreadable.
         */
        private const val serialVersionUID = 1L
        /**
         * The 8 is a sizing hint, not a limit. The map still grows as more entries arrive.
         */
        private val instances = ConcurrentHashMap<String, MaxWidthStyle>(8)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return MaxWidthParser.parser
        }
    }
}
