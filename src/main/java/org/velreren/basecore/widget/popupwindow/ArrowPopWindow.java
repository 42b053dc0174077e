/*
 * Shows a popup whose body sits between an up arrow and a down arrow, with its right edge lined up
 * with an anchor view's right edge, just above or just below it. The constructor builds a fixed
 * vertical root, and setContentView puts caller views into the body. showAtAnchor measures that
 * root, picks above or below from the anchor's screen position, shows the matching arrow and body
 * background, and sets the host activity's alpha to bgAlpha. dismiss sets that alpha back to 1.0.
 * Arrow drawables apply at once; animations, alpha and the bottom margin are read on the next
 * showAtAnchor.
 */
package org.velreren.basecore.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.DrawableRes;
import androidx.annotation.StyleRes;

import org.velreren.widget.R;

public class ArrowPopWindow extends PopupWindow {
    /**
     * The FrameLayout body between the arrows, which holds the caller's views. It is not the
     * window's real content view, which is the root holding both arrows.
     */
    View contentView;
    View arrowUp;
    View arrowDown;
    Context mContext;
    int arrowUpResId;
    int arrowDownResId;
    int aniUp;
    int aniDown;

    /**
     * Filled by measureContent with [0] as the measured width and [1] as the measured height, in
     * pixels, and reused on every show.
     */
    int[] contentDimension = new int[2];
    /**
     * Alpha given to the host activity's window while the popup shows; the default 1.0 leaves the
     * window as it is.
     */
    float bgAlpha = 1.0f;
    /**
     * Extra pixels kept clear above the screen bottom when deciding whether the anchor is too low
     * for the popup to open downward.
     */
    int marginBottomNavi = 0;

