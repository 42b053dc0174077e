/*
 * Lays out RecyclerView items in one horizontal row, all the same size with item 0 centred, and
 * scrolls by moving a single pixel offset across precomputed item rectangles. onLayoutChildren
 * measures and caches rectangles; layoutItems, called from scrolling, animation and
 * selectPosition, drops children that leave the visible frame and attaches those entering it,
 * passing each through applyTransform for scale, alpha, grey and rotation effects. When scrolling
 * goes idle, settleAfterScroll animates the offset to the nearest item and updateSelectedPosition
 * reports the page to the listener. Recycler and state are kept from layout so later programmatic
 * scrolls can draw; onAdapterChanged clears them.
 */
package com.cloud.game.cloudgame.recycleview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public class CGCoverFlowLayoutManger extends RecyclerView.LayoutManager {
    private RecyclerView.Recycler recycler;
    private RecyclerView.State state;

    private ValueAnimator animator;

    /**
     * Horizontal scroll distance in pixels; rectangles are never moved, they are drawn shifted
     * left by this amount, so offset = i * interval puts item i at startX.
     */
    private int offset = 0;
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * Distance between neighbouring left edges as a fraction of item width; with the default 0.5
     * and 200 px items the interval is 100 px and neighbours overlap by 100 px.
     */
    private float intervalRatio = 0.5f;
    private int startX = 0;
    private int startY = 0;
    private SparseArray<Rect> itemRects = new SparseArray<>();//缓存View位置信息的集合
    private SparseBooleanArray itemAttached = new SparseBooleanArray();//缓存View是否attach的集合

    private OnPageSelectedListener listener;
    private int selectedPosition = 0;
    private int lastSelectedPosition = 0;

    private boolean flat = false;
    private boolean grey = false;
    private boolean alpha = false;
    private boolean loop = false;
    private boolean rotate = false;
    private double speed = 1;
    /**
     * A negative scale (the Builder default of -1) keeps 0.5, or 1.1 in flat mode, where items
     * therefore sit apart with a gap of a tenth of their width.
     */
    private CGCoverFlowLayoutManger(boolean flat, boolean grey, boolean alpha, float scale, boolean loop, boolean rotate, double speed) {
        this.flat = flat;
        this.grey = grey;
        this.alpha = alpha;
        this.loop = loop;
        this.rotate = rotate;
        this.speed = speed;

        if (scale >= 0) {
            this.intervalRatio = scale;
        } else if (this.flat) {
            this.intervalRatio = 1.1f;
        }
    }

    /**
     * 设置子view的默认布局参数
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        );
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, or when state.a() returns true, the offset resets to 0 and no layout
        // happens.
        if (getItemCount() <= 0 || state.a()) {
            offset = 0;
            return;
        } else {
            itemRects.clear();
            itemAttached.clear();
            View scrap =  recycler.c(0);
            b(scrap);
            a_(scrap, 0, 0);
            itemWidth = f(scrap);
            itemHeight = g(scrap);
            // Example: content width 1080 and item width 400 give startX = round(680 / 2) = 340.
            startX = Math.round((getContentWidth() - itemWidth) * 1.0f / 2);
            startY = Math.round((getContentHeight() - itemHeight) * 1.0f / 2);
            float itemOriginX = startX;
            //缓存所有Item的位置
            for (int i = 0; i < getItemCount() && i <100; i++) {
                Rect rect = itemRects.get(i);
                if (rect == null) {
                    rect = new Rect();
                }
                rect.set(Math.round(itemOriginX), startY,
                        Math.round(itemOriginX + itemWidth), startY + itemHeight);
                itemRects.put(i, rect);
                itemAttached.put(i, false);
                // Each left edge is one interval past the previous, e.g. 340, 540, 740 with a 200
                // px interval.
                itemOriginX += getItemInterval();
            }
            a(recycler);
            // Recycler and state are null only before the first layout or after an adapter change,
            // so a position recorded earlier by selectPosition or smoothScrollToPosition is turned
            // into an offset here.
            if (this.recycler == null || this.state == null) {
                if (selectedPosition != 0) {
                    offset = getOffsetForPosition(selectedPosition);
                    updateSelectedPosition();
                }
            }
            // Direction 2 is used when the offset grows and 1 when it shrinks; layoutItems only
            // tells 1 apart from other values.
            layoutItems(recycler, state, 2);
            this.recycler = recycler;
            this.state = state;
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A drag cancels any running settle animation so the two do not both move the offset.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        //实现滑动逻辑
        int travel = dx;
        // In loop mode the delta is never clamped, so offset may go negative or past the last
        // item.
        if (loop) {

        } else {
            // Example: interval 200 and 5 items give a maximum offset of 800; at offset 750 a dx
            // of 100 becomes a travel of 50.
            if (offset + dx < 0) {//限制滑动到开头的距离
                travel = -offset;
            } else if (offset + dx > getMaxScrollOffset()){//限制滑动到末尾的距离
                travel = (int) (getMaxScrollOffset() - offset);
            }
        }

        offset += travel;
        layoutItems(recycler, state, dx > 0 ? 2 : 1);

        // Returning less than dx tells RecyclerView the edge was reached and the rest of the
        // scroll was not consumed.
        return travel;
    }

    private void layoutItems(RecyclerView.Recycler recycler,
                             RecyclerView.State state, int direction) {
        // A null state, which happens before layout has stored one, or state.a() returning true,
        // skips layout entirely.
        if (state == null || state.a()) {
            return;
        }

        //滑动时布局
        Rect displayFrame = new Rect(offset, 0, offset + getContentWidth(), getContentHeight());
        int position = 0;
        // Each current child is mapped to its layout position through its ItemTag; i-- makes the
        // loop revisit the same index after the child there has been taken away, since the next
        // child moves down into it.
        for (int i = 0; i < z(); i++) {
            View child = i(i);
            if (child.getTag() != null) {
                position = getItemTag(child.getTag()).position;
            } else {
                position = d(child);
            }
            Rect rect = getItemRect(position);
            if (!Rect.intersects(displayFrame, rect)) {//当前Rect和屏幕Rect相交时返回true
                a(child, recycler);//当前View不在显示范围内，则进行回收利用
                itemAttached.delete(position);
                i--;
            } else {
                applyTransform(child, rect);
                itemAttached.put(position, true);//标记为显示状态
            }
        }
        // position ends as the last child's position; when that is 0, including when there were no
        // children, the position nearest the offset is used as the centre instead.
        if (position == 0) {
            position = getNearestPosition();
        }
        // Only 20 positions either side of the centre are checked for attaching, e.g. centre 30
        // checks 10 through 49; without loop the range is clipped to [0, item count).
        int start = position - 20;
        int end = position + 20;

        if (!loop) {
            if (start < 0) {
                start = 0;
            }
            if (end > getItemCount()) {
                end = getItemCount();
            }
        }

        for (int i = start; i < end; i++) {
            Rect rect = getItemRect(i);
            if (Rect.intersects(displayFrame, rect) && !itemAttached.get(i)) {//重新显示需要显示的view
                // In loop mode i can be any integer; wrapping maps it to an adapter index, e.g. i
                // = -1 with 5 items gives -1 % 5 = -1, then 4.
                int index = i % getItemCount();
                if (index < 0) {
                    index += getItemCount();
                }
                View scrap = recycler.c(index);//这里会重新利用缓存的View

                // 校验旧Tag的类型
                getItemTag(scrap.getTag());
                // The tag keeps the unwrapped layout position i rather than the adapter index, so
                // the next pass finds the correct rectangle in loop mode.
                scrap.setTag(new ItemTag(i));

                a_(scrap, 0, 0);
                if (direction == 1 || flat) {
                    b(scrap, 0);
                } else {
                    b(scrap);
                }

                applyTransform(scrap, rect);

                itemAttached.put(i, true);//标记为显示状态
            }
        }
    }

    /**
     * Places the child at its rectangle shifted left by offset, then feeds that shifted left edge
     * to each enabled effect; a child at startX gets scale and alpha 1.
     */
    private void applyTransform(View child, Rect rect) {
        a(child, rect.left - offset, rect.top,
                            rect.right - offset,
                            rect.bottom);//在这儿Layout

        if (!flat) {
            child.setScaleX(getScaleFactor(rect.left - offset));
            child.setScaleY(getScaleFactor(rect.left - offset));
        }

        if (alpha) {
            child.setAlpha(getAlphaFactor(rect.left - offset));
        }

        if (grey) {
            applyGreyFilter(child, rect);
        }

        if (rotate) {
            applyRotation(child, rect);
        }
    }

    /**
     * Positions outside the cache (above 99, or negative in loop mode) get a fresh rectangle that
     * is not stored.
     */
    private Rect getItemRect(int position) {
        Rect rect = itemRects.get(position);
        if (rect == null) {
            rect = new Rect();
            float left = startX + getItemInterval() * position;
            rect.set(Math.round(left), startY,
                    Math.round(left + itemWidth), startY + itemHeight);
        }
        return rect;
    }

    private void applyGreyFilter(View child, Rect rect) {
        // The matrix multiplies R, G and B by factor and adds 120 * (1 - factor) to each, and adds
        // 250 * (1 - factor) to alpha; at factor 1 the additions are zero and the hardware layer
        // is dropped.
        float factor = getGreyFactor(rect.left - offset);
        float[] matrix = new float[] {
                factor, 0, 0, 0, 120 * (1 - factor),//red
                0, factor, 0, 0, 120 * (1 - factor),//green
                0, 0, factor, 0, 120 * (1 - factor),//blue
                0, 0, 0, 1, 250 * (1 - factor),//alpha
        };
        ColorMatrix cm = new ColorMatrix(matrix);
        Paint p = new Paint();
        p.setColorFilter(new ColorMatrixColorFilter(cm));
        child.setLayerType(View.LAYER_TYPE_HARDWARE, p);
        if (factor >= 1.0f) {
            child.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    private void applyRotation(View child, Rect rect) {
        // Rotation follows the square root of the child centre's distance from the centred slot
        // divided by the row length (item count times interval); children right of centre get a
        // negative angle. Example: distance 200, 5 items, interval 200 give sqrt(0.2) ≈ 0.447,
        // about 22 degrees.
        float childCenter = (rect.left + rect.right - 2 * offset) / 2.0f;
        float rotationSpan = (childCenter - (startX + itemWidth / 2.0f)) * 1.0f
                / (getItemCount() * getItemInterval());
        float factor = (float) Math.sqrt(Math.abs(rotationSpan));
        int dir = childCenter > startX + itemWidth / 2.0f ? -1 : 1;
        child.setRotationY(50 * factor * dir);//控制则Y轴旋转
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // Settling runs every time scrolling becomes idle, including after a fling ends.
            settleAfterScroll();
        }
    }

    public void selectPosition(int position) {
        // Out-of-range positions are ignored; the jump is not animated, and before the first
        // layout only the position is recorded.
        if (position >= 0 && position <= getItemCount() - 1) {
            offset = getOffsetForPosition(position);
            if (recycler != null && state != null) {
                layoutItems(recycler, state, position > selectedPosition ? 2 : 1);
                updateSelectedPosition();
            } else {
                selectedPosition = position;
            }
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        // Loop mode ignores this request; before the first layout only the position is recorded.
        if (loop) {
            return;
        }
        int to = getOffsetForPosition(position);
        if (this.recycler != null && this.state != null) {
            animateScrollTo(offset, to);
        } else {
            selectedPosition = position;
        }
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        if (animator != null) {
            // Listeners go first because cancel would otherwise run onAnimationEnd and report a
            // page of the old adapter.
            animator.removeAllListeners();
            animator.cancel();
        }
        removeAllViews();
        recycler = null;
        state = null;
        offset = 0;
        selectedPosition = 0;
        lastSelectedPosition = 0;
        itemAttached.clear();
        itemRects.clear();
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    /**
     * 可见坐标系遵从(0,0) - (contentWidth, contentHeight)=(width - paddingRight - paddingLeft, height -
     * paddingBottom - paddingTop)
     */
    private int getContentWidth() {
        return C() - getPaddingRight() - getPaddingLeft();
    }

    private int getContentHeight() {
        return D() - getPaddingBottom() - getPaddingTop();
    }

    private float getMaxScrollOffset() {
        // The offset that brings the last item to startX; with one item it is 0, which locks
        // scrolling.
        return (getItemCount() - 1) * getItemInterval();
    }

    private float getScaleFactor(int x) {
        // Example: startX 340, itemWidth 400, ratio 0.5 give a divisor of 340 + 800 = 1140; a left
        // edge at 910 scales to 1 - 570 / 1140 = 0.5.
        float value = 1 - Math.abs(x - startX) * 1.0f / Math.abs(startX + itemWidth / intervalRatio);
        if (value < 0) {
            value = 0;
        }
        if (value > 1) {
            value = 1;
        }
        return value;
    }

    private float getGreyFactor(int x) {
        // Measures the child centre's distance from the content centre against half the content
        // width; after clamping to [0.1, 1] and raising to 0.8, a centred child gets 1 and the
        // floor is about 0.16.
        float value = 1 - Math.abs(x + itemWidth / 2 - getContentWidth() / 2.0f) * 1.0f / (getContentWidth() / 2);
        if (value < 0.1) {
            value = 0.1f;
        }
        if (value > 1) {
            value = 1;
        }
        return (float) Math.pow(value, 0.8);
    }

    private float getAlphaFactor(int x) {
        // Same curve as the scale factor but floored at 0.3.
        float value = 1 - Math.abs(x - startX) * 1.0f / Math.abs(startX + itemWidth / intervalRatio);
        if (value < 0.3f) {
            value = 0.3f;
        }
        if (value > 1) {
            value = 1;
        }
        return value;
    }

    private int getOffsetForPosition(int position) {
        return Math.round(getItemInterval() * position);
    }

    /**
     * 手指抬起后自动滚动到离手指抬起的位置最接近的view
     */
    private void settleAfterScroll() {
        // Guards the divisions below before any item has been measured.
        if (getItemInterval() == 0 || getItemCount() == 0) {
            return;
        }
        // Example: interval 200, offset 530 give position 2 and remainder 130, above 100, so the
        // target is 3 at offset 600; a negative offset has a negative remainder and rounds down
        // the same way.
        int position = (int) (offset * 1.0f / getItemInterval());
        float moreRatio = offset % getItemInterval();
        if (Math.abs(moreRatio) > getItemInterval() * 0.5f) {
            if (moreRatio > 0) {
                position += 1;
            } else {
                position -= 1;
            }
        }
        int to = position * getItemInterval();
        animateScrollTo(offset, to);
        // Set at once to the wrapped target; updateSelectedPosition recomputes it when the
        // animation ends.
        selectedPosition = ((position % getItemCount()) + getItemCount()) % getItemCount();
    }

    private void animateScrollTo(int from, int to) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // Frames read recycler and state from the fields, so nothing moves on screen until a
        // layout has stored them.
        final int dir = from < to ? 2 : 1;
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(500L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = Math.round((Float) animation.getAnimatedValue());
                layoutItems(recycler, state, dir);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // Animator also calls this after cancel, so a drag that interrupts settling still
            // updates the selection.
            @Override
            public void onAnimationEnd(Animator animation) {
                updateSelectedPosition();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * 相邻Item左边缘之间的距离
     */
    private int getItemInterval() {
        // Example: 400 px items at ratio 0.5 give 200; it is 0 until onLayoutChildren sets
        // itemWidth.
        return Math.round(itemWidth * intervalRatio);
    }

    private void updateSelectedPosition() {
        // offset / interval is integer division, so offset 590 with interval 200 gives 2; after a
        // settle the offset is an exact multiple and the result is exact.
        selectedPosition = Math.round(offset / getItemInterval());
        // The wrapping modulo keeps the value inside [0, item count) in loop mode. The listener
        // fires only when the value changes.
        selectedPosition = ((selectedPosition % getItemCount()) + getItemCount()) % getItemCount();
        if (listener != null) {
            if (selectedPosition != lastSelectedPosition) {
                listener.onPageSelected(selectedPosition);
            }
        }
        lastSelectedPosition = selectedPosition;
    }

    /**
     * Stores the unwrapped layout position on each attached view so later passes map a child back
     * to its rectangle.
     */
    private class ItemTag {
        int position;

        ItemTag(int position) {
            this.position = position;
        }
    }

    /**
     * A null tag gives null, so callers test the tag before reading position.
     */
    private ItemTag getItemTag(Object object) {
        if (object != null) {
            if (!(object instanceof ItemTag)) {
                throw new IllegalArgumentException("You should not use View#setTag(Object tag), " +
                        "use View#setTag(int key, Object tag) instead!");
            } else {
                return (ItemTag) object;
            }
        }
        return null;
    }

    int getViewPosition(int index) {
        View child = i(index);
        if (child.getTag() != null) {
            return getItemTag(child.getTag()).position;
        }
        return d(child);
    }

    //补偿
    int getNearestPosition() {
        // Rounds like settleAfterScroll except that exactly half an interval rounds away from
        // zero: offset 300 with interval 200 gives 2.
        int position = offset / getItemInterval();
        float moreRatio = offset % getItemInterval();
        if (Math.abs(moreRatio) >= getItemInterval() * 0.5f) {
            if (moreRatio >= 0) {
                position++;
            } else {
                position--;
            }
        }
        return position;
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Collects options for the private constructor; setLoop can only switch looping on, and scale
     * stays -1 unless set so the constructor picks the ratio.
     */
    static class Builder {
        boolean flat = false;
        boolean grey = false;
        boolean alpha = false;
        float scale = -1f;
        boolean loop = false;
        boolean rotate = false;
        double speed = 1;

        Builder setFlat(boolean flat) {
            this.flat = flat;
            return this;
        }

        Builder setGrey(boolean grey) {
            this.grey = grey;
            return this;
        }

        Builder setAlpha(boolean alpha) {
            this.alpha = alpha;
            return this;
        }

        Builder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        Builder setLoop() {
            this.loop = true;
            return this;
        }

        Builder setRotate(boolean rotate) {
            this.rotate = rotate;
            return this;
        }

        Builder setSpeed (double speed) {
            this.speed = speed;
            return this;
        }

        public CGCoverFlowLayoutManger build() {
            return new CGCoverFlowLayoutManger(flat, grey, alpha, scale, loop, rotate, speed);
        }
    }
}
