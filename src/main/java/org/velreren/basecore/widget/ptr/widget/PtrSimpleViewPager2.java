/*
 * Wraps a ViewPager2 as the content of a pull-to-refresh layout and decides when a pull down
 * (gated by enableRefresh) or a pull up (gated by enableLoad or mEnableScrollAfterDisabled) may
 * start. A page-change callback registered in initContentView keeps two flags that record whether
 * the pager rests on its first or last page. seeFirstItemCompletely and seeLastItemCompletely
 * combine those flags with the current item, and canPullDown and canPullUp build on them. Adapters
 * pass through setAdapter straight to the pager.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.velreren.baselib.utils.math.FloatUtils;

import org.velreren.basecore.widget.ptr.internal.IAdapter;
import org.velreren.basecore.widget.ptr.internal.WrapScrollListener;

public class PtrSimpleViewPager2 extends PtrSimpleLayout<ViewPager2> {

    /**
     * Written by the page callback: true while the reported position equals the last adapter
     * position. Read only by seeLastItemCompletely.
     */
    protected boolean mViewPagerCanPullUp;
    /**
     * Written by the page callback: true only at position 0 with a zero offset. Read only by
     * seeFirstItemCompletely.
     */
    protected boolean mViewPagerCanPullDown;

    public PtrSimpleViewPager2(Context context) {
        this(context, null);
    }

    public PtrSimpleViewPager2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrSimpleViewPager2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PtrSimpleViewPager2(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initPtr(Context context) {
        super.initPtr(context);
        setEnableNestedScroll(true);
    }

    @Override
    public void setIAdapter(IAdapter adapter) {
        // A non-null adapter that is not a RecyclerView.Adapter is ignored and the pager keeps its
        // current adapter; null clears it.
        if (adapter instanceof RecyclerView.Adapter) {
            setAdapter((RecyclerView.Adapter)adapter);
        } else if (adapter == null) {
            setAdapter(null);
        }
    }

    @Override
    public IAdapter getIAdapter() {
        // The pager's adapter is returned only if it also implements IAdapter, so an adapter set
        // through setAdapter without that interface reads back as null.
        RecyclerView.Adapter adapter = mContentView.getAdapter();
        if (adapter instanceof IAdapter) {
            return (IAdapter) adapter;
        }
        return null;
    }

    @Override
    protected ViewPager2 initContentView(Context context) {
        ViewPager2 pager = new ViewPager2(context);

        // Over-scroll glow is turned off, and this layout's own background, if any, is also set on
        // the pager.
        pager.setOverScrollMode(OVER_SCROLL_NEVER);
        pager.setLayoutParams(generateDefaultLayoutParams());
        Drawable backgroud = getBackground();
        if (backgroud != null) {
            pager.setBackgroundDrawable(backgroud);
        }

        // Pulling is only allowed while the pager rests exactly on its first or last page
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Example: with 5 items lastPos is 4. With no adapter lastPos is -1, so the
                // pull-up flag is false for every real page position.
                int lastPos = mContentView != null && mContentView.getAdapter() != null ? mContentView.getAdapter().getItemCount() - 1 : -1;
                // Example: onPageScrolled(0, 0.3f, ...) in mid-swipe clears the flag, and settling
                // back at (0, 0f) sets it again.
                mViewPagerCanPullDown = position == 0 && FloatUtils.floatsEqual(positionOffset, 0.0F);
                // Unlike the pull-down flag, no offset is checked here: matching the last position
                // is enough.
                mViewPagerCanPullUp = position == lastPos;
            }
        });
        return pager;
    }

    @Override
    protected void scrollListBy(int deltaY) {

    }

    @Override
    public void scrollToFirstItem(boolean smooth) {

    }

    @Override
    public void smoothScrollBy(int delta) {

    }

    @Override
    protected boolean canPullDown() {
        // With no pager, no refresh view or an empty adapter, no pull down can start.
        if (mContentView == null || mRefreshView == null || emptyContentView()) {
            return false;
        }
        // Once the indicator has left its start position, the pull keeps going without the edge
        // checks below.
        if (!mPtrIndicator.isInStartPosition()) {
            return true;
        }
        // The refresh view's top must not be below the pager's top.
        boolean referViewAboveContentView = mRefreshView.getTop() <= mContentView.getTop();
        return (enableRefresh && seeFirstItemCompletely() && referViewAboveContentView);
    }

    @Override
    protected boolean canPullUp() {
        // A pull up needs a pager, a load view and content, plus either loading enabled or
        // mEnableScrollAfterDisabled.
        if (mContentView == null || mLoadView == null || emptyContentView() || !(enableLoad || mEnableScrollAfterDisabled)) {
            return false;
        }
        if (!mPtrIndicator.isInStartPosition()) {
            return true;
        }
        return seeLastItemCompletely();
    }

    @Override
    protected boolean emptyContentView() {
        // A null pager, a missing adapter and zero items all count as empty.
        return mContentView == null || (mContentView.getAdapter() == null || mContentView.getAdapter().getItemCount() == 0);
    }

    @Override
    public void smoothScrollToFirstItem(int duration) {

    }

    @Override
    public void addOnScrollListener(WrapScrollListener<ViewPager2> onScrollListener) {

    }

    @Override
    public int getFirstVisiblePosition() {
        // The pager shows one page, so the first and last visible positions both report the
        // current item.
        return mContentView.getCurrentItem();
    }

    @Override
    protected boolean seeFirstItemCompletely() {
        // Both checks are needed: current item 0 and the callback's flag, which stays false while
        // a swipe has moved off page 0.
        return mContentView != null && mContentView.getCurrentItem() == 0 && mViewPagerCanPullDown;
    }

    @Override
    protected boolean seeLastItemCompletely() {
        // Example: with 3 items the current item must be 2, and the callback must last have
        // reported position 2.
        return mContentView != null && mContentView.getAdapter() != null && mContentView.getCurrentItem() == mContentView.getAdapter().getItemCount() -1 && mViewPagerCanPullUp;
    }

    @Override
    public int getLastVisiblePosition() {
        return mContentView.getCurrentItem();
    }

    @Override
    protected int getListPaddingRight() {
        // The four padding getters dereference mContentView without a null check, so they require
        // the pager to exist.
        return mContentView.getPaddingRight();
    }

    @Override
    protected int getListPaddingLeft() {
        return mContentView.getPaddingLeft();
    }

    @Override
    protected int getListPaddingBottom() {
        return mContentView.getPaddingBottom();
    }

    @Override
    protected int getListPaddingTop() {
        return mContentView.getPaddingTop();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {

    }


    @Override
    public void setSelectionFromTop(int position, int offset) {

    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (mContentView != null) {
            // Before the pager exists this call does nothing, and the adapter is not stored for
            // later.
            mContentView.setAdapter(adapter);
        }
    }
}
