/*
 * Gives static access to the running Application, a preference store named after this class, and
 * the most recently created or resumed activity. Each getApp call reads
 * CloudApplication.applicationContext. When that differs from the held application, getApp casts
 * it, stores it and registers lifecycle callbacks that keep currentActivity up to date.
 * getCurrentActivity and getSpHelper both go through getApp first.
 */
package com.cloud.game.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cloud.game.CloudApplication;
import com.cloud.game.app.version.PreferenceStore;

import java.lang.ref.WeakReference;

/**
 * Holder of the application, its preference store and the activity in front. It attaches to the
 * running application on first use and follows the activities' lifecycle from then on.
 */
public class QigsawTinkerApplicationLike {
    /**
     * Compared by identity with CloudApplication.applicationContext, so callbacks are registered
     * once for each distinct application object.
     */
    private static Application app;
    /**
     * Held weakly so a tracked activity can still be collected. It starts empty, so
     * getCurrentActivity returns null until an activity is created or resumed after registration.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static synchronized Application getApp() {
        // While applicationContext is null, nothing is registered and the held value, possibly
        // null, is returned.
        if (CloudApplication.applicationContext != null && app != CloudApplication.applicationContext) {
            app = (Application) CloudApplication.applicationContext;
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    currentActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    currentActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Clears the reference only if the destroyed activity is the tracked one, so
                    // destroying a background activity keeps the front one.
                    if (currentActivity.get() == activity) {
                        currentActivity = new WeakReference<>(null);
                    }
                }
            });
        }
        return app;
    }

    public static Activity getCurrentActivity() {
        // Called for its side effect of registering the callbacks. An activity created before that
        // call is tracked only once it is resumed again.
        getApp();
        return currentActivity.get();
    }

    public static PreferenceStore getSpHelper() {
        return PreferenceStore.getInstance(getApp(), "QigsawTinkerApplicationLike");
    }
}
