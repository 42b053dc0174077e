/*
 * Keeps at most one floating text window through a single shared instance. updateQueueWindow
 * either removes the window (show false or no entity) or, when the app may draw over other apps,
 * creates it once and rewrites its text on every call. The window field is the only state: null
 * means nothing is on screen, so repeated hide calls do nothing.
 */
package com.iqiyi.cloudgame.view.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.iqiyi.cloudgame.entity.GamePlayEntity;

import org.velreren.context.QyContext;

/**
 * A small window above other screens that counts down while a cloud phone is kept for the player.
 * It shows only where the app may draw over other apps.
 */
public class QueueOverlayManager {
    private static final QueueOverlayManager INSTANCE = new QueueOverlayManager();

    private TextView window;

    public static QueueOverlayManager getInstance() {
        return INSTANCE;
    }

    public void updateQueueWindow(boolean show, GamePlayEntity entity, long remainTime) {
        Context context = QyContext.getAppContext();
        if (context == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Hiding needs no permission check; removeViewImmediate takes the view out at once, and
        // clearing the field lets the next show build a fresh window.
        if (!show || entity == null) {
            if (window != null) {
                windowManager.removeViewImmediate(window);
                window = null;
            }
            return;
        }
        if (window == null) {
            // Without the overlay permission nothing is added and the field stays null, so the
            // next call checks the permission again.
            if (!Settings.canDrawOverlays(context)) {
                return;
            }
            window = new TextView(context);
            window.setTextColor(Color.WHITE);
            window.setBackgroundColor(0xCC00C465);
            window.setPadding(24, 12, 24, 12);
            // FLAG_NOT_FOCUSABLE keeps the window from ever taking key focus, so input stays with
            // the screen below; the gravity below pins it to the top-end corner.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.END;
            windowManager.addView(window, params);
        }
        // Runs for a new and an existing window alike; for example, remainTime 30 shows the game
        // name followed by 30 in the seconds message.
        window.setText(entity.getGameName() + " 排队成功，" + remainTime + "秒内进入游戏");
    }
}
