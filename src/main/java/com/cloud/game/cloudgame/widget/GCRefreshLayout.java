/*
 * When inflation finishes, adds a hidden loading footer at the bottom and hooks the first
 * RecyclerView found among its children, searched depth-first. A downward scroll that reaches the
 * list's end calls requestMore, which sets loadingMore, shows the footer and calls the listener.
 * The caller must call setLoadingMore(false) once the page arrives, or no further page is
 * requested. setLoadMoreEnabled(false) stops requests, e.g. when there is no more data.
 */
package com.cloud.game.cloudgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.game.cloudgame.widget.footer.GCLoadMoreFooterLayout;
import com.cloud.game.cloudgame.widget.listener.OnLoadMoreListener;

/**
 * Holds a list (a RecyclerView, or a container of one) and asks for the next page when the list is
 * scrolled to its end, while load-more is on and no page is loading; the loading footer shows at
 * the bottom meanwhile.
 */
public class GCRefreshLayout extends FrameLayout {
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean loadingMore;
    /**
     * Starts at 0; requestMore fires only for a style of 0 or more, so any negative style turns
     * load-more off.
     */
    private int refreshStyle;
    private GCLoadMoreFooterLayout footer;

    public GCRefreshLayout(Context context) {
        this(context, null);
    }

    public GCRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 1: pull to refresh and load more; 2: load more only. */
    public void setRefreshStyle(int style) {
        refreshStyle = style;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /**
     * Callers also use this to end a load: false hides the footer and tells it to stop loading.
     */
    public void setLoadingMore(boolean loading) {
        loadingMore = loading;
        if (footer != null) {
            footer.setVisibility(loading ? VISIBLE : GONE);
            if (loading) {
                footer.onStartLoading(0, true, true);
            } else {
                footer.onStopLoading();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The footer is added after the XML children, so in this FrameLayout it is drawn above the
        // list.
        footer = new GCLoadMoreFooterLayout(getContext());
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Only a list present in the XML is hooked, and only the first one found; a list added
        // later gets no scroll listener.
        RecyclerView list = findList(this);
        if (list != null) {
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // dy > 0 limits this to scrolling down, and canScrollVertically(1) returning
                    // false means the bottom edge has been reached.
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        requestMore();
                    }
                }
            });
        }
    }

    private void requestMore() {
        // onScrolled keeps firing at the bottom, so the loadingMore check keeps one page request
        // from being sent many times.
        if (loadMoreEnabled && !loadingMore && loadMoreListener != null && refreshStyle >= 0) {
            setLoadingMore(true);
            loadMoreListener.loadMore();
        }
    }

    private static RecyclerView findList(View view) {
        // Checks the view itself first, then its children in order, and returns the first match,
        // e.g. a RecyclerView inside a child FrameLayout.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
