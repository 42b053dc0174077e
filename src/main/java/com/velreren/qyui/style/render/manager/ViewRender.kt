/*
 * Holds per-view render state (target view, theme, renderer and last params) and drives one render
 * pass. renderClass resolves a class name to a StyleSet through the theme. render skips the pass
 * when the record is still valid for that set; otherwise it applies the renderer and binds the set
 * to the record. Subclasses change the pass by overriding applyRender and isStyleRecorded.
 */
package com.velreren.qyui.style.render.manager

import android.view.View
import android.view.ViewGroup
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.render.RenderParams
import com.velreren.qyui.style.render.RenderPolicy
import com.velreren.qyui.style.render.RenderRecordUtil
import com.velreren.qyui.style.render.Renderer
import com.velreren.qyui.style.render.StyleRenderRecord
import com.velreren.qyui.style.theme.Theme
import com.velreren.qyui.util.Logger

/**
 * 实际渲染者
 */
open class ViewRender<V : View>(private val recoder: StyleRenderRecord) : Renderable<V> {
    fun recoder() = recoder
    private var styleRender: Renderer<in V>? = null

    /**
     * target view
     */
    private var view: V? = null
    private var theme: Theme? = null
    private var renderParams: RenderParams? = null

    fun getStyleRender(): Renderer<in V>? = styleRender

    fun setStyleRender(styleRender: Renderer<in V>?) {
        this.styleRender = styleRender
    }

    fun setView(view: V?) {
        this.view = view
    }

    fun getView(): V? = view

    fun setTheme(theme: Theme?) {
        this.theme = theme
    }

    fun getTheme(): Theme? = theme

    open fun renderClassWithSize(cssClassName: String, width: Int, height: Int) {
        val s = theme?.getStyleSet(cssClassName)
        if (s == null) {
            Logger.log("ViewRender", cssClassName, "'s StyleSet is null.", theme)
            return
        }
        renderStyleSet(s, width, height)
    }

    override fun renderClass(cssClassName: String) {
        // With no size given, both dimensions default to WRAP_CONTENT.
        renderClassWithSize(cssClassName, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * 每Set一次, 都会触发重新渲染
     * 如果是StyleSet没变 就直接返回 不做开销大的层级遍历
     */
    open fun renderStyleSet(styleSet: StyleSet, width: Int, height: Int) {
        render(
            RenderParams(
                styleSet, RenderPolicy.DEFAULT, width, height
            )
        )
    }

    open fun render(params: RenderParams) {
        // setView must have been called first; a null view throws here.
        val target = view!!
        val set = params.styleSet
        if (isStyleRecorded(target, recoder, set)) {
            return
        }
        renderParams = params
        applyRender(target, params)
        // The set is bound only after applyRender returns, so an exception leaves the record
        // unbound and the next call retries the pass.
        recoder.bindStyleSet(set)
        RenderRecordUtil.setRecorder(target, recoder)
    }

    open fun applyRender(v: V, params: RenderParams) {
        // styleRender must be set before rendering; every render the managers create gets one at
        // creation.
        styleRender!!.render(v, params)
    }

    /**
     * 判定是否渲染过
     */
    protected open fun isStyleRecorded(
        view: V,
        recoder: StyleRenderRecord,
        styleSet: StyleSet
    ): Boolean {
        // Treated as already rendered when the record is still valid for this StyleSet.
        return recoder.isCacheValid(styleSet)
    }
}
