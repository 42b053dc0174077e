/*
 * An AppCompat image view that shows a default selector drawable, centered inside its bounds, when
 * the attributes supply no image. Every constructor chains to the three-argument one, which calls
 * init after super so that any drawable from the attributes is already set.
 */
package org.velreren.basecore.widget.selectview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import org.velreren.widget.R;

public class IconSelectImageView extends AppCompatImageView {

    public IconSelectImageView(Context context) {
        this(context, null);
    }

    public IconSelectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public IconSelectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    // Falls back to the default selector icon when no drawable was set
    private void init() {
        if (getDrawable() == null) {
            setImageDrawable(getResources().getDrawable(R.drawable.icon_select_view_selector));
            setScaleType(ScaleType.CENTER_INSIDE);
        }
    }
}
