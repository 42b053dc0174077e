/*
 * Extends ViewRender for IconTextView so that the text style and an optional icon style both go
 * through a CombineTextViewStyleSetRender and are cached separately. The shared StyleRenderRecord
 * holds sub-records under tag "T" for the text StyleSet and tag "I" for the icon StyleSet, and
 * each is bound to the set it last rendered. applyRender runs the base renderer first, then the
 * combined text render, then, when iconEnabled is on, the icon pass. isStyleRecorded adds the "T"
 * check and text visibility to the base cache test, so either part going stale forces a full pass.
 */
package com.velreren.qyui.style.render.manager

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.render.CombineTextViewStyleSetRender
import com.velreren.qyui.style.render.RenderParams
import com.velreren.qyui.style.render.RenderRecordUtil
import com.velreren.qyui.style.render.StyleRenderRecord
import com.velreren.qyui.view.IconTextView

/**
 * 组合ViewRender
 */
class CombineViewRender<V : IconTextView>(recoder: StyleRenderRecord) : ViewRender<V>(recoder) {

    private var iconEnabled = false

    /**
     * Re-renders only when there is no icon record, the cached record no longer matches
     * iconStyleSet, or the view reports that its icon type changed.
     */
    fun renderIcon(iconStyleSet: StyleSet, width: Int, height: Int) {
        val iconRecord = recoder().getTag("I") as StyleRenderRecord?
        val iconView = getView()
        val typeChanged = iconView?.isIconViewTypeChanged() ?: false
        if (iconRecord == null || !iconRecord.isCacheValid(iconStyleSet) || typeChanged) {
            // The type-changed flag is cleared before rendering, so after a failed render the next
            // call retries only because the "I" record is still missing or stale.
            getView()?.setIconViewTypeChanged(false)
            if (getStyleRender() is CombineTextViewStyleSetRender<*>) {
                val iconParams = RenderParams(iconStyleSet, width = width, height = height)
                @Suppress("UNCHECKED_CAST")
                val combineRender = getStyleRender() as CombineTextViewStyleSetRender<in V>
                // The "I" tag is stored only when safeRender returns true, so a failed icon render
                // is attempted again on the next call.
                if (combineRender.safeRender(getView()!!, iconParams)) {
                    RenderRecordUtil.setRecorder(getView()!!, recoder())
                    recoder().putTag("I", StyleRenderRecord().bindStyleSet(iconStyleSet))
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun applyRender(v: V, params: RenderParams) {
        super.applyRender(v, params)
        if (getStyleRender() is CombineTextViewStyleSetRender<*>) {
            val combineRender = getStyleRender() as CombineTextViewStyleSetRender<in V>
            if (combineRender.render(v, params)) {
                // The text sub-record is written only on a successful render, and isStyleRecorded
                // reads it back.
                recoder().putTag("T", StyleRenderRecord().bindStyleSet(params.styleSet))
            }
        }
        if (iconEnabled) {
            val theme = getTheme()!!
            // The icon style is found by suffixing the main set's name, for example "title" looks
            // up "title_icon"; if no such set exists, the icon is left untouched.
            val set = theme.getStyleSet(params.styleSet.name + "_icon")
            if (set != null) {
                renderIcon(set, params.width, params.height)
            }
        }
    }

    override fun isStyleRecorded(
        view: V,
        recoder: StyleRenderRecord,
        styleSet: StyleSet
    ): Boolean {
        return if (super.isStyleRecorded(view, recoder, styleSet)) {
            // A hidden text part makes this return false, so render never short-circuits and the
            // full pass runs on every call.
            if (view.isTextVisible()) {
                val textRecord = recoder.getTag("T") as StyleRenderRecord?
                textRecord != null && textRecord.isCacheValid(styleSet)
            } else {
                false
            }
        } else false
    }
}
