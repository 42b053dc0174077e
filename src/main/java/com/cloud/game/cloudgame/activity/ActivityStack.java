/*
 * Tracks game-centre activities in one synchronized list in the order they were added, so the most
 * recently added one is reported as the top.
 */
package com.cloud.game.cloudgame.activity;

import com.cloud.game.cloudgame.mvp.GCBaseMVPActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The game centre's open pages, oldest first; the last one added is on top.
 */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    private final List<GCBaseMVPActivity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public synchronized void add(GCBaseMVPActivity activity) {
        // Removing first keeps each activity in the list at most once and moves a re-added one to
        // the top: [A, B] plus A gives [B, A].
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void remove(GCBaseMVPActivity activity) {
        activities.remove(activity);
    }

    public synchronized GCBaseMVPActivity getTopActivity() {
        // An empty stack gives null rather than throwing.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}
