/*
 * Extends the view-group style rendering by copying each flex attribute that the style set defines
 * onto the view's Yoga node.
 */
package com.velreren.qyui.style.render

import com.velreren.qyui.d.layout.YogaStyledView
import com.velreren.qyui.style.StyleSet

open class YogaLayoutRenderer<V : YogaStyledView> : ViewGroupStyleRender<V>() {
    override fun renderStyleSet(view: V, styleSet: StyleSet) {
        super.renderStyleSet(view, styleSet)
        // Views without a Yoga node get only the base rendering. Each attribute below is written
        // only when the style set has it, so unset ones leave the node's existing value in place.
        val yogaNode = view.yogaNode ?: return
        styleSet.flexDirectionStyle?.attribute?.let {
            yogaNode.flexDirection = it
        }
        styleSet.flexAlignContent?.attribute?.let {
            yogaNode.alignContent = it
        }
        styleSet.flexAlignItem?.attribute?.let {
            yogaNode.alignItems = it
        }
        styleSet.flexDisplayStyle?.attribute?.let {
            yogaNode.display = it
        }
        styleSet.flexJustifyContentStyle?.attribute?.let {
            yogaNode.justifyContent = it
        }
        styleSet.flexWrapStyle?.attribute?.let {
            yogaNode.wrap = it
        }
        styleSet.flexOverFlowStyle?.attribute?.let {
            yogaNode.overflow = it
        }
    }
}
