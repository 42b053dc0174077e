/*
 * Each target call wraps a new StyleRender for this context and view, and setStyle returns its
 * style result; no state is kept between calls.
 */
package com.velreren.qyui.style.render.core;

import android.content.Context;
import android.view.View;

import com.velreren.qyui.style.render.api.StyleRender;

/**
 * Fluent form of StyleRender: with(context).target(view).setStyle(cssName).
 */
public final class Renderer {
    private final Context mContext;

    private Renderer(Context context) {
        mContext = context;
    }

    public static Renderer with(Context context) {
        return new Renderer(context);
    }

    /**
     * The theme is read in setStyle, not here, so a theme change made before that call applies.
     */
    public Target target(View view) {
        return new Target(StyleRender.with(mContext).view(view));
    }

    public static final class Target {
        private final StyleRender mRender;

        Target(StyleRender render) {
            mRender = render;
        }

        public boolean setStyle(String cssName) {
            return mRender.style(cssName);
        }
    }
}
