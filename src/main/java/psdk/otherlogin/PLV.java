/*
 * ListView subclass adding nothing; both constructors forward to ListView's, and the two-argument
 * one is the one XML inflation calls.
 */
package psdk.otherlogin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The passport pages' ListView.
 */
public class PLV extends ListView {

    public PLV(Context context) {
        super(context);
    }

    public PLV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
