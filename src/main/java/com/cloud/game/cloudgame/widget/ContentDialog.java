/*
 * Gives the notice-dialog body, inflated by BaseContainerView. The superclass constructor calls
 * setupView, which stores the title, text and suggestion box. The setters go through ViewUtils, so
 * a view missing from the layout is skipped, and setTitle also makes the title visible.
 * getSuggestGames reads back what the user typed.
 */
package com.cloud.game.cloudgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.utils.ViewUtils;

/**
 * Content of the game centre's notice dialogs: a title, a text, a close button and, for booking,
 * a box for the games the user would like to see.
 */
public class ContentDialog extends BaseContainerView {
    /**
     * These fields have no initialisers, so the values setupView stores during the superclass
     * constructor are not reset when this class's own initialisation runs.
     */
    private TextView titleView;
    private TextView contentTextView;
    private EditText suggestEdit;

    public ContentDialog(Context context) {
        this(context, null);
    }

    public ContentDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.content_dialog_layout;
    }

    @Override
    protected void setupView(View view) {
        titleView = view.findViewById(R.id.tv_content_dialog_title);
        contentTextView = view.findViewById(R.id.tv_content_dialog_text);
        suggestEdit = view.findViewById(R.id.et_content_dialog_suggest);
    }

    public void setTitle(String title) {
        ViewUtils.setText(titleView, title);
        ViewUtils.setVisibility(titleView, View.VISIBLE);
    }

    public void setDialogContent(String content) {
        ViewUtils.setText(contentTextView, content);
    }

    public void setBookEditVisible(int visibility) {
        ViewUtils.setVisibility(suggestEdit, visibility);
    }

    /**
     * Unlike the setters, this reads suggestEdit directly, so the layout must contain the edit
     * box.
     */
    public String getSuggestGames() {
        return suggestEdit.getText().toString();
    }
}
