/*
 * Maps the alignment carried by an AlignStyle onto the gravity of a LinearLayout, after the parent
 * ViewGroupStyleRender has handled the same style. A null style leaves gravity as it was after the
 * super call.
 */
package com.velreren.qyui.style.render

import android.view.Gravity
import android.widget.LinearLayout
import com.velreren.qyui.style.attribute.AlignStyle
import com.velreren.qyui.style.unit.Alignment

/**
 * 根据对齐样式设置LinearLayout的gravity
 */
open class RenderBase<V: LinearLayout> : ViewGroupStyleRender<V>() {

    /**
     * The super call runs first, so the gravity set below takes precedence over any gravity the
     * parent assigns. LEFT and RIGHT are OR-ed with CENTER_VERTICAL, so children also sit
     * vertically centred.
     */
    override fun onAlignStyle(layoutView: V, alignStyle: AlignStyle?) {
        super.onAlignStyle(layoutView, alignStyle)
        alignStyle?.let {
            it.attribute.run {
                when(this) {
                    Alignment.CENTER -> layoutView.gravity = Gravity.CENTER
                    Alignment.LEFT -> layoutView.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                    Alignment.RIGHT -> layoutView.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    Alignment.TOP -> layoutView.gravity = Gravity.TOP
                    Alignment.BOTTOM -> layoutView.gravity = Gravity.BOTTOM
                }
            }
        }
    }
}
