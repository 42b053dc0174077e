package com.velreren.qyui.style.render.api;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velreren.qyui.style.theme.StyleTheme;

/**
 * Applies a style class to a view: the class name is an Android style resource of the same name
 * (with a "_dark" variant for the dark theme); text views take its text appearance, every view
 * its background.
 */
public final class StyleRender {
    private static final int[] BACKGROUND_ATTR = {android.R.attr.background};
    private static String sTheme = StyleTheme.DEFAULT;

    private final Context mContext;
    private View mView;

    private StyleRender(Context context) {
        mContext = context;
    }

    public static StyleRender with(Context context) {
        return new StyleRender(context);
    }

    public static String getTheme(Context context) {
        return sTheme;
    }

    public static void setTheme(Context context, String theme) {
        sTheme = theme == null ? StyleTheme.DEFAULT : theme;
    }

    public StyleRender view(View view) {
        mView = view;
        return this;
    }

    /**
     * @return whether a style of that name was found and applied
     */
    public boolean style(String cssName) {
        int styleRes = findStyle(mContext, cssName);
        if (mView == null || styleRes == 0) {
            return false;
        }
        if (mView instanceof TextView) {
            ((TextView) mView).setTextAppearance(styleRes);
        }
        TypedArray a = mContext.obtainStyledAttributes(styleRes, BACKGROUND_ATTR);
        Drawable background = a.getDrawable(0);
        a.recycle();
        if (background != null) {
            mView.setBackground(background);
        }
        return true;
    }

    /**
     * The style resource of that name in the current theme, else the default one, else 0.
     */
    public static int findStyle(Context context, String cssName) {
        return findResource(context, cssName, "style");
    }

    public static int findResource(Context context, String name, String type) {
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        int id = 0;
        if (!TextUtils.isEmpty(sTheme)) {
            id = context.getResources().getIdentifier(name + "_" + sTheme, type, context.getPackageName());
        }
        if (id == 0) {
            id = context.getResources().getIdentifier(name, type, context.getPackageName());
        }
        return id;
    }
}
