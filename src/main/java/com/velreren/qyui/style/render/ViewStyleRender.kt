/*
 * Applies a parsed StyleSet to an Android View by writing LayoutParams, padding, minimum width and
 * a background drawable, and, through renderStyleSet, pushes flex properties onto the Yoga node of
 * views that hold one. Control enters at render(Any?, RenderParams?), passes through safeRender
 * into the protected render, and that method hands each aspect to the policy taken from the
 * params, passing this renderer along. The public apply* methods are thin wrappers that route to
 * the protected, overridable render*2 and hook methods. One LayoutParams object is mutated across
 * all steps and then assigned back to the view, so step order matters: margins are written before
 * width and height, because percentage sizes subtract margins.
 */
package com.velreren.qyui.style.render

import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.view.ViewGroup.MarginLayoutParams
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.facebook.yoga.YogaEdge
import com.velreren.qyui.debug.DebugConfig
import com.velreren.qyui.d.layout.YogaNodeHolder
import com.velreren.qyui.d.layout.YogaStyledView
import com.velreren.qyui.log.ModuleLogger
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.attribute.AlignStyle
import com.velreren.qyui.style.attribute.ColorStyle
import com.velreren.qyui.style.attribute.HeightStyle
import com.velreren.qyui.style.attribute.MarginStyle
import com.velreren.qyui.style.attribute.MinWidthStyle
import com.velreren.qyui.style.attribute.PaddingStyle
import com.velreren.qyui.style.attribute.WidthStyle
import com.velreren.qyui.style.unit.Alignment
import com.velreren.qyui.style.unit.Gradient
import com.velreren.qyui.style.unit.Sizing.SizeUnit
import com.velreren.qyui.util.ColorStateUtil

/**
 * Generic over the view type so subclasses can override the protected render*2 steps with typed
 * access; the renderer keeps no per-view state, only the shared drawable helper.
 */
open class ViewStyleRender<V : View> : Renderer<V> {
    /**
     * Receives every resolved background value from renderBackground2 in a single renderStyle
     * call; one instance serves every view this renderer styles.
     */
    val renderHelper = ViewDrawableRenderer()

    companion object {
        // Builds a color state list from up to three colors, and normal is required for any
        // non-null result. With all three present they are passed as given; normal plus pressed
        // repeats the pressed color in the third slot; normal plus selected repeats the selected
        // color in the second slot; normal alone yields a single-color list. Pressed or selected
        // without normal falls through to the final return, which yields null, as does the
        // all-null case.
        fun createColorStateList(normalColor: ColorStyle?,
                                 pressedColor: ColorStyle?,
                                 selectedColor: ColorStyle?): ColorStateList? {
            val stateList: ColorStateList? = null
            // Nothing to build, so there is no state list.
            if (normalColor == null && pressedColor == null && selectedColor == null) {
                return null
            }
            if (normalColor != null && pressedColor != null && selectedColor != null) {
                return ColorStateUtil.create(normalColor.attribute.toInt(),
                        pressedColor.attribute.toInt(),
                        selectedColor.attribute.toInt()
                )
            } else if (normalColor != null && pressedColor != null) {
                return ColorStateUtil.create(normalColor.attribute.toInt(),
                        pressedColor.attribute.toInt(),
                        pressedColor.attribute.toInt()
                )
            } else if (normalColor != null && selectedColor != null) {
                return ColorStateUtil.create(normalColor.attribute.toInt(),
                        selectedColor.attribute.toInt(),
                        selectedColor.attribute.toInt()
                )
            } else if (normalColor != null) {
                // A single color applies to every state, so no state table is needed.
                return ColorStateList.valueOf(normalColor.attribute.toInt())
            }
            return stateList
        }

        // Log tag used by safeRender when a render step throws.
        private var TAG = "ViewStyleSetRender"
    }

    /**
     * Untyped entry point: params must be non-null, and the view is cast unchecked to V before the
     * guarded render runs.
     */
    override fun render(v: Any?, params: RenderParams?) {
        safeRender(v as V, params!!)
    }

    /**
     * Keeps any throwable from reaching the caller: Exceptions are logged as errors, anything
     * else, such as an Error, is logged at info level, and the view keeps whatever the steps
     * before the failure already applied.
     */
    open fun safeRender(v: V, params: RenderParams) {
        try {
            // Resolves to the protected render(V, RenderParams) overload, not back to the Any?
            // entry, because v is typed V.
            render(v, params)
        } catch (e: Throwable) {
            if (e is Exception) {
                ModuleLogger.instance.logError(TAG, e)
            } else {
                ModuleLogger.instance.logInfo(TAG, e)
            }
        }
    }

