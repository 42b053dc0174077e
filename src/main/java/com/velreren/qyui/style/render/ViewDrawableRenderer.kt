/*
 * Turns style attributes such as colors, stroke, corner radii, ripple, gradients and shadow into
 * drawables for a view. renderStyle is the entry point. An ordinary view gets a StateListDrawable
 * background, which a RippleDrawable may wrap or replace. A SimpleDraweeView gets a background
 * plus Fresco rounding params and an overlay image on its hierarchy. Both paths build each shape
 * with createDrawable, turn a stroke into a gradient ring with buildLayerDrawable and merge
 * normal, pressed and selected shapes with buildStateList; resetRounding later undoes the rounding
 * that this class put on a drawee.
 */
package com.velreren.qyui.style.render

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.view.View

import androidx.core.view.ViewCompat

import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.qyui.debug.DebugConfig
import com.velreren.qyui.res.drawable.DrawableFactory
import com.velreren.qyui.style.attribute.BackgroundShadow
import com.velreren.qyui.style.drawable.ShadowGradientDrawable
import com.velreren.qyui.style.drawable.ShapeBuilder
import com.velreren.qyui.style.unit.Gradient
import com.velreren.qyui.util.ViewUtils

import kotlin.jvm.JvmOverloads

class ViewDrawableRenderer {

    companion object {
        /**
         * This flag lives in the companion, so one value applies to every instance.
         * renderDraweeStyle reads it to decide whether a drawee with corner radii but no fill
         * still gets a background shape.
         */
        private var sLegacyRendering: Boolean = false

        /**
         * Combines up to three shapes into a StateListDrawable, or returns null when all three are
         * null. A StateListDrawable picks the first added state set that the view's state matches,
         * so the order of the addState calls sets the priority: selected or checked first, then
         * pressed, then normal. Each of these also requires state_enabled. Example: an enabled
         * view that is both selected and pressed shows selectedDrawable.
         */
        fun buildStateList(
            normalDrawable: Drawable?,
            selectedDrawable: Drawable?,
            pressedDrawable: Drawable?
        ): StateListDrawable? {
            if (normalDrawable == null && selectedDrawable == null && pressedDrawable == null) return null
            val stateListDrawable = StateListDrawable()
            if (selectedDrawable != null) {
                stateListDrawable.addState(
                    intArrayOf(
                        android.R.attr.state_enabled,
                        android.R.attr.state_selected
                    ), selectedDrawable
                )
                stateListDrawable.addState(
                    intArrayOf(
                        android.R.attr.state_enabled,
                        android.R.attr.state_checked
                    ), selectedDrawable
                )
            }
            if (pressedDrawable != null) {
                stateListDrawable.addState(
                    intArrayOf(
                        android.R.attr.state_enabled,
                        android.R.attr.state_pressed
                    ), pressedDrawable
                )
            }
            if (normalDrawable != null) {
                stateListDrawable.addState(
                    intArrayOf(android.R.attr.state_enabled),
                    normalDrawable
                )
                // The empty state set matches every state, so it is the fallback, and a disabled
                // view lands on it.
                stateListDrawable.addState(IntArray(0), normalDrawable)
            } else {
                // Without a normal drawable, a color drawable from DrawableFactory fills the
                // enabled and fallback slots, so every state still has an entry.
                val transDrawable = DrawableFactory.createColorDrawable()
                stateListDrawable.addState(intArrayOf(android.R.attr.state_enabled), transDrawable)
                stateListDrawable.addState(IntArray(0), transDrawable)
            }
            return stateListDrawable
        }
    }

