/*
 * Layout manager that gives child views full width by default and catches any exception thrown
 * while laying out children, logging its message instead of letting it reach the caller.
 */
package com.cloud.game.cloudgame.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.game.cloudgame.utils.GLog;

public class FullWidthLinearLayoutManager extends LinearLayoutManager {
    public FullWidthLinearLayoutManager(Context context) {
        super(context);
    }

    public FullWidthLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Used when a child view has no layout params of its own. Full parent width with content
        // height lets such item layouts still stretch across the list.
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Layout failures are logged instead of crashing
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            // Only the exception message is logged, not its stack trace, and the layout pass ends
            // at the point where it failed.
            GLog.d(e.getMessage());
        }
    }
}
