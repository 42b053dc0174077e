/*
 * Declares one step for each kind of layout or drawing style: size, inner alignment, alignment,
 * padding, margins, flexbox, background and minimum width. Each step takes the calling renderer,
 * the view, its layout params and the render params.
 */
package com.velreren.qyui.style.render

import android.view.View
import android.view.ViewGroup

interface StyleRenderer {
    /**
     * The bound ViewStyleRender<in V> accepts a renderer written for V or for any supertype of V,
     * so a renderer for View can also serve a narrower view type.
     */
    fun <VR : ViewStyleRender<in V>, V : View> renderWidthAndHeight(
        renderer: VR,
        view: V,
        lp: ViewGroup.LayoutParams,
        params: RenderParams
    )

    fun <VR : ViewStyleRender<in V>, V : View> renderViewInnerAlign(
        renderer: VR,
        view: V,
        lp: ViewGroup.LayoutParams,
        params: RenderParams
    )

    fun <VR : ViewStyleRender<in V>, V : View> renderViewAlign(
        renderer: VR,
        view: V,
        lp: ViewGroup.LayoutParams,
        params: RenderParams
    ): Boolean

    fun <VR : ViewStyleRender<in V>, V : View> renderPadding(
        renderer: VR,
        view: V,
        lp: ViewGroup.LayoutParams,
        params: RenderParams
    )

    fun <VR : ViewStyleRender<in V>, V : View> renderMargins(
        renderer: VR,
        view: V,
        lp: ViewGroup.LayoutParams,
        params: RenderParams
    ): Boolean

    fun <VR : ViewStyleRender<in V>, V : View> renderFlexBox(
        renderer: VR,
        view: V,
        lp: ViewGroup.LayoutParams,
        params: RenderParams
    )

    fun <VR : ViewStyleRender<in V>, V : View> renderBackground(
        renderer: VR,
        view: V,
        lp: ViewGroup.LayoutParams,
        params: RenderParams
    )

    fun <VR : ViewStyleRender<in V>, V : View> renderMinWidth(
        renderer: VR,
        view: V, lp: ViewGroup.LayoutParams,
        params: RenderParams
    )
}
