/*
 * Stores a StyleRenderRecord on a view under the R.id.view_render keyed tag and reads it back. A
 * null view, or a tag of another type, yields null.
 */
package com.velreren.qyui.style.render

import android.view.View
import com.velreren.qyui.R
import kotlin.jvm.JvmStatic

/**
 * 渲染记录工具类
 */
object RenderRecordUtil {
    private val viewRenderTag = R.id.view_render

    /**
     * 获取[view]上绑定的渲染记录
     */
    @JvmStatic
    fun getRecorder(view: View?): StyleRenderRecord? {

        return if (view == null) {
            null
        } else {
            view.getTag(viewRenderTag) as? StyleRenderRecord
        }
    }

    @JvmStatic
    fun setRecorder(target: View, recoder: StyleRenderRecord) {
        // attachTo may also put the record in the view's plain tag, which is separate from the
        // keyed tag set next.
        recoder.attachTo(target)
        target.setTag(viewRenderTag, recoder)
    }
}
