/*
 * Maps a text-decoration value to a TextDecoration constant and wires that style into the shared
 * parser machinery. The nested parser is a single instance, reached through obtainParser or
 * getParser. It builds new TextDecorationStyle objects, offers the companion's concurrent map as
 * its cache, and writes a style into a StyleSet by setting mTextDecoration.
 */
package com.velreren.qyui.style.attribute

import android.text.TextUtils
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.style.unit.TextDecoration
import com.velreren.qyui.util.Logger
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * [TextDecorationStyle]
 * 描述：文本样式样式解析
 */
class TextDecorationStyle(name: String, cssValueText: String, provider: StyleProviderApi?) : AbsStyle<TextDecoration>(name, cssValueText, provider), Serializable {
    /**
     * Private, so callers can only reach it through the companion accessors, which always return
     * the same instance.
     */
    private class TextDecorationParser : StyleParser<TextDecorationStyle>() {
        protected fun newStyle(name: String, content: String, provider: StyleProviderApi?): TextDecorationStyle {
            return TextDecorationStyle(name, content, provider)
        }

        protected fun applyDecoration(styleSet: StyleSet, attribute: TextDecorationStyle) {
            styleSet.mTextDecoration = attribute
        }

        companion object {
            val parser = TextDecorationParser()
        }

        override fun getCache(): Map<String, TextDecorationStyle>? {
            return pool
        }

        override fun create(name: String, content: String, provider: StyleProviderApi?): AbsStyle<*> {
            return newStyle(name, content, provider)
        }

        override fun applyStyle(set: StyleSet, style: AbsStyle<*>) {
            // The cast assumes the parser is only handed styles of this class; any other AbsStyle
            // subtype fails with ClassCastException.
            applyDecoration(set, style as TextDecorationStyle)
        }
    }

    /**
     * Matching is exact and case-sensitive: "underline" gives UNDERLINE, while "Underline", "
     * underline" or "none" all fall through to NONE, so parse never returns null.
     */
    override fun parse(cssValueText: String): TextDecoration? {
        Logger.log("TextDecoration", cssValueText)
        if (TextUtils.equals(underlineText, cssValueText)) {
            return TextDecoration.UNDERLINE
        } else if (TextUtils.equals(overlineText, cssValueText)) {
            return TextDecoration.OVERLINE
        } else if (TextUtils.equals(throughLineText, cssValueText)) {
            return TextDecoration.THROUGHLINE
        }
        return TextDecoration.NONE
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    /**
     * Two decoration styles count as equal when they hold the same constant, whatever their names
     * or source text; styles parsed from "underline" under different names compare equal.
     */
    override fun equals(obj: Any?): Boolean {
        if (obj is TextDecorationStyle) {
            return obj.attribute.ordinal == attribute.ordinal
        }
        return super.equals(obj)
    }

    companion object {
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return getParser()
        }

        private const val serialVersionUID: Long = 1L
        fun getParser(): StyleParser<*> {
            return TextDecorationParser.parser
        }

        private const val noneText = "none"
        private var underlineText = "underline"
        private var overlineText = "overline"
        private var throughLineText = "line-through"
        /**
         * Serves every lookup through getCache as the store of built styles; ConcurrentHashMap
         * allows reads and writes from several threads at once.
         */
        private var pool: ConcurrentHashMap<String, TextDecorationStyle>? = ConcurrentHashMap()
    }
}
