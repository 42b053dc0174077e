/*
 * Each RenderPolicy constant implements the StyleRenderer steps by either passing one part of
 * params.styleSet to the matching apply method of the given ViewStyleRender, or by doing nothing.
 * DEFAULT forwards margin, padding, inner alignment, minimum width, alignment, background, size
 * and finally the whole set. IGNORE_BACKGROUND forwards every step to DEFAULT except the
 * background step, which it skips. NONE turns every step into a no-op and answers false from the
 * two Boolean steps. The constants hold no state of their own, so the policy chosen in
 * RenderParams alone decides which steps reach the view.
 */
package com.velreren.qyui.style.render

import android.view.View
import android.view.ViewGroup
import com.velreren.qyui.style.attribute.AlignStyle

/**
 * 渲染策略： 默认、忽略背景、不渲染
 */
enum class RenderPolicy : StyleRenderer {
    /**
     * 默认
     */
    DEFAULT {
        // Whatever applyMargins reports is handed back unchanged to the caller.
        override fun <VR : ViewStyleRender<in V>, V : View> renderMargins(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams): Boolean {
            return viewStyleSetRender.applyMargins(view, layoutParams, params.styleSet.margin)
        }

        override fun <VR : ViewStyleRender<in V>, V : View> renderPadding(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {
            viewStyleSetRender.applyPadding(view, params.styleSet.padding)
        }

        // The safe cast means an innerAlign that is null or not an AlignStyle is skipped, with no
        // call to applyAlignStyle.
        override fun <VR : ViewStyleRender<in V>, V : View> renderViewInnerAlign(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {
            (params.styleSet.innerAlign as? AlignStyle)?.let { viewStyleSetRender.applyAlignStyle(view, it) }
        }

        override fun <VR : ViewStyleRender<in V>, V : View> renderMinWidth(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {
            viewStyleSetRender.applyMinWidth(view, params.styleSet.minWidth)
        }

        // Like renderMargins, this passes the Boolean from applyAlignGravity straight back to the
        // caller.
        override fun <VR : ViewStyleRender<in V>, V : View> renderViewAlign(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams): Boolean {
            return viewStyleSetRender.applyAlignGravity(view, params.styleSet.align)
        }

        override fun <VR : ViewStyleRender<in V>, V : View> renderBackground(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {
            viewStyleSetRender.applyBackground(view, params.styleSet)
        }

        // Both sizes are handed on: the style's own width and height and the fallback sizes from
        // RenderParams, which default to WRAP_CONTENT. Choosing between them is left to
        // applyWidthAndHeight.
        override fun <VR : ViewStyleRender<in V>, V : View> renderWidthAndHeight(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {
            viewStyleSetRender.applyWidthAndHeight(view, layoutParams, params.styleSet.width, params.styleSet.height, params.width, params.height)
        }

        // Unlike the other steps, this hands the whole style set, not a single attribute, to the
        // renderer.
        override fun <VR : ViewStyleRender<in V>, V : View> renderFlexBox(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {
            viewStyleSetRender.applyStyleSet(view, params.styleSet)
        }
    },

    /**
     * 忽略背景
     */
    IGNORE_BACKGROUND {
        // Delegating to DEFAULT instead of copying its body means any change to a DEFAULT step
        // also changes this policy. This holds for every step here except renderBackground.
        override fun <VR : ViewStyleRender<in V>, V : View> renderMargins(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams): Boolean {
            return DEFAULT.renderMargins(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleRender<in V>, V : View> renderPadding(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {
            DEFAULT.renderPadding(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleRender<in V>, V : View> renderViewInnerAlign(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {
            DEFAULT.renderViewInnerAlign(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleRender<in V>, V : View> renderMinWidth(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {
            DEFAULT.renderMinWidth(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleRender<in V>, V : View> renderViewAlign(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams): Boolean {
            return DEFAULT.renderViewAlign(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleRender<in V>, V : View> renderWidthAndHeight(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {
            DEFAULT.renderWidthAndHeight(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleRender<in V>, V : View> renderFlexBox(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {
            DEFAULT.renderFlexBox(viewStyleSetRender, view, layoutParams, params)
        }

        // Left empty, so no background from the style set is applied. This is the only step in
        // which this policy differs from DEFAULT.
        override fun <VR : ViewStyleRender<in V>, V : View> renderBackground(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {

        }
    },
    /**
     * 不进行渲染
     */
    NONE {
        // Every step in NONE is empty, so nothing from the style set is applied to the view or its
        // layout params.
        override fun <VR : ViewStyleRender<in V>, V : View> renderBackground(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {

        }

        override fun <VR : ViewStyleRender<in V>, V : View> renderFlexBox(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {

        }

        // Returns false without calling applyMargins, whereas DEFAULT returns that method's own
        // result.
        override fun <VR : ViewStyleRender<in V>, V : View> renderMargins(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams): Boolean {
            return false
        }

        override fun <VR : ViewStyleRender<in V>, V : View> renderMinWidth(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {

        }

        override fun <VR : ViewStyleRender<in V>, V : View> renderPadding(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {

        }

        // Returns false without calling applyAlignGravity, matching renderMargins in this
        // constant.
        override fun <VR : ViewStyleRender<in V>, V : View> renderViewAlign(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams): Boolean {
            return false
        }

        override fun <VR : ViewStyleRender<in V>, V : View> renderViewInnerAlign(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {

        }

        override fun <VR : ViewStyleRender<in V>, V : View> renderWidthAndHeight(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {

        }
    }
}