    protected open fun render(v: V, params: RenderParams) {
        // A view not yet attached has no LayoutParams, so a fresh wrap-content MarginLayoutParams
        // is used and margin steps can still treat it as MarginLayoutParams. Width and height are
        // captured before any step so size changes can be detected later.
        val viewParams: LayoutParams = v.getLayoutParams() ?: MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        val oldWidth = viewParams.width
        val oldHeight = viewParams.height
        // Yoga holders split on whether their parent is itself Yoga-styled. Inside a Yoga parent,
        // size, margins and min width are not rendered here, so only padding and flex properties
        // are applied directly.
        if (v is YogaNodeHolder) {
            val isYogaChild = v.parent is YogaStyledView
            if (!isYogaChild) {
                // Outside a Yoga parent the holder gets the same steps as a plain view plus
                // flexbox, with margins written first so later size steps see them.
                params.getPolicy().renderMargins(this, v, viewParams, params)
                params.getPolicy().renderFlexBox(this, v, viewParams, params)
                params.getPolicy().renderPadding(this, v, viewParams, params)
                params.getPolicy().renderMinWidth(this, v, viewParams, params)
                params.getPolicy().renderWidthAndHeight(this, v, viewParams, params)
            } else {
                if (v !is ViewGroup) {    //ViewGroup需要自动处理Padding，否则用户自行设置的Padding不生效
                    params.getPolicy().renderPadding(this, v, viewParams, params)
                }
                params.getPolicy().renderFlexBox(this, v, viewParams, params)
            }
            // Background and both align steps run for every Yoga holder, and the params are always
            // reassigned, whether or not anything changed.
            params.getPolicy().renderBackground(this, v, viewParams, params)
            params.getPolicy().renderViewAlign(this, v, viewParams, params)
            params.getPolicy().renderViewInnerAlign(this, v, viewParams, params)
            v.setLayoutParams(viewParams)
        } else {
            // For plain views the params are reassigned only when something affecting layout
            // changed, which avoids a relayout request on every render. Padding, min width and
            // background set view properties directly, so they don't count toward the flag.
            var needLayoutParams = false
            val isMarginChange = params.getPolicy().renderMargins(this, v, viewParams, params)
            needLayoutParams = isMarginChange
            params.getPolicy().renderPadding(this, v, viewParams, params)
            params.getPolicy().renderMinWidth(this, v, viewParams, params)
            params.getPolicy().renderWidthAndHeight(this, v, viewParams, params)
            params.getPolicy().renderBackground(this, v, viewParams, params)
            val isAlignChange = params.getPolicy().renderViewAlign(this, v, viewParams, params)
            needLayoutParams = needLayoutParams || isAlignChange
            // Size changes are found by comparing against the values captured before rendering;
            // for example, a width going from -2 (wrap) to 300 sets the flag even when margins and
            // align were unchanged.
            needLayoutParams = needLayoutParams || oldWidth != viewParams.width || oldHeight != viewParams.height
            // Inner align runs after the flag is final, so its changes to viewParams alone do not
            // trigger reassignment.
            params.getPolicy().renderViewInnerAlign(this, v, viewParams, params)
            if (needLayoutParams) {
                v.setLayoutParams(viewParams)
            }
        }
        // When debug is enabled, records the layout-related styles of this set under its css name;
        // a view without a recorder skips recording.
        if (DebugConfig.isEnabled()) {
            val styleSet = params.getStyleSet()
            val recorder = RenderRecordUtil.getRecorder(v)
            recorder?.addDebugStyle(styleSet.getCssName(), styleSet.getWidth())
            recorder?.addDebugStyle(styleSet.getCssName(), styleSet.getHeight())
            recorder?.addDebugStyle(styleSet.getCssName(), styleSet.getMargin())
            recorder?.addDebugStyle(styleSet.getCssName(), styleSet.getAlign())
            recorder?.addDebugStyle(styleSet.getCssName(), styleSet.getInnerAlign())
            recorder?.addDebugStyle(styleSet.getCssName(), styleSet.getIncludeFontPadding())
            recorder?.addDebugStyle(styleSet.getCssName(), styleSet.getMinWidth())
        }
    }

    /**
     * Public wrapper so a policy can reach the overridable min-width step.
     */
    fun applyMinWidth(view: V, minWidthStyle: MinWidthStyle?) {
        renderMinWidth2(view, minWidthStyle)
    }