    public ArrowPopWindow(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Assigned before the dp2px calls below, because dp2px reads resources through this
        // context.
        mContext = context;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        // The window's root: arrow above, the caller's content in the body, arrow below; the arrows
        // point at the anchor's right end, where the content's right edge is placed.
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.END);
        arrowUp = new View(context);
        arrowUp.setBackgroundResource(R.drawable.arrow_pop_window_up);
        arrowDown = new View(context);
        arrowDown.setBackgroundResource(R.drawable.arrow_pop_window_down);
        contentView = new FrameLayout(context);
        root.addView(arrowUp, new LinearLayout.LayoutParams(dp2px(16), dp2px(8)));
        root.addView(contentView);
        root.addView(arrowDown, new LinearLayout.LayoutParams(dp2px(16), dp2px(8)));
        // Calls the superclass directly so that the override below does not put the root inside
        // its own body.
        super.setContentView(root);
    }

    /**
     * The view goes into the body between the two arrows.
     */
    @Override
    public void setContentView(View view) {
        // While the body field is still null, before the constructor has built it, the view
        // becomes the whole window content.
        if (contentView == null) {
            super.setContentView(view);
            return;
        }
        ((ViewGroup) contentView).removeAllViews();
        ((ViewGroup) contentView).addView(view);
    }
    public void showAtAnchor(View anchor) {
        // A second call while the popup shows does nothing, so the position and dimming from the
        // first call stay.
        if (isShowing()) {
            return;
        }

        if (mContext!=null && mContext instanceof Activity) {
            changeWindowBackground((Activity)mContext, bgAlpha);
        }
        View contentView = getContentView();
        // Measures the whole root, both arrow slots included. The hidden arrow is INVISIBLE rather
        // than GONE, so the size is the same whichever arrow updateArrow shows later.
        measureContent(contentView, contentDimension);

        int[] loc = {0, 0};
        anchor.getLocationOnScreen(loc);

        DisplayMetrics screenMetrix = mContext.getResources().getDisplayMetrics();
        int height = screenMetrix.heightPixels;


        boolean showAbove = false;

        // Opens upward when the anchor's bottom falls within 49dp plus marginBottomNavi of the
        // screen bottom. At density 3 on a 2000px screen the limit is 2000-147=1853. An anchor at
        // y 1820 with height 50 ends at 1870 and opens above; one at y 300 ends at 350 and opens
        // below.
        if (loc[1] + anchor.getHeight() > height - dp2px(49) - marginBottomNavi) {
            showAbove = true;
        }

        updateArrow(showAbove);
        int actualY;
        if (showAbove) {
            // Above the anchor, the popup's bottom meets the anchor's top: a 200px-tall popup over
            // an anchor at y 1820 gets y 1620.
            actualY = loc[1]-contentDimension[1];
            // A positive custom style is used; 0, the default, falls back to the library style.
            if (aniUp> 0) {
                setAnimationStyle(aniUp);
            } else {
                setAnimationStyle(R.style.feed_video_icon_more_up_anim);
            }
        } else {
            actualY = loc[1] + anchor.getHeight();
            if (aniDown >0) {
                setAnimationStyle(aniDown);
            } else {
                setAnimationStyle(R.style.feed_video_icon_more_anim);
            }
        }
        // x puts the popup's right edge on the anchor's. An anchor at x 900 with width 100 and a
        // popup 400 wide gives 900-400+100=600, so the right edge is at 1000.
        showAtLocation(anchor,
                Gravity.LEFT | Gravity.TOP,
                loc[0] - contentDimension[0] + anchor.getWidth(),
                actualY);

    }

    /**
     * Shows only the arrow on the anchor's side and gives the body the background shape for that
     * direction.
     */
    private void updateArrow(boolean showAbove) {
        Drawable drawable;
        if (showAbove) {
            arrowDown.setVisibility(View.VISIBLE);
            arrowUp.setVisibility(View.INVISIBLE);
            drawable = mContext.getResources().getDrawable(R.drawable.shape_dislike_pop_down_bg);
        } else {
            arrowDown.setVisibility(View.INVISIBLE);
            arrowUp.setVisibility(View.VISIBLE);
            drawable = mContext.getResources().getDrawable(R.drawable.shape_dislike_pop_bg);
        }
        if (drawable!=null) {
            contentView.setBackgroundDrawable(drawable);
        }
    }


    @Override
    public void dismiss() {
        // Sets full opacity again before the normal dismissal, only when the context is an
        // Activity, as in showAtAnchor.
        if (mContext!=null && mContext instanceof Activity) {
            changeWindowBackground((Activity)mContext, 1.0f);
        }
        super.dismiss();

    }

    /**
     * AT_MOST specs cap the measurement at the screen size, so wrap-content views report their
     * natural size, up to the display bounds.
     */
    private void measureContent(View contentView, int[] outArray) {
        DisplayMetrics biggerScreenMetrix = mContext.getResources().getDisplayMetrics();
        int maxWidth = biggerScreenMetrix.widthPixels;
        int maxHeight = biggerScreenMetrix.heightPixels;
        contentView.measure(
                View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
        outArray[0] = contentView.getMeasuredWidth();
        outArray[1] = contentView.getMeasuredHeight();

    }
    /**
     * Replaces the up arrow's background straight away and returns this for chaining.
     */
    public ArrowPopWindow setArrowUpDrawable(@DrawableRes int arrowUpDrawableResId) {
        arrowUpResId = arrowUpDrawableResId;
        if (arrowUp!=null) {
            arrowUp.setBackgroundResource(arrowUpResId);
        }
        return this;
    }

    public void setMarginBottomNavi(int marginBottomNavi) {
        this.marginBottomNavi = marginBottomNavi;
    }

    public ArrowPopWindow setArrowDownDrawable(@DrawableRes int arrowDownDrawableResId) {
        arrowDownResId = arrowDownDrawableResId;
        if (arrowDown!=null) {
            arrowDown.setBackgroundResource(arrowDownResId);
        }
        return this;
    }

    public ArrowPopWindow setAnimatinUpStyle(@StyleRes int aniUp) {
        this.aniUp = aniUp;
        return this;
    }

    public ArrowPopWindow setAnimatinDownStyle(@StyleRes int aniDown) {
        this.aniDown = aniDown;
        return this;
    }

    public void setBgAlpha(float bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    /**
     * Sets the alpha of the whole activity window and adds FLAG_DIM_BEHIND; dismiss calls this
     * with 1.0.
     */
    public void changeWindowBackground(final Activity activity, final float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    protected int dp2px(int dp) {
        // The cast truncates toward zero: 49dp at density 1.5 gives 73.5, which becomes 73.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }
}
