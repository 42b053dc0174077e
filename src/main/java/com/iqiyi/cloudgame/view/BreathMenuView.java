/*
 * A floating menu button that the user can drag inside its parent. Its content pulses with the
 * progress of a Lottie animation, and it snaps to the parent's left or right edge when a drag
 * ends. While dragging is allowed, every touch is intercepted. On press the view records the press
 * point, the finger's offset inside the view and the parent's screen position and size, and moves
 * then rewrite its margins within the init-margin bounds. The field side, 0 after alignLeft and 1
 * after alignRight, picks whether leftMargin or rightMargin holds the horizontal position. Short
 * touches pass through as clicks, and ten clicks within 20 seconds fire the secret callbacks.
 */
package com.iqiyi.cloudgame.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.cloudgame.CloudGameResources;
import com.iqiyi.cloudgame.consts.PositionType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.velreren.android.corejar.debug.DebugLog;

public class BreathMenuView extends LinearLayout implements ValueAnimator.AnimatorUpdateListener, View
    .OnClickListener {
    /*
     * 没有进行拖动
     */
    private static final int TOUCH_STATE_DEFAULT = 1;
    /*
     * 正在拖动
     */
    private static final int TOUCH_STATE_DRAGING = 0;

    /**
     * Pixel distances kept from the parent's edges while dragging and after snapping. They come
     * from XML attributes, default to 0, and left and top can also be set in code.
     */
    private int leftInitMargin;
    private int topInitMargin;
    private int rightInitMargin;
    private int bottomInitMargin;

    /**
     * Updated only when a drag ends, from the snapped side and whether the top margin lies in the
     * upper half of the parent.
     */
    private PositionType positionType = PositionType.LEFT_BOTTOM;
    /**
     * 0 when anchored to the parent's left and 1 when anchored to the right. This decides which
     * margin carries the horizontal position during a drag.
     */
    private int side = 0;
    private int touchState;
    private MenuClickListener menuClickListener;
    private LottieAnimationView backgroundView;
    private RelativeLayout contentView;
    private GameSimpleDraweeView iconView;
    private TextView textView;
    /**
     * Captured in screen pixels on ACTION_DOWN: the parent's origin, the finger's offset inside
     * this view and the press point used for the tap test.
     */
    private float parentX, parentY, offsetX, offsetY, downX, downY;
    private int parentWidth, parentHeight;
    private int touchSlop;

    private String imageUrl;
    private String text;

    // 连续点击彩蛋相关
    private int clickCount;
    /**
     * Start time of the current ten-click run, set on the first click after a reset.
     */
    private long firstClickTime;
    // 所属业务是否允许拖动
    private boolean canDrag = true;

    public BreathMenuView(Context context) {
        this(context, null);
    }

    public BreathMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BreathMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, CloudGameResources.StyleableRes
                .BreathMenuView);
            try {
                leftInitMargin = typedArray.getDimensionPixelSize(CloudGameResources.StyleableRes
                    .BreathMenuView_leftInitMargin, 0);
                topInitMargin = typedArray.getDimensionPixelSize(CloudGameResources.StyleableRes
                    .BreathMenuView_topInitMargin, 0);
                rightInitMargin = typedArray.getDimensionPixelSize(CloudGameResources.StyleableRes
                    .BreathMenuView_rightInitMargin, 0);
                bottomInitMargin = typedArray.getDimensionPixelSize(CloudGameResources.StyleableRes
                    .BreathMenuView_bottomInitMargin, 0);
            } finally {
                typedArray.recycle();
            }
        }

        LayoutInflater.from(context).inflate(CloudGameResources.LayoutRes.breath_shaking_view_layout, this, true);
        backgroundView = (LottieAnimationView) findViewById(CloudGameResources.IdRes2.breath_background);
        contentView = (RelativeLayout) findViewById(CloudGameResources.IdRes2.breath_content);
        iconView = (GameSimpleDraweeView) findViewById(CloudGameResources.IdRes2.menu_button_icon);
        textView = (TextView) findViewById(CloudGameResources.IdRes2.menu_button_text);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        touchState = TOUCH_STATE_DEFAULT;

        // Clicks on the whole view feed both the menu callback and the ten-click counter.
        setOnClickListener(this);
    }

    /**
     * The values are only stored here. They reach the icon and text in onAttachedToWindow, so a
     * call made while attached shows nothing until the view is attached again.
     */
    public void setContent(String imageUrl, String text) {
        this.imageUrl = imageUrl;
        this.text = text;
    }

    public void setLeftInitMargin(int leftInitMargin) {
        this.leftInitMargin = leftInitMargin;
    }

    public void setTopInitMargin(int topInitMargin) {
        this.topInitMargin = topInitMargin;
    }

    /**
     * When false, both touch methods fall back to the default LinearLayout handling, so the view
     * neither drags nor snaps.
     */
    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    /**
     * 是否被按下
     *
     * @return true已按下， false没有按下
     */
    public boolean isTouching() {
        // True from a press until the finger lifts or the touch is cancelled, not only while the
        // view is moving.
        return touchState == TOUCH_STATE_DRAGING;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (iconView != null) {
            iconView.setImageURI(imageUrl);
            textView.setText(text);
        }
        // Removing all listeners on detach lets a re-attached view register again without
        // duplicates.
        backgroundView.addAnimatorUpdateListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        backgroundView.removeAllUpdateListeners();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isAttachedToWindow()) {
            // view已detached时不处理动画回调
            return;
        }

        if (animation == null || animation.getAnimatedValue() == null) {
            return;
        }
        float scaleValue = (float) animation.getAnimatedValue();
        // Turns animation progress from 0 to 1 into a scale between 0.8 and 1.0. A value of 0 or 1
        // gives 1.0, 0.5 gives 0.8 and 0.25 gives 0.9, so the content shrinks and grows back once
        // per cycle.
        scaleValue = 0.8f + Math.abs(scaleValue - 0.5f) * 0.4f;
        contentView.setScaleX(scaleValue);
        contentView.setScaleY(scaleValue);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        DebugLog.d("BreathShakingView", "onInterceptTouchEvent:" + ev.getAction());

        if (!canDrag) {
            return super.onInterceptTouchEvent(ev);
        }

        float x = ev.getRawX();
        float y = ev.getRawY();
        int[] location = new int[2];
        // 拦截所有事件，由自身处理拖动
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchState = TOUCH_STATE_DRAGING;
                // 按下时获取位置数据
                downX = x;
                downY = y;

                getLocationOnScreen(location);
                offsetX = x - location[0];
                offsetY = y - location[1];

                // 父控件的位置和宽高
                ((View) getParent()).getLocationOnScreen(location);
                parentX = location[0];
                parentY = location[1];
                parentWidth = ((ViewGroup) getParent()).getWidth();
                parentHeight = ((ViewGroup) getParent()).getHeight();
                break;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        DebugLog.d("BreathShakingView", "onTouchEvent x:" + event.getRawX());
        DebugLog.d("BreathShakingView", "onTouchEvent y:" + event.getRawY());
        if (!canDrag) {
            return super.onTouchEvent(event);
        }

        float x = event.getRawX();
        float y = event.getRawY();
        float moveDistance;
        MarginLayoutParams layoutParams;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchState = TOUCH_STATE_DRAGING;
                // 按下时获取位置数据
                downX = x;
                downY = y;

                int[] location = new int[2];
                getLocationOnScreen(location);
                offsetX = x - location[0];
                offsetY = y - location[1];

                // 父控件的位置和宽高
                ((View) getParent()).getLocationOnScreen(location);
                parentX = location[0];
                parentY = location[1];

                parentWidth = ((ViewGroup) getParent()).getWidth();
                parentHeight = ((ViewGroup) getParent()).getHeight();

                // Passing the press to the default handler lets a short tap still become an
                // onClick when the finger lifts.
                super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                touchState = TOUCH_STATE_DRAGING;
                // 移动时不断找到最新的left和top并更新view
                layoutParams = (MarginLayoutParams) getLayoutParams();

                // 将位置限制在父控件的左右边界内
                if (x - parentX - offsetX < leftInitMargin) {
                    if (side == 0) {
                        layoutParams.leftMargin = leftInitMargin;
                        layoutParams.rightMargin = 0;
                    } else {
                        layoutParams.leftMargin = 0;
                        // When anchored right, the same left clamp is written as a right margin:
                        // 1000 - 20 - 100 = 880.
                        layoutParams.rightMargin = parentWidth - leftInitMargin - getWidth();
                    }
                } else if (x - parentX - offsetX > parentWidth - rightInitMargin - getWidth()) {
                    if (side == 1) {
                        layoutParams.leftMargin = 0;
                        layoutParams.rightMargin = rightInitMargin;
                    } else {
                        layoutParams.leftMargin = parentWidth - rightInitMargin - getWidth();
                        layoutParams.rightMargin = 0;
                    }
                } else {
                    if (side == 0) {
                        layoutParams.leftMargin = (int) (x - offsetX - parentX);
                        layoutParams.rightMargin = 0;
                    } else if (side == 1) {
                        layoutParams.leftMargin = 0;
                        layoutParams.rightMargin = parentWidth - (int) (x - offsetX - parentX) - getWidth();
                    }
                }

                // Applies the same clamp to y, comparing the raw finger position with bounds
                // shifted by the parent's origin and the finger offset. This keeps topMargin
                // between topInitMargin and parentHeight - bottomInitMargin - height.
                if (y < parentY + offsetY + topInitMargin) {
                    layoutParams.topMargin = topInitMargin;
                } else if (y > parentHeight - bottomInitMargin - getHeight() + offsetY + parentY) {
                    layoutParams.topMargin = parentHeight - bottomInitMargin - getHeight();
                } else {
                    layoutParams.topMargin = (int) (y - offsetY - parentY);
                }

                setLayoutParams(layoutParams);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchState = TOUCH_STATE_DEFAULT;
                // 手指抬起或取消时吸附到左侧或右侧
                moveDistance = (x - downX) * (x - downX) + (y - downY) * (y - downY);
                if (moveDistance < touchSlop * touchSlop) {
                    super.onTouchEvent(event);
                    return false;
                }
                // The finger's x relative to the parent, not the view's centre, picks the side. In
                // a parent 1000 wide, a release at x 501 snaps right.
                if (x - parentX > parentWidth / 2) {
                    alignRight();
                } else {
                    alignLeft();
                }
                layoutParams = (MarginLayoutParams) getLayoutParams();
                // Whether the view counts as top depends on the top margin after the drag. With a
                // parent 1600 high, a margin under 800 gives a top position.
                setPositionType(layoutParams.topMargin < parentHeight / 2);
                // Applying the params again lays the view out with the rule and margin changes
                // made by alignLeft or alignRight.
                setLayoutParams(layoutParams);
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        DebugLog.d("BreathShakingView", "onClick:");
        if (menuClickListener != null) {
            menuClickListener.onMenuClick();
        }

        // 点击十次总时间小于20秒触发
        if (clickCount == 0) {
            firstClickTime = System.currentTimeMillis();
        }
        clickCount++;
        if (clickCount >= 10) {
            if (System.currentTimeMillis() - firstClickTime < 20 * 1000) {
                if (menuClickListener != null) {
                    menuClickListener.onSecretClick();
                    menuClickListener.onSecretRelease();
                }
            }
            clickCount = 0;
        }
    }

    private void setPositionType(boolean isTop) {
        if (side == 0) {
            positionType = isTop ? PositionType.LEFT_TOP : PositionType.LEFT_BOTTOM;
        } else {
            positionType = isTop ? PositionType.RIGHT_TOP : PositionType.RIGHT_BOTTOM;
        }
    }

    public PositionType getPositionType() {
        return positionType;
    }

    /**
     * Needs a RelativeLayout parent. Rules change only when the side actually changes, while the
     * margins are reset every time. removeRule exists only from API 17, so below that the
     * right-alignment rule stays in place.
     */
    private void alignLeft() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        if (side != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        layoutParams.leftMargin = leftInitMargin;
        layoutParams.rightMargin = 0;
        side = 0;
    }

    /**
     * Mirror of alignLeft. It anchors to the parent's right edge at rightInitMargin and sets side
     * to 1.
     */
    private void alignRight() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        if (side != 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = rightInitMargin;
        side = 1;
    }

    public void setOnMenuClickListener(MenuClickListener listener) {
        this.menuClickListener = listener;
    }

    public interface MenuClickListener {
        void onMenuClick();

        void onSecretClick();

        void onSecretRelease();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface StickyDef {}
}
