package com.velreren.qyui.style.parser

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.StyleSetContext
import com.velreren.qyui.style.theme.Theme

class StyleSetFactory {
    /**
     * css style parser
     */
    private var cssStyleParser: CssStyleParser? = null

    /**
     * time stamp handed to each style set context
     */
    private var timeStamp: Long = 0

    /**
     * parse all on create or lazy parse
     */
    private var initialized = false

    /**
     * create style set instance
     */
    fun createStyleSet(theme: Theme, nameSpace: String?, cssName: String, styleJson: Map<String, *>?): StyleSet? {
        // Without style data there is nothing to parse, so no style set is created and null is
        // returned.
        styleJson ?: return null
        val styleSet = StyleSet(cssName, nameSpace)
        styleSet.styleSetContext = StyleSetContext(styleSet, theme, styleJson as MutableMap<String, *>, cssStyleParser, timeStamp)
        // Until initialized, the context parses every entry at creation instead of on demand.
        if (!initialized) {
            styleSet.styleSetContext?.parseAll()
        }
        return styleSet
    }
}
