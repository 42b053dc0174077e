package org.velreren.basecore.widget.popupwindow;

import android.content.Context;
import android.view.View;

/**
 * Makes the mark view shown beside a popup row's title (null for none).
 */
public interface IMarkListener {
    View createMarkView(Context context, int placeholder, String title);
}