    /**
     * Only an exact size is applied, truncated to Int; other units and a null style leave the
     * view's current minimum untouched.
     */
    protected open fun renderMinWidth2(view: V, minWidthStyle: MinWidthStyle?) {
        if (minWidthStyle != null) {
            val sizing = minWidthStyle.getAttribute()
            if (SizeUnit.EXACT == sizing.getUnit()) {
                view.setMinimumWidth(sizing.getSize().toInt())
            }
        }
    }

    /**
     * The default onAlignStyle is empty, so this does nothing unless a subclass overrides the
     * hook.
     */
    fun applyAlignStyle(view: V, align: AlignStyle?) {
        onAlignStyle(view, align)
    }

    /**
     * Entry for the Yoga path; it has no effect on views that are not Yoga holders or whose node
     * is null.
     */
    fun applyStyleSet(view: V, styleSet: StyleSet) {
        renderStyleSet(view, styleSet)
    }

    /**
     * Copies flex, margin, padding, position and size properties from the style set onto the
     * view's Yoga node. Each property is written only when both its style and its attribute are
     * non-null, so absent styles leave earlier node values in place. Order matters for aspect
     * ratio: the flex aspect ratio is set first and may be overwritten by a relative height, which
     * in turn may be overwritten by a relative width.
     */
    protected open fun renderStyleSet(v: V, styleSet: StyleSet) {
        if (v is YogaNodeHolder) {
            val node = (v as YogaNodeHolder).getYogaNode()
            if (null != node) {
                val alignStyle = styleSet.getFlexAlignSelf()
                alignStyle?.let { style ->
                    val alignment = style.getAttribute()
                    if (alignment != null) {
                        node.setAlignSelf(alignment)
                    }
                }
                val growStyle = styleSet.getFlexGrowStyle()
                growStyle?.let { style ->
                    val `val` = style.getAttribute()
                    if (`val` != null) {
                        node.setFlexGrow(`val`.toFloat())
                    }
                }
                val shrinkStyle = styleSet.getFlexShrinkStyle()
                shrinkStyle?.let { style ->
                    val `val` = style.getAttribute()
                    if (`val` != null) {
                        node.setFlexShrink(`val`.toFloat())
                    }
                }
                val displayStyle = styleSet.getFlexDisplayStyle()
                displayStyle?.let { style ->
                    val display = style.getAttribute()
                    if (display != null) {
                        node.setDisplay(display)
                    }
                }
                val aspectRatioStyle = styleSet.getFlexAspectRatioStyle()
                aspectRatioStyle?.let { style ->
                    val `val` = style.getAttribute()
                    if (`val` != null) {
                        node.setAspectRatio(`val`.toFloat())
                    }
                }
                val marginStyle = styleSet.getMargin()
                marginStyle?.let { marginStyle1 ->
                    val margin = marginStyle1.getAttribute()
                    if (margin != null) {
                        // Margins and padding are set on the four physical edges one by one,
                        // converted to Float; start and end edges are not touched.
                        node.setMargin(YogaEdge.TOP, margin.top.toFloat())
                        node.setMargin(YogaEdge.LEFT, margin.left.toFloat())
                        node.setMargin(YogaEdge.RIGHT, margin.right.toFloat())
                        node.setMargin(YogaEdge.BOTTOM, margin.bottom.toFloat())
                    }
                }
                val paddingStyle = styleSet.getPadding()
                paddingStyle?.let { style ->
                    val padding = style.getAttribute()
                    if (padding != null) {
                        node.setPadding(YogaEdge.TOP, padding.top.toFloat())
                        node.setPadding(YogaEdge.LEFT, padding.left.toFloat())
                        node.setPadding(YogaEdge.RIGHT, padding.right.toFloat())
                        node.setPadding(YogaEdge.BOTTOM, padding.bottom.toFloat())
                    }
                }

                // Position offsets are applied only when a position type style exists; without it,
                // the top, left, right and bottom styles are ignored.
                if (null != styleSet.getFlexPositionType()) {
                    val pType = styleSet.getFlexPositionType()
                    pType?.let { style ->
                        val yPType = style.getAttribute()
                        if (yPType != null) {
                            node.setPositionType(yPType)
                        }
                    }

                    //positionStyle
                    val top = styleSet.getFlexPositionTop()
                    if (top != null) {
                        val ts = top.getAttribute()
                        if (ts != null) {
                            // The plain size is passed, so offsets are set as absolute values,
                            // never as percentages.
                            node.setPosition(YogaEdge.TOP, ts.getSize())
                        }
                    }
                    val left = styleSet.getFlexPositionLeft()
                    if (left != null) {
                        val ts = left.getAttribute()
                        if (ts != null) {
                            node.setPosition(YogaEdge.LEFT, ts.getSize())
                        }
                    }
                    val right = styleSet.getFlexPositionRight()
                    if (right != null) {
                        val ts = right.getAttribute()
                        if (ts != null) {
                            node.setPosition(YogaEdge.RIGHT, ts.getSize())
                        }
                    }
                    val bottom = styleSet.getFlexPositionBottom()
                    if (bottom != null) {
                        val ts = bottom.getAttribute()
                        if (ts != null) {
                            node.setPosition(YogaEdge.BOTTOM, ts.getSize())
                        }
                    }
                }
                val minWidthStyle = styleSet.getMinWidth()
                minWidthStyle?.let { style ->
                    val sizing = style.getAttribute()
                    if (sizing != null) {
                        val unit = sizing.unit
                        when (unit) {
                            // Percent units pass originalSize to Yoga's percent setter instead of
                            // size; units other than PERCENT and EXACT are ignored for the min and
                            // max bounds.
                            SizeUnit.PERCENT -> node.setMinWidthPercent(sizing.originalSize)
                            SizeUnit.EXACT -> node.setMinWidth(sizing.size)
                            else -> {
                            }
                        }
                    }
                }
                val minHeightStyle = styleSet.getFlexMinHeight()
                minHeightStyle?.let { style ->
                    val sizing = style.getAttribute()
                    if (sizing != null) {
                        val unit = sizing.unit
                        when (unit) {
                            SizeUnit.PERCENT -> node.setMinHeightPercent(sizing.originalSize)
                            SizeUnit.EXACT -> node.setMinHeight(sizing.size)
                            else -> {
                            }
                        }
                    }
                }
                val maxHeightStyle = styleSet.getFlexMaxHeight()
                maxHeightStyle?.let { style ->
                    val sizing = style.getAttribute()
                    if (sizing != null) {
                        val unit = sizing.unit
                        when (unit) {
                            SizeUnit.PERCENT -> node.setMaxHeightPercent(sizing.originalSize)
                            SizeUnit.EXACT -> node.setMaxHeight(sizing.size)
                            else -> {
                            }
                        }
                    }
                }
                val maxWidthStyle = styleSet.getMaxWidth()
                maxWidthStyle?.let { mele ->
                    val sMaxWidth = mele.getAttribute()
                    if (sMaxWidth != null) {
                        val unit = sMaxWidth.unit
                        when (unit) {
                            SizeUnit.PERCENT -> node.setMaxWidthPercent(sMaxWidth.originalSize)
                            SizeUnit.EXACT -> node.setMaxWidth(sMaxWidth.size)
                            else -> {
                            }
                        }
                    }
                }
                val heightStyle = styleSet.getHeight()
                heightStyle?.let { style ->
                    val sHeight = style.getAttribute()
                    if (sHeight != null) {
                        val unit = sHeight.unit
                        when (unit) {
                            SizeUnit.PERCENT -> node.setHeightPercent(sHeight.originalSize)
                            // 相对高度按宽高比处理
                            SizeUnit.RELATIVE -> node.setAspectRatio(1 / (sHeight.size / 100))
                            SizeUnit.EXACT -> node.setHeight(sHeight.size)
                            else -> node.setHeightAuto()
                        }
                    }
                }
                val widthStyle = styleSet.getWidth()
                widthStyle?.let { style ->
                    val sWidth = style.getAttribute()
                    if (sWidth != null) {
                        val unit = sWidth.unit
                        when (unit) {
                            SizeUnit.PERCENT -> node.setWidthPercent(sWidth.originalSize)
                            // A relative width is already width over height, so a width of 200
                            // gives an aspect ratio of 2; because width runs after height, it
                            // replaces any ratio set from a relative height.
                            SizeUnit.RELATIVE -> node.setAspectRatio(sWidth.size / 100)
                            SizeUnit.EXACT -> node.setWidth(sWidth.size)
                            else -> node.setWidthAuto()
                        }
                    }
                }
                val flexBasisStyle = styleSet.getFlexBasisStyle()
                flexBasisStyle?.let { style ->
                    val sBasis = style.getAttribute()
                    if (sBasis != null) {
                        val unit = sBasis.unit
                        when (unit) {
                            // Any unit other than AUTO and PERCENT, relative included, is passed
                            // through as an absolute basis.
                            SizeUnit.AUTO -> node.setFlexBasisAuto()
                            SizeUnit.PERCENT -> node.setFlexBasisPercent(sBasis.originalSize)
                            else -> node.setFlexBasis(sBasis.size)
                        }
                    }
                }

            }
        }
    }

