/*
 * A FrameLayout that keeps a page's content view as child 0 and stacks a state view on top of it,
 * with each view stretched to fill the wrapper.
 */
package com.iqiyi.finance.commonforpay.state.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class StateWrapperLayout extends FrameLayout {

    private View content;

    public StateWrapperLayout(Context context) {
        this(context, null);
    }

    public StateWrapperLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateWrapperLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The content's background is copied onto the wrapper. State views take the wrapper's
     * background, so they cover the content beneath them.
     */
    public void setContentView(View contentView) {
        content = contentView;
        if (contentView.getBackground() != null)
            setBackgroundDrawable(contentView.getBackground());
        addStateView(contentView);
    }

    public void addStateView(View view) {
        removeExtraViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setBackgroundDrawable(getBackground());
        addView(view, params);
    }

    public void resetState() {
        removeExtraViews();
    }

    /**
     * Removal starts at index 1, so child 0, the content view, is never removed.
     */
    private void removeExtraViews() {
        for (int i = 1; i < getChildCount(); i++) {
            removeViewAt(i);
        }
    }
}
