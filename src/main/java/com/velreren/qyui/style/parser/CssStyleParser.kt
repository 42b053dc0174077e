/*
 * Turns one CSS-like property name and value into an AbsStyle by choosing a StyleParser for the
 * name and handing the parsing to it. A name is resolved through three lookups in fixed order:
 * exact flex layout names, then a prefix table, then an exact full-name table, and the first
 * non-null parser wins. parseWithTheme takes the provider registry from the optional theme, runs
 * the chosen parser, and reports failures through the loggers instead of signalling them to the
 * caller. The companion's errorReported flag is shared by all instances and decides which logger a
 * failure goes to.
 */
package com.velreren.qyui.style.parser

import android.text.TextUtils

import androidx.annotation.Keep

import com.velreren.qyui.config.DebugConfig
import com.velreren.qyui.log.ModuleLogger
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.attribute.AlignItemsStyle
import com.velreren.qyui.style.attribute.AlignSelfStyle
import com.velreren.qyui.style.attribute.AlignStyle
import com.velreren.qyui.style.attribute.AspectRatioStyle
import com.velreren.qyui.style.attribute.BackgroundColorStyle
import com.velreren.qyui.style.attribute.BackgroundGradientStyle
import com.velreren.qyui.style.attribute.BackgroundPressedColorStyle
import com.velreren.qyui.style.attribute.BackgroundPressedRippleColorStyle
import com.velreren.qyui.style.attribute.BackgroundSelectedColor
import com.velreren.qyui.style.attribute.BackgroundShadow
import com.velreren.qyui.style.attribute.BorderColor
import com.velreren.qyui.style.attribute.BorderEndColor
import com.velreren.qyui.style.attribute.BorderGradientAngle
import com.velreren.qyui.style.attribute.BorderLine
import com.velreren.qyui.style.attribute.BorderRadiusStyle
import com.velreren.qyui.style.attribute.BorderStartColorStyle
import com.velreren.qyui.style.attribute.BorderWidthStyle
import com.velreren.qyui.style.attribute.ColorStyle
import com.velreren.qyui.style.attribute.DisplayStyle
import com.velreren.qyui.style.attribute.EndColorStyle
import com.velreren.qyui.style.attribute.FlexAlignContentStyle
import com.velreren.qyui.style.attribute.FlexBasisStyle
import com.velreren.qyui.style.attribute.FlexBottomStyle
import com.velreren.qyui.style.attribute.FlexDirectionStyle
import com.velreren.qyui.style.attribute.FlexGrowStyle
import com.velreren.qyui.style.attribute.FlexLeftStyle
import com.velreren.qyui.style.attribute.FlexMinHeightStyle
import com.velreren.qyui.style.attribute.FlexOrderStyle
import com.velreren.qyui.style.attribute.FlexPositionTypeStyle
import com.velreren.qyui.style.attribute.FlexRightStyle
import com.velreren.qyui.style.attribute.FlexShrinkStyle
import com.velreren.qyui.style.attribute.FlexTopStyle
import com.velreren.qyui.style.attribute.FlexWrapStyle
import com.velreren.qyui.style.attribute.FontColor
import com.velreren.qyui.style.attribute.FontFamily
import com.velreren.qyui.style.attribute.FontSize
import com.velreren.qyui.style.attribute.FontStyle
import com.velreren.qyui.style.attribute.FontWeight
import com.velreren.qyui.style.attribute.GradientAngle
import com.velreren.qyui.style.attribute.GradientCenterX
import com.velreren.qyui.style.attribute.GradientCenterYStyle
import com.velreren.qyui.style.attribute.HeightStyle
import com.velreren.qyui.style.attribute.ImageScaleTypeStyle
import com.velreren.qyui.style.attribute.IncludeFontPaddingStyle
import com.velreren.qyui.style.attribute.InnerAlignStyle
import com.velreren.qyui.style.attribute.JustifyStyle
import com.velreren.qyui.style.attribute.MarginStyle
import com.velreren.qyui.style.attribute.MaxHeightStyle
import com.velreren.qyui.style.attribute.MaxWidthStyle
import com.velreren.qyui.style.attribute.MinWidthStyle
import com.velreren.qyui.style.attribute.OverflowStyle
import com.velreren.qyui.style.attribute.PaddingStyle
import com.velreren.qyui.style.attribute.PressAlphaStyle
import com.velreren.qyui.style.attribute.PressBorderColorStyle
import com.velreren.qyui.style.attribute.PressBorderRadiusStyle
import com.velreren.qyui.style.attribute.PressBorderWidthStyle
import com.velreren.qyui.style.attribute.PressedColorStyle
import com.velreren.qyui.style.attribute.SelectedColorStyle
import com.velreren.qyui.style.attribute.ShadowPaddingStyle
import com.velreren.qyui.style.attribute.StartColorStyle
import com.velreren.qyui.style.attribute.TextAlignStyle
import com.velreren.qyui.style.attribute.TextDecorationStyle
import com.velreren.qyui.style.attribute.TextGradientStyle
import com.velreren.qyui.style.attribute.TextLineSpaceStyle
import com.velreren.qyui.style.attribute.TextLinesStyle
import com.velreren.qyui.style.attribute.TextMaxLinesStyle
import com.velreren.qyui.style.attribute.TextShadowStyle
import com.velreren.qyui.style.attribute.TouchPaddingStyle
import com.velreren.qyui.style.attribute.VideoScaleTypeStyle
import com.velreren.qyui.style.attribute.WidthStyle
import com.velreren.qyui.style.theme.Theme
import com.velreren.qyui.util.Logger

