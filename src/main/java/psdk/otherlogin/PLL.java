/*
 * LinearLayout subclass with no behaviour of its own; both constructors hand their arguments to
 * LinearLayout, so XML inflation works unchanged.
 */
package psdk.otherlogin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The passport pages' LinearLayout.
 */
public class PLL extends LinearLayout {

    public PLL(Context context) {
        super(context);
    }

    public PLL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
