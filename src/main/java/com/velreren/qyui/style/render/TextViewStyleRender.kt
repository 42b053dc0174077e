/*
 * Applies the text parts of a resolved StyleSet to a TextView, by default after the base view
 * renderer has applied the generic view styles. render hands the style set to renderStyleSet,
 * which reads the text attributes once and then calls the apply methods in a fixed order, because
 * some of them read what an earlier one left on the view, such as the typeface. The text gradient
 * is deferred to a posted runnable that measures the view before it builds a shader. Bold and
 * italic typefaces built from the theme's default font weight are cached in the companion and
 * shared by all instances.
 */
package com.velreren.qyui.style.render

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.velreren.qyui.R
import com.velreren.qyui.config.DebugConfig
import com.velreren.qyui.style.GlobalStyleConfig
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.attribute.AlignStyle
import com.velreren.qyui.style.attribute.ColorStyle
import com.velreren.qyui.style.attribute.FontFamily
import com.velreren.qyui.style.attribute.FontSize
import com.velreren.qyui.style.attribute.FontStyle
import com.velreren.qyui.style.attribute.FontWeight
import com.velreren.qyui.style.attribute.IncludeFontPaddingStyle
import com.velreren.qyui.style.attribute.MaxWidthStyle
import com.velreren.qyui.style.attribute.MinWidthStyle
import com.velreren.qyui.style.attribute.TextDecorationStyle
import com.velreren.qyui.style.attribute.TextGradientStyle
import com.velreren.qyui.style.attribute.TextLineSpaceStyle
import com.velreren.qyui.style.attribute.TextLinesStyle
import com.velreren.qyui.style.attribute.TextMaxLinesStyle
import com.velreren.qyui.style.attribute.TextShadowStyle
import com.velreren.qyui.style.font.TypefaceCache
import com.velreren.qyui.style.theme.Theme
import com.velreren.qyui.style.unit.Alignment
import com.velreren.qyui.style.unit.Sizing.SizeUnit
import com.velreren.qyui.style.unit.TextDecoration
import com.velreren.qyui.util.Logger
import com.velreren.qyui.util.StringUtils

class TextViewStyleRender<V : TextView> : ViewStyleRender<V>() {

    /**
     * 为true时跳过基类的渲染
     */
    var skipBaseRender = false

    /**
     * Base view styles go first, so the text styles applied afterwards win wherever both set the
     * same view property; with skipBaseRender set, only the text styles are applied.
     */
    override fun render(v: V, renderParams: RenderParams) {
        if (!skipBaseRender) {
            super.render(v, renderParams)
        }
        renderStyleSet(v, renderParams.styleSet)
    }

