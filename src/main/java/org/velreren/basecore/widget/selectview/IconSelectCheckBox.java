/*
 * A checkbox with no behavior beyond AppCompatCheckBox; the shorter constructors chain to the
 * three-argument one with a null attribute set and -1 as the style attribute.
 */
package org.velreren.basecore.widget.selectview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class IconSelectCheckBox extends AppCompatCheckBox {

    public IconSelectCheckBox(Context context) {
        this(context, null);
    }

    public IconSelectCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public IconSelectCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
