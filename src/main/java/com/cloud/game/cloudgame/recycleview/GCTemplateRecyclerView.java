/*
 * Vertical template list that builds its own full-width layout manager and TemplateAdapter, turns
 * off item animations, and passes card lists and footer height to the adapter. Each add or replace
 * through setTemplates, addTemplate or addTemplates resizes the view cache to the item count, so
 * off-screen cards are kept rather than rebound. Scrolling adds to a running vertical offset in
 * scrolledY, reports each delta to ScrollReporter and calls the BottomCallback once the last
 * adapter position is visible. Bottom-tip helpers add or remove a -1002 card just above the footer
 * items.
 */
package com.cloud.game.cloudgame.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.cloud.game.cloudgame.report.ScrollReporter;
import com.cloud.game.cloudgame.nbbean.sub.NBCardView;
import com.cloud.game.cloudgame.utils.CardFactory;
import com.cloud.game.cloudgame.utils.GLog;

import java.util.List;

public class GCTemplateRecyclerView extends RecyclerView {
    private static final String TAG = "GCTemplateRecyclerView";

    Context context;
    TemplateAdapter adapter;
    LinearLayoutManager layoutManager;

    private BottomCallback bottomCallback;

    /**
     * Sum of every dy passed to onScrolled. refresh brings it back to zero by feeding the negated
     * total through onScrolled.
     */
    int scrolledY = 0;

    public GCTemplateRecyclerView(Context context) {
        this(context, null);
    }

    public GCTemplateRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GCTemplateRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupRecyclerView(context);
    }

    private void setupRecyclerView(Context context) {
        this.context = context;
        layoutManager = new FullWidthLinearLayoutManager(context);
        adapter = new TemplateAdapter(context);
        setLayoutManager(layoutManager);
        setAdapter(adapter);
        setNestedScrollingEnabled(true);
        // Disable item animations
        RecyclerView.ItemAnimator itemAnimator = getItemAnimator();
        if (itemAnimator != null) {
            // Zero durations make adds, removals, moves and changes apply at once. Turning off
            // change animations also stops an updated card from cross-fading with its old view.
            itemAnimator.setAddDuration(0L);
            itemAnimator.setRemoveDuration(0L);
            itemAnimator.setMoveDuration(0L);
            itemAnimator.setChangeDuration(0L);
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }

        }
    }

    public void setTemplates(List<NBCardView> templates) {
        // A null list leaves the adapter's cards as they are, but the cache size is still reset to
        // the current count.
        if (templates != null) {
            adapter.setTemplates(templates);
        }
        setItemViewCacheSize(adapter.getItemCount());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Let the parent take focus in touch mode
        if (getParent() != null) {
            ((ViewGroup) getParent()).setFocusableInTouchMode(true);
        }
    }

    public void setFakeFooterHeight(int footerHeight) {
        adapter.setFakeFooterHeight(footerHeight);
    }

    public void addTemplate(NBCardView templateView) {
        adapter.addTemplate(templateView);
        setItemViewCacheSize(adapter.getItemCount());
    }

    public void addTemplates(List<NBCardView> templateView) {
        adapter.appendTemplates(templateView);
        setItemViewCacheSize(adapter.getItemCount());
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Passing -scrolledY through onScrolled sets the running offset to zero, reports that
            // jump and may fire the bottom callback. Example: scrolledY 900 gives onScrolled(0,
            // -900), which leaves scrolledY at 0.
            onScrolled(0, -scrolledY);
        }
    }

    public LinearLayoutManager getLayoutMgr() {
        return layoutManager;
    }

    public void clearTemplates() {
        if (adapter != null) {
            adapter.clearTemplates();
        }
    }

    public List<NBCardView> getDataSet() {
        if (adapter == null) {
            return null;
        }
        return adapter.getTemplates();
    }

    public void addBottomTip() {
        // The card checked sits at itemCount - footerCount - 1, the last one before the footer
        // items; with 10 items and 1 footer that is index 8. If that card is already -1002,
        // nothing is added, so repeated calls leave a single tip.
        if (adapter.getItemCount() > 0 && adapter.getTemplate(getItemCount() - adapter.getFooterCount() - 1).getTemplateType() == -1002) {
            GLog.b(TAG, "return for bottom tip already exist");
            return;
        }
        GLog.b(TAG, context.getClass().getName());
        GLog.b(TAG, "addBottomTip");
        addTemplate(CardFactory.createCard(-1002));
    }

    /**
     * Removes the bottom tip if it is the last card before the footer.
     */
    public void removeBottomTip() {
        GLog.b(TAG, "removeBottomTip");
        if (adapter.getItemCount() > 0) {
            // Same index as in addBottomTip, so only a -1002 card directly above the footers is
            // removed, never one further up.
            NBCardView card = adapter.getTemplate(getItemCount() - adapter.getFooterCount() - 1);
            if (card.getTemplateType() == -1002) {
                adapter.removeTemplate(card);
                GLog.b(TAG, "removeBottomTip suc");
            }
        }
    }

    public int getItemCount() {
        return adapter.getItemCount();
    }

    public void setOnBottomCallback(BottomCallback callback) {
        bottomCallback = callback;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // RecyclerView's own onScrolled is not called here. The running offset, the report and the
        // bottom check run on every scroll step, so onBottomReached can fire many times while the
        // end stays visible.
        scrolledY += dy;
        ScrollReporter.getInstance().reportScrolled(context, dy);
        if (isAtBottom() && bottomCallback != null) {
            bottomCallback.onBottomReached();
        }
    }

    public void onScrollStateChanged(int state) {
        // Passes each scroll-state change to ScrollReporter together with this view.
        ScrollReporter.getInstance().reportScrollState(this, state);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Downward scrolling is judged only from positions. It is refused once the last visible
        // position, even a partly shown one, is the final adapter position, footers included.
        // Example: 12 items and last visible 11 gives false. An empty list gives -1 against -1,
        // also false. Upward checks keep the default behaviour.
        if (direction == 1) {
            // No further downward scrolling once the last item is visible
            boolean canScroll = true;
            int count = getItemCount();
            int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();
            if (lastVisibleItemPos == count - 1) {
                canScroll = false;
            }
            return canScroll;
        }
        return super.canScrollVertically(direction);
    }

    @Override
    public RecyclerView.ViewHolder findViewHolderForLayoutPosition(int layoutPosition) {
        int newPosition = layoutPosition;
        // A position whose view type is -1004 is looked up one position earlier, so the holder
        // returned belongs to the item before it.
        if (adapter.getItemViewType(layoutPosition) == -1004) {
            newPosition = layoutPosition - 1;
        }
        return super.findViewHolderForLayoutPosition(newPosition);
    }

    public boolean isAtBottom() {
        return !canScrollVertically(1);
    }

    public int getScrolledY() {
        return scrolledY;
    }

    public int getScrolledVerticalByLayoutMgr() {
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        int firstPosition = lm.findFirstVisibleItemPosition();
        View view = lm.findViewByPosition(firstPosition);
        if (view == null) {
            return 0;
        }
        // Estimates the offset as if every row were as tall as the first visible one. Example:
        // first visible 3, height 200, top -50 gives 3*200+50 = 650. It returns 0 when no row is
        // laid out.
        return firstPosition * view.getHeight() - view.getTop();
    }

    /**
     * Set through setOnBottomCallback, which holds a single callback; it is called from onScrolled
     * whenever isAtBottom is true.
     */
    public interface BottomCallback {
        void onBottomReached();
    }
}
