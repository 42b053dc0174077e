/*
 * The passport pages' button. buildBgAndTextColor replaces the background with a new rounded
 * drawable and sets the text colour: kind 5 gets only an outline in the text colour, and every
 * other kind, not just 3, is filled.
 */
package psdk.otherlogin;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The passport pages' button, styled by kind: 3 a filled green button, 5 an outlined grey one.
 */
public class PB extends TextView {

    public PB(Context context) {
        super(context);
    }

    public PB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void buildBgAndTextColor(int type) {
        GradientDrawable bg = new GradientDrawable();
        // 16 times density is a 16dp corner radius; the stroke width of 2 below is in raw pixels.
        bg.setCornerRadius(16 * getResources().getDisplayMetrics().density);
        if (type == 5) {
            bg.setStroke(2, 0xFF999999);
            setTextColor(0xFF999999);
        } else {
            bg.setColor(0xFF23A31E);
            setTextColor(0xFFFFFFFF);
        }
        setBackground(bg);
    }
}
