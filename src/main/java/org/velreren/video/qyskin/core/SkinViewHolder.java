/*
 * Keeps weakly held skin views under string keys, grouped by skin scope, and pushes a skin to
 * every live view in a scope's group. A key registered under any scope other than SCOPE_ALL is
 * also added to the SCOPE_ALL group, so applying to SCOPE_ALL reaches every registered view.
 * Applies on the main thread run at once; from any other thread they are posted to the main
 * looper, and a newer apply for the same scope replaces one still waiting.
 */
package org.velreren.video.qyskin.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.velreren.video.qyskin.base.ISkinView;
import org.velreren.video.qyskin.base.PrioritySkin;
import org.velreren.video.qyskin.config.SkinScope;

public class SkinViewHolder {
    private Map<SkinScope, Set<String>> mSkinGroups = new HashMap<>(4);
    private Map<String, List<WeakReference<ISkinView>>> mSkinViews = new HashMap<>(8);
    private Handler mUIHandler;
    private Map<SkinScope, Runnable> mPendingApplies = new HashMap<>(4);

    /**
     * Every scope gets an empty group up front, so group lookups for a known scope do not return
     * null.
     */
    public SkinViewHolder() {
        mUIHandler = new Handler(Looper.getMainLooper());

        SkinScope[] skinScopes = SkinScope.values();
        for (SkinScope skinScope : skinScopes) {
            mSkinGroups.put(skinScope, new HashSet<String>());
        }
    }

    public void register(String key, ISkinView view) {
        register(key, view, SkinScope.SCOPE_ALL);
    }

    public void register(String key, ISkinView view, @NonNull SkinScope scope) {
        if (!TextUtils.isEmpty(key) && view != null) {
            addSkinGroup(scope, key);
            List<WeakReference<ISkinView>> views = mSkinViews.get(key);
            if (views == null) {
                views = new ArrayList<>();
                mSkinViews.put(key, views);
            }
            // Registering the same key again appends another view instead of replacing the first,
            // and weak references let views be collected without an unregister.
            views.add(new WeakReference<>(view));
        }
    }

    private void addSkinGroup(@NonNull SkinScope scope, @NonNull String key) {
        Set<String> skinGroup = mSkinGroups.get(scope);
        if (skinGroup != null) {
            skinGroup.add(key);
        }

        if (scope == SkinScope.SCOPE_ALL) {
            return;
        }

        Set<String> allGroup = mSkinGroups.get(SkinScope.SCOPE_ALL);
        if (allGroup != null) {
            allGroup.add(key);
        }
    }

    public void unregister(String key) {
        unregister(key, SkinScope.SCOPE_ALL);
    }

    public void unregister(String key, @NonNull SkinScope scope) {
        if (!TextUtils.isEmpty(key)) {
            removeSkinGroup(scope, key);
            // Views are dropped for the key as a whole even when only one scope is named; a key
            // left in another scope's group then finds no list and is skipped when applied.
            mSkinViews.remove(key);
        }
    }

    private void removeSkinGroup(@NonNull SkinScope scope, @NonNull String key) {
        Set<String> skinGroup = mSkinGroups.get(scope);
        if (skinGroup != null) {
            skinGroup.remove(key);
        }

        if (scope == SkinScope.SCOPE_ALL) {
            return;
        }

        Set<String> allGroup = mSkinGroups.get(SkinScope.SCOPE_ALL);
        if (allGroup != null) {
            allGroup.remove(key);
        }
    }

    public void apply(PrioritySkin skin) {
        apply(SkinScope.SCOPE_ALL, skin);
    }

    public void apply(@NonNull SkinScope scope, PrioritySkin skin) {
        final Set<String> group = mSkinGroups.get(scope);
        if (group == null) {
            return;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            applyToSkinViews(group, skin);
        } else {
            // only the latest pending apply per scope is kept
            Runnable pending = mPendingApplies.get(scope);
            if (pending != null) {
                // A pending runnable is tracked per scope, so a pending apply for a
                // different scope is left to run.
                mUIHandler.removeCallbacks(pending);
            }

            // The runnable holds the live group set, so it applies to the keys present when it
            // runs, not when it was posted.
            Runnable apply = new Runnable() {
                @Override
                public void run() {
                    applyToSkinViews(group, skin);
                }
            };
            mPendingApplies.put(scope, apply);
            mUIHandler.post(apply);
        }
    }

    @UiThread
    private void applyToSkinViews(Set<String> keys, PrioritySkin skin) {
        for (String key : keys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            List<WeakReference<ISkinView>> views = mSkinViews.get(key);
            if (views == null) {
                continue;
            }

            // Views already collected yield null and are skipped, but their references stay in the
            // list.
            for (WeakReference<ISkinView> view : views) {
                ISkinView iSkinView = view.get();
                if (iSkinView != null) {
                    iSkinView.apply(skin);
                }
            }
        }
    }
}
