package com.cloud.game.cloudgame.event;

/**
 * Asks the main screen for a tab: the 1-based position of the page to show.
 */
public class GameQueueEvent {
    private final int queuePosition;

    public GameQueueEvent(int queuePosition) {
        this.queuePosition = queuePosition;
    }

    public int getQueuePosition() {
        return queuePosition;
    }
}
