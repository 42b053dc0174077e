package com.cloud.game.cloudgame.widget.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.cloud.game.cloudgame.widget.BaseContainerView;

/**
 * The footer a refresh layout shows below its list while the next page loads.
 */
public abstract class BaseFooterLayout extends BaseContainerView {

    public BaseFooterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * translationY: how far the footer is pulled up; isVisible: whether it is on screen;
     * isAutoRefresh: whether the load started by itself (scrolling to the end).
     */
    public abstract void onStartLoading(int translationY, boolean isVisible, boolean isAutoRefresh);

    public abstract void onStopLoading();
}
