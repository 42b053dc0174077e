/*
 * Draws a horizontal line in the base line color under each visible RecyclerView child except the
 * last, starting 72dp from the left edge and drawn over the items.
 */
package com.iqiyi.pui.account.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.psdk.base.switchlogin.PsdkUtils
import org.velreren.android.video.ui.account.R

class DividerItemDecoration(val context: Context) : RecyclerView.ItemDecoration() {
    private val paint: Paint = Paint()
    /**
     * Converted from dp lazily on first draw.
     */
    private val dividerInset: Float by lazy { PsdkUtils.dipToPx(72f).toFloat() }

    init {
        paint.color = ContextCompat.getColor(context, R.color.base_line_CLR)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        // Stopping at childCount - 1 skips the last visible child, so zero or one child draws
        // nothing; each line runs along the child's bottom edge to its right edge.
        for (i in 0 until parent.childCount - 1) {
            val view = parent.getChildAt(i)
            val top = (view.top + view.height).toFloat()
            c.drawLine(dividerInset, top, view.right.toFloat(), top, paint)
        }
    }
}
