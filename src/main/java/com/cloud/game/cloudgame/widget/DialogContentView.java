/*
 * Gives a tip-dialog body inflated by BaseContainerView: setupView binds the one text view, and
 * setDialogContent writes to it through the null-safe ViewUtils.
 */
package com.cloud.game.cloudgame.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.utils.ViewUtils;

/**
 * Content of a tip dialog: one text.
 */
public class DialogContentView extends BaseContainerView {
    /**
     * Hides BaseContainerView.contentView, which holds the whole inflated layout; this field is
     * the text view inside it. It has no initialiser, so the value stored from the superclass
     * constructor stays.
     */
    private TextView contentView;

    public DialogContentView(Context context) {
        super(context);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.dialog_content_view_layout;
    }

    @Override
    protected void setupView(View view) {
        contentView = view.findViewById(R.id.tv_dialog_content_view_text);
    }

    public void setDialogContent(String content) {
        ViewUtils.setText(contentView, content);
    }
}
