package com.iqiyi.pui.login;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Lights the indicator dot of the shown login-ways page and dims the others.
 */
public class LoginWayPageListener extends ViewPager.SimpleOnPageChangeListener {

    private final List<View> pointViews;

    public LoginWayPageListener(List<View> pointViews) {
        this.pointViews = pointViews;
    }

    @Override
    public void onPageSelected(int position) {
        if (pointViews == null) {
            return;
        }
        for (int i = 0; i < pointViews.size(); i++) {
            pointViews.get(i).setAlpha(i == position ? 1f : 0.3f);
        }
    }
}