    /**
     * Sends a SimpleDraweeView to renderDraweeStyle and any other view to renderDrawable, with the
     * same arguments.
     */
    fun renderStyle(
        view: View,
        overlayColor: Int?,
        backgroundColor: Int?,
        selectedColor: Int?,
        strokeColor: Int?,
        strokeWidth: Int?,
        cornerRadii: FloatArray?,
        cornerRadius: Float?,
        rippleColor: Int?,
        pressedColor: Int?,
        pressedStrokeColor: Int?,
        pressedStrokeWidth: Int?,
        pressedCornerRadii: FloatArray?,
        pressedCornerRadius: Float?,
        gradient: Gradient?,
        layerGradient: Gradient?,
        shadow: BackgroundShadow?
    ) {
        if (view is SimpleDraweeView) {
            renderDraweeStyle(view, overlayColor, backgroundColor, selectedColor, strokeColor, strokeWidth,
                cornerRadii, cornerRadius, rippleColor, pressedColor, pressedStrokeColor, pressedStrokeWidth,
                pressedCornerRadii, pressedCornerRadius, gradient, layerGradient, shadow)
        } else {
            renderDrawable(view, overlayColor, backgroundColor, selectedColor, strokeColor, strokeWidth,
                cornerRadii, cornerRadius, rippleColor, pressedColor, pressedStrokeColor, pressedStrokeWidth,
                pressedCornerRadii, pressedCornerRadius, gradient, layerGradient, shadow)
        }
    }

