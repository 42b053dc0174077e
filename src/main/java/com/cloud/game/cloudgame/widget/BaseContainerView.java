package com.cloud.game.cloudgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * A view made of a layout of its own: the subclass names the layout, which is inflated into this
 * view on construction and handed to setupView.
 */
public abstract class BaseContainerView extends FrameLayout {
    protected Context context;
    protected Context mContext;
    protected View contentView;
    protected Map<String, String> pingbackParams = new HashMap<>();

    public BaseContainerView(Context context) {
        this(context, null);
    }

    public BaseContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.mContext = context;
        contentView = LayoutInflater.from(context).inflate(getContentLayout(), this, false);
        addView(contentView);
        setupView(contentView);
    }

    /** A view that holds a list hands out the list's layout manager; others have none. */
    public RecyclerView.LayoutManager getLayoutManager() {
        return null;
    }

    protected abstract int getContentLayout();

    protected abstract void setupView(View view);
}
