/*
 * Detects moves between foreground and background by counting started activities, and reports each
 * move to a single listener. One eagerly built instance registers activity lifecycle callbacks.
 * These also relay each LifecycleOwner activity's lifecycle events, and the fragment events of
 * each FragmentActivity, to a shared ApmLifecycleObserver. Going to the background clears
 * inForeground and schedules a task on the handler thread that sets it back 30 s later. When the
 * app returns, the listener receives the flag's value at that moment.
 */
package com.qualafen.crashreporter.core.block;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.qualafen.crashreporter.core.ApmLifecycleObserver;
import com.qualafen.crashreporter.utils.DebugLog;

/**
 * Monitor if any activity is foreground or background
 */
public class AppSessionMonitor {
    /**
     * Written by the delayed reset on the handler thread and read from the activity callbacks, so
     * it is volatile.
     */
    private volatile boolean inForeground = true;
    private final Runnable resetSessionRunnable = new Runnable() {
        @Override
        public void run() {
            inForeground = true;
        }
    };
    private IAppSessionListener listener;
    private ApmLifecycleObserver lifecycleObserver;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static volatile AppSessionMonitor instance = new AppSessionMonitor();

    public static AppSessionMonitor getInstance() {
        return instance;
    }

    private AppSessionMonitor() {
        this.lifecycleObserver = new ApmLifecycleObserver();
    }

    /**
     * Runs when the started-activity count drops to zero. It calls the listener's
     * onActivityVisible before clearing the flag.
     */
    private void onEnterBackground(Activity activity) {
        DebugLog.verbose("AppSessionMonitor", activity.getClass().getSimpleName()
                + ":前台->后台");
        if (listener != null) {
            listener.onActivityVisible(activity);
        }
        inForeground = false;
        // Returning within 30 s leaves inForeground false, so onSessionChanged receives false.
        // Returning after 30 s passes true. Each background entry replaces any pending reset.
        HandlerThreadFactory.getHandler().removeCallbacks(resetSessionRunnable);
        HandlerThreadFactory.getHandler().postDelayed(resetSessionRunnable, 30000);
    }

    /**
     * Only reports; it leaves inForeground as the background entry or the delayed reset set it.
     */
    private void onEnterForeground(Activity activity) {
        DebugLog.verbose("AppSessionMonitor", activity.getClass().getSimpleName()
                + ":后台->前台");
        if (listener != null) {
            listener.onSessionChanged(activity, inForeground);
        }
    }

    public ApmLifecycleObserver getLifecycleObserver() {
        return lifecycleObserver;
    }

    /**
     * The callbacks object is built once and reused, but each call still passes that same object
     * to registerActivityLifecycleCallbacks on the given application.
     */
    public void register(Application application) {
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                // Counts activities between onActivityStarted and onActivityStopped; zero means
                // none of them is started.
                private int sessionCount = 0;
                // Starts true, so the first activity start at launch is not reported as a return
                // to the foreground.
                private boolean isForeground = true;

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    if (activity instanceof LifecycleOwner) {
                        lifecycleObserver.logOnCreate((LifecycleOwner) activity);
                    }
                    // Registered recursively, so callbacks also cover nested fragments;
                    // onActivityDestroyed unregisters the same observer.
                    if (activity instanceof FragmentActivity) {
                        ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(lifecycleObserver, true);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // When activity A opens B, B starts before A stops. The count goes 1, 2, 1 and
                    // never reaches zero, so no background event fires.
                    ++sessionCount;

                    if (!isForeground) {
                        isForeground = true;
                        onEnterForeground(activity);
                    }
                    if (activity instanceof LifecycleOwner) {
                        lifecycleObserver.logOnStart((LifecycleOwner) activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (activity instanceof LifecycleOwner) {
                        lifecycleObserver.logOnResume((LifecycleOwner) activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (activity instanceof LifecycleOwner) {
                        lifecycleObserver.logOnPause((LifecycleOwner) activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    --sessionCount;
                    // Only the drop to zero counts as entering the background.
                    if (sessionCount == 0) {
                        isForeground = false;
                        onEnterBackground(activity);
                    }

                    if (activity instanceof LifecycleOwner) {
                        lifecycleObserver.logOnStop((LifecycleOwner) activity);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (activity instanceof LifecycleOwner) {
                        lifecycleObserver.logOnDestroy((LifecycleOwner) activity);
                    }
                    if (activity instanceof FragmentActivity) {
                        ((FragmentActivity) activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(lifecycleObserver);
                    }
                }
            };
        }
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void setListener(IAppSessionListener listener) {
        this.listener = listener;
    }
}