/**
 * style 文件解析
 */
class CssStyleParser {

    companion object {
        /**
         * Shared by every CssStyleParser instance. It starts true, so the first failed parse is
         * always sent to ModuleLogger, and it becomes false after any ModuleLogger report. In
         * debug builds later failures then go to Logger.error; in non-debug builds every failure
         * still goes to ModuleLogger.
         */
        private var errorReported = true

        // 先查 flex 属性，再按前缀匹配，最后按全名匹配
        private fun findParser(name: String): StyleParser<out AbsStyle<*>>? {
            // The flex lookup has to run first: 'align-items' would otherwise hit the 'al' prefix
            // in findByPrefix and resolve to AlignStyle instead of AlignItemsStyle, and
            // 'min_height' would hit 'mi' and resolve to MinWidthStyle.
            var parser: StyleParser<out AbsStyle<*>>? = findFlexParser(name)
            parser = parser ?: findByPrefix(name)
            // findByName is reached only when the prefix table returns null, so it resolves full
            // names that no prefix covers, for example 'text-color' (there is no 'text-c' prefix)
            // and 'video-scale-type' (no prefix starts with 'v').
            return parser ?: findByName(name)
        }

        private fun findByName(name: String): StyleParser<out AbsStyle<*>>? {
            // Exact match on the full property name. Several names can map to the same parser,
            // e.g. 'font-color' and 'text-color' both give FontColor, and any name not listed
            // yields null.
            val styleParser = when (name) {
                // 字体大小
                "font-size" -> FontSize.parser()
                // 宽度
                "width" -> WidthStyle.parser()
                // 高度
                "height" -> HeightStyle.parser()
                // 字体样式 正常/斜体
                "font-style" -> FontStyle.parser()
                // 字体家族
                "font-family" -> FontFamily.parser()
                // 字体粗细
                "font-weight" -> FontWeight.parser()
                // 下划线
                "text-decoration" -> TextDecorationStyle.parser()
                // 文字颜色
                "color" -> ColorStyle.parser()
                "font-color" -> FontColor.parser()
                "text-color" -> FontColor.parser()

                "fixed-lines" -> TextLinesStyle.parser()
                "align" -> AlignStyle.parser()
                // 边距
                "margin" -> MarginStyle.parser()
                "background-color" -> BackgroundColorStyle.parser()
                "background-gradient-color" -> BackgroundGradientStyle.parser()
                "padding" -> PaddingStyle.parser()
                // 边框圆角
                "border-radius" -> BorderRadiusStyle.parser()
                "video-scale-type" -> VideoScaleTypeStyle.parser()
                "imgmode" -> ImageScaleTypeStyle.parser()
                //按下颜色
                "press-color" -> PressedColorStyle.parser()
                "text-align" -> TextAlignStyle.parser()
                "inner-align" -> InnerAlignStyle.parser()
                "max-width" -> MaxWidthStyle.parser()
                //-选中色
                "selected-color" -> SelectedColorStyle.parser()
                //边框 颜色
                "border-color" -> BorderColor.parser()
                "border-width" -> BorderWidthStyle.parser()
                "border-style" -> BorderLine.parser()
                //增加字体padding
                "include-font-padding" -> IncludeFontPaddingStyle.parser()
                "line-space" -> TextLineSpaceStyle.parser()
                //增加点击区域大小
                "touch-padding" -> TouchPaddingStyle.parser()
                "text_lines", "text-lines" -> TextMaxLinesStyle.parser()
                //按下透明度
                "press-alpha" -> PressAlphaStyle.parser()
                "min-width" -> MinWidthStyle.parser()
                "background-press-color" -> BackgroundPressedColorStyle.parser()
                "background-press-ripple-color" -> BackgroundPressedRippleColorStyle.parser()
                "background-selected-color" -> BackgroundSelectedColor.parser()
                "shadow" -> BackgroundShadow.parser()
                "shadow-padding" -> ShadowPaddingStyle.parser()
                //按下边框样式
                "press-border-width" -> PressBorderWidthStyle.parser()
                "press-border-color" -> PressBorderColorStyle.parser()
                "press-border-radius" -> PressBorderRadiusStyle.parser()

                "text-shadow" -> TextShadowStyle.parser()
                "start-color" -> StartColorStyle.parser()
                "end-color" -> EndColorStyle.parser()
                "center-x" -> GradientCenterX.parser()
                "center-y" -> GradientCenterYStyle.parser()
                "gradient-angle" -> GradientAngle.parser()
                "border-start-color" -> BorderStartColorStyle.parser()
                "border-end-color" -> BorderEndColor.parser()
                "border-gradient-angle" -> BorderGradientAngle.parser()
                "text-gradient" -> TextGradientStyle.parser()
                else -> null
            }
            return styleParser

        }

        /**
         * Matches by leading characters, so shortened or extended names are accepted: 'wi' already
         * selects WidthStyle, and so would 'width-x'. The branches are tested top to bottom and
         * the first hit returns, so a broad prefix listed earlier wins over later ones; 'h' takes
         * every name starting with h that reaches this method.
         */
        private fun findByPrefix(name: String): StyleParser<out AbsStyle<*>>? {
            when {
                // 字体大小
                name.startsWith("font-si") -> return FontSize.parser()
                // 宽度
                name.startsWith("wi") -> return WidthStyle.parser()
                // 高度
                name.startsWith("h") -> return HeightStyle.parser()
                // 字体样式 正常/斜体
                name.startsWith("font-st") -> return FontStyle.parser()
                // 字体家族
                name.startsWith("font-f") -> return FontFamily.parser()
                // 字体粗细
                name.startsWith("font-w") -> return FontWeight.parser()
                // 下划线
                name.startsWith("text-d") -> return TextDecorationStyle.parser()
                // 文字颜色
                name.startsWith("co") -> return ColorStyle.parser()
                // Checked separately from 'co' because 'font-color' does not start with 'co'.
                name.startsWith("font-c") -> return FontColor.parser()

                name.startsWith("fi") -> return TextLinesStyle.parser()

                name.startsWith("al") -> return AlignStyle.parser()
                // 边距
                name.startsWith("mar") -> return MarginStyle.parser()
                name.startsWith("background-c") -> return BackgroundColorStyle.parser()
                name.startsWith("background-g") -> return BackgroundGradientStyle.parser()
                name.startsWith("pa") -> return PaddingStyle.parser()
                // 边框圆角
                name.startsWith("border-r") -> return BorderRadiusStyle.parser()
                name.startsWith("imgm") -> return ImageScaleTypeStyle.parser()
                //按下颜色
                name.startsWith("press-c") -> return PressedColorStyle.parser()
                name.startsWith("text-a") -> return TextAlignStyle.parser()
                name.startsWith("inn") -> return InnerAlignStyle.parser()
                name.startsWith("max-w") -> return MaxWidthStyle.parser()
                //-选中色
                name.startsWith("se") -> return SelectedColorStyle.parser()
                //边框 颜色
                name.startsWith("border-c") -> return BorderColor.parser()
                name.startsWith("border-w") -> return BorderWidthStyle.parser()
                // The test uses 'border-sty', so 'border-start-color' is not taken here and goes
                // on to the 'border-start' branch further down.
                name.startsWith("border-sty") -> return BorderLine.parser()
                //增加字体padding
                name.startsWith("inc") -> return IncludeFontPaddingStyle.parser()
                name.startsWith("li") -> return TextLineSpaceStyle.parser()
                //增加点击区域大小
                name.startsWith("touch-p") -> return TouchPaddingStyle.parser()
                // The hyphen and underscore spellings both map to TextMaxLinesStyle, matching the
                // two names accepted in findByName.
                name.startsWith("text-l") -> return TextMaxLinesStyle.parser()
                name.startsWith("text_l") -> return TextMaxLinesStyle.parser()
                // Reached only by background names that do not start with 'background-c' or
                // 'background-g'. The press colour and the press ripple colour are told apart by
                // the letter after 'background-press-'.
                name.startsWith("background-press-c") -> return BackgroundPressedColorStyle.parser()
                name.startsWith("background-press-r") -> return BackgroundPressedRippleColorStyle.parser()
                name.startsWith("background-s") -> return BackgroundSelectedColor.parser()
                // An exact comparison, unlike the prefix tests around it, so 'shadow-padding'
                // passes on to the 'shadow-p' branch below instead of resolving to
                // BackgroundShadow.
                name == "shadow" -> return BackgroundShadow.parser()
                name.startsWith("shadow-p") -> return ShadowPaddingStyle.parser()
                // 'min_height' was already claimed by the exact flex lookup, so here 'mi' covers
                // 'min-width' and any other remaining name that starts with 'mi'.
                name.startsWith("mi") -> return MinWidthStyle.parser()
                //按下边框样式
                name.startsWith("press-b") -> {
                    when {
                        name.startsWith("press-border-w") -> return PressBorderWidthStyle.parser()
                        name.startsWith("press-border-c") -> return PressBorderColorStyle.parser()
                        name.startsWith("press-border-r") -> return PressBorderRadiusStyle.parser()
                    }
                }
                name.startsWith("press-a") -> return PressAlphaStyle.parser()
                name.startsWith("text-sh") -> return TextShadowStyle.parser()
                name.startsWith("start-co") -> return StartColorStyle.parser()
                name.startsWith("end-co") -> return EndColorStyle.parser()
                name.startsWith("center-x") -> return GradientCenterX.parser()
                name.startsWith("center-y") -> return GradientCenterYStyle.parser()
                name.startsWith("gradient-a") -> return GradientAngle.parser()
                name.startsWith("border-start") -> return BorderStartColorStyle.parser()
                name.startsWith("border-end") -> return BorderEndColor.parser()
                name.startsWith("border-gradi") -> return BorderGradientAngle.parser()
                name.startsWith("text-gradi") -> return TextGradientStyle.parser()
            }
            return null
        }

        /**
         * Exact matches only, with these literal spellings: underscores in 'min_height' and
         * 'max_height', and a hyphen in 'over-flow'. A differently spelled name moves on to the
         * prefix and full-name lookups.
         */
        private fun findFlexParser(name: String): StyleParser<out AbsStyle<*>>? {
            var result: StyleParser<out AbsStyle<*>>? = null
            when (name) {
                //Display
                "display" -> result = DisplayStyle.parser()
                //Flex Basis
                "basis" -> result = FlexBasisStyle.parser()
                //Flex Direction
                "direction" -> result = FlexDirectionStyle.parser()
                //Grow
                "grow" -> result = FlexGrowStyle.parser()
                //AlignItems
                "align-items" -> result = AlignItemsStyle.parser()
                // AlignSelf
                "align-self" -> result = AlignSelfStyle.parser()
                "aspect-ratio" -> result = AspectRatioStyle.parser()
                //AlignContent
                "align-content" -> result = FlexAlignContentStyle.parser()
                //justify
                "justify-content" -> result = JustifyStyle.parser()
                "min_height" -> result = FlexMinHeightStyle.parser()
                "max_height" -> result = MaxHeightStyle.parser()
                "over-flow" -> result = OverflowStyle.parser()
                "position-type" -> result = FlexPositionTypeStyle.parser()
                "position-left" -> result = FlexLeftStyle.parser()
                "position-top" -> result = FlexTopStyle.parser()
                "position-right" -> result = FlexRightStyle.parser()
                "position-bottom" -> result = FlexBottomStyle.parser()
                "order" -> result = FlexOrderStyle.parser()
                "shrink" -> result = FlexShrinkStyle.parser()
                "wrap" -> result = FlexWrapStyle.parser()
            }
            return result
        }

    }

