/*
 * Shows a floating ball over an activity and toggles a popup menu from it. The constructor
 * measures the screen's short and long sides, the status bar and the navigation bar, then creates
 * the ball view. show() stores the game entity, applies the starting menu state and, 2.5 s later,
 * builds the MenuPopup if the entity has second-menu buttons. Each ball click flips menuState, and
 * refreshMenuState() keeps the ball and the menu mutually exclusive on screen. Popup events go on
 * to the Callback2 listener, and attachBall()/detachBall() use the attached flag so the view is
 * added to or removed from the window manager only once per state change.
 */
package com.iqiyi.cloudgame.view.floatball;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.IntDef;

import com.iqiyi.cloudgame.consts.MenuButtonType;
import com.iqiyi.cloudgame.utils.CloudGameReporter;
import com.iqiyi.cloudgame.utils.EventLogger;
import com.iqiyi.cloudgame.utils.ScreenUtils;
import com.iqiyi.cloudgame.entity.GamePlayEntity;
import com.iqiyi.cloudgame.view.MenuPopup;
import com.iqiyi.cloudgame.view.floatball.widget.FloatBallConfig;
import com.iqiyi.cloudgame.view.floatball.widget.FloatBallView;
import com.velreren.baselib.utils.ui.StatusBarUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;

public class FloatBallManager implements MenuPopup.MenuPopupListener {

    private static final String TAG = "FloatBallManager";
    private static final int DEFAULT_SCREEN_SIZE = 1080;

    /**
     * Guards attachBall/detachBall so the ball is not added to or removed from the window manager
     * twice in a row.
     */
    private boolean attached = false;

    public int offsetX;
    public int offsetY;

    private ViewGroup container;        // 用于计算转屏是否正确
    private boolean vertical = false;
    /**
     * STATE_MENU_UNKNOWN is handled the same way as STATE_MENU_CLOSE in refreshMenuState.
     */
    private static final int STATE_MENU_UNKNOWN = 3;
    private static final int STATE_MENU_CLOSE = 1;
    private static final int STATE_MENU_OPEN = 0;

    private int menuState = STATE_MENU_CLOSE;
    private FloatBallView ballView;
    private MenuPopup menuPopup;
    private Callback2 listener;

    private Activity activity;
    private WindowManager windowManager;

    /**
     * Stored by side rather than by width and height, so a rotation only needs setVertical;
     * getScreenWidth/getScreenHeight swap them. For a 1080x2340 screen: portrait gives width 1080
     * and height 2340, landscape gives width 2340 and height 1080.
     */
    private int screenShortSide = DEFAULT_SCREEN_SIZE;
    private int screenLongSide = 1920;     // 屏幕高
    private int statusBarHeight = 0;

    private boolean hasNavBar = false;

    /**
     * Time of the first click in the current burst; clickCount counts clicks since then.
     */
    private long lastClickTime;         // 最后点击时间
    private int clickCount;             // 点击次数

    public FloatBallManager(Activity activity, final ViewGroup container, FloatBallConfig config, boolean isVertical) {
        this.activity = activity;
        vertical = isVertical;
        int shortSide;
        int longSide;
        int w = ScreenUtils.getScreenWidth((Context) activity);
        int h = ScreenUtils.getScreenHeight((Context) activity);
        // Taking min and max makes the values the same whatever the rotation is during
        // construction.
        shortSide = w < h ? w : h;
        longSide = h > w ? h : w;
        screenShortSide = shortSide;
        screenLongSide = longSide;

        statusBarHeight = StatusBarUtils.getStatusBarHeight(this.activity);
        hasNavBar = ScreenUtils.hasNavigationBar(this.activity);

        windowManager = this.activity.getWindowManager();

        this.container = container;

        ballView = new FloatBallView(this.activity, this, config);
        DebugLog.i(TAG, "init, mPhyScreenW " + screenShortSide + " mPhyScreenH " + screenLongSide + " mIsVertical " + vertical);
    }

