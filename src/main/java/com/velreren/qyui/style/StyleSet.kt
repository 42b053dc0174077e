/*
 * Holds one named style rule as a bag of optional typed attributes (size, text, background,
 * border, press, shadow and flex settings) that are filled in lazily from an attached
 * StyleSetContext. Every attribute getter, plus id and version, first calls checkContextInit, so
 * the first read of any of them runs the context's parseAll once; assigning a new context clears
 * that guard so the next read parses again. Setters for background, gradient, border, press-border
 * and shadow values also raise a sticky hasBackground flag. The visible name combines the raw name
 * with an optional theme name, and onChange records a timestamp whenever the provider notifies
 * this marker.
 */
package com.velreren.qyui.style

import android.os.SystemClock
import android.text.TextUtils
import androidx.annotation.Keep
import com.velreren.qyui.exec.Marker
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
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable

/**
 * Kept from removal during code shrinking; as a Marker of StyleProviderApi it is told of provider
 * changes through onChange, and it is Serializable and Cloneable so whole style sets can be
 * written out or copied.
 */
@Keep
class StyleSet : Marker<StyleProviderApi>, Serializable, Cloneable {
    /**
     * Raw rule name without any theme suffix; callers read the combined form through getName or
     * cssName.
     */
    private var name: String = ""

    /**
     * A null or empty theme means the set is not bound to a theme, which both getName and
     * isFixedTheme test through TextUtils.isEmpty.
     */
    var themeName: String? = null
        private set
    /**
     * Zero until the first onChange call, then the uptime in milliseconds of the most recent
     * change, so two changes within the same millisecond leave the same value.
     */
    var changeId: Long = 0
        private set
    /**
     * Only ever set to true, never back to false, so it records that some background-related
     * setter ran, even one given null.
     */
    private var hasBackground = false
    /**
     * Guard for checkContextInit; true once a parse has been attempted for the current context.
     */
    private var hasInitVisitContext = false
    private var cssText: String? = null
    /**
     * Internal so only this module attaches a context; the custom setter makes any newly attached
     * context be parsed on the next attribute read.
     */
    internal var styleSetContext: StyleSetContext? = null
        set(styleSetContext) {
            // Cleared before the new context is stored, so a set that was already parsed against
            // an older context, or against none, parses again against this one.
            hasInitVisitContext = false
            field = styleSetContext
        }

    constructor()

    constructor(name: String) {
        this.name = name
    }

    /**
     * A non-empty themeName here makes getName append the theme suffix and isFixedTheme return
     * true for this set.
     */
    constructor(name: String, themeName: String?) {
        this.name = name
        this.themeName = themeName
    }

    /**
     * Object.clone makes a shallow copy: the copy shares the same styleSetContext and every
     * attribute object with the original, and inherits its hasInitVisitContext and hasBackground
     * flags, so a copy of an already-parsed set does not parse again.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): StyleSet {
        return super.clone() as StyleSet
    }

    /**
     * Renames only the copy; themeName is kept, so cloning a set themed "dark" with "card" gives a
     * copy whose getName is "card:themeName_dark".
     */
    @Throws(CloneNotSupportedException::class)
    fun clone(cssName: String): StyleSet {
        return clone().also { it.name = cssName }
    }

    /**
     * Reading id, like reading version or any attribute, triggers the one-time parse; assigning it
     * does not.
     */
    var id: Int = 0
        get() {
            checkContextInit()
            return field
        }

    var version: Int = 0
        get() {
            checkContextInit()
            return field
        }

    // Lets the context fill in the styles once, on first access.
    private fun checkContextInit() {
        // Returns at once after the first call until a new context is assigned, so the many
        // getters cost only a flag check.
        if (hasInitVisitContext)
            return

        // The flag is raised before parseAll runs, so any getter reached again during parsing
        // returns the field directly instead of recursing, and a parseAll that throws is not
        // retried on later reads.
        hasInitVisitContext = true
            // With no context attached nothing is parsed, but the flag stays set until a context
            // is assigned.
            styleSetContext?.parseAll()
    }

    /**
     * Public way to force the lazy parse up front, for example before handing the set to code that
     * reads fields in bulk.
     */
    fun checkInit() {
        checkContextInit()
    }

