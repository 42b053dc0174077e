/*
 * Wraps one Play Core SplitInstallManager for the whole process. Listener registration, the
 * installed-module check and install requests all go through it. The manager is created on first
 * use of registerListener, unregisterListener or isModuleInstalled; installModule only uses it.
 * Install progress reaches callers through their own listeners, while failures are also logged and
 * shown as a toast here.
 */
package com.cloud.game.app;

import android.content.Context;
import android.util.Log;

import com.cloud.game.CloudApplication;
import com.cloud.game.app.version.ToastUtils;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.tasks.OnFailureListener;

/**
 * Process-wide holder of one SplitInstallManager, created lazily from the application context so
 * that no activity is retained.
 */
public class SplitInstallHelper {
    private static SplitInstallHelper instance;
    private SplitInstallManager splitInstallManager;

    public static SplitInstallHelper getInstance() {
        // Double-checked creation. The outer check keeps later calls lock-free, and the inner
        // check inside the lock stops two threads that both saw null from each building a helper.
        if(instance == null){
            synchronized (SplitInstallHelper.class) {
                if(instance == null){
                    instance = new SplitInstallHelper();
                }
            }
        }
        return instance;
    }

    public void registerListener(Context context, SplitInstallStateUpdatedListener listener) {
        if (splitInstallManager == null) {
            // Built on the application context, so the shared manager does not hold the caller's
            // activity.
            splitInstallManager = SplitInstallManagerFactory.create(context.getApplicationContext());
        }
        splitInstallManager.registerListener(listener);
    }

    public void unregisterListener(Context context, SplitInstallStateUpdatedListener listener) {
        if (splitInstallManager == null) {
            splitInstallManager = SplitInstallManagerFactory.create(context.getApplicationContext());
        }
        splitInstallManager.unregisterListener(listener);
    }


    public boolean isModuleInstalled(String moduleName) {
        if (splitInstallManager == null) {
            // Here the context comes from CloudApplication.applicationContext instead of from a
            // caller.
            splitInstallManager = SplitInstallManagerFactory.create(CloudApplication.applicationContext);
        }
        // An exact string match against the set of installed split names.
        return splitInstallManager.getInstalledModules().contains(moduleName);
    }

    /**
     * The manager must already exist, so registerListener has to run first. Failures are logged
     * and shown as a toast. No success handler is attached here, so progress reaches only the
     * registered listeners.
     */
    public void installModule(String moduleName) {
        SplitInstallRequest request = SplitInstallRequest.newBuilder()
                .addModule(moduleName)
                .build();

        splitInstallManager
                .startInstall(request)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        Log.e("QigsawInstallManager", "Install Split failed" + exception.getMessage());
                        // The user sees only this fixed message; the exception text goes only to
                        // the log line above.
                        ToastUtils.showToast("插件加载出现异常，请退出重试！");
                    }
                });
    }

}
