/*
 * Thin forwarders to ViewStyleUtil for applying theme keys to views; text and background colour
 * calls act only on color_ keys.
 */
package com.iqiyi.basepay.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Theme keys applied to views (see ViewStyleUtil).
 */
public class ThemeViewUtil {

    public static void setTextColor(TextView view, String key) {
        ViewStyleUtil.setTextColor(view, key);
    }

    public static void setBackgroundColor(View view, String key) {
        ViewStyleUtil.setBackgroundColor(view, key);
    }

    /**
     * Goes through applyStyle, so a color_ key sets a background colour and any other key a
     * drawable.
     */
    public static void setBackground(View view, String key) {
        ViewStyleUtil.applyStyle(view, key);
    }

    public static void setImage(ImageView view, String key) {
        ViewStyleUtil.setImage(view, key);
    }
}
