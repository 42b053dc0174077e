package org.velreren.basecore.widget.popupwindow;

import android.content.Context;
import android.view.View;

/**
 * Makes a popup row's red dot and handles clicks on it.
 */
public interface IRedDotListener {
    View createRedDotView(Context context);

    void onRedDotViewClick(View redDotView);
}
