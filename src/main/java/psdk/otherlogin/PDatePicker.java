/*
 * A DatePicker for the passport pages; its constructors only pass the context and attributes on to
 * DatePicker.
 */
package psdk.otherlogin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/**
 * The passport pages' date picker.
 */
public class PDatePicker extends DatePicker {

    public PDatePicker(Context context) {
        super(context);
    }

    public PDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
