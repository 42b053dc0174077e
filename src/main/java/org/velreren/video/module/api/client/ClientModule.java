/*
 * Serves the client-module calls through one process-wide instance. The permission request does
 * nothing. The main-activity check compares the app's launcher component with the base activity of
 * each of the app's own tasks.
 */
package org.velreren.video.module.api.client;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.context.QyContext;

/**
 * Stand-in for the host client's "qiyi_client" module: this app has no private-permission dialog,
 * and the launcher check looks at the app's own tasks.
 */
public class ClientModule implements IClientApi {

    private static final ClientModule INSTANCE = new ClientModule();

    public static ClientModule getInstance() {
        return INSTANCE;
    }

    @Override
    public void onVerifyPrivatePermission(Activity activity) {
    }

    @Override
    public boolean isMainActivityExist() {
        Context context = QyContext.getAppContext();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName main = launcher == null ? null : launcher.getComponent();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (main == null || manager == null) {
            return false;
        }
        // getAppTasks lists only this app's tasks, so a match means a task rooted in the launcher
        // activity still exists. An app with no launcher intent or no ActivityManager answers
        // false.
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            if (main.equals(task.getTaskInfo().baseActivity)) {
                return true;
            }
        }
        return false;
    }
}
