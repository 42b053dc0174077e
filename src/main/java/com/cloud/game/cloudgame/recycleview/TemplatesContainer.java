/*
 * Container view that wraps a GCTemplateRecyclerView found in its inflated layout. It exposes that
 * list's data, bottom-tip, refresh and position operations and answers scroll-range and can-scroll
 * queries from it. It also acts as a nested scrolling child, passing each nested-scroll call to a
 * NestedScrollingChildHelper created on first use. The inner list must be bound by setupView
 * before most methods run. Some delegates check it for null and fall back to doing nothing, 0,
 * false or null, while others call it directly.
 */
package com.cloud.game.cloudgame.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.nbbean.sub.NBCardView;
import com.cloud.game.cloudgame.widget.BaseContainerView;

import java.util.List;

public class TemplatesContainer extends BaseContainerView implements NestedScrollingChild {
    GCTemplateRecyclerView templateRecyclerView;
    NestedScrollingChildHelper scrollingChildHelper;

    public TemplatesContainer(@NonNull Context context) {
        super(context);
    }

    public TemplatesContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplatesContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setupView(View view) {
        // The id must exist in the view passed in, or the field stays null and the unchecked
        // delegates below fail.
        templateRecyclerView = view.findViewById(R.id.template_rv);

    }

    public void setTemplates(List<NBCardView> templates) {
        // Null or empty lists are dropped here, so passing an empty list never replaces the cards
        // already shown; clearTemplates is the way to empty the list.
        if (templates != null && templates.size() > 0) {
            templateRecyclerView.setTemplates(templates);
        }
    }

    public void addTemplates(List<NBCardView> templates) {
        templateRecyclerView.addTemplates(templates);
    }

    public void addBottomTip() {
        templateRecyclerView.addBottomTip();
    }

    public void removeBottomTip() {
        if (templateRecyclerView != null) {
            templateRecyclerView.removeBottomTip();
        }
    }

    public void clearTemplates() {
        templateRecyclerView.clearTemplates();
    }

    public List<NBCardView> getDataSet() {
        if (templateRecyclerView == null) {
            return null;
        }
        return templateRecyclerView.getDataSet();
    }

    public int getScrolledY() {
        return templateRecyclerView.getScrolledY();
    }

    public int getScrolledVerticalByLayoutMgr() {
        return templateRecyclerView.getScrolledVerticalByLayoutMgr();
    }

    public void refresh() {
        templateRecyclerView.refresh();
    }

    public RecyclerView.ViewHolder getViewHolder(int position) {
        // Goes through the inner list's override, so a position with view type -1004 returns the
        // holder of the item before it.
        return templateRecyclerView.findViewHolderForLayoutPosition(position);
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return templateRecyclerView.getLayoutMgr();
    }

    public int getItemCount() {
        return templateRecyclerView.getItemCount();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.layout_templates_container;
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        // Reports the inner list's flag, not this view's helper; the two only change together
        // through setNestedScrollEnable.
        return ViewCompat.isNestedScrollingEnabled(templateRecyclerView);
    }

    public void setNestedScrollEnable(boolean isOnNestedScroll) {
        // Switches the inner list and this view's helper together. Toggling only one would leave
        // isNestedScrollingEnabled disagreeing with whether this view's dispatch calls reach a
        // parent.
        ViewCompat.setNestedScrollingEnabled(templateRecyclerView, isOnNestedScroll);
        getScrollingChildHelper().setNestedScrollingEnabled(isOnNestedScroll);
    }

    public void setFakeFooterHeight(int height) {
        if (templateRecyclerView != null) {
            templateRecyclerView.setFakeFooterHeight(height);
        }
    }

    public void addScrollListener(RecyclerView.OnScrollListener scrollListener) {
        // A null listener or an unbound list is ignored. Listeners are added on top of earlier
        // ones, never replaced.
        if (scrollListener != null && templateRecyclerView != null) {
            templateRecyclerView.addOnScrollListener(scrollListener);
        }
    }

    public void setOnBottomCallback(GCTemplateRecyclerView.BottomCallback callback) {
        if (callback != null && templateRecyclerView != null) {
            // Null callbacks are ignored, so a callback once set cannot be cleared through this
            // container.
            templateRecyclerView.setOnBottomCallback(callback);
        }
    }

    @Override
    public int computeHorizontalScrollRange() {
        // This and the other scroll metrics and can-scroll answers below come straight from the
        // inner list, or 0 or false before it is bound.
        return templateRecyclerView != null ? templateRecyclerView.computeHorizontalScrollRange() : 0;
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return templateRecyclerView != null ? templateRecyclerView.computeHorizontalScrollOffset() : 0;
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return templateRecyclerView != null ? templateRecyclerView.computeHorizontalScrollExtent() : 0;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Downward answers follow the inner list's rule, false once its last adapter position is
        // visible.
        return templateRecyclerView != null && templateRecyclerView.canScrollVertically(direction);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return templateRecyclerView != null && templateRecyclerView.canScrollHorizontally(direction);
    }

    @Override
    public int computeVerticalScrollRange() {
        return templateRecyclerView != null ? templateRecyclerView.computeVerticalScrollRange() : 0;
    }

    @Override
    public int computeVerticalScrollOffset() {
        return templateRecyclerView != null ? templateRecyclerView.computeVerticalScrollOffset() : 0;
    }

    @Override
    public int computeVerticalScrollExtent() {
        return templateRecyclerView != null ? templateRecyclerView.computeVerticalScrollExtent() : 0;
    }

    private NestedScrollingChildHelper getScrollingChildHelper() {
        // Built on first use and tied to this container, not to the inner list.
        if (scrollingChildHelper == null) {
            scrollingChildHelper = new NestedScrollingChildHelper(this);
        }
        return scrollingChildHelper;
    }

    //1，嵌套滚动
    @Override
    public boolean startNestedScroll(int axes) {
        // Every nested-scroll call below goes to the helper, which only reaches a parent after
        // setNestedScrollEnable(true) has enabled it.
        return getScrollingChildHelper().startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        getScrollingChildHelper().stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return getScrollingChildHelper().hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return getScrollingChildHelper().dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return getScrollingChildHelper().dispatchNestedPreFling(velocityX, velocityY);
    }

}