    /**
     * Returns null when either string is empty or no parser is found. Otherwise it returns
     * whatever the parser produced, even a null or invalid style. Parser exceptions are caught and
     * wrapped, with a CssParserInfo built from theme, styleSet, name and map, into a
     * CssParserException that is logged here rather than thrown. Unknown names are logged at info
     * and warn level only.
     */
    @Throws(CssParserException::class)
    fun parseWithTheme(theme: Theme?, styleSet: StyleSet?, propertyName: String, cssValueText: String, map: Map<String, *>?): AbsStyle<*>? {
        var style: AbsStyle<*>? = null
        // TextUtils.isEmpty treats null and "" alike. Both strings must be non-empty, or nothing
        // is looked up or logged.
        if (!TextUtils.isEmpty(propertyName) && !TextUtils.isEmpty(cssValueText)) {
            var e: Exception? = null
            val parser = findParser(propertyName)
            // Null when no theme is given, as from parse(); StyleParser.parseContent then parses
            // without a provider.
            val providerRegistry = theme?.getProviderRegistry()
            if (parser != null) {
                try {
                    style = parser.parseContent(styleSet, providerRegistry, propertyName, cssValueText)
                } catch (exception: Exception) {
                    // Kept so that it becomes the cause of the reported exception; style stays
                    // null in this case.
                    e = exception
                }
                // Covers both a thrown exception and a parser that returned a style whose valid()
                // is false. A non-null invalid style adds its own toString to the message, and a
                // null one adds ' attribute:null'.
                if (style == null || !style!!.valid()) {
                    val parserInfo = createInfo(theme, styleSet, propertyName, map)
                    val cssParserException = CssParserException("$parserInfo${ if (style != null) "$style" else " attribute:null"}", e)
                    cssParserException.cssParserInfo = parserInfo
                    // Example: in a debug build the first failure goes to ModuleLogger and clears
                    // the flag, and the second goes to Logger.error. With debug off the condition
                    // is always true, so ModuleLogger receives every failure.
                    if (errorReported || !DebugConfig.isDebug()) {
                        errorReported = false
                        ModuleLogger.instance.logError("Res_CssStyleParser", cssParserException)
                    } else {
                        Logger.error("CssStyleParser error", cssParserException)
                    }
                }
            } else {
                // The info record holds the name and context but not the value; the value text
                // appears only in the warning line below.
                ModuleLogger.instance.logInfo("Res_CssStyleParser", createInfo(theme, styleSet, propertyName, map))
                Logger.warn("Res_CssStyleParser", "Worning: unknow css ", propertyName, "  value:", cssValueText)
            }
        }
        return style
    }

