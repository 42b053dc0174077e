/*
 * Puts skin icons and colours on views, and does nothing when the view, the skin or the value is
 * missing. SkinViewUtils uses isColor to check colours before it parses them, so a string that
 * fails the check never reaches a view.
 */
package org.velreren.video.qyskin.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.ColorUtil;

import org.velreren.video.qyskin.base.PrioritySkin;

/**
 * Puts skin icons and colours on views; a missing or bad value leaves the view as it is.
 */
public class SkinUtils {

    /**
     * A key that the skin has no drawable for gives null, and the view keeps its current image.
     */
    public static void setIconDrawable(ImageView view, PrioritySkin skin, String key) {
        if (view == null || skin == null) {
            return;
        }
        Drawable drawable = skin.getSkinDrawable(key);
        if (drawable != null) {
            view.setImageDrawable(drawable);
        }
    }

    public static void setTextColor(TextView view, String color) {
        if (view != null && isColor(color)) {
            view.setTextColor(ColorUtil.parseColor(color));
        }
    }

    public static void setBackgroundColor(View view, String color) {
        if (view != null && isColor(color)) {
            view.setBackgroundColor(ColorUtil.parseColor(color));
        }
    }

    /**
     * A string counts as a colour only when it is not empty and ColorUtil.parseColor returns the
     * same value whether it is given 1 or 2 as its second argument, so the result cannot come from
     * that argument.
     */
    static boolean isColor(String color) {
        return !TextUtils.isEmpty(color) && ColorUtil.parseColor(color, 1) == ColorUtil.parseColor(color, 2);
    }
}
