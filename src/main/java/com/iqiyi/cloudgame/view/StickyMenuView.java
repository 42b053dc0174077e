/*
 * A floating menu bar that can be dragged inside its RelativeLayout parent and snaps to the left
 * or right edge when released. onInterceptTouchEvent records the touch-down geometry and takes
 * over the gesture once movement exceeds touchSlop. onTouchEvent then moves the view through
 * clamped margins. On release it snaps to a side, reverses the items when the side changes, and
 * records a quadrant. Tapping the icon toggles between COLLAPSED and EXPANDED, and updateMenuState
 * turns that state into popup and visibility changes. A main-thread handler dims the bar 5 s after
 * the last click. Dragging is off while the menu is expanded.
 */
package com.iqiyi.cloudgame.view;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.iqiyi.cloudgame.consts.MenuButtonType;
import com.iqiyi.cloudgame.consts.PositionType;
import com.iqiyi.cloudgame.util.CloudGameReporter;
import com.iqiyi.cloudgame.util.EventLogger;
import com.iqiyi.cloudgame.entity.GamePlayEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import org.velreren.android.corejar.debug.DebugLog;

public class StickyMenuView extends LinearLayout implements Handler.Callback, View.OnClickListener, MenuPopup.MenuPopupListener {

    @IntDef({MenuState.COLLAPSED, MenuState.EXPANDED, MenuState.STICKY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StateDef {
    }
    /**
     * Message code for the delayed dimming. It only needs to be unique within this handler.
     */
    private static final int MSG_LOADING_GONE = 2222;
    /**
     * Raw screen coordinates at ACTION_DOWN, used to measure drag distance.
     */
    private float touchDownX, touchDownY;
    /**
     * Distance from the view's top-left corner to the finger, so the view does not jump under the
     * finger while dragged.
     */
    private float offsetX, offsetY;
    /**
     * The parent edge the view is aligned to. The field's default 0 is SIDE_LEFT.
     */
    private int anchorSide;
    private float parentLeft, parentTop;
    private int parentWidth, parentHeight;
    /**
     * Insets from the parent's edges that bound the view while dragging and after snapping.
     */
    private int leftLimitMargin, rightLimitMargin, topLimitMargin, bottomLimitMargin;
    private int touchSlop;
    private boolean draggable = true;
    @StateDef
    private int menuState = MenuState.COLLAPSED;
    private GameSimpleDraweeView menuIcon;
    private LinearLayout menuContainer;
    private LinearLayout infoPanel;
    /**
     * The popup that shows menu content. selectMenuButton and dismissMenu do nothing while it is
     * null.
     */
    private MenuPopup menuCallback;
    private MenuItemListener listener;
    /**
     * Bound to the main looper with this view as its callback, so handleMessage runs on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);
    private PositionType positionType;
    private GamePlayEntity playEntity;

    /**
     * Together with firstClickTime, counts icon taps for the ten-tap trigger in onClick.
     */
    private int clickCount;
    private long firstClickTime;
    /**
     * Clamps the left edge during a drag and becomes the left margin after snapping left.
     */
    public void setLeftLimitMargin(int leftLimitMargin) {
        this.leftLimitMargin = leftLimitMargin;
    }

    public void setTopLimitMargin(int topLimitMargin) {
        this.topLimitMargin = topLimitMargin;
    }

    public boolean isMenuExpanded() {
        return menuState == MenuState.EXPANDED;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        DebugLog.d("StickyMenuView", "onInterceptTouchEvent:" + ev.getAction());
        if (isMenuExpanded() || !draggable) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Raw coordinates stay valid while the view moves under the finger, unlike view-local
            // ones.
            float x = ev.getRawX();
            float y = ev.getRawY();
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = x;
                    touchDownY = y;
                    // The geometry is captured here as well because a child may consume
                    // ACTION_DOWN, and then onTouchEvent would first see a MOVE.
                    int[] pos = new int[2];
                    getLocationOnScreen(pos);
                    offsetX = x - pos[0];
                    offsetY = y - pos[1];
                    ((View) getParent()).getLocationOnScreen(pos);
                    parentLeft = pos[0];
                    parentTop = pos[1];
                    parentWidth = ((ViewGroup) getParent()).getWidth();
                    parentHeight = ((ViewGroup) getParent()).getHeight();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = x - touchDownX;
                    float dy = y - touchDownY;
                    menuState = MenuState.STICKY;
                    // Compares squared distances to avoid a square root. Example: with slop 8, a
                    // move of (6, 6) gives 72 > 64, so the gesture is intercepted.
                    if (dx * dx + dy * dy > touchSlop * touchSlop) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * While collapsed and draggable, every event returns true, so this view consumes the whole
     * gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        DebugLog.d("StickyMenuView", "onTouchEvent x:" + event.getRawX());
        DebugLog.d("StickyMenuView", "onTouchEvent y:" + event.getRawY());
        if (isMenuExpanded() || !draggable) {
            return super.onTouchEvent(event);
        }
        float x = event.getRawX();
        float y = event.getRawY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                touchDownY = y;
                int[] pos = new int[2];
                getLocationOnScreen(pos);
                offsetX = x - pos[0];
                offsetY = y - pos[1];
                ((View) getParent()).getLocationOnScreen(pos);
                parentLeft = pos[0];
                parentTop = pos[1];
                parentWidth = ((ViewGroup) getParent()).getWidth();
                parentHeight = ((ViewGroup) getParent()).getHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                menuState = MenuState.STICKY;
                updateMenuState();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                // x - parentLeft - offsetX is where the view's left edge would sit inside the
                // parent.
                if (x - parentLeft - offsetX < leftLimitMargin) {
                    // 越过左边界
                    if (anchorSide == MenuAnchor.SIDE_LEFT) {
                        layoutParams.leftMargin = leftLimitMargin;
                        layoutParams.rightMargin = 0;
                    } else {
                        // RIGHT
                        layoutParams.leftMargin = 0;
                        // A right-anchored view expresses the same left edge as a right margin:
                        // parentWidth - left - width. Example: parent 1000, width 100, limit 20
                        // gives rightMargin 880, which puts the left edge at 20.
                        layoutParams.rightMargin = parentWidth - leftLimitMargin - getWidth();
                    }
                } else if (x - parentLeft - offsetX > parentWidth - rightLimitMargin - getWidth()) {
                    // 越过右边界
                    if (anchorSide == MenuAnchor.SIDE_RIGHT) {
                        layoutParams.leftMargin = 0;
                        layoutParams.rightMargin = rightLimitMargin;
                    } else {
                        layoutParams.leftMargin = parentWidth - rightLimitMargin - getWidth();
                        layoutParams.rightMargin = 0;
                    }
                } else {
                    if (anchorSide == MenuAnchor.SIDE_LEFT) {
                        layoutParams.leftMargin = (int) (x - offsetX - parentLeft);
                        layoutParams.rightMargin = 0;
                    } else if (anchorSide == MenuAnchor.SIDE_RIGHT) {
                        layoutParams.leftMargin = 0;
                        layoutParams.rightMargin = parentWidth - (int) (x - offsetX - parentLeft) - getWidth();
                    }
                }
                // y
                if (y < parentTop + offsetY + topLimitMargin) {
                    layoutParams.topMargin = topLimitMargin;
                } else if (y > (parentHeight - bottomLimitMargin - getHeight()) + offsetY + parentTop) {
                    layoutParams.topMargin = parentHeight - bottomLimitMargin - getHeight();
                } else {
                    layoutParams.topMargin = (int) (y - offsetY - parentTop);
                }
                setLayoutParams(layoutParams);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The side follows the finger's x, not the view's centre. Example: parent 1000
                // wide and finger at 520 snaps right.
                if (x - parentLeft > parentWidth / 2) {
                    snapToRight();
                } else {
                    snapToLeft();
                }
                // Only a drag (STICKY) returns to COLLAPSED here, which brings back the container
                // and info panel.
                if (menuState == MenuState.STICKY) {
                    menuState = MenuState.COLLAPSED;
                    updateMenuState();
                }
                ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) getLayoutParams();
                // Runs after snapping so anchorSide is current. Example: parent height 1000 and
                // topMargin 300 count as top.
                setPositionType(layoutParams1.topMargin < parentHeight / 2);
                break;
        }
        return true;
    }

