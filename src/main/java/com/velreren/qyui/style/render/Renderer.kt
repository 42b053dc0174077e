/*
 * Declares the single render contract, which takes a target and RenderParams.
 */
package com.velreren.qyui.style.render

interface Renderer<V : Any?> {
    fun render(v: V, renderParams: RenderParams)
}