    /**
     * Every attribute below follows the same pattern: the getter runs the one-time parse before
     * returning the field, and null means the attribute is not set for this rule.
     */
    var width: WidthStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var height: HeightStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexMaxHeight: MaxHeightStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexMinHeight: FlexMinHeightStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var maxWidth: MaxWidthStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var minWidth: MinWidthStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var padding: PaddingStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var touchPadding: TouchPaddingStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var margin: MarginStyle? = null
        get() {
            checkContextInit()
            return field
        }
    /**
     * Each attribute with a custom setter in this pattern marks the set as having a background
     * before storing the value, so hasBackground turns true even when the value assigned is null.
     */
    var backgroundColor: BackgroundColorStyle? = null
        get() {
            checkContextInit()
            return field
        }
        set(backgroundColor) {
            hasBackground = true
            field = backgroundColor
        }
    /**
     * Unlike backgroundPressedColor, assigning this does not touch hasBackground.
     */
    var pressedColor: PressedColorStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var backgroundPressedColor: BackgroundPressedColorStyle? = null
        get() {
            checkContextInit()
            return field
        }
        set(backgroundPressedColor) {
            hasBackground = true
            field = backgroundPressedColor
        }
    var backgroundPressedRippleColor: BackgroundPressedRippleColorStyle? = null
        get() {
            checkContextInit()
            return field
        }
        set(backgroundPressedRippleColor) {
            hasBackground = true
            field = backgroundPressedRippleColor
        }
    /**
     * Unlike backgroundSelectedColor, assigning this does not touch hasBackground.
     */
    var selectedColor: SelectedColorStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var backgroundSelectedColor: BackgroundSelectedColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(backgroundSelectedColor) {
            hasBackground = true
            field = backgroundSelectedColor
        }
    var pressAlpha: PressAlphaStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var fontSize: FontSize? = null
        get() {
            checkContextInit()
            return field
        }
    var fontFamily: FontFamily? = null
        get() {
            checkContextInit()
            return field
        }
    var fontWeight: FontWeight? = null
        get() {
            checkContextInit()
            return field
        }
    var fontStyle: FontStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var fontColor: FontColor? = null
        get() {
            checkContextInit()
            return field
        }
    var color: ColorStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var textAlign: TextAlignStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var includeFontPadding: IncludeFontPaddingStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var textDecoration: TextDecorationStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var textLines: TextLinesStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var textLineSpace: TextLineSpaceStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var textMaxLines: TextMaxLinesStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var textShadow: TextShadowStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var innerAlign: InnerAlignStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var align: AlignStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var textGradient: TextGradientStyle? = null
        get() {
            checkContextInit()
            return field
        }

    var imageScaleType: ImageScaleTypeStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var videoScaleType: VideoScaleTypeStyle? = null
        get() {
            checkContextInit()
            return field
        }
    // --------- gradient ---------
    var backgroundGradient: BackgroundGradientStyle? = null
        get() {
            checkContextInit()
            return field
        }
        set(backgroundGradient) {
            hasBackground = true
            field = backgroundGradient
        }
    /**
     * Gradient start and end colours count as background content, while the gradient centre and
     * angle attributes that follow do not mark it.
     */
    var startColor: StartColorStyle? = null
        get() {
            checkContextInit()
            return field
        }
        set(startColor) {
            hasBackground = true
            field = startColor
        }
    var endColor: EndColorStyle? = null
        get() {
            checkContextInit()
            return field
        }
        set(endColor) {
            hasBackground = true
            field = endColor
        }
    /**
     * No custom setter, so a gradient centre alone leaves hasBackground unchanged.
     */
    var gradientCenterX: GradientCenterX? = null
        get() {
            checkContextInit()
            return field
        }
    var gradientCenterY: GradientCenterYStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var gradientAngle: GradientAngle? = null
        get() {
            checkContextInit()
            return field
        }
    var borderStartColor: BorderStartColorStyle? = null
        get() {
            checkContextInit()
            return field
        }
        set(borderStartColor) {
            hasBackground = true
            field = borderStartColor
        }
    var borderEndColor: BorderEndColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(borderEndColor) {
            hasBackground = true
            field = borderEndColor
        }
    /**
     * The border gradient angle, unlike the border start and end colours, does not mark the set as
     * having a background.
     */
    var borderGradientAngle: BorderGradientAngle? = null
        get() {
            checkContextInit()
            return field
        }
    // --------- border ---------
    var borderLine: BorderLine? = null
        get() {
            checkContextInit()
            return field
        }
        private set
    /**
     * Radius, width and colour of the border all raise hasBackground, so a border-only rule still
     * reports a background.
     */
    var borderRadius: BorderRadiusStyle? = null
        get() {
            checkContextInit()
            return field
        }
        set(borderRadius) {
            hasBackground = true
            field = borderRadius
        }
    var borderWidth: BorderWidthStyle? = null
        get() {
            checkContextInit()
            return field
        }
        set(borderWidth) {
            hasBackground = true
            field = borderWidth
        }
    var borderColor: BorderColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(borderColor) {
            hasBackground = true
            field = borderColor
        }
    // --------- Press ---------
    var pressBorderRadius: PressBorderRadiusStyle? = null
        get() {
            checkContextInit()
            return field
        }
        set(pressBorderRadius) {
            hasBackground = true
            field = pressBorderRadius
        }
    var pressBorderWidth: PressBorderWidthStyle? = null
        get() {
            checkContextInit()
            return field
        }
        set(pressBorderWidth) {
            hasBackground = true
            field = pressBorderWidth
        }
    var pressBorderColor: PressBorderColorStyle? = null
        get() {
            checkContextInit()
            return field
        }
        set(pressBorderColor) {
            hasBackground = true
            field = pressBorderColor
        }
    // --------- shadow ---------
    var backgroundShadow: BackgroundShadow? = null
        get() {
            checkContextInit()
            return field
        }
        set(shadow) {
            hasBackground = true
            field = shadow
        }
    /**
     * Shadow padding has no custom setter, so it does not mark a background the way
     * backgroundShadow does.
     */
    var shadowPadding: ShadowPaddingStyle? = null
        get() {
            checkContextInit()
            return field
        }

