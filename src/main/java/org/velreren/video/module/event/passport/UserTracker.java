package org.velreren.video.module.event.passport;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.passportsdk.model.UserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hears, on the main thread, when the signed-in user changes (login, logout, edited account),
 * from creation until stopTracking.
 */
public abstract class UserTracker {
    private static final List<UserTracker> sTrackers = new CopyOnWriteArrayList<>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public UserTracker() {
        sTrackers.add(this);
    }

    protected abstract void onCurrentUserChanged(UserInfo lastUser, UserInfo currentUser);

    public void stopTracking() {
        sTrackers.remove(this);
    }

    /** Tells every tracker that the current user changed. */
    public static void notifyUserChanged(final UserInfo lastUser, final UserInfo currentUser) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (UserTracker tracker : sTrackers) {
                    tracker.onCurrentUserChanged(lastUser, currentUser);
                }
            }
        });
    }
}
