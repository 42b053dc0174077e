/*
 * Popup menu variant that always shows the full-screen mask and styles its bubble, icons and texts
 * through StyleRenderManager with named styles, picking the selected text style for selected rows.
 */
package org.velreren.basecore.widget.popupwindow.component;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.qyui.style.render.manager.StyleRenderManager;

import org.velreren.widget.R;

/**
 * 蒙层样式
 */
public class PopupViewPopOver1 extends PopupOverView {

    public PopupViewPopOver1(Context context) {
        super(context);
        // Set after the base constructor and before any show, so every show adds the mask window.
        mNeedMask = true;
        getContentView().setEnableDrawMask(false);
    }

    @Override
    public void renderBackground(Context context) {
        // Also runs from the base init before this constructor body; it needs only mContext and
        // mRootLinearLayout, which the base has already set. White is used when there is no
        // context.
        int blackCorlor = getColor(context,R.color.base_bg2_1_CLR,Color.WHITE);
        mRootLinearLayout.setPaintColor(blackCorlor);
        StyleRenderManager.with(mContext)
                .target(mRootLinearLayout)
                .render("base_view_popover_1_bg");
    }

    @Override
    protected void renderIcon(ImageView icon) {

        StyleRenderManager.with(mContext)
                .target(icon)
                .render("base_view_popover_1_ico");
    }

    @Override
    protected void renderText(TextView text, boolean isSelected) {
        String selectedStyle = isSelected?
                "base_view_popover_1_text_selected" : "base_view_popover_1_text";

        StyleRenderManager.with(mContext).target(text).render(selectedStyle);
    }
}
