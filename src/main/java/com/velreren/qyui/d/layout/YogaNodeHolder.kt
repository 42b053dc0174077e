/*
 * Lets a holder expose a Yoga layout node, or null when it has none.
 */
package com.velreren.qyui.d.layout

import com.facebook.yoga.YogaNode

interface YogaNodeHolder {
    fun getYogaNode(): YogaNode?
}
