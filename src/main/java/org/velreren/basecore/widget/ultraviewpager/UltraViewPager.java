/*
 * ViewPager that can wrap its adapter in LoopAdapter for endless paging and can advance pages on a
 * timer. setAdapter stores the caller's adapter. When looping, it installs the wrapper and jumps
 * to the middle of the wrapper's range. setInfiniteLoop reruns setAdapter so that a change applies
 * to the current adapter. Auto scrolling goes through a main-thread handler: it is posted only
 * while attached, reposted in onAttachedToWindow with the stored interval, and removed on detach.
 */
package org.velreren.basecore.widget.ultraviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Banner pager: optional endless loop over the adapter's pages and automatic scrolling.
 */
public class UltraViewPager extends ViewPager {
    /** pages on each side of the middle that the endless adapter offers */
    private static final int LOOP_FACTOR = 400;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mInfiniteLoop;
    private int mAutoScrollMs;
    /**
     * The caller's own adapter; while looping, getAdapter() returns the LoopAdapter around it
     * instead.
     */
    private PagerAdapter mRealAdapter;

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                // Past the last position it smooth-scrolls back to 0; with 3 looped pages the
                // count is 2400, so this wrap is rarely reached.
                setCurrentItem(next < adapter.getCount() ? next : 0, true);
            }
            // Reposts itself each time; it stops only through removeCallbacks in setAutoScroll or
            // onDetachedFromWindow.
            mHandler.postDelayed(this, mAutoScrollMs);
        }
    };

    public UltraViewPager(@NonNull Context context) {
        super(context);
    }

    public UltraViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Pages keep the height given by the layout; kept for callers that turn measuring off. */
    public void setAutoMeasureHeight(boolean autoMeasureHeight) {
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        mInfiniteLoop = infiniteLoop;
        if (mRealAdapter != null) {
            setAdapter(mRealAdapter);
        }
    }

    /** @param intervalMs time each page shows before the next one; 0 stops */
    public void setAutoScroll(int intervalMs) {
        mAutoScrollMs = intervalMs;
        mHandler.removeCallbacks(mScrollRunnable);
        // While detached, only the interval is stored; onAttachedToWindow posts it later.
        if (intervalMs > 0 && isAttachedToWindow()) {
            mHandler.postDelayed(mScrollRunnable, intervalMs);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        mRealAdapter = adapter;
        if (adapter != null && mInfiniteLoop) {
            super.setAdapter(new LoopAdapter(adapter));
            // Starts in the middle of the range. With 3 pages the position is 400 * 3 = 1200,
            // which real() maps to 1200 % 3 = 0, the first page, with 1200 positions available on
            // the left.
            setCurrentItem(LOOP_FACTOR * Math.max(adapter.getCount(), 1), false);
        } else {
            super.setAdapter(adapter);
        }
    }

    public void notifyDataSetChanged() {
        if (mRealAdapter != null) {
            mRealAdapter.notifyDataSetChanged();
        }
        // While looping, the wrapper must also be notified so the pager rereads its count.
        if (getAdapter() != null && getAdapter() != mRealAdapter) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAutoScroll(mAutoScrollMs);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mScrollRunnable);
        super.onDetachedFromWindow();
    }

    /** Offers the real pages many times over, so the pager can scroll on in both directions. */
    private static final class LoopAdapter extends PagerAdapter {
        private final PagerAdapter mAdapter;

        LoopAdapter(PagerAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            int count = mAdapter.getCount();
            // Zero or one page is not repeated, so a single page cannot be swiped. Otherwise the
            // count is count * 800; for 3 pages that is 2400.
            return count <= 1 ? count : count * LOOP_FACTOR * 2;
        }

        private int real(int position) {
            // Maps a wrapper position to a real page; for 3 pages, position 1201 gives page 1.
            return position % mAdapter.getCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return mAdapter.instantiateItem(container, real(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            mAdapter.destroyItem(container, real(position), object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Makes the pager rebuild its pages on every data change instead of keeping them at
            // their old positions.
            return POSITION_NONE;
        }
    }
}
