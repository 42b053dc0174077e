/*
 * Works like Renderer but with render as the final step: each target call wraps a new StyleRender,
 * and render returns whether a style was found and applied.
 */
package com.velreren.qyui.style.render.manager;

import android.content.Context;
import android.view.View;

import com.velreren.qyui.style.render.api.StyleRender;

/**
 * Fluent form of StyleRender: with(context).target(view).render(cssName).
 */
public final class StyleRenderManager {
    private final Context mContext;

    private StyleRenderManager(Context context) {
        mContext = context;
    }

    public static StyleRenderManager with(Context context) {
        return new StyleRenderManager(context);
    }

    /**
     * A null view is accepted here; render then returns false and changes nothing.
     */
    public Target target(View view) {
        return new Target(StyleRender.with(mContext).view(view));
    }

    public static final class Target {
        private final StyleRender mRender;

        Target(StyleRender render) {
            mRender = render;
        }

        public boolean render(String cssName) {
            return mRender.style(cssName);
        }
    }
}
