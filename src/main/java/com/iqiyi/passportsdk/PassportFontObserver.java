/*
 * Turns per-activity start and stop callbacks into one app-wide foreground lifecycle.
 * registerCallbacks hooks an inner counter into the Application. When the number of started
 * activities rises from zero, the owned LifecycleRegistry receives ON_START, and when it falls
 * back to zero it receives ON_STOP. Observers added through addObserver are driven by that
 * registry, usually subclasses of AbstractAppLifecycleObserver, so nothing is reported until
 * registerCallbacks has been called.
 */
package com.iqiyi.passportsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class PassportFontObserver implements LifecycleOwner {
    public PassportFontObserver() {
    }

    /**
     * Owned by this object and created in INITIALIZED; only the activity callbacks below move it.
     */
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    // Counts started activities and reports app-wide ON_START / ON_STOP events
    private Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Example: A starts (1, ON_START), B starts (2, no event), A stops (1), B stops (0,
        // ON_STOP).
        int startedCount = 0;
        // Without this flag every start with a positive count would fire ON_START; it limits
        // events to the moves into and out of the foreground.
        boolean foreground = false;

        @Override
        public void onActivityStarted(Activity activity) {
            // A negative count, left when more stops than starts were seen, is reset so the next
            // start counts as the first.
            if (startedCount < 0) {
                startedCount = 0;
            }
            startedCount++;
            if (startedCount >= 1 && !foreground) {
                PassportFontObserver.this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
                foreground = true;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            // Using <= means ON_STOP still fires when stops outnumber starts, as long as ON_START
            // was sent.
            if (startedCount <= 0 && foreground) {
                PassportFontObserver.this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                foreground = false;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityResumed(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
    };

    public void registerCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(this.activityCallbacks);
    }

    /**
     * LifecycleRegistry replays missed events to a newly added observer, so adding one while the
     * app is in the foreground calls its onStart at once.
     */
    public void addObserver(AbstractAppLifecycleObserver observer) {
        this.lifecycleRegistry.addObserver(observer);
    }

    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        return this.lifecycleRegistry;
    }

    /**
     * Maps ON_START to onStart and ON_STOP to onStop; any other event, such as the ON_CREATE the
     * registry dispatches on its way to STARTED, is ignored.
     */
    public abstract static class AbstractAppLifecycleObserver implements LifecycleEventObserver {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_START) {
                onStart();
                return;
            }
            if (event == Lifecycle.Event.ON_STOP) {
                onStop();
            }
        }

        public abstract void onStart();

        public abstract void onStop();
    }
}