    private void setPositionType(boolean top) {
        if (anchorSide == MenuAnchor.SIDE_LEFT) {
            positionType = top ? PositionType.LEFT_TOP : PositionType.LEFT_BOTTOM;
        } else {
            positionType = top ? PositionType.RIGHT_TOP : PositionType.RIGHT_BOTTOM;
        }
    }

    public PositionType getPositionType() {
        return positionType;
    }

    private void snapToLeft() {
        // The cast requires a RelativeLayout parent. removeRule exists only from API 17, hence the
        // version check.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        if (anchorSide != MenuAnchor.SIDE_LEFT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // The items' order flips at every change of side.
            reverseChildOrder();
        }
        // Horizontal position resets to the edge limit, dropping the dragged offset; topMargin is
        // kept.
        layoutParams.leftMargin = leftLimitMargin;
        layoutParams.rightMargin = 0;
        anchorSide = MenuAnchor.SIDE_LEFT;
    }

    private void snapToRight() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        if (anchorSide != MenuAnchor.SIDE_RIGHT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            reverseChildOrder();
        }
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = rightLimitMargin;
        anchorSide = MenuAnchor.SIDE_RIGHT;
    }

    private void reverseChildOrder() {
        // Children are copied first because removeAllViews detaches them before they are re-added
        // in reverse order.
        ArrayList<View> children = new ArrayList<>();
        for (int i = 0; i < menuContainer.getChildCount(); i++) {
            children.add(menuContainer.getChildAt(i));
        }
        menuContainer.removeAllViews();
        for (int i = children.size() - 1; i >= 0; i--) {
            menuContainer.addView(children.get(i));
        }
        requestLayout();
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Fires 5 s after the last click and dims the bar to 75% opacity. Every message is
        // reported as handled.
        if (msg.what == MSG_LOADING_GONE) {
            this.setAlpha(0.75f);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each click restores full opacity and cancels any pending dim. The dim is rescheduled at
        // the end of the method.
        this.setAlpha(1.0f);
        if (handler.hasMessages(MSG_LOADING_GONE)) {
            handler.removeMessages(MSG_LOADING_GONE);
        }
        if (v == menuIcon) {
            DebugLog.d("StickyMenuView", "onClick:");
            // ten taps on the icon within 20 seconds
            if(clickCount==0){
                firstClickTime = System.currentTimeMillis();
            }
            clickCount++;
            if (clickCount >= 10) {
                if(System.currentTimeMillis() - firstClickTime < 20000){
                    if (listener != null) {
                        listener.onEasterEggTriggered();
                        listener.onMenuDismissed();
                    }
                }
                clickCount=0;
            }
            // This early return also skips rescheduling the dim, so the bar stays fully opaque.
            if (menuCallback == null)
                return;
            if (isMenuExpanded()) {
                EventLogger.log("cloudgame", "menulist", "close", getContext());
                menuState = MenuState.COLLAPSED;
            } else {
                EventLogger.log("cloudgame", "menulist", "menu", getContext());
                menuState = MenuState.EXPANDED;
            }
            updateMenuState();
            boolean isPhone = playEntity.isPhone();
            // Phone sessions report under the mobile page and float-ball seat; other sessions use
            // the player page with no seat.
            String pageName = isPhone ? "cloud_mobile" : "player_activity";
            String rSeat = isPhone ? "cloud_float_ball" : null;
            String clickName = isPhone ? "cloud_float_click" : "float_click";
            CloudGameReporter.reportClick(playEntity, pageName, rSeat, clickName);
        } else if (v instanceof MenuItemView) {
            MenuButtonType type = ((MenuItemView) v).getMenuButtonType();
            // These five types open the popup on their section. Every other type goes straight to
            // the listener with null data.
            if (type == MenuButtonType.QUALITY || type == MenuButtonType.SHARE || type == MenuButtonType.FOLLOW || type == MenuButtonType.REPORT || type == MenuButtonType.QUESTION) {
                selectMenuButton(type);
            } else {
                if (listener != null) {
                    listener.onMenuItemSelected(type, null);
                }
            }
        }
        // Restarts the 5 s dimming countdown.
        handler.sendEmptyMessageDelayed(MSG_LOADING_GONE, 5000);
    }

    public void selectMenuButton(MenuButtonType type) {
        // updateMenuState passes a null type when the menu expands.
        if (menuCallback != null && playEntity != null) {
            menuCallback.show(type);
        }
    }

    public void dismissMenu() {
        if (menuCallback != null && playEntity != null) {
            menuCallback.dismiss();
        }
    }

    /**
     * Turns menuState into visibility. EXPANDED hides the container and info panel and opens the
     * popup. COLLAPSED closes the popup and shows both. STICKY, while dragging, closes the popup,
     * shows the container and hides the info panel.
     */
    private void updateMenuState() {
        switch (menuState) {
            case MenuState.EXPANDED:
                hideContent();
                if (infoPanel != null) infoPanel.setVisibility(GONE);
                selectMenuButton(null);
                break;
            case MenuState.COLLAPSED:
                dismissMenu();
                if (infoPanel != null) infoPanel.setVisibility(VISIBLE);
                showContent();
                break;
            case MenuState.STICKY:
                dismissMenu();
                showContent();
                if (infoPanel != null) infoPanel.setVisibility(GONE);
                break;
        }
    }

    public void showContent() {
        if (menuContainer != null) {
            menuContainer.setVisibility(VISIBLE);
        }
    }

    public void hideContent() {
        if (menuContainer != null) {
            // INVISIBLE rather than GONE keeps the container's space in the layout.
            menuContainer.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onMenuItemSelected(MenuButtonType menuItemType, Object data) {
        if (listener != null) {
            listener.onMenuItemSelected(menuItemType, data);
        }
    }

    @Override
    public void onExpandChanged(boolean expanded) {
        if (listener != null) {
            listener.onExpandChanged(expanded);
        }
    }

    @Override
    public void onMenuDismissed() {
        if (listener != null) {
            listener.onMenuDismissed();
        }
    }

    @Override
    public void collapseMenu() {
        menuState = MenuState.COLLAPSED;
        updateMenuState();
    }

    /**
     * EXPANDED is 0, the default of an int field, so menuState is explicitly initialised to
     * COLLAPSED.
     */
    static class MenuState {
        private static final int COLLAPSED = 1;
        private static final int EXPANDED = 0;
        /**
         * Set by any drag move and reset to COLLAPSED on release.
         */
        private static final int STICKY = 3;
    }

    static class MenuAnchor {
        /**
         * SIDE_LEFT equals the int default, so a new view counts as left-anchored until it snaps.
         */
        private static final int SIDE_LEFT = 0;
        private static final int SIDE_RIGHT = 1;
    }

    @IntDef({MenuAnchor.SIDE_LEFT, MenuAnchor.SIDE_RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StickyDef {
    }

    public interface MenuItemListener {

        /**
         * Fired after ten icon taps within 20 s, followed right away by onMenuDismissed.
         */
        void onEasterEggTriggered();
        /**
         * 菜单项点击回调
         *
         * @param menuItemType 菜单项类型
         * @param data       额外数据
         */
        void onMenuItemSelected(MenuButtonType menuItemType, Object data);

        /**
         * 菜单展开合起回调
         *
         * @param expanded 是否展开
         */
        void onExpandChanged(boolean expanded);

        /**
         * 菜单被销毁
         */
        void onMenuDismissed();
    }

    protected StickyMenuView() {
        super(null);
    }

    /**
     * Replaces any earlier listener. Null stops all forwarding.
     */
    public void setOnItemClickListener(MenuItemListener listener) {
        this.listener = listener;
    }
}