    public void show(final GamePlayEntity entity, boolean isMenuOpen) {
        // Set before applyMenuState because selectMenuItem and dismissMenu do nothing while
        // gameEntity is null.
        gameEntity = entity;
        GamePlayEntity playEntity = entity;
        final List<?> buttons = playEntity.getSecondMenuButtonEntities();
        // On a first call menuPopup is still null, so this only sets the ball's visibility.
        applyMenuState(isMenuOpen);
        // Until this runs, onBallClick returns before toggling because menuPopup is null. With no
        // buttons the popup is never built here.
        ballView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (buttons != null && buttons.size() > 0) {
                    menuPopup = new MenuPopup(activity, entity);
                    menuPopup.setListener(FloatBallManager.this);
                }
            }
        }, 2500); // 启动后2.5s初始化
    }

    /**
     * 更新屏幕方向（转屏用）
     */
    public void setVertical(boolean isVertical) {
        DebugLog.i(TAG, "setScreenParam " + isVertical);
        vertical = isVertical;
    }

    public int getScreenWidth() {
        return vertical ? screenShortSide : screenLongSide;
    }

    public int getScreenHeight() {
        return vertical ? screenLongSide : screenShortSide;
    }

    /**
     * An offset is needed only in landscape on devices that report a navigation bar.
     */
    public boolean needsNavBarOffset() {
        return !vertical && hasNavBar;
    }

    private void applyMenuState(boolean isMenuOpen) {
        if (isMenuOpen) {
            menuState = STATE_MENU_OPEN;
        } else {
            menuState = STATE_MENU_CLOSE;
        }
        refreshMenuState();
    }

    /**
     * OPEN hides the ball (INVISIBLE keeps its layout) and opens the menu with no preselected
     * item; CLOSE and UNKNOWN dismiss the menu and show the ball.
     */
    private void refreshMenuState() {
        switch (menuState) {
            case STATE_MENU_OPEN: // 打开menu,隐藏ballView
                ballView.setVisibility(View.INVISIBLE);
                selectMenuItem(null);
                break;
            case STATE_MENU_CLOSE: // 收起menu，显示ball
            case STATE_MENU_UNKNOWN:
                dismissMenu();
                ballView.setVisibility(View.VISIBLE);
                break;
            default:
        }
    }

    @Override
    public void onMenuItemClick(MenuButtonType type, Object data) {
        if (listener != null) {
            listener.onMenuItemClick(type, data);
        }
    }

    @Override
    public void onMenuVisibilityChanged(boolean isOpen) {
        if (listener != null) {
            listener.onMenuVisibilityChanged(isOpen);
        }
    }

    @Override
    public void onMenuDismissed() {
        if (listener != null) {
            listener.onMenuDismissed();
        }
    }

    /**
     * Handled locally by closing the menu; it is not passed on to the listener.
     */
    @Override
    public void onMenuRestart() {
        menuState = STATE_MENU_CLOSE;
        refreshMenuState();
    }

    /**
     * 显示/隐藏menu
     */
    public void selectMenuItem(MenuButtonType type) {
        if (menuPopup != null && gameEntity != null) {
            menuPopup.showMenu(type);
        }
    }

    public void dismissMenu() {
        if (menuPopup != null && gameEntity != null) {
            menuPopup.dismiss();
        }
    }

    public void updateMenuIcon(int menuId, int stateId, Drawable iconDrawable) {
        if (menuPopup != null) {
            menuPopup.updateIcon(menuId, stateId, iconDrawable);
        }
    }

    public void setMenuTime(long millis) {
        if (menuPopup != null) {
            menuPopup.setTime(millis);
        }
    }

    /**
     * Resets the ball and replaces the popup, carrying over the old popup's play time (0 when none
     * existed). It uses the gameEntity stored by show().
     */
    public void recreateMenu(boolean hasCheckStatus) {
        ballView.reset();
        int time = menuPopup == null ? 0 : menuPopup.getPlayTime();
        menuPopup = new MenuPopup(activity, gameEntity);
        menuPopup.setListener(this);
        menuPopup.setCheckStatus(hasCheckStatus);
        menuPopup.setPlayTime(time);
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    /**
     * A repeated call is ignored until detachBall clears the flag.
     */
    public void attachBall() {
        if (attached) {
            return;
        }
        attached = true;
        ballView.setVisibility(View.VISIBLE);
        ballView.attachToWindow(windowManager);
    }

    public void showBall() {
        ballView.setVisibility(View.VISIBLE);
        ballView.refreshPosition();
    }

    /**
     * Ten clicks within 20 s of the burst's first click fire onMenuRestart and then
     * onMenuDismissed on the listener. Example: first click at 0 s and tenth at 15 s fires them; a
     * tenth click at 25 s does not. Either way the count goes back to 0 on the tenth click, and
     * every click still toggles the menu below.
     */
    public void onBallClick() {
        DebugLog.d(TAG, "onClick:");
        if (clickCount == 0) {
            lastClickTime = System.currentTimeMillis();
        }
        clickCount++;
        // 20秒内连续点击10次
        if (clickCount >= 10) {
            if (System.currentTimeMillis() - lastClickTime < 20000L) {
                if (listener != null) {
                    listener.onMenuRestart();
                    listener.onMenuDismissed();
                }
            }
            clickCount = 0;
        }

        if (menuPopup == null) {
            return;
        }

        if (isMenuOpen()) {
            EventLogger.logEvent("cloudgame", "menulist", "close", activity);
            menuState = STATE_MENU_CLOSE;
        } else {
            EventLogger.logEvent("cloudgame", "menulist", "menu", activity);
            menuState = STATE_MENU_OPEN;
        }
        refreshMenuState();

        // The report's page and block names depend on whether the game entity is a phone game.
        boolean isGamePhone = gameEntity.isPhone();
        String rpage = isGamePhone ? "cloud_mobile" : "player_activity";
        CloudGameReporter.clickPingback(gameEntity, rpage, isGamePhone ? "cloud_float_ball" : null,
                isGamePhone ? "cloud_float_click" : "float_click");
    }

    @IntDef(value = {
            STATE_MENU_OPEN,
            STATE_MENU_CLOSE,
            STATE_MENU_UNKNOWN
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface StateDef {
    }

    public boolean isMenuOpen() {
        return menuState == STATE_MENU_OPEN;
    }

    public void resetMenuState() {
        menuState = STATE_MENU_CLOSE;
        refreshMenuState();
    }

    private GamePlayEntity gameEntity;

    public void detachBall() {
        if (!attached) {
            return;
        }
        attached = false;
        ballView.detachFromWindow(windowManager);
    }

    /**
     * Screen sides are not measured again here; orientation comes only from setVertical. This just
     * makes the ball visible and refreshes its position.
     */
    public void onConfigurationChanged(final Configuration newConfig) {
        DebugLog.i(TAG, "onConfigurationChanged, activity width " + container.getWidth() + " h " + container.getHeight());
        showBall();
    }

    public void setListener(Callback2 listener) {
        this.listener = listener;
    }

    public interface Callback2 {

        void onMenuItemClick(MenuButtonType type, Object object);

        void onMenuVisibilityChanged(boolean isOpen);

        void onMenuDismissed();

        void onMenuRestart();
    }

}
