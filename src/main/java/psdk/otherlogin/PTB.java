/*
 * Builds a title bar in code from a back image and a centred title taken from the android:text XML
 * attribute. The bar attaches no click handling itself; callers reach the back image through its
 * getter to add their own.
 */
package psdk.otherlogin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The passport pages' title bar: a back button on the left and the title (android:text) in the
 * middle.
 */
public class PTB extends RelativeLayout {

    private final ImageView leftBackImgView;

    public PTB(Context context) {
        this(context, null);
    }

    public PTB(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        leftBackImgView = new ImageView(context);
        leftBackImgView.setImageResource(android.R.drawable.ic_media_previous);
        leftBackImgView.setContentDescription("Back");
        // 48dp in pixels, for example 144 at density 3.0; it sizes both sides of the back image
        // and the title's height, so the two line up.
        int size = (int) (48 * density);
        addView(leftBackImgView, new LayoutParams(size, size));
        TextView titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(17);
        titleView.setTextColor(0xFF333333);
        // The title is read once, at construction; with no android:text the array yields null and
        // the title is left empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView.setText(a.getText(0));
        a.recycle();
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
        lp.addRule(CENTER_IN_PARENT);
        addView(titleView, lp);
    }

    public ImageView getLeftBackImgView() {
        return leftBackImgView;
    }
}
