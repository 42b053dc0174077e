/*
 * Section header built on BaseContainerView with the template_title_layout content. It holds a
 * title label and a right-hand "more" label, hides each label when given empty text, and can bind
 * the more label to a click action taken from an NBItemInfo.
 */
package com.cloud.game.cloudgame.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.click.ClickEventHandler;
import com.cloud.game.cloudgame.nbbean.sub.NBItemInfo;
import com.cloud.game.cloudgame.utils.ViewUtils;

public class TemplateTitle extends BaseContainerView {

    private TextView moreText;
    private TextView titleText;

    public TemplateTitle(Context context) {
        this(context, null);
    }

    public TemplateTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setupView(View rootView) {
        // contentView is the content view the base class provides; without it the lookups are
        // skipped and both labels stay null.
        if (contentView == null) {
            return;
        }
        titleText = (TextView) contentView.findViewById(R.id.tv_title);
        moreText = (TextView) contentView.findViewById(R.id.tv_more);
    }

    public void showMore() {
        ViewUtils.setVisibility(moreText, View.VISIBLE);
    }

    public void hideMore() {
        ViewUtils.setVisibility(moreText, View.GONE);
    }

    public void setRightText(String text) {
        ViewUtils.setText(moreText, text);
        ViewUtils.setVisibility(moreText, !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String text) {
        ViewUtils.setText(titleText, text);
        ViewUtils.setVisibility(titleText, !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
    }

    public void bindClickEvent(final Context context, NBItemInfo info) {
        // The more label is shown only for an item that carries a click event; in every other case
        // it is hidden.
        if (info != null && moreText != null && info.getClickEvent() != null) {
            try {
                // A deep copy is captured for the click, so later changes to the caller's item do
                // not alter what a tap sends. If cloning throws, the exception is only printed,
                // and the label keeps its current visibility and listener.
                final NBItemInfo clonedInfo = (NBItemInfo) info.deepClone();
                showMore();
                moreText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickEventHandler.getInstance().handleClick(clonedInfo, context);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            hideMore();
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.template_title_layout;
    }
}
