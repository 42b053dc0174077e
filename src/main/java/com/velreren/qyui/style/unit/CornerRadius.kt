/*
 * Holds four corner radii as Sizing values and derives two float forms from them. radii is an
 * eight-entry array with an x and a y slot per corner, in top-left, top-right, bottom-right,
 * bottom-left order. radius is set only when one size covers every corner. The Int getters
 * truncate each corner's size, and equality and hashing use only the four corner Sizings.
 */
package com.velreren.qyui.style.unit

import java.io.Serializable

class CornerRadius : Serializable {
    var radius: Float? = null
        private set
    var radii: FloatArray? = null
        private set
    /**
     * Corners start as UNSUPPORT; mCorner stays that way unless the single-size constructor runs.
     */
    private var mCorner: Sizing = Sizing.UNSUPPORT
    private var mTopLeft: Sizing = Sizing.UNSUPPORT
    private var mTopRight: Sizing = Sizing.UNSUPPORT
    private var mBottomRight: Sizing = Sizing.UNSUPPORT
    private var mBottomLeft: Sizing = Sizing.UNSUPPORT

    /**
     * Truncates toward zero, so a size of 3.7 reads as 3.
     */
    val topLeft: Int
        get() = mTopLeft.size.toInt()

    val bottomRight: Int
        get() = mBottomRight.size.toInt()
    val bottomLeft: Int
        get() = mBottomLeft.size.toInt()

    val topRight: Int
        get() = mTopRight.size.toInt()

    constructor(corner: Sizing) {
        mCorner = corner
        radius = corner.size
        // Every slot gets the same size, so a 6.5 corner yields radius 6.5 and eight entries of
        // 6.5.
        radii = FloatArray(8) { radius!! }
        mTopLeft = corner
        mTopRight = corner
        mBottomRight = corner
        mBottomLeft = corner
    }

    constructor(topLeft: Sizing, topRight: Sizing, bottomRight: Sizing, bottomLeft: Sizing) {
        mTopLeft = topLeft
        mTopRight = topRight
        mBottomRight = bottomRight
        mBottomLeft = bottomLeft
        val array: FloatArray = FloatArray(8)
        array[topLeftY] = topLeft.size
        // Each corner's x slot copies its y slot, so every corner is circular.
        array[topLeftX] = array[topLeftY]
        array[topRightY] = topRight.size
        array[topRightX] = array[topRightY]
        array[bottomRightY] = bottomRight.size
        array[bottomRightX] = array[bottomRightY]
        array[bottomLeftY] = bottomLeft.size
        array[bottomLeftX] = array[bottomLeftY]
        radii = array
        // A single radius is kept only when all four corners are equal
        if (array[topLeftX] == array[topRightX] && array[bottomRightX] == array[topLeftX] && array[bottomLeftX] == array[topLeftX]) {
            radius = array[topLeftX]
        }
    }

    /**
     * Both constructors assign radii, so this is true for any constructed instance.
     */
    val isValid: Boolean
        get() = radii != null || radius != null

    /**
     * True for the single-size constructor; for four corners 4, 4, 4, 4 it is true, but 4, 4, 4, 8
     * leaves radius null and gives false.
     */
    val isCornersIdentical: Boolean
        get() = radius != null

    /**
     * mCorner, radius and radii are not compared; only the four corner Sizings decide equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        val that: CornerRadius = other as CornerRadius
        if (mTopLeft != that.mTopLeft) {
            return false
        }
        if (mTopRight != that.mTopRight) {
            return false
        }
        return if (mBottomRight != that.mBottomRight) {
            false
        } else mBottomLeft == that.mBottomLeft
    }

    /**
     * Hashes the same four fields that equals compares, keeping the two consistent.
     */
    override fun hashCode(): Int {
        var result: Int = mTopLeft.hashCode()
        result = 31 * result + mTopRight.hashCode()
        result = 31 * result + mBottomRight.hashCode()
        result = 31 * result + mBottomLeft.hashCode()
        return result
    }

    companion object {
        private const val serialVersionUID = 1L
        // Indices into the radii array: an x and a y radius per corner
        private const val topLeftX = 0
        /**
         * Each index is one past the previous, so top-left takes slots 0 and 1 and bottom-left
         * takes 6 and 7.
         */
        private var topLeftY: Int = topLeftX + 1
        private var topRightX: Int = topLeftY + 1
        private var topRightY: Int = topRightX + 1
        private var bottomRightX: Int = topRightY + 1
        private var bottomRightY: Int = bottomRightX + 1
        private var bottomLeftX: Int = bottomRightY + 1
        private var bottomLeftY: Int = bottomLeftX + 1
    }
}