    // --------- flex kit ---------
    var flexAlignContent: FlexAlignContentStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexAlignItem: AlignItemsStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexAlignSelf: AlignSelfStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexDirectionStyle: FlexDirectionStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexDisplayStyle: DisplayStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexJustifyContentStyle: JustifyStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexOverFlowStyle: OverflowStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexPositionType: FlexPositionTypeStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexWrapStyle: FlexWrapStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexGrowStyle: FlexGrowStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexAspectRatioStyle: AspectRatioStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexOrderStyle: FlexOrderStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexShrinkStyle: FlexShrinkStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexPositionTop: FlexTopStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexPositionLeft: FlexLeftStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexPositionRight: FlexRightStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexPositionBottom: FlexBottomStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexBasisStyle: FlexBasisStyle? = null
        get() {
            checkContextInit()
            return field
        }

    /**
     * Read straight from the context without triggering the parse; zero when no context is
     * attached.
     */
    val styleCount: Int
        get() = styleSetContext?.styleCount ?: 0

    /**
     * Also bypasses the parse guard and is null without a context.
     */
    val styleSetMap: Map<String, Any>?
        get() = styleSetContext?.styleMap

    /**
     * Zero when no context is attached; otherwise whatever timestamp the context holds,
     * independent of changeId.
     */
    val timeStamp: Long
        get() = styleSetContext?.timestamp ?: 0

    /**
     * Delegates to getName, so the Marker name already carries the theme suffix when a theme is
     * set.
     */
    override val cssName: String
        get() = getName()

    /**
     * With name "card" and themeName null or empty this returns "card"; with themeName "dark" it
     * returns "card:themeName_dark".
     */
    fun getName(): String {
        return ThemedNameFormatter.formatName(name, themeName)
    }

    /**
     * Produced from the attached context's JSON form rather than kept as text, and null when no
     * context is attached.
     */
    fun getCssText(): String? {
        return styleSetContext?.toJsonString()
    }

    fun setCssText(cssText: String?) {
        this.cssText = cssText
    }

    /**
     * Reflects only setter calls; values placed in the fields by any other means do not raise the
     * flag.
     */
    fun hasBackground(): Boolean {
        return hasBackground
    }

    /**
     * Ignores which provider changed and only stamps the time, so observers can compare changeId
     * values to see whether a change happened since they last looked.
     */
    override fun onChange(t: StyleProviderApi) {
        changeId = SystemClock.uptimeMillis()
    }

    /**
     * True for any non-null, non-empty theme name, the same test getName uses to decide whether to
     * add the suffix.
     */
    val isFixedTheme: Boolean
        get() = !TextUtils.isEmpty(themeName)

    /**
     * Single place that builds the themed name, so getName and any other internal callers agree on
     * the "name:themeName_theme" form.
     */
    internal object ThemedNameFormatter {
        fun formatName(name: String, themeName: String?): String {
            return if (TextUtils.isEmpty(themeName)) {
                name
            } else "$name:themeName_$themeName"
        }
    }

    companion object {
        /**
         * Fixed so serialized sets are matched by this value rather than one computed from the
         * class shape; changing it makes streams written earlier unreadable.
         */
        private const val serialVersionUID = 1L
    }
}