    /**
     * 渲染自定义样式集
     *
     * @param styleSet CSSStyleSet
     */
    protected fun renderStyleSet(v: V, styleSet: StyleSet) {
        val fontSize: FontSize? = styleSet.getFontSize()
        val fontFamily: FontFamily? = styleSet.getFontFamily()
        val textMaxLines = styleSet.getTextMaxLines()
        val textLines = styleSet.getTextLines()
        val textLineSpace = styleSet.getTextLineSpace()
        val textAlign = styleSet.getTextAlign()
        val innerAlign = styleSet.getInnerAlign()
        val fontWeight = styleSet.getFontWeight()
        val fontStyle = styleSet.getFontStyle()
        val textDecoration = styleSet.getTextDecoration()
        val includeFontPadding = styleSet.getIncludeFontPadding()
        val minWidth = styleSet.getMinWidth()
        val maxWidth = styleSet.getMaxWidth()
        val textShadow = styleSet.getTextShadow()
        val textGradient = styleSet.getTextGradient()

        // Font family must run before weight and style. It resets the typeface to Typeface.DEFAULT
        // unless the view is tagged to keep it, and applyFontWeightStyle swaps in the cached
        // theme-weight typeface only while the view still holds DEFAULT.
        applyFontSize(v!!, fontSize)
        applyFontFamily(v, fontFamily)
        applyFontWeightStyle(v, fontWeight, fontStyle)
        applyTextMaxLines(v, textMaxLines)
        // Runs after the max-lines step: TextView.setLines fixes both the minimum and the maximum
        // line count, so a positive text-lines value replaces any max lines set just before.
        applyTextLines(v, textLines)
        applyTextLineSpace(v, textLineSpace)
        // textAlign takes precedence; innerAlign is used only when textAlign is absent.
        applyAlignStyle(v, if (textAlign != null) textAlign else innerAlign)
        applyColors(v, styleSet)
        applyTextDecoration(v, textDecoration)
        // Posted so it runs after this pass, when the text and size set above are used to measure
        // the view; a null gradient clears any earlier shader from the paint.
        applyTextGradient(v, textGradient)
        applyIncludeFontPadding(v, includeFontPadding)
        applyMaxWidth(v, maxWidth)
        renderMinWidth(v, minWidth)
        applyTextShadow(v, textShadow)
        // In debug mode most of the styles read above are recorded against the style set's CSS
        // name, if the view has a render recorder.
        if (DebugConfig.isDebug()) {
            val renderRecord = RenderRecordUtil.getRecorder(v!!)
            renderRecord?.addDebugStyle(styleSet.getCssName(), textShadow)
            renderRecord?.addDebugStyle(styleSet.getCssName(), fontSize)
            renderRecord?.addDebugStyle(styleSet.getCssName(), fontFamily)
            renderRecord?.addDebugStyle(styleSet.getCssName(), textLines)
            renderRecord?.addDebugStyle(styleSet.getCssName(), textMaxLines)
            renderRecord?.addDebugStyle(styleSet.getCssName(), textLineSpace)
            renderRecord?.addDebugStyle(styleSet.getCssName(), textAlign)
            renderRecord?.addDebugStyle(styleSet.getCssName(), innerAlign)
            renderRecord?.addDebugStyle(styleSet.getCssName(), fontWeight)
            renderRecord?.addDebugStyle(styleSet.getCssName(), fontStyle)
            renderRecord?.addDebugStyle(styleSet.getCssName(), textDecoration)
            renderRecord?.addDebugStyle(styleSet.getCssName(), minWidth)
            renderRecord?.addDebugStyle(styleSet.getCssName(), maxWidth)
        }
    }

    /**
     * Every render posts its own runnable; queued runnables run in order, so the style from the
     * last render is the one left on the paint.
     */
    private fun applyTextGradient(v: V, textGradientStyle: TextGradientStyle?) {
        val runnable = GradientTextRunnable(textGradientStyle, v)
        v!!.post(runnable)
    }

    /**
     * A null style leaves any earlier shadow in place. Exceptions from the style getters or from
     * setShadowLayer are rethrown in debug mode and only logged otherwise.
     */
    private fun applyTextShadow(textView: TextView?, style: TextShadowStyle?) {
        try {
            if (style != null) {
                textView!!.setShadowLayer(
                    style.getShadowLayerRadius(),
                    style.getShadowLayerDx(),
                    style.getShadowLayerDy(),
                    style.getShadowLayerColor()
                )
            }
        } catch (e: Exception) {
            if (DebugConfig.isDebug()) {
                throw e
            } else {
                Logger.e(TAG, e)
            }
        }
    }

    /**
     * Any attribute above 0 turns font padding on, and 0 or a negative value turns it off; a null
     * style keeps the current setting.
     */
    private fun applyIncludeFontPadding(textView: TextView?, style: IncludeFontPaddingStyle?) {
        if (style != null) {
            textView!!.setIncludeFontPadding(style.getAttribute() > 0)
        }
    }

    /**
     * Unless the view carries the ignore-reset tag with value "1", the typeface is reset to
     * Typeface.DEFAULT on every render, so a family removed from the style set does not linger.
     * The path is loaded through TypefaceCache. On an empty path, a load exception outside debug
     * mode, or a null result, the view keeps the reset typeface.
     */
    private fun applyFontFamily(textView: TextView?, style: FontFamily?) {
        if ("1" != textView!!.getTag(R.id.view_tag_ignore_reset_font_family)?.toString()) {
            textView.setTypeface(Typeface.DEFAULT)
        }
        if (style != null) {
            val typefacePath = style.getAttribute()
            if (!StringUtils.isEmpty(typefacePath)) {
                var typeface: Typeface? = null
                try {
                    typeface = TypefaceCache.loadTypeface(
                        DebugConfig.getContext(),
                        typefacePath
                    )
                } catch (e: Exception) {
                    if (GlobalStyleConfig.Companion.isDebug) {
                        throw e
                    } else {
                        Logger.e(TAG, e)
                    }
                }
                if (typeface != null) {
                    textView.setTypeface(typeface)
                }
            }
        }
    }

