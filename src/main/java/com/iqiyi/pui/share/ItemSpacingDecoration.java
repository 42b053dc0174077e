/*
 * Adds a 25dp right offset after every RecyclerView item except the last, so there is no trailing
 * gap.
 */
package com.iqiyi.pui.share;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.psdk.base.switchlogin.PsdkUtils;

/**
 * @description物品间距
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // This holds the item count, not a position: with four items, positions 0 to 2 get 25dp
        // and position 3 gets none.
        int position = parent.getAdapter().getItemCount();
        int i = parent.getChildAdapterPosition(view);
        if (i == position - 1) {
            return;
        }
        outRect.right = PsdkUtils.dipToPx(25.0F);
    }
}
