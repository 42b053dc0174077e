/*
 * Builds a 48dp FrameLayout with three parts: a left-aligned row of two square icon buttons (back,
 * then close), a centred single-line white title, and a bottom divider. Its parts are public
 * fields, so callers attach click handlers and change visibility directly. applyConf replaces only
 * the colours the configuration actually sets.
 */
package com.iqiyi.webcontainer.interactive;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar of a web page: back and close buttons, the page title and a bottom divider.
 */
public class TitleBar extends FrameLayout {
    public final IconButton backButton;
    public final IconButton closeButton;
    public final TextView titleText;
    public final View divider;

    public TitleBar(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int height = (int) (48 * density);
        // The layout params are of the LinearLayout kind, so the bar is meant to sit in a
        // LinearLayout parent at a fixed height of 48dp.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new IconButton(context);
        backButton.setImageResource(android.R.drawable.ic_media_previous);
        backButton.setContentDescription("back");
        closeButton = new IconButton(context);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setContentDescription("close");
        // Each button is a square as wide as the bar is tall.
        left.addView(backButton, new LinearLayout.LayoutParams(height, height));
        left.addView(closeButton, new LinearLayout.LayoutParams(height, height));
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));

        titleText = new TextView(context);
        titleText.setTextSize(17);
        titleText.setSingleLine(true);
        titleText.setTextColor(Color.WHITE);
        titleText.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A margin of two button widths on both sides keeps the title centred on the whole bar
        // without running under back and close. At density 3 the bar is 144 px, giving 288 px
        // margins.
        titleParams.leftMargin = titleParams.rightMargin = height * 2;
        addView(titleText, titleParams);

        divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);
        // The divider is at least 1 px tall: at density 0.75 the cast gives 0, and max raises it
        // to 1.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) density), Gravity.BOTTOM));
    }

    public void setBackButtonVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the close button moves left into the freed space.
        backButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Takes the bar and title colours of the page's configuration where it sets them.
     */
    public void applyConf(QYWebContainerConf conf) {
        // -1 is the configuration's default for "not set". Opaque white also has the int value -1,
        // so asking for it leaves the current colour.
        if (conf.mNavigationBarBackgroundColor != -1) {
            setBackgroundColor(conf.mNavigationBarBackgroundColor);
        }
        if (conf.mTitleTextColor != -1) {
            titleText.setTextColor(conf.mTitleTextColor);
        }
    }

    /**
     * Icon button of the bar; tintColor is the colour its icon is tinted with.
     */
    public static class IconButton extends ImageView {
        /**
         * Both values are only stored here; nothing in this class reads them.
         */
        public int tintColor;
        public int titleBarStyle;

        public IconButton(Context context) {
            super(context);
            setScaleType(ScaleType.CENTER);
        }
    }
}
