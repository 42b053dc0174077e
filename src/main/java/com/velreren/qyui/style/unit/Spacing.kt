/*
 * Holds the four side lengths of a CSS margin or padding as Sizing values, each starting at
 * Sizing.UNSUPPORT, and exposes them as Int values for layout. Equality and hashing compare the
 * four sides one by one, with a null side equal only to null.
 */
package com.velreren.qyui.style.unit

import java.io.Serializable

/**
 * 对应css中的margin以及padding
 */
class Spacing : Serializable {

    var sizeLeft: Sizing? = Sizing.UNSUPPORT

    var sizeTop: Sizing? = Sizing.UNSUPPORT

    var sizeRight: Sizing? = Sizing.UNSUPPORT

    var sizeBottom: Sizing? = Sizing.UNSUPPORT

    /**
     * Each side getter truncates Sizing.size toward zero, so the 0.5 from "50%" becomes 0, and it
     * throws if that side was set to null.
     */
    val left: Int
        get() = sizeLeft!!.size.toInt()

    val right: Int
        get() = sizeRight!!.size.toInt()

    val bottom: Int
        get() = sizeBottom!!.size.toInt()

    val top: Int
        get() = sizeTop!!.size.toInt()

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val spacing = o as Spacing
        // Sides are compared with Sizing.equals, which also checks the derived size, not just unit
        // and originalSize.
        if (if (sizeLeft != null) sizeLeft != spacing.sizeLeft else spacing.sizeLeft != null) return false
        if (if (sizeTop != null) sizeTop != spacing.sizeTop else spacing.sizeTop != null) return false
        if (if (sizeRight != null) sizeRight != spacing.sizeRight else spacing.sizeRight != null) return false
        return if (sizeBottom != null) sizeBottom == spacing.sizeBottom else spacing.sizeBottom == null
    }

    override fun hashCode(): Int {
        // Null sides count as 0, and the sides are mixed in left, top, right, bottom order.
        var result = if (sizeLeft != null) sizeLeft.hashCode() else 0
        result = 31 * result + if (sizeTop != null) sizeTop.hashCode() else 0
        result = 31 * result + if (sizeRight != null) sizeRight.hashCode() else 0
        result = 31 * result + if (sizeBottom != null) sizeBottom.hashCode() else 0
        return result
    }

    override fun toString(): String {
        return "Spacing(sizeLeft=$sizeLeft, sizeTop=$sizeTop, sizeRight=$sizeRight, sizeBottom=$sizeBottom)"
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
