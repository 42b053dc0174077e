/*
 * Applies a named CSS class to a view, optionally forcing a given theme.
 */
package org.velreren.basecore.widget.toast;

import android.content.Context;
import android.view.View;

/**
 * 把 CSS 类名渲染到视图上。
 */
public interface ICssRender {
    void renderCss(Context context, View view, String cssName);

    void renderCss(Context context, View view, String cssName, String theme);
}
