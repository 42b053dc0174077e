package org.velreren.video.qyskin.view;

import android.content.Context;
import android.util.AttributeSet;

import org.velreren.video.qyskin.R;

/**
 * Status bar backdrop that takes the skin's top bar colour, like the title bar under it.
 */
public class SkinStatusBar extends SkinView {

    public SkinStatusBar(Context context) {
        super(context);
        init();
    }

    public SkinStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (getSkinBgColorKey().isEmpty()) {
            setSkinBgColorKey("topBarBgColor");
        }
        setDefaultBgColor(getResources().getColor(R.color.title_bar_bg_color));
    }

    /** New (2019) look: the default backdrop is the page background. */
    public void setNeedNewUI(boolean needNewUI) {
        setDefaultBgColor(getResources().getColor(needNewUI ? R.color.base_bg2_CLR : R.color.title_bar_bg_color));
        applyDefaultSkin();
    }

    /** 2020 look: the default backdrop is the page background. */
    public void setNeedUI2020(boolean needUI2020) {
        setNeedNewUI(needUI2020);
    }
}
