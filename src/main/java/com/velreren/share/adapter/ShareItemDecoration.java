/*
 * Spaces a horizontal RecyclerView row with a 28dp gap after every item and an extra 28dp gap
 * before the first; for three items that gives 28, item, 28, item, 28, item, 28.
 */
package com.velreren.share.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.ui.ScreenUtils;

public class ShareItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view no longer in the adapter reports NO_POSITION (-1) and so gets only the right gap.
        int pos = parent.getChildAdapterPosition(view);
        if (pos == 0) {
            outRect.set(ScreenUtils.dip2px(28.0F), 0, ScreenUtils.dip2px(28.0F), 0);
        } else {
            outRect.set(0, 0, ScreenUtils.dip2px(28.0F), 0);
        }
    }
}
