package org.velreren.basecore.widget.toast;

import android.content.Context;
import android.view.View;

import com.velreren.qyui.style.render.api.StyleRender;

/**
 * ICssRender over StyleRender: a CSS class is the style of that name (its "_theme" variant for a
 * forced theme).
 */
public class StyleCssRender implements ICssRender {

    @Override
    public void renderCss(Context context, View view, String cssName) {
        StyleRender.with(context).view(view).style(cssName);
    }

    @Override
    public void renderCss(Context context, View view, String cssName, String theme) {
        String current = StyleRender.getTheme(context);
        StyleRender.setTheme(context, theme);
        StyleRender.with(context).view(view).style(cssName);
        StyleRender.setTheme(context, current);
    }
}
