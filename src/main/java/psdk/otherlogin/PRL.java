/*
 * RelativeLayout subclass with no added behaviour; its constructors pass context and XML
 * attributes straight to RelativeLayout, so it inflates like one.
 */
package psdk.otherlogin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The passport pages' RelativeLayout.
 */
public class PRL extends RelativeLayout {

    public PRL(Context context) {
        super(context);
    }

    public PRL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