    @Throws(CssParserException::class)
    fun parse(propertyName: String, cssValueText: String): AbsStyle<*>? {
        // Entry point with no theme, style set or context map, so no provider registry is
        // consulted and no style is applied to a set.
        return parseWithTheme(null, null, propertyName, cssValueText, null)
    }

    private fun createInfo(theme: Theme?, styleSet: StyleSet?, key: String, map: Map<String, *>?): CssParserInfo {
        return CssParserInfo(styleSet, theme, key, map)
    }

    @Keep
    class CssParserException(s: String, cause: Throwable? = null) : RuntimeException(s, cause) {
        /**
         * Set by parseWithTheme right after construction, so whoever receives the logged exception
         * can read the structured context. It is null if the exception is created without that
         * step.
         */
        var cssParserInfo: CssParserInfo? = null
    }

    @Keep
    data class CssParserInfo(val styleSet: StyleSet?, val theme: Theme?, val key: String, val content: Map<String, *>?) {
        /**
         * Replaces the generated data-class toString to list theme last. equals and hashCode
         * remain the generated ones over all four constructor properties.
         */
        override fun toString(): String {
            return "CssParserInfo(styleSet=$styleSet, key='$key', content=$content, theme=$theme) "
        }

        /**
         * Recomputed from theme on every read and null when there is no theme. It is not a
         * constructor property, so it takes no part in equals or hashCode.
         */
        val themeName: String?
            get() = theme?.getName()

        val themeVersion: String?
            get() = theme?.getVersion()
    }

}