    /**
     * fontColor wins over color. Without either, the text color is left untouched, even if pressed
     * or selected colors are set.
     */
    private fun applyColors(v: TextView?, styleSet: StyleSet) {
        val pressedColor = styleSet.getPressedColor()
        val selectedColor = styleSet.getSelectedColor()
        var colorStyle: ColorStyle? = null

        // fontColor属性优先
        colorStyle = if (styleSet.getFontColor() != null) {
            styleSet.getFontColor()
        } else {
            styleSet.getColor()
        }
        if (colorStyle != null) {
            applyTextColors(v, colorStyle, pressedColor, selectedColor)
        }
    }

    /**
     * The size is applied in raw pixels, so the view does no sp scaling of its own.
     */
    private fun applyFontSize(textView: TextView, fontSize: FontSize?) {
        if (fontSize != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.getAttribute().getSize())
        }
    }

    private fun applyFontColor(textView: TextView, fontColor: ColorStyle) {
        textView.setTextColor(fontColor.getAttribute())
    }

    /**
     * A positive value turns on end ellipsizing. For exactly 1 the view is made single-line. For
     * more, the view is made multi-line first, because setSingleLine(false) resets the line limit,
     * which setMaxLines then sets. Zero or a negative value lifts the limit to Int.MAX_VALUE but
     * leaves ellipsize and single-line mode as they were.
     */
    private fun applyTextMaxLines(textView: TextView, maxLinesStyle: TextMaxLinesStyle?) {
        if (maxLinesStyle != null) {
            val maxLines = maxLinesStyle.getAttribute()
            if (maxLines > 0) {
                textView.setEllipsize(TextUtils.TruncateAt.END)
                if (maxLines == 1) {
                    textView.setMaxLines(maxLines)
                    textView.setSingleLine()
                } else {
                    textView.setSingleLine(false)
                    textView.setMaxLines(maxLines)
                }
            } else {
                textView.setMaxLines(Int.MAX_VALUE)
            }
        }
    }

    /**
     * Only positive counts are applied; 0 or less keeps whatever line count the view already had.
     */
    private fun applyTextLines(textView: TextView, textLinesStyle: TextLinesStyle?) {
        if (textLinesStyle != null) {
            val attribute = textLinesStyle.getAttribute()
            if (attribute > 0) {
                textView.setLines(attribute)
            }
        }
    }

    /**
     * The size is added as extra spacing between lines, in pixels, with the spacing multiplier
     * fixed at 1.0.
     */
    private fun applyTextLineSpace(textView: TextView, textLineSpaceStyle: TextLineSpaceStyle?) {
        if (textLineSpaceStyle != null) {
            textView.setLineSpacing(textLineSpaceStyle.getAttribute().getSize(), 1.0f)
        }
    }

    /**
     * 设置字重和字体样式，字重为1时加粗，字体样式为2时同时倾斜
     *
     * @param fontStyle 字体样式
     */
    @SuppressLint("WrongConstant")
    private fun applyFontWeightStyle(textView: TextView, fontWeight: FontWeight?, fontStyle: FontStyle?) {
        // -1 marks an absent style. Only weight 1 has an effect; any other weight skips the bold
        // branch and also ignores fontStyle, since the style-only path runs only when the weight
        // is absent. Example: weight 1 and style 2, on API 28+ with a positive theme weight and a
        // DEFAULT typeface, give the cached italic theme-weight typeface; otherwise the current
        // typeface is restyled BOLD_ITALIC.
        val weight = if (fontWeight != null) fontWeight.attribute else -1
        val intStyle: Int = if (fontStyle != null) fontStyle.attribute else -1

        if (weight != -1) {
            if (weight == 1) {
                if (intStyle == 2) {
                    if (loadItalicTypeface() != null
                        && textView.typeface == Typeface.DEFAULT
                    ) {
                        textView.setTypeface(loadItalicTypeface())
                    } else {
                        if (textView.typeface != null) {
                            textView.setTypeface(textView.typeface, Typeface.BOLD_ITALIC)
                        } else {
                            textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC)
                        }
                    }
                } else {
                    if (loadDefaultTypeface() != null
                        && textView.typeface == Typeface.DEFAULT
                    ) {
                        textView.setTypeface(loadDefaultTypeface())
                    } else {
                        if (textView.typeface != null) {
                            textView.setTypeface(textView.typeface, Typeface.BOLD)
                        } else {
                            textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                        }
                    }
                }
            }
        } else {
            // With no weight, fontStyle is passed straight through as the Typeface style constant,
            // so 2 applies ITALIC to the current typeface.
            if (intStyle != -1) {
                if (textView.typeface != null) {
                    textView.setTypeface(textView.typeface, intStyle)
                } else {
                    textView.setTypeface(Typeface.DEFAULT, intStyle)
                }
            }
        }
    }

    /**
     * With no pressed or selected color, the plain color is set. Otherwise a ColorStateList is
     * built from the three colors and set, unless it comes back null, in which case the text color
     * is left unchanged.
     */
    private fun applyTextColors(v: TextView?, color: ColorStyle?, pressedColor: ColorStyle?, selectedColor: ColorStyle?) {
        if (pressedColor == null && selectedColor == null) {
            applyFontColor(v!!, color!!)
        } else {
            val colorStateList: ColorStateList? = colorStateList(color, pressedColor, selectedColor)
            if (colorStateList != null) {
                v!!.setTextColor(colorStateList)
            }
        }
    }

    /**
     * CENTER centers both axes, LEFT and RIGHT also center vertically, and TOP or BOTTOM replace
     * the gravity entirely, dropping any horizontal part. Other alignments and a null style leave
     * the gravity unchanged.
     */
    protected override fun onAlignStyle(view: V, align: AlignStyle?) {
        if (align != null) {
            val attribute = align.getAttribute()
            if (attribute === Alignment.CENTER) {
                view.gravity = Gravity.CENTER
            } else if (attribute === Alignment.LEFT) {
                view.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            } else if (attribute === Alignment.RIGHT) {
                view.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            } else if (attribute === Alignment.TOP) {
                view.gravity = Gravity.TOP
            } else if (attribute === Alignment.BOTTOM) {
                view.gravity = Gravity.BOTTOM
            }
        }
    }

    private fun applyAlignStyle(view: V, align: AlignStyle?) {
        onAlignStyle(view, align)
    }

    /**
     * A null style clears both underline and strike-through on the paint. UNDERLINE and
     * THROUGHLINE only turn their own flag on and do not clear the other, so a view that was
     * struck through keeps the strike-through when switched to underline.
     */
    private fun applyTextDecoration(v: TextView?, textDecorationStyle: TextDecorationStyle?) {
        if (v == null) {
            return
        }
        if (textDecorationStyle == null) {
            val paint = v.paint
            if (paint != null) { // 去除删除线和下划线的属性
                if (paint.isUnderlineText) {
                    paint.isUnderlineText = false
                }
                if (paint.isStrikeThruText) {
                    paint.isStrikeThruText = false
                }
            }
        } else {
            val paint = v.paint
            if (paint != null) {
                val attribute = textDecorationStyle.getAttribute()
                if (attribute === TextDecoration.UNDERLINE) {
                    if (!paint.isUnderlineText) {
                        paint.isUnderlineText = true
                    }
                } else if (attribute === TextDecoration.THROUGHLINE) {
                    if (!paint.isStrikeThruText) {
                        paint.isStrikeThruText = true
                    }
                }
            }
        }
    }

    /**
     * EM sets a minimum width in ems and EXACT a minimum width in pixels. The float size is
     * truncated, so 12.7 becomes 12; other units are ignored.
     */
    protected override fun renderMinWidth(v: V, style: MinWidthStyle?) {
        if (style != null) {
            val size = style.getAttribute()
            val sizeUnit = size.getUnit()
            if (SizeUnit.EM == sizeUnit) {
                v!!.minEms = size.getSize().toInt()
            } else if (SizeUnit.EXACT == sizeUnit) {
                v!!.minWidth = size.getSize().toInt()
            }
        }
    }

    /**
     * Uses the same unit handling as renderMinWidth, applied to the maximum ems or the maximum
     * pixel width.
     */
    private fun applyMaxWidth(textView: TextView, style: MaxWidthStyle?) {
        if (style != null) {
            val size = style.getAttribute()
            val sizeUnit = size.getUnit()
            if (SizeUnit.EM == sizeUnit) {
                textView.maxEms = size.getSize().toInt()
            } else if (SizeUnit.EXACT == sizeUnit) {
                textView.maxWidth = size.getSize().toInt()
            }
        }
    }

    /**
     * Holds the style and the view until the posted message runs. A null gradient clears an
     * existing shader and redraws. Otherwise the view is measured to get its text width, the
     * height is taken as one line's ascent-to-descent span, and the angle picks the start and end
     * points.
     */
    private class GradientTextRunnable(private val gradient: TextGradientStyle?, private val view: TextView?) : Runnable {
        override fun run() {
            if (gradient == null && view != null && view.paint.shader != null) {
                view.paint.shader = null
                view.invalidate()
            }
            if (gradient != null) {
                // UNSPECIFIED in both directions gives the natural, unconstrained width of the
                // content rather than the current layout width.
                val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                view!!.measure(widthMeasureSpec, heightMeasureSpec)
                var width = view.measuredWidth
                val paint = view.paint
                val fontMetrics = paint.fontMetricsInt
                // ascent is negative, so this is one line's height: an ascent of -30 and a descent
                // of 8 give 38.
                var height = fontMetrics.descent - fontMetrics.ascent
                // 根据角度确定渐变的起止点
                var x0 = 0
                var y0 = 0
                var x1 = 0
                var y1 = 0
                // With y pointing down, 0 and any unlisted angle run left to right, 90 bottom to
                // top, 180 right to left and 270 top to bottom. Example: 45 with width 200 and
                // height 38 goes from (0,38) to (200,0), bottom-left to top-right.
                when (gradient.angle) {
                    45 -> {
                        x1 = width
                        y0 = height
                    }
                    90 -> y0 = height
                    135 -> {
                        x0 = width
                        y0 = height
                    }
                    180 -> x0 = width
                    225 -> {
                        x0 = width
                        y1 = height
                    }
                    270 -> y1 = height
                    315 -> {
                        x1 = width
                        y1 = height
                    }
                    else -> x1 = width
                }
                // Two colors with null positions spread evenly from start to end, and CLAMP
                // repeats the edge colors past the endpoints, so text beyond the single-line
                // height takes an end color at vertical angles.
                val shader = LinearGradient(
                    x0.toFloat(), y0.toFloat(), x1.toFloat(), y1.toFloat(),
                    intArrayOf(gradient.startColor, gradient.endColor), null, Shader.TileMode.CLAMP
                )
                view.paint.shader = shader
                view.invalidate()
            }
        }

    }

    companion object {
        /**
         * Static fields shared by every instance. Once created, a typeface is never rebuilt, so a
         * later change to the theme's default weight does not reach it.
         */
        private var defaultTypeface: Typeface? = null
        private var italicTypeface: Typeface? = null
        private val TAG = "TextViewStyleSetRender"

        /**
         * Requires API 28 for Typeface.create with a weight, plus a positive theme weight.
         * Otherwise it returns null, nothing is cached and the check repeats on each call, and the
         * caller falls back to applying BOLD or BOLD_ITALIC to the current typeface.
         */
        private fun loadDefaultTypeface(): Typeface? {
            if (defaultTypeface != null) {
                return defaultTypeface
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Theme.defaultFontWeight > 0) { // 主题配置了默认字重时才创建Typeface
                defaultTypeface = Typeface.create(
                    Typeface.DEFAULT,
                    Theme.defaultFontWeight,
                    false
                )
                return defaultTypeface
            }
            return null
        }

        /**
         * Works like loadDefaultTypeface, but with the italic flag set.
         */
        private fun loadItalicTypeface(): Typeface? {
            if (italicTypeface != null) {
                return italicTypeface
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Theme.defaultFontWeight > 0) { // 主题配置了默认字重时才创建Typeface
                italicTypeface = Typeface.create(
                    Typeface.DEFAULT,
                    Theme.defaultFontWeight,
                    true
                )
                return italicTypeface
            }
            return null
        }
    }
}
