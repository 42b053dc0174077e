/*
 * Walks a view tree depth first and calls apply() on each StyleApplicable view, children before
 * their parents. It also offers a delayed fade-in gated by a static counter.
 */
package com.iqiyi.pui.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class ViewStyler {
    /**
     * This counter is shared by all callers, and only incrementCounter and resetCounter change it.
     */
    private static int depth;

    public static void applyStylesToActivity(Activity activity) {
        View businessView = activity.getWindow().getDecorView();
        // Starts at the decor view, so every view in the window is visited.
        applyRecursively(businessView);
    }

    public static void applyStyles(View view) {
        applyRecursively(view);
    }

    private static void applyRecursively(View view) {
        // 仅当存在子View时递归
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyRecursively(group.getChildAt(i));
            }
        }
        // 实现类接口直接应用
        if (view instanceof StyleApplicable) {
            ((StyleApplicable) view).apply();
        }
    }

    public static void fadeInView(View view) {
        // Fades in only when the counter is exactly 1, meaning one incrementCounter since the last
        // reset; a count of 0 or 2 leaves the view untouched.
        if(depth != 1) {
            return;
        }
        // The view is made transparent now and, after 333 ms, animated back to full opacity over
        // 300 ms.
        view.setAlpha(0f);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.animate().setDuration(300).alpha(1f);
            }
        }, 333);
    }

    // 重置计数器
    public static void resetCounter() {
        depth = 0;
    }

    public static void incrementCounter() {
        depth ++;
    }

    public static void applyToGroup(ViewGroup group) {

    }
}
