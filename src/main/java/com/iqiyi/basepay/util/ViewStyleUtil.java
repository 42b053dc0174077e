/*
 * Decides how a theme key reaches a view: keys starting with color_ are read as ARGB from
 * ThemeManager, all others as drawable ids, which ThemeManager takes from its picture map or else
 * from the app's resources. Most methods are aliases that forward to applyStyle, setImage,
 * setTextColor or setDarkModeImage. Dark mode is the static nightMode flag or the AppConfig
 * setting, and the light/dark overloads read it on every call.
 */
package com.iqiyi.basepay.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.app.config.AppConfig;

/**
 * Applies theme colours and pictures (ThemeManager keys) to views. A "color_.." key colours a
 * text view's text or another view's background; a "pic_.." key sets an image or background.
 * Unknown or empty keys leave the view as it is.
 */
public class ViewStyleUtil {
    /**
     * Process-wide flag: while it is true, isDarkMode is true whatever AppConfig reports.
     */
    private static boolean nightMode;

    public static void setNightMode(boolean night) {
        nightMode = night;
    }

    public static boolean isDarkMode(Context context) {
        return nightMode || AppConfig.isDarkMode(context);
    }

    private static boolean isColorKey(String key) {
        return key != null && key.startsWith("color_");
    }

    /**
     * Overloads are chosen at compile time: a TextView with a color_ key gets its text coloured,
     * while any other key or a null view falls through to the View version, which sets a
     * background.
     */
    public static void applyStyle(TextView view, String key) {
        if (view != null && isColorKey(key)) {
            view.setTextColor(ThemeManager.getInstance().getColor(key));
        } else {
            // The cast picks the View overload; without it the call would resolve to this method
            // again and recurse.
            applyStyle((View) view, key);
        }
    }

    public static void applyStyle(ImageView view, String key) {
        setImage(view, key);
    }

    public static void applyStyle(View view, String key) {
        // Null or empty keys return before any ThemeManager lookup.
        if (view == null || key == null || key.isEmpty()) {
            return;
        }
        if (isColorKey(key)) {
            // An unknown color_ key reads as 0, so the background becomes transparent.
            view.setBackgroundColor(ThemeManager.getInstance().getColor(key));
        } else {
            setBackgroundImage(view, key);
        }
    }

    public static void applyBackground(View view, String key) {
        applyStyle(view, key);
    }

    public static void applyIconStyle(ImageView view, String key) {
        setImage(view, key);
    }

    public static void setBackgroundByKey(View view, String key) {
        applyStyle(view, key);
    }

    public static void setBackgroundDrawableByKey(View view, String key) {
        setBackgroundImage(view, key);
    }

    public static void setBackgroundColor(View view, String key) {
        // Non-color_ keys are ignored here, whereas applyStyle would treat them as drawables.
        if (view != null && isColorKey(key)) {
            view.setBackgroundColor(ThemeManager.getInstance().getColor(key));
        }
    }

    /** Solid background from a colour resource, the second one in dark mode. */
    public static void setBackgroundColors(View view, int lightColorRes, int darkColorRes) {
        if (view != null) {
            // Takes resource ids, not ARGB values, picked by mode at call time.
            view.setBackgroundResource(isDarkMode(view.getContext()) ? darkColorRes : lightColorRes);
        }
    }

    public static void setBackgroundImage(View view, String key) {
        if (view == null) {
            return;
        }
        int id = ThemeManager.getInstance().getDrawableId(key);
        // Id 0 means neither the picture map nor the app's resources know the key, and the current
        // background stays.
        if (id != 0) {
            view.setBackgroundResource(id);
        }
    }

    public static void setImage(ImageView view, String key) {
        if (view == null) {
            return;
        }
        int id = ThemeManager.getInstance().getDrawableId(key);
        if (id != 0) {
            view.setImageResource(id);
        }
    }

    public static void setImageByKey(ImageView view, String key) {
        setImage(view, key);
    }

    public static void setDarkModeImage(ImageView view, int lightRes, int darkRes) {
        if (view != null) {
            // Takes drawable resource ids, not theme keys.
            view.setImageResource(isDarkMode(view.getContext()) ? darkRes : lightRes);
        }
    }

    public static void setImageResource(ImageView view, int lightRes, int darkRes) {
        setDarkModeImage(view, lightRes, darkRes);
    }

    public static void setDarkModeTextColor(TextView view, int lightColor, int darkColor) {
        if (view != null) {
            // Takes ARGB colours, not resource ids.
            view.setTextColor(isDarkMode(view.getContext()) ? darkColor : lightColor);
        }
    }

    public static void setTextColors(TextView view, int lightColor, int darkColor) {
        setDarkModeTextColor(view, lightColor, darkColor);
    }

    public static void setTextColor(TextView view, String key) {
        if (view != null && isColorKey(key)) {
            view.setTextColor(ThemeManager.getInstance().getColor(key));
        }
    }

    public static void setTextColorByKey(TextView view, String key) {
        setTextColor(view, key);
    }
}
