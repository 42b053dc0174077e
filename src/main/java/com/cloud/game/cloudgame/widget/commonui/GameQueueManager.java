/*
 * Eager singleton that remembers the one item currently queued. startQueue records the item and
 * sends a queue-status pingback with the game id and status added. finishQueue clears the item's
 * enqueue flag and forgets it. Both methods are synchronized on the instance, so threads see a
 * consistent item.
 */
package com.cloud.game.cloudgame.widget.commonui;

import android.content.Context;

import com.cloud.game.cloudgame.event.GameQueueStatusEvent;
import com.cloud.game.cloudgame.nbbean.sub.NBItemInfo;
import com.cloud.game.cloudgame.pingback.PingbackReporter;
import com.cloud.game.cloudgame.utils.PingbackUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The one game the user is queued for: set when its turn comes, cleared when the queue is over.
 */
public class GameQueueManager {
    private static final GameQueueManager instance = new GameQueueManager();
    private NBItemInfo queuedItem;

    public static GameQueueManager getInstance() {
        return instance;
    }

    public synchronized void startQueue(Context context, NBItemInfo itemInfo, GameQueueStatusEvent event, Map<String, String> pingbackMap) {
        queuedItem = itemInfo;
        HashMap<String, String> params = PingbackUtils.copyToHashMap(pingbackMap);
        PingbackUtils.put(params, "ygame_id", event.getCloudGameId());
        PingbackUtils.put(params, "queue_status", event.getQueueStatus());
        PingbackReporter.sendStatus(params);
    }

    public synchronized void finishQueue() {
        // The null check makes a second finishQueue call, or one made without a prior startQueue,
        // do nothing.
        if (queuedItem != null) {
            queuedItem.setEnqueue(false);
            queuedItem = null;
        }
    }
}