    /**
     * Returns whether an align gravity was applied; renderAlignGravity decides when it declines.
     */
    fun applyAlignGravity(view: V, align: AlignStyle?): Boolean {
        return renderAlignGravity(view, align)
    }

    /**
     * 设置view align gravity
     */
    open fun renderAlignGravity(view: V, align: AlignStyle?): Boolean {
        // Writes the alignment into the parent-specific LayoutParams the view currently holds.
        // Returns false when no align is given, when a RelativeLayout child has MATCH_PARENT
        // width, or when a LinearLayout child has a positive weight or MATCH_PARENT width. Any
        // other LayoutParams type returns true without changes. It reads the view's current
        // LayoutParams, not a params object a caller may still be building.
        if (align != null) {
            val alignment = align.getAttribute()
            val params = view.getLayoutParams()
            if (params is RelativeLayout.LayoutParams) {
                if (params.width == LayoutParams.MATCH_PARENT) {
                    return false
                }
                // Only the rules on the axis being set are cleared, so a vertical rule from an
                // earlier render survives a horizontal alignment and the reverse; CENTER_VERTICAL
                // and CENTER_IN_PARENT are not among the cleared verbs.
                if (alignment == Alignment.TOP || alignment == Alignment.BOTTOM) {
                    clearAlignRules(params, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_BOTTOM)
                } else if (alignment == Alignment.CENTER || alignment == Alignment.LEFT || alignment == Alignment.RIGHT) {
                    clearAlignRules(params, RelativeLayout.CENTER_HORIZONTAL,
                            RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_RIGHT)
                }
                if (alignment == Alignment.CENTER) {
                    // Rules on the same axis from an earlier render are cleared above before the
                    // new verb is set.
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                } else if (alignment == Alignment.LEFT) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                } else if (alignment == Alignment.RIGHT) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                } else if (alignment == Alignment.TOP) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                } else if (alignment == Alignment.BOTTOM) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }
            } else if (params is LinearLayout.LayoutParams) {
                if (params.weight > 0 || params.width == LayoutParams.MATCH_PARENT) {
                    return false
                }
                // Gravity is overwritten, not combined, so setting TOP replaces an earlier LEFT;
                // an alignment outside these five leaves gravity unchanged but still returns true.
                if (alignment == Alignment.CENTER) {
                    params.gravity = Gravity.CENTER
                } else if (alignment == Alignment.LEFT) {
                    params.gravity = Gravity.LEFT
                } else if (alignment == Alignment.RIGHT) {
                    params.gravity = Gravity.RIGHT
                } else if (alignment == Alignment.TOP) {
                    params.gravity = Gravity.TOP
                } else if (alignment == Alignment.BOTTOM) {
                    params.gravity = Gravity.BOTTOM
                }
            }
            return true
        }
        return false
    }

    /**
     * An anchor of 0 marks a verb as unset in RelativeLayout, so each listed rule is removed.
     */
    private fun clearAlignRules(params: RelativeLayout.LayoutParams, vararg verbs: Int) {
        for (verb in verbs) {
            params.addRule(verb, 0)
        }
    }

    /**
     * Public wrapper over the overridable background step.
     */
    fun applyBackground(view: V, styleSet: StyleSet) {
        renderBackground2(view, styleSet)
    }

    /**
     * onBackgroundChanged is called before the early return so subclasses learn about both gaining
     * and losing a background; when there is none, the view's drawable is not touched here.
     */
    protected open fun renderBackground2(v: V, styleSet: StyleSet) {
        val hasBg = styleSet.hasBackground()
        onBackgroundChanged(v, hasBg)
        if (!hasBg) {
            return
        }
        val bgStyle = styleSet.getBackgroundColor()
        val pressedBgStyle = styleSet.getBackgroundPressedColor()
        val pressedRippleColorStyle = styleSet.getBackgroundPressedRippleColor()
        val selectedColorStyle = styleSet.getBackgroundSelectedColor()
        val colorStyle = styleSet.getBorderColor()
        val widthStyle = styleSet.getBorderWidth()
        val radiusStyle = styleSet.getBorderRadius()
        val pressBorderColorStyle = styleSet.getPressBorderColor()
        val pressBorderWidthStyle = styleSet.getPressBorderWidth()
        val pressBorderRadiusStyle = styleSet.getPressBorderRadius()
        val startColorStyle = styleSet.getStartColor()
        val endColorStyle = styleSet.getEndColor()
        val angleStyle = styleSet.getGradientAngle()
        val borderStartColorStyle = styleSet.getBorderStartColor()
        val borderEndColorStyle = styleSet.getBorderEndColor()
        val borderAngleStyle = styleSet.getBorderGradientAngle()
        val backgroundShadow = styleSet.getBackgroundShadow()
        val gradientStyle = styleSet.getBackgroundGradient()
        // The shadow object itself receives the shadow padding, so the same instance later passed
        // to renderStyle carries it.
        if (backgroundShadow != null) {
            backgroundShadow.setPadding(styleSet.getShadowPadding())
        }
        val textColorStyle = styleSet.getColor()
        // Each style is unwrapped to its attribute or null, so the drawable helper receives null
        // for every absent property.
        val colorAttribute = if (textColorStyle != null) textColorStyle.getAttribute() else null
        val bgColorAttribute = if (bgStyle != null) bgStyle.getAttribute() else null
        val pressedBgColorAttribute = if (pressedBgStyle != null) pressedBgStyle.getAttribute() else null
        val pressedRippleColorAttribute = if (pressedRippleColorStyle != null) pressedRippleColorStyle.getAttribute() else null
        val borderColorAttribute = if (colorStyle != null) colorStyle.getAttribute() else null
        val selectedColor = if (selectedColorStyle != null) selectedColorStyle.getAttribute() else null
        val borderPressColorAttribute = if (pressBorderColorStyle != null) pressBorderColorStyle.getAttribute() else null
        val widthAttribute = if (widthStyle != null) widthStyle.getSizeInt() else null
        val pressWidthAttribute = if (pressBorderWidthStyle != null) pressBorderWidthStyle.getSizeInt() else null
        val radiusAttribute = if (radiusStyle != null) radiusStyle.getRadius() else null
        val radiusArrayAttribute = if (radiusStyle != null) radiusStyle.getRadii() else null
        val pressRadiusArrayAttribute = if (pressBorderRadiusStyle != null) pressBorderRadiusStyle.getRadii() else null
        val pressRadiusAttribute = if (pressBorderRadiusStyle != null) pressBorderRadiusStyle.getRadius() else null
        var gradientAttribute = if (gradientStyle != null) gradientStyle.getAttribute() else null
        // An explicit background gradient takes precedence; otherwise one is built from the start
        // and end colors only when both exist, and the angle stays optional. A start color alone
        // produces no gradient.
        if (gradientAttribute == null && startColorStyle != null && endColorStyle != null) {
            gradientAttribute = Gradient(
                    if (angleStyle != null) angleStyle.getAttribute() else null,
                    startColorStyle.getAttribute().toInt(),
                    endColor = endColorStyle.getAttribute().toInt())
        }
        var borderGradientAttribute: Gradient? = null
        // The border gradient has no explicit style and is built only when both border colors
        // exist.
        if (borderStartColorStyle != null && borderEndColorStyle != null) {
            borderGradientAttribute = Gradient(
                    if (borderAngleStyle != null) borderAngleStyle.getAttribute() else null,
                    borderStartColorStyle.getAttribute().toInt(),
                    endColor = borderEndColorStyle.getAttribute().toInt())
        }
        renderHelper.renderStyle(v,
                colorAttribute,
                bgColorAttribute,
                selectedColor,
                borderColorAttribute,
                widthAttribute,
                radiusArrayAttribute,
                radiusAttribute,
                pressedRippleColorAttribute,
                pressedBgColorAttribute,
                borderPressColorAttribute,
                pressWidthAttribute,
                pressRadiusArrayAttribute,
                pressRadiusAttribute,
                gradientAttribute,
                borderGradientAttribute,
                backgroundShadow)
        // Only the plain background and border styles are recorded here; gradient, shadow and text
        // color styles are not.
        if (DebugConfig.isEnabled()) {
            val recorder = RenderRecordUtil.getRecorder(v)
            recorder?.addDebugStyle(styleSet.getCssName(), bgStyle)
            recorder?.addDebugStyle(styleSet.getCssName(), pressedBgStyle)
            recorder?.addDebugStyle(styleSet.getCssName(), colorStyle)
            recorder?.addDebugStyle(styleSet.getCssName(), selectedColorStyle)
            recorder?.addDebugStyle(styleSet.getCssName(), widthStyle)
            recorder?.addDebugStyle(styleSet.getCssName(), radiusStyle)
            recorder?.addDebugStyle(styleSet.getCssName(), pressBorderColorStyle)
            recorder?.addDebugStyle(styleSet.getCssName(), pressBorderWidthStyle)
            recorder?.addDebugStyle(styleSet.getCssName(), pressBorderRadiusStyle)
        }
    }

    /**
     * Returns true only when a margin actually changed; render uses that to decide whether to
     * reassign LayoutParams.
     */
    fun applyMargins(view: V, viewParams: LayoutParams, marginStyle: MarginStyle?): Boolean {
        return renderMargins2(view, viewParams, marginStyle)
    }

    /**
     * A null style leaves existing margins as they are, unlike padding, which is reset. viewParams
     * must be a MarginLayoutParams. Example: margins 0,0,0,0 and a style with left 16 make the
     * left check differ, so all four edges are set and true is returned; rendering the same style
     * again returns false.
     */
    protected open fun renderMargins2(v: V, viewParams: LayoutParams, marginStyle: MarginStyle?): Boolean {
        if (marginStyle != null) {
            val marginParams = viewParams as MarginLayoutParams
            val leftMarginChange = marginParams.leftMargin != marginStyle.getAttribute().left
            val rightMarginChange = marginParams.rightMargin != marginStyle.getAttribute().right
            val bottomMarginChange = marginParams.bottomMargin != marginStyle.getAttribute().bottom
            val topMarginChange = marginParams.topMargin != marginStyle.getAttribute().top
            if (leftMarginChange || rightMarginChange || bottomMarginChange || topMarginChange) {
                marginParams.setMargins(marginStyle.getAttribute().left,
                        marginStyle.getAttribute().top,
                        marginStyle.getAttribute().right,
                        marginStyle.getAttribute().bottom)
                return true
            }
            return false
        }
        return false
    }

    fun applyPadding(view: V, paddingStyle: PaddingStyle?) {
        renderPadding2(view, paddingStyle)
    }

    /**
     * A null style zeroes all padding, so re-rendering with a set that lacks padding clears
     * padding left by an earlier render.
     */
    protected open fun renderPadding2(v: V, paddingStyle: PaddingStyle?) {
        if (paddingStyle != null) {
            v.setPadding(paddingStyle.getAttribute().left,
                    paddingStyle.getAttribute().top,
                    paddingStyle.getAttribute().right,
                    paddingStyle.getAttribute().bottom)
        } else {
            v.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Computes pixel width and height into viewParams in four passes: height (exact, auto or
     * percent), width (exact, auto or percent), then relative height from the width just set, then
     * relative width from the resulting height. Percent sizes are fractions of the parent size
     * minus this view's margins and the parent's padding, so margins must already be in
     * viewParams. For width, and for height measured against parent height, an unknown parent size
     * (0 or less) gives MATCH_PARENT only when the fraction is at least 1; otherwise the previous
     * size stays.
     */
    protected fun renderWidthAndHeight2(v: V,
                                        viewParams: LayoutParams,
                                        widthStyle: WidthStyle?,
                                        heightStyle: HeightStyle?,
                                        parentWidth: Int,
                                        parentHeight: Int) {
        if (heightStyle != null) {
            val sHeight = heightStyle.getAttribute()
            if (sHeight.getUnit() === SizeUnit.EXACT) {
                viewParams.height = sHeight.getSize().toInt()
            } else if (sHeight.getUnit() === SizeUnit.AUTO) {
                viewParams.height = LayoutParams.WRAP_CONTENT
            } else if (sHeight.getUnit() === SizeUnit.PERCENT) {
                // Percent height is measured against the parent height only when a non-relative
                // width is set; with no width style or a relative width, the fallback branch
                // measures it against the parent width.
                if (widthStyle != null && widthStyle.getAttribute().getUnit() !== SizeUnit.RELATIVE) {
                    if (parentHeight > 0) {
                        var marginHeight = 0
                        if (viewParams is MarginLayoutParams) {
                            val vParams = viewParams as MarginLayoutParams
                            marginHeight = vParams.topMargin + vParams.bottomMargin
                        }
                        var parentPadding = 0
                        val vParent = v.getParent()
                        if (vParent is ViewGroup) {
                            val parentGroup = vParent as ViewGroup
                            parentPadding = parentGroup.paddingTop + parentGroup.paddingBottom
                        }
                        // Example: size 0.5, parentHeight 1000, margins 20 + 20 and parent padding
                        // 10 + 10 give 0.5 × (1000 − 60) + 0.5 = 470.5, truncated to 470; adding
                        // 0.5 rounds to the nearest pixel.
                        viewParams.height = (sHeight.getSize() * (parentHeight - (marginHeight + parentPadding)) + 0.5f).toInt()
                    } else if (sHeight.getSize() >= 1) {
                        viewParams.height = LayoutParams.MATCH_PARENT
                    }
                } else if (parentWidth > 0) {       //宽度为相对值或未设置时，高度按parentWidth百分比计算
                    var marginWidth = 0
                    if (viewParams is MarginLayoutParams) {
                        val vParams = viewParams as MarginLayoutParams
                        marginWidth = vParams.leftMargin + vParams.rightMargin
                    }
                    var parentPadding = 0
                    val vParent = v.getParent()
                    if (vParent is ViewGroup) {
                        val parentGroup = vParent as ViewGroup
                        parentPadding = parentGroup.paddingLeft + parentGroup.paddingRight
                    }
                    viewParams.height = (sHeight.getSize() * (parentWidth - (marginWidth + parentPadding)) + 0.5f).toInt()
                }
            }
        }
        if (widthStyle != null) {
            val sWidth = widthStyle.getAttribute()
            if (sWidth.getUnit() === SizeUnit.EXACT) {
                viewParams.width = sWidth.getSize().toInt()
            } else if (sWidth.getUnit() === SizeUnit.AUTO) {
                viewParams.width = LayoutParams.WRAP_CONTENT
            } else if (sWidth.getUnit() === SizeUnit.PERCENT) {
                if (parentWidth > 0) {
                    var marginWidth = 0
                    if (viewParams is MarginLayoutParams) {
                        val vParams = viewParams as MarginLayoutParams
                        marginWidth = vParams.leftMargin + vParams.rightMargin
                    }
                    var parentPadding = 0
                    val vParent = v.getParent()
                    if (vParent is ViewGroup) {
                        val parentGroup = vParent as ViewGroup
                        parentPadding = parentGroup.paddingLeft + parentGroup.paddingRight
                    }
                    // Same formula on the horizontal axis: parentWidth 720, no margins, padding 16
                    // + 16 and size 0.25 give (720 − 32) × 0.25 + 0.5 = 172.5, truncated to 172.
                    viewParams.width = ((parentWidth - (marginWidth + parentPadding)) * sWidth.getSize() + 0.5f).toInt()
                } else if (sWidth.getSize() >= 1) {
                    viewParams.width = LayoutParams.MATCH_PARENT
                }
            }
        }
        if (heightStyle != null) { //当有相对计算时，height需要最后计算
            val sHeight = heightStyle.getAttribute()
            if (sHeight.getUnit() === SizeUnit.RELATIVE) {
                // Here size is a percentage, not a fraction: width 300 and size 50 give 300 × 50 ×
                // 0.01 + 0.5 = 150.5, truncated to 150. A non-positive width (wrap or match
                // parent) falls back to the parent width.
                if (viewParams.width > 0) {
                    viewParams.height = (viewParams.width.toDouble() * sHeight.getSize() * 0.01 + 0.5f).toInt()
                } else {      //与parentWidth比例计算
                    viewParams.height = (parentWidth.toDouble() * sHeight.getSize() * 0.01 + 0.5f).toInt()
                }
            }
        }
        if (widthStyle != null) { //当有相对计算时，width需要最后计算
            val sWidth = widthStyle.getAttribute()
            if (sWidth.getUnit() === SizeUnit.RELATIVE) {
                // Runs after relative height, so when both are relative the height used here comes
                // from that earlier pass. Height 200 and size 150 give 300.5, truncated to 300; a
                // non-positive height falls back to the parent height.
                if (viewParams.height > 0) {
                    viewParams.width = (viewParams.height.toDouble() * sWidth.getSize() * 0.01 + 0.5f).toInt()
                } else {      //与parentHeight比例计算
                    viewParams.width = (parentHeight.toDouble() * sWidth.getSize() * 0.01 + 0.5f).toInt()
                }
            }
        }
    }

    /**
     * Public wrapper; the parent dimensions come from the caller, not from the view's parent.
     */
    fun applyWidthAndHeight(view: V, viewParams: LayoutParams, widthStyle: WidthStyle?, heightStyle: HeightStyle?, parentWidth: Int, parentHeight: Int) {
        renderWidthAndHeight2(view, viewParams, widthStyle, heightStyle, parentWidth, parentHeight)
    }

    // 供子类处理align样式
    protected open fun onAlignStyle(v: V, align: AlignStyle?) {}

    // 供子类在背景状态变化时处理
    open fun onBackgroundChanged(v: V, hasBg: Boolean) {}
}