    /**
     * Builds the background of an ordinary view. The normal shape carries stroke, corners, fill,
     * gradient and shadow, and buildLayerDrawable may turn its stroke into a gradient ring. The
     * pressed and selected shapes reuse the stroke and corners. buildStateList merges the three,
     * and a ripple may then wrap or replace the result.
     */
    private fun renderDrawable(
        view: View,
        overlayColor: Int?,
        backgroundColor: Int?,
        selectedColor: Int?,
        strokeColor: Int?,
        strokeWidth: Int?,
        cornerRadii: FloatArray?,
        cornerRadius: Float?,
        rippleColor: Int?,
        pressedColor: Int?,
        pressedStrokeColor: Int?,
        pressedStrokeWidth: Int?,
        pressedCornerRadii: FloatArray?,
        pressedCornerRadius: Float?,
        gradient: Gradient?,
        layerGradient: Gradient?,
        shadow: BackgroundShadow?
    ) {
        // When none of these is set, only backgroundColor is applied, as a plain color, and no
        // drawable is built.
        if (pressedColor == null && rippleColor == null && selectedColor == null && strokeColor == null &&
            strokeWidth == null && pressedStrokeWidth == null && pressedStrokeColor == null &&
            pressedCornerRadius == null && cornerRadius == null && gradient == null && layerGradient == null &&
            cornerRadii == null && pressedCornerRadii == null) {

            backgroundColor?.let { ViewUtils.setBackgroundColor(view, it) }
        } else {
            val normalDrawable = buildLayerDrawable(
                createDrawable(
                    strokeColor,
                    strokeWidth,
                    cornerRadii,
                    cornerRadius,
                    backgroundColor,
                    gradient,
                    shadow
                ),
                strokeWidth, cornerRadii, cornerRadius, layerGradient
            )

            // Each unset pressed attribute falls back to its normal counterpart, except
            // pressedCornerRadius. When that radius is null or not positive, createDrawable uses
            // the corner radii instead. The pressed shape carries no gradient and no shadow.
            val pressedDrawable: Drawable? =
                if (pressedStrokeColor != null || pressedStrokeWidth != null || pressedCornerRadii != null || pressedCornerRadius != null || pressedColor != null) {
                    createDrawable(
                        pressedStrokeColor ?: strokeColor, pressedStrokeWidth ?: strokeWidth,
                        pressedCornerRadii ?: cornerRadii, pressedCornerRadius, pressedColor ?: backgroundColor
                    )
                } else {
                    null
                }
            // The selected shape keeps the normal stroke and corners and uses selectedColor as its
            // fill.
            val selectedDrawable: Drawable? = if (selectedColor != null)
                createDrawable(strokeColor, strokeWidth, cornerRadii, cornerRadius, selectedColor) else null

            var drawable: Drawable? =
                buildStateList(normalDrawable, selectedDrawable, pressedDrawable)
            // Clipping to the outline is wanted only when the normal shape is rounded.
            var needClip = cornerRadii != null || cornerRadius != null
            if (rippleColor != null) {
                // The elvis operator binds tighter than the comparison, so a missing cornerRadius
                // counts as 0. Example: cornerRadius 8 with pressedCornerRadius 20 gives a bare
                // ripple of radius 20; it replaces the whole state list and is not clipped. With
                // pressedCornerRadius 4, the state list stays as the ripple's content under a
                // mask.
                if (pressedCornerRadius != null && pressedCornerRadius > cornerRadius ?: 0f) {
                    drawable = createRippleWithRadius(rippleColor, pressedCornerRadius)
                    needClip = false
                } else {
                    // The mask repeats the normal stroke and corners in opaque black, so the
                    // ripple stays inside the shape.
                    var maskDrawable = createDrawable(
                        strokeColor, strokeWidth, cornerRadii, cornerRadius, Color.BLACK
                    )
                    drawable = createRippleDrawable(rippleColor, drawable, maskDrawable)
                }
            }
            applyBackground(view, drawable)
            // clipToOutline exists from Lollipop on. It is touched only when some corner attribute
            // was given, so a view without corners keeps its current setting.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP &&
                (cornerRadius != null || cornerRadii != null || pressedCornerRadii != null || pressedCornerRadius != null)
            ) {
                view.clipToOutline = needClip
            }
        }
    }

    /**
     * Builds a ripple with no content and no mask. On API 23 and above its radius is set to the
     * pressed corner radius; below that the ripple keeps its default radius. Before Lollipop this
     * returns null.
     */
    private fun createRippleWithRadius(
        rippleColor: Int,
        pressedCornerRadius: Float
    ) : Drawable? {
        val drawable = createRippleDrawable(rippleColor, null, null)
        if (Build.VERSION.SDK_INT >= 23 && drawable is RippleDrawable) {
            drawable.radius = pressedCornerRadius.toInt()
        }
        return drawable
    }

    private fun applyBackground(view: View, drawable: Drawable?) {
        // Kotlin's != compares with equals, so an unchanged background, for example null on both
        // sides, is not set again.
        if (view.background != drawable) {
            ViewCompat.setBackground(view, drawable)
        }
    }

    /**
     * Undoes rounding on a drawee, but only when isBackgroundChanged is false and only for
     * CustomRoundingParams, which only renderDraweeStyle creates. Rounding params set by other
     * code are left alone. Border, corner radii and circle are each cleared only if they are set.
     * The params and the hierarchy are reassigned only when something changed, so an already plain
     * drawee is left untouched.
     */
    fun resetRounding(view: SimpleDraweeView, isBackgroundChanged: Boolean) {
        if (!isBackgroundChanged) {
            val hierarchy: GenericDraweeHierarchy? = view.hierarchy
            if (hierarchy != null) {
                val roundingParams = hierarchy.roundingParams
                if (roundingParams is CustomRoundingParams) {
                    var needUpdate = false
                    // The border counts only when both its color and its width are set. The
                    // padding that renderDraweeStyle sets together with the border is cleared
                    // along with it.
                    if (roundingParams.borderColor != Color.TRANSPARENT && roundingParams.borderWidth != 0f) {
                        roundingParams.setBorder(Color.TRANSPARENT, 0f)
                        roundingParams.setPadding(0f)
                        needUpdate = true
                    }

                    // The array returned by cornersRadii is zeroed in place, entry by entry.
                    roundingParams.cornersRadii?.let {
                        for (i in it.indices) {
                            if (it[i] != 0f) {
                                it[i] = 0f
                                needUpdate = true
                            }
                        }
                    }

                    if (roundingParams.roundAsCircle) {
                        roundingParams.setRoundAsCircle(false)
                        needUpdate = true
                    }
                    if (needUpdate) {
                        hierarchy.roundingParams = roundingParams
                        view.hierarchy = hierarchy
                    }
                }
            }
        }
    }

    /**
     * Styles a SimpleDraweeView through its Fresco hierarchy. Fill, gradient and shadow go into
     * the view background, and corners and border go into the rounding params. Stroke, overlay,
     * pressed and selected shapes, plus any ripple, go into the hierarchy's overlay image. Nothing
     * is applied, the background included, when the view has no hierarchy.
     */
    private fun renderDraweeStyle(
        view: SimpleDraweeView,
        overlayColor: Int?,
        backgroundColor: Int?,
        selectedColor: Int?,
        strokeColor: Int?,
        strokeWidth: Int?,
        cornerRadii: FloatArray?,
        cornerRadius: Float?,
        rippleColor: Int?,
        pressedColor: Int?,
        pressedStrokeColor: Int?,
        pressedStrokeWidth: Int?,
        pressedCornerRadii: FloatArray?,
        pressedCornerRadius: Float?,
        gradient: Gradient?,
        layerGradient: Gradient?,
        shadow: BackgroundShadow?
    ) {
        // Unlike the test in renderDrawable, this plain-color test also checks overlayColor, but
        // not layerGradient or shadow.
        if (overlayColor == null && pressedColor == null && rippleColor == null && strokeColor == null &&
            selectedColor == null && pressedStrokeColor == null && strokeWidth == null && pressedStrokeWidth == null &&
            cornerRadius == null && pressedCornerRadius == null && pressedCornerRadii == null &&
            cornerRadii == null && gradient == null
        ) {
            backgroundColor?.let { ViewUtils.setBackgroundColor(view, it) }
        } else {
            // A drawee with corner radii and no fill, gradient or shadow gets no background shape
            // while sLegacyRendering is false.
            val ignoreBackgroundDrawable = cornerRadii != null
                    && backgroundColor == null
                    && gradient == null
                    && shadow == null
            var normalDrawable: Drawable? = buildLayerDrawable(
                if (ignoreBackgroundDrawable && (!sLegacyRendering || cornerRadii == null)) {
                    null
                } else {
                    // This background shape has no stroke; the border is drawn by the rounding
                    // params and the overlay image instead.
                    createDrawable(
                        null, null, cornerRadii, cornerRadius, backgroundColor,
                        gradient, shadow
                    )
                },
                strokeWidth, cornerRadii, cornerRadius, layerGradient
            )

            val pressedDrawable: Drawable?
            var pressedOverlay: Int? = pressedColor

            // drawablePressedCornerRadii is read again at the end to decide whether clipToOutline
            // is touched.
            var drawablePressedCornerRadii = cornerRadii
            if (pressedStrokeColor != null || pressedStrokeWidth != null || pressedCornerRadii != null || pressedCornerRadius != null || pressedColor != null) {
                drawablePressedCornerRadii = pressedCornerRadii ?: drawablePressedCornerRadii
                // pressedOverlay becomes non-null here when pressedColor or backgroundColor is
                // set, and that later makes the foreground path run even without a ripple or
                // corners.
                pressedOverlay = pressedColor ?: backgroundColor
                pressedDrawable =
                    createDrawable(pressedStrokeColor ?: strokeColor, pressedStrokeWidth ?: strokeWidth,
                        drawablePressedCornerRadii, pressedCornerRadius, pressedOverlay)
            } else {
                pressedDrawable = null
            }
            val selectedDrawable: Drawable? = if (selectedColor != null) {
                // A transparent stroke color with a null width adds no stroke, because
                // createDrawable needs both values.
                createDrawable(Color.TRANSPARENT, null, cornerRadii, cornerRadius, selectedColor)
            } else {
                null
            }

            val hierarchy = view.hierarchy
            if (hierarchy != null) {
                /**
                 * Rounding params
                 */
                var roundingParams: RoundingParams? = hierarchy.roundingParams
                // Creating the params here guarantees them for every !! below, since each of those
                // runs only when cornerRadii or strokeWidth is non-null.
                if (roundingParams == null && (strokeWidth != null || cornerRadii != null)) {
                    roundingParams = CustomRoundingParams()
                }
                if (cornerRadii != null) {
                    val lp = view.layoutParams
                    if (lp != null) {
                        // A square view whose radius is half its side becomes a circle. Example:
                        // at 100 by 100, a cornerRadius of 50 or 49.6 gives a circle, while 48
                        // keeps the radii. MATCH_PARENT and WRAP_CONTENT sizes are negative, so
                        // they never qualify. Without layout params, neither the circle nor the
                        // radii are set.
                        if (cornerRadius != null && isSquare(cornerRadius, lp.width, lp.height)) {
                            roundingParams!!.setRoundAsCircle(true)
                        } else {
                            roundingParams!!.setCornersRadii(cornerRadii)
                        }
                    }
                    if (backgroundColor != null) {
                        // In Fresco, setting an overlay color switches the rounding method to
                        // OVERLAY_COLOR, which paints the area outside the rounded corners with
                        // that color.
                        roundingParams!!.setOverlayColor(backgroundColor)
                    } else if (Build.VERSION.SDK_INT >= 29 && view.context is Activity) {
                        val intent = (view.context as Activity).intent
                        if (intent != null && intent.getBooleanExtra("_is_splash", false)) {
                            roundingParams!!.setOverlayColor(Color.WHITE)
                        }
                    }
                } else if (roundingParams is CustomRoundingParams) {
                    roundingParams.setRoundAsCircle(false)
                    roundingParams.setCornersRadius(0f)
                }

                if (strokeWidth != null && strokeColor != null) {
                    roundingParams!!.setBorder(strokeColor, strokeWidth.toFloat())
                    // On API 29 and above, for an Activity using the OVERLAY_COLOR method, the
                    // padding equal to the border width is skipped when the intent is null or
                    // marked _is_splash. In every other case it is applied.
                    if (Build.VERSION.SDK_INT >= 29 && view.context is Activity &&
                        roundingParams.roundingMethod === RoundingParams.RoundingMethod.OVERLAY_COLOR) {
                        val intent = (view.context as Activity).intent
                        if (intent != null && !intent.getBooleanExtra("_is_splash", false)) {
                            roundingParams.setPadding(strokeWidth.toFloat())
                        }
                    } else {
                        roundingParams.setPadding(strokeWidth.toFloat())
                    }
                } else if (roundingParams is CustomRoundingParams) {
                    roundingParams.setBorder(Color.TRANSPARENT, 0f)
                    roundingParams.setPadding(0f)
                }

                // Clipping needs both corners and a background shape to clip.
                var needClip = cornerRadii != null && normalDrawable != null

                /**
                 * ForegroundDrawable
                 */
                if (rippleColor != null || cornerRadii != null || pressedOverlay != null || overlayColor != null) {
                    // overlayImage is the normal-state layer: the stroke or the overlayColor drawn
                    // over the image with the same corners.
                    val overlayImage = if (strokeColor == null && strokeWidth == null && overlayColor == null) {
                        null
                    } else {
                        createDrawable(strokeColor, strokeWidth, cornerRadii, cornerRadius, overlayColor)
                    }
                    val stateListDrawable = buildStateList(overlayImage, selectedDrawable, pressedDrawable)
                    if (rippleColor != null) {
                        // This is the same radius test as in renderDrawable. Here, though, the
                        // bare ripple replaces the background drawable and leaves the overlay
                        // image as it was; otherwise the masked ripple over the state list becomes
                        // the overlay image.
                        if (pressedCornerRadius != null && pressedCornerRadius > cornerRadius ?: 0f) {
                            normalDrawable = createRippleWithRadius(rippleColor, pressedCornerRadius)
                            needClip = false
                        } else {
                            val maskDrawable = createDrawable(strokeColor, strokeWidth, cornerRadii, cornerRadius, Color.BLACK)
                            // With a ripple, the state list is the ripple's content.
                            hierarchy.setOverlayImage(createRippleDrawable(rippleColor, stateListDrawable, maskDrawable))
                        }
                    } else if (stateListDrawable != null) {
                        hierarchy.setOverlayImage(stateListDrawable)
                    } else if (overlayColor != null) {
                        val colorDrawable = DrawableFactory.createColorDrawable()
                        colorDrawable.color = overlayColor
                        hierarchy.setOverlayImage(colorDrawable)
                    }
                }

                hierarchy.roundingParams = roundingParams
                // hierarchy was read from the view above, so it is normally the same object and is
                // reassigned only if the view now holds another one.
                if (view.hierarchy != hierarchy) {
                    view.hierarchy = hierarchy
                }
                applyBackground(view, normalDrawable)
                if (Build.VERSION.SDK_INT >= 21 &&
                    (cornerRadius != null || cornerRadii != null || drawablePressedCornerRadii != null ||
                            pressedCornerRadius != null)) {
                    view.clipToOutline = needClip
                }
            }
        }
    }

    /**
     * Returns true only for a positive radius on a positive square size whose side is within one
     * pixel of twice the radius.
     */
    private fun isSquare(f: Float, w: Int, h: Int): Boolean {
        return f > 0 && w > 0 && h > 0 && w == h && kotlin.math.abs(2 * f - w) <= 1
    }

    /**
     * Maps an angle in degrees to a GradientDrawable orientation, counterclockwise from
     * left-to-right. For example, 90 gives BOTTOM_TOP, and 405 reduces to 45 and gives BL_TR.
     * Kotlin's % keeps the sign, so a negative multiple such as -90 matches no case and gets
     * LEFT_RIGHT. An angle that is not a multiple of 45 throws GradientAngleException when
     * DebugConfig.isDebug() is true, and otherwise returns null.
     */
    private fun toOrientation(orientation: Int): GradientDrawable.Orientation? {
        val angle = orientation % 360
        if (angle % 45 == 0) {
            return when (angle) {
                0 -> GradientDrawable.Orientation.LEFT_RIGHT
                45 -> GradientDrawable.Orientation.BL_TR
                90 -> GradientDrawable.Orientation.BOTTOM_TOP
                135 -> GradientDrawable.Orientation.BR_TL
                180 -> GradientDrawable.Orientation.RIGHT_LEFT
                225 -> GradientDrawable.Orientation.TR_BL
                270 -> GradientDrawable.Orientation.TOP_BOTTOM
                315 -> GradientDrawable.Orientation.TL_BR
                else -> GradientDrawable.Orientation.LEFT_RIGHT
            }
        }
        if (DebugConfig.isDebug()) {
            throw GradientAngleException("gradient-angle must be a multiple of 45 ")
        }
        return null
    }

    /**
     * Turns a stroked shape into a gradient ring when layerGradient and a positive strokeWidth are
     * given. Otherwise, and always below API 16, normalDrawable is returned unchanged. The bottom
     * layer is the gradient with the full corner radius. The top layer is the normal shape with
     * its stroke removed, inset by strokeWidth on every side, so the gradient shows as a ring
     * strokeWidth wide. Example: cornerRadius 16 with strokeWidth 2 gives outer corners of 16 and
     * inner corners of 4.
     */
    private fun buildLayerDrawable(
        normalDrawable: Drawable?,
        strokeWidth: Int?,
        cornerRadii: FloatArray?,
        cornerRadius: Float?,
        layerGradient: Gradient?
    ): Drawable? {
        if (Build.VERSION.SDK_INT < 16) return normalDrawable
        if (layerGradient == null || strokeWidth == null || strokeWidth <= 0) {
            return normalDrawable
        } else {
            // A normal drawable that is not a ShapeBuilder, null included, is replaced by an empty
            // shape, so its own content does not appear inside the ring.
            val shapeBackground: ShapeBuilder? =
                if (normalDrawable is ShapeBuilder) normalDrawable else DrawableFactory.createShapeBuilder()
            val shapeLayer = DrawableFactory.createShapeBuilder()
            shapeLayer.setColors(layerGradient.toIntArray())
            layerGradient.angle?.let {
                shapeLayer.setOrientationV4(toOrientation(it))
            }
            if (cornerRadius != null && cornerRadius > 0) {
                shapeLayer.setCornerRadius(cornerRadius)
                // The inner shape's corners are a quarter of the outer ones.
                shapeBackground?.setCornerRadius(cornerRadius / 4)
            } else if (cornerRadii != null) {
                shapeLayer.setCornerRadii(cornerRadii)
                // Every entry is read and scaled.
                val r = FloatArray(cornerRadii.size)
                for (index in cornerRadii.indices) {
                    r[index] = cornerRadii[index] / 4
                }
                shapeBackground!!.setCornerRadii(r)
            }
            shapeBackground!!.setStroke(0, Color.TRANSPARENT)
            val layer = LayerDrawable(arrayOf(shapeLayer.build(), shapeBackground.build()))
            layer.setLayerInset(1, strokeWidth, strokeWidth, strokeWidth, strokeWidth)
            return layer
        }
    }

    @JvmOverloads
    fun createDrawable(
        strokeColor: Int?,
        strokeWidth: Int?,
        cornerRadii: FloatArray?,
        cornerRadius: Float?,
        solidColor: Int?,
        gradient: Gradient? = null,
        shadow: BackgroundShadow? = null
    ): Drawable? {
        var drawable: Drawable? = null
        if (strokeColor != null && strokeWidth != null ||
                solidColor != null ||
                gradient != null ||
                cornerRadii != null ||
                shadow != null
        ) {
            val shapeBuilder = DrawableFactory.createShapeBuilder()
            if (strokeWidth != null && strokeColor != null) {
                shapeBuilder.setStroke(strokeWidth, strokeColor)
            }
            // A positive cornerRadius wins over cornerRadii; a zero or negative radius falls back
            // to the array.
            if (cornerRadius != null && cornerRadius > 0) {
                shapeBuilder.setCornerRadius(cornerRadius)
            } else if (cornerRadii != null) {
                shapeBuilder.setCornerRadii(cornerRadii)
            }
            // A gradient replaces the solid fill, so solidColor is ignored when both are given.
            if (gradient != null) {
                shapeBuilder.setColors(gradient.toIntArray())
                gradient.angle?.let {
                    shapeBuilder.setOrientationV4(toOrientation(it))
                }
            } else if (solidColor != null) {
                shapeBuilder.setSolidColor(solidColor)
            }
            if (shadow != null) {
                shapeBuilder.setShadow(shadow.radius, shadow.dx, shadow.dy, shadow.color)
                val padding = shadow.padding
                // Shadow padding needs the builder to be a ShadowGradientDrawable; otherwise the
                // cast throws ClassCastException.
                if (padding != null) {
                    (shapeBuilder as ShadowGradientDrawable).setPadding(
                        padding.left,
                        padding.top,
                        padding.right,
                        padding.bottom
                    )
                }
            }
            drawable = shapeBuilder.build()
        }
        return drawable
    }

    /**
     * RippleDrawable does not exist before Lollipop, so there the content drawable is returned
     * without a ripple.
     */
    private fun createRippleDrawable(
        rippleColor: Int, normalDrawable: Drawable?,
        maskDrawable: Drawable?
    ): Drawable? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) RippleDrawable(
            ColorStateList.valueOf(rippleColor), normalDrawable, maskDrawable
        ) else normalDrawable
    }

    /**
     * Marks rounding params created by this class, so that resetRounding and renderDraweeStyle
     * reset only these and leave params set by other code alone.
     */
    private class CustomRoundingParams : RoundingParams()

    /**
     * Thrown by toOrientation for an angle that is not a multiple of 45 while debugging is on.
     */
    class GradientAngleException(msg : String) : RuntimeException(msg)
}
