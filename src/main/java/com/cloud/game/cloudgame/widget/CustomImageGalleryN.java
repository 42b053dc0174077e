/*
 * A horizontally scrolling row whose children come from an ItemAdapter and sit in one horizontal
 * LinearLayout inside the scroll view. setAdapter registers the gallery as the adapter's data
 * observer. Each onDataChanged call then rebuilds every child through populateItems, using the
 * margins and width mode set beforehand. A tap on a child is turned into its position in the row
 * and passed to the OnItemClickListener.
 */
package com.cloud.game.cloudgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.cloud.game.cloudgame.recycleview.ItemAdapter;
import com.cloud.game.cloudgame.utils.DensityUtils;

public class CustomImageGalleryN extends HorizontalScrollView implements ItemAdapter.DataObserver {
    private Context context;
    private LinearLayout container;
    private OnItemClickListener itemClickListener;
    private int firstLeftMargin; //列表的第一个项目的外部左边距
    private int lastRightMargin; //列表的最后一个项目的外部右边距
    private int itemMargin;      //项目间的间隙
    private int topMargin;
    private int bottomMargin;
    private boolean equalWidth = false;

    /**
     * Takes the gallery's own item listener type, so it overloads rather than replaces View's
     * setOnClickListener.
     */
    public void setOnClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public CustomImageGalleryN(Context context) {
        this(context, null);
    }

    public CustomImageGalleryN(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.container = new LinearLayout(context);
        this.container.setOrientation(LinearLayout.HORIZONTAL);
        // The scroll view holds only this container, and every item view is added to the
        // container.
        this.addView(this.container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public CustomImageGalleryN(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.container = new LinearLayout(context);
        this.container.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(this.container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private ItemAdapter<?> adapter;
    private int itemCount;
    private View placeholderView;

    public void setAdapter(ItemAdapter<?> adapter) {
        this.adapter = adapter;
        this.adapter.setDataObserver(this);
        // Only records the count; no views are built until the adapter reports a data change.
        itemCount = this.adapter.getCount();
    }

    /**
     * The arguments are in dp and are converted to pixels once here. They take effect at the next
     * rebuild.
     */
    public void setItemMargins(int firstLeftMargin, int lastRightMargin, int itemMargin, int topMargin, int bottomMargin) {
        this.firstLeftMargin = DensityUtils.dpToPx(this.context, firstLeftMargin);
        this.lastRightMargin = DensityUtils.dpToPx(this.context, lastRightMargin);
        this.itemMargin = DensityUtils.dpToPx(this.context, itemMargin);
        this.topMargin = DensityUtils.dpToPx(this.context, topMargin);
        this.bottomMargin = DensityUtils.dpToPx(this.context, bottomMargin);
    }

    /**
     * true gives each item width 0 and weight 1 so the items share the container width; false lets
     * each item wrap its content.
     */
    public void setMode(boolean isEqualWidth) {
        this.equalWidth = isEqualWidth;
    }

    public ItemAdapter<?> getAdapter() {
        return this.adapter;
    }

    private OnClickListener itemClickHandler = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CustomImageGalleryN.this.itemClickListener != null) {
                CustomImageGalleryN.this.itemClickListener.onItemClick(v, indexOfChild(v, container));
            }
        }
    };

    private void populateItems() {
        // An empty or missing adapter returns before removeAllViews, so the previous items stay
        // visible.
        if (this.adapter == null || !(this.adapter.getCount() > 0)) {
            return;
        }

        this.itemCount = this.adapter.getCount();
        this.container.removeAllViews();

        for (int i = 0; i < this.itemCount; i++) {
            View convertView = this.adapter.getView(i, this.placeholderView, this.container);
            LinearLayout.LayoutParams params = null;

            if (this.equalWidth) {
                params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            } else {
                params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }

            // With 4 items, item 0 gets firstLeftMargin on the left and itemMargin on the right,
            // items 1–2 get itemMargin on the right, and item 3 gets lastRightMargin. A single
            // item takes this first branch, so it ends with itemMargin, not lastRightMargin.
            if(i == 0){
                params.setMargins(this.firstLeftMargin, this.topMargin, this.itemMargin, this.bottomMargin);
            }
            else if(i == (this.itemCount - 1)){
                params.setMargins(0, this.topMargin, this.lastRightMargin, this.bottomMargin);
            }
            else{
                params.setMargins(0, this.topMargin, this.itemMargin, this.bottomMargin);
            }

            convertView.setLayoutParams(params);

            // All items share one handler, which finds the position by searching the container.
            convertView.setOnClickListener(this.itemClickHandler);
            this.container.addView(convertView);
        }
    }

    @Override
    public void onDataChanged(ItemAdapter<?> adapter) {
        this.populateItems();
    }

    /**
     * Scans the container's children in order using equals, and returns -1 when the view is not a
     * direct child.
     */
    private int indexOfChild(View child, LinearLayout container) {
        int count = container.getChildCount();

        for (int i = 0; i < count; i++) {
            if (container.getChildAt(i).equals(child)) {
                return i;
            }
        }

        return -1;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }
}
