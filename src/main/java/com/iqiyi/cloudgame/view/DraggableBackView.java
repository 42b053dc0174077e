/*
 * Text button that can be dragged along one axis of the screen. In normal mode it moves vertically
 * by changing its top margin. In rotated mode it is drawn turned by -90 degrees and moves
 * horizontally by changing its left margin. Rotated mode turns on from the rotated XML attribute
 * only when the hosting Activity requested landscape, or directly through setNeedRotated. A drag
 * that ends farther than the touch slop from where it began is swallowed so no click fires. The
 * parent must supply MarginLayoutParams.
 */
package com.iqiyi.cloudgame.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.iqiyi.cloudgame.CloudGameResources;
import com.iqiyi.cloudgame.utils.ScreenUtils;

public class DraggableBackView extends androidx.appcompat.widget.AppCompatTextView{
    /**
     * Distance along the drag axis from the view's screen edge to the finger at touch-down, so the
     * view keeps its grab point while moving.
     */
    private float touchOffset;
    /**
     * Raw screen position on the drag axis at touch-down, compared with the release position to
     * tell a drag from a tap.
     */
    private float touchDownPos;

    //是否需要适配横屏游戏情况
    private boolean needRotated;

    /**
     * True only when the context is an Activity that requested SCREEN_ORIENTATION_LANDSCAPE; any
     * other context leaves it false.
     */
    private boolean inLandscapeActivity = false;

    public DraggableBackView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public DraggableBackView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public DraggableBackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs){
        boolean rotated = false;
        if (attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, CloudGameResources.StyleableRes.DraggableBackView);
            try{
                rotated = typedArray.getBoolean(CloudGameResources.StyleableRes.DraggableBackView_rotated, false);
            }finally {
                typedArray.recycle();
            }
        }
        if (context instanceof Activity){
            inLandscapeActivity = ((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        // The attribute alone is not enough; a portrait or non-Activity host keeps normal vertical
        // dragging.
        if (rotated && inLandscapeActivity) needRotated = true;
    }

    public void setNeedRotated(boolean needRotated) {
        this.needRotated = needRotated;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Each time it becomes visible in rotated mode it is turned -90 degrees about its top-left
        // corner, shifted down by the screen height and placed at four fifths of the screen width;
        // on a 1080px-wide screen leftMargin becomes 864.
        if (needRotated && visibility == VISIBLE){
            setPivotX(0);
            setPivotY(0);
            setRotation(-90);
            setTranslationY(ScreenUtils.getScreenHeight(getContext()));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            params.leftMargin = ScreenUtils.getScreenWidth(getContext()) * 4 / 5;
            setLayoutParams(params);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float touchX = event.getRawX();
        final float touchY = event.getRawY();

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                int[] location = new int[2];
                getLocationOnScreen(location);
                // The turned view is dragged sideways, so rotated mode tracks x; normal mode
                // tracks y.
                touchOffset = !needRotated ? touchY - location[1] : touchX - location[0];
                touchDownPos = !needRotated ? touchY : touchX;
                break;
            case MotionEvent.ACTION_MOVE:
                if (needRotated){
                    //当按钮即将触碰屏幕边缘时，什么也不做,取整体按钮的边距像素
                    if (touchX > ScreenUtils.getScreenWidth(getContext()) - getMeasuredHeight() || touchX < getMeasuredHeight() * 2) break;
                }
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
                if (needRotated){
                    // New margin is the finger position minus the grab offset; a finger at x=500
                    // that grabbed 30px in gives leftMargin 470.
                    params.leftMargin = (int)(touchX - touchOffset);
                }else {
                    params.topMargin = (int)(touchY - touchOffset);
                }
                setLayoutParams(params);
                break;
            case MotionEvent.ACTION_UP:
                float touchUpPos = !needRotated ? touchY : touchX;
                // A release beyond touch slop is consumed and handed to super as a cancel, so the
                // pressed state resets and no click fires. Smaller moves fall through as a tap.
                if (Math.abs(touchUpPos - touchDownPos) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }

        // Down, move, short releases and other actions still reach super, so pressed state and
        // clicks work normally for taps.
        return super.onTouchEvent(event);
    }
}
