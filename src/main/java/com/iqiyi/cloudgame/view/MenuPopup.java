/*
 * Builds a side panel for the game's second-level menu from the entity's button list, once, at
 * construction. The panel has a play-time line above one row per button. showMenu refreshes which
 * row is marked and the follow check mark, then opens the panel at the top left. The panel closes
 * either through dismiss or through a touch outside it. onDismiss uses closingByCode to tell these
 * apart, so only an outside touch asks the listener to bring the ball back. setTime and
 * setPlayTime keep playTime in whole seconds and the time line up to date.
 */
package com.iqiyi.cloudgame.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.cloudgame.consts.MenuButtonType;
import com.iqiyi.cloudgame.entity.GamePlayEntity;
import com.iqiyi.cloudgame.entity.MenuButtonEntity;
import com.iqiyi.cloudgame.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The game's second-level menu: the play time on top and one row per second-menu button of the
 * game (quality, share, follow, report, question ...). A tap on a row is handed to the listener.
 */
public class MenuPopup implements PopupWindow.OnDismissListener {

    public interface MenuPopupListener {
        void onMenuItemClick(MenuButtonType type, Object data);

        void onMenuVisibilityChanged(boolean isOpen);

        void onMenuDismissed();

        /**
         * The menu closed by itself (a tap outside it), so the ball that opened it comes back.
         */
        void onMenuRestart();
    }

    private final Activity activity;
    private final PopupWindow popupWindow;
    private final TextView timeView;
    /**
     * Index-aligned with buttons: itemViews.get(i) is the row for buttons.get(i). Rows are added
     * only in the constructor, so both lists keep the same size, which showMenu and updateIcon
     * rely on.
     */
    private final List<TextView> itemViews = new ArrayList<>();
    private final List<MenuButtonEntity> buttons;
    private MenuPopupListener listener;
    /**
     * Whole seconds of play, truncated from the milliseconds given to setTime.
     */
    private int playTime;
    /**
     * Read only when showMenu runs, so a change made while the menu is open appears at the next
     * opening.
     */
    private boolean checkStatus;
    /**
     * Set by dismiss just before the panel closes so that onDismiss knows the close came from
     * code; onDismiss clears it again.
     */
    private boolean closingByCode;

    public MenuPopup(Activity activity, GamePlayEntity entity) {
        this.activity = activity;
        List<MenuButtonEntity> second = entity.getSecondMenuButtonEntities();
        // A null list becomes an empty one, so the menu then shows only the time line.
        buttons = second != null ? second : new ArrayList<MenuButtonEntity>();

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xE6222222);
        int padding = ScreenUtils.dp(12);
        content.setPadding(padding, padding, padding, padding);

        timeView = new TextView(activity);
        timeView.setTextColor(0xFF00C465);
        content.addView(timeView);

        // Each row's click handler captures its own button, so the listener gets that button's
        // type and the button entity itself as data.
        for (final MenuButtonEntity button : buttons) {
            TextView item = new TextView(activity);
            item.setTextColor(Color.WHITE);
            item.setTextSize(15);
            item.setPadding(0, ScreenUtils.dp(8), 0, ScreenUtils.dp(8));
            item.setCompoundDrawablePadding(ScreenUtils.dp(8));
            item.setText(button.getMenuName());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows tapped before setListener has been called do nothing.
                    if (listener != null) {
                        listener.onMenuItemClick(button.getType(), button);
                    }
                }
            });
            itemViews.add(item);
            content.addView(item);
        }

        // A focusable panel 200dp wide and full height. With the transparent background and
        // outside touches enabled, a tap outside closes it and reaches onDismiss with
        // closingByCode false.
        popupWindow = new PopupWindow(content, ScreenUtils.dp(200), ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this);
        // Shows 00:00 until the first time update.
        setTime(0);
    }

    public void setListener(MenuPopupListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the menu at the left edge of the screen; type, when given, is the row to mark.
     */
    public void showMenu(MenuButtonType type) {
        // Selection is recomputed on every opening: only rows whose type equals type are marked,
        // so a type that no row has marks none.
        for (int i = 0; i < buttons.size(); i++) {
            itemViews.get(i).setSelected(buttons.get(i).getType() == type);
            // The FOLLOW label is rebuilt from getMenuName each time, so the check mark is added
            // or removed without piling up.
            if (buttons.get(i).getType() == MenuButtonType.FOLLOW) {
                itemViews.get(i).setText(checkStatus ? buttons.get(i).getMenuName() + " ✓" : buttons.get(i).getMenuName());
            }
        }
        // Calling showMenu while the panel is open only refreshes the rows;
        // onMenuVisibilityChanged(true) fires once per opening.
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.START | Gravity.TOP, 0, 0);
            if (listener != null) {
                listener.onMenuVisibilityChanged(true);
            }
        }
    }

    public void dismiss() {
        // The guard keeps closingByCode from staying true when nothing is showing; otherwise the
        // next outside-tap close would be taken for a close from code.
        if (popupWindow.isShowing()) {
            closingByCode = true;
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // The flag is read and reset before any listener call, so it cannot carry over into the
        // next close.
        boolean byCode = closingByCode;
        closingByCode = false;
        if (listener != null) {
            listener.onMenuVisibilityChanged(false);
            // Example: a tap outside gives onMenuVisibilityChanged(false), then onMenuRestart,
            // then onMenuDismissed. dismiss() gives the same sequence without onMenuRestart.
            if (!byCode) {
                listener.onMenuRestart();
            }
            listener.onMenuDismissed();
        }
    }

    /**
     * Sets the icon of the row of the button type with ordinal menuId; stateId is the level the
     * drawable is shown at (for example on or off).
     */
    public void updateIcon(int menuId, int stateId, Drawable iconDrawable) {
        for (int i = 0; i < buttons.size(); i++) {
            // menuId is compared with the enum ordinal. Every matching row gets the same Drawable
            // instance, and a null drawable leaves all rows unchanged.
            if (buttons.get(i).getType().ordinal() == menuId && iconDrawable != null) {
                iconDrawable.setLevel(stateId);
                // setCompoundDrawables draws nothing without bounds, so the icon is sized here to
                // a 20dp square.
                iconDrawable.setBounds(0, 0, ScreenUtils.dp(20), ScreenUtils.dp(20));
                itemViews.get(i).setCompoundDrawables(iconDrawable, null, null, null);
            }
        }
    }

    public void setTime(long millis) {
        // Integer division truncates: 125,900 ms gives 125 s, shown as 02:05. Minutes are not
        // capped at 59, so 3,700 s shows 61:40.
        playTime = (int) (millis / 1000);
        timeView.setText(String.format(Locale.US, "已玩 %02d:%02d", playTime / 60, playTime % 60));
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int seconds) {
        // Multiplying by 1000L does the math in long, so large second counts don't overflow int
        // before setTime divides them back.
        setTime(seconds * 1000L);
    }

    public void setCheckStatus(boolean checkStatus) {
        this.checkStatus = checkStatus;
    }
}
