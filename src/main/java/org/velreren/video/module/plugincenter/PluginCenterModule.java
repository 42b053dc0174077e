/*
 * Treats a plugin as installed when any activity in this app's own manifest has a class name under
 * the plugin's package. getDataFromModule answers that check. Both send forms reach one method,
 * which launches the plugin page or reports onFail. The launched page gets a ResultReceiver, and
 * its main-thread callback wraps the returned Bundle into a PluginExBean for the caller.
 */
package org.velreren.video.module.plugincenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

/**
 * The host's plugin centre ("plugincenter") for the plugins the app carries: a plugin's pages run
 * in the host, so a plugin is installed when the manifest declares pages of its package (100).
 * A start request (105) opens the plugin page its intent names, with a receiver for the page's
 * answer in extra "pluginReply"; the answer reaches the request's callback as a PluginExBean.
 * Other requests are not served.
 */
public class PluginCenterModule implements ICommunication<PluginCenterExBean> {
    private static final String TAG = "PluginCenterModule";
    private static final PluginCenterModule INSTANCE = new PluginCenterModule();

    public static PluginCenterModule getInstance() {
        return INSTANCE;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> V getDataFromModule(PluginCenterExBean bean) {
        if (bean.getAction() == 100) {
            return (V) Boolean.valueOf(isInstalled(bean.packageName));
        }
        DebugLog.w(TAG, "not served: ", bean.getAction());
        return null;
    }

    @Override
    public void sendDataToModule(PluginCenterExBean bean) {
        // Passes a null callback, so the page still opens but any answer or failure goes
        // unreported.
        sendDataToModule(bean, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> void sendDataToModule(PluginCenterExBean bean, final Callback<V> callback) {
        // Copies the request's intent so that the class-name change and extra added below leave
        // the caller's intent unchanged.
        Intent intent = bean.startIntent == null ? null : new Intent(bean.startIntent);
        if (bean.getAction() != 105 || intent == null || intent.getComponent() == null
                || !isInstalled(intent.getComponent().getPackageName())) {
            DebugLog.w(TAG, "not served: ", bean.getAction(), " ", intent);
            if (callback != null) {
                callback.onFail("plugin request not served");
            }
            return;
        }
        final int action = bean.getAction();
        final String plugin = intent.getComponent().getPackageName();
        // Falls back to the application context when the request has none; that context is not an
        // Activity, which is why the new-task flag is added below.
        Context context = bean.mContext != null ? bean.mContext : QyContext.getAppContext();
        // Rebuilds the component with this app's package and the same class name, since the
        // plugin's pages are declared in this app's manifest.
        intent.setClassName(context, intent.getComponent().getClassName());
        intent.putExtra("pluginReply", new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle answer) {
                if (callback != null) {
                    PluginExBean result = new PluginExBean(action, plugin);
                    if (answer != null) {
                        result.getBundle().putAll(answer);
                    }
                    ((Callback<PluginExBean>) callback).onSuccess(result);
                }
            }
        });
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so only an Activity context keeps the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static boolean isInstalled(String packageName) {
        Context context = QyContext.getAppContext();
        try {
            ActivityInfo[] pages = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo page : pages) {
                // The added dot stops a package such as "com.a" from matching pages of "com.ab"; a
                // page class named exactly like the package does not count.
                if (page.name.startsWith(packageName + ".")) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.e(TAG, e);
        }
        return false;
    }
}
