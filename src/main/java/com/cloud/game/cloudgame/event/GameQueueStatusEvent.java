package com.cloud.game.cloudgame.event;

/**
 * The queue state of a cloud game: "0" queueing, "1" the user's turn has come, "2" playable at
 * once, "3" a message only. When the turn has come the game is started.
 */
public class GameQueueStatusEvent {
    private final String queueStatus;
    private final String cloudGameId;
    private final String remainTime;

    public GameQueueStatusEvent(String queueStatus, String cloudGameId, String remainTime) {
        this.queueStatus = queueStatus;
        this.cloudGameId = cloudGameId;
        this.remainTime = remainTime;
    }

    public String getQueueStatus() {
        return queueStatus;
    }

    public String getCloudGameId() {
        return cloudGameId;
    }

    public String getRemainTime() {
        return remainTime;
    }

    public boolean shouldStartGame() {
        return "1".equals(queueStatus);
    }
}
