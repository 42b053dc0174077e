/*
 * Keeps, per notification id, the listeners registered for it, in one shared instance whose add
 * and remove are synchronized. Each id's list is made on its first add.
 */
package com.cloud.game.cloudgame.notification;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app notifications by id: pages register for the ids they follow.
 */
public class NotificationCenter {
    private static final NotificationCenter instance = new NotificationCenter();
    private final SparseArray<List<NotificationListener>> observers = new SparseArray<>();

    public interface NotificationListener {
        void didReceivedNotification(int id, Object... args);
    }

    public static NotificationCenter getInstance() {
        return instance;
    }

    public synchronized void addObserver(NotificationListener listener, int id) {
        List<NotificationListener> list = observers.get(id);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(id, list);
        }
        // A listener already on this id's list is not added again, so it appears at most once per
        // id.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeObserver(NotificationListener listener, int id) {
        List<NotificationListener> list = observers.get(id);
        if (list != null) {
            // An id that was never added has no list and is ignored; an emptied list stays in the
            // map.
            list.remove(listener);
        }
    }
}
