package psdk.otherlogin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The passport pages' text view, with colour levels: 0 main text, 1 secondary, 2 hint, 3 accent.
 */
public class PTV extends TextView {

    private static final int[] LEVEL_COLORS = {0xFF333333, 0xFF666666, 0xFF999999, 0xFF23A31E};

    public PTV(Context context) {
        super(context);
    }

    public PTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextcolorLevel(int level) {
        if (level >= 0 && level < LEVEL_COLORS.length) {
            setTextColor(LEVEL_COLORS[level]);
        }
    }
}
