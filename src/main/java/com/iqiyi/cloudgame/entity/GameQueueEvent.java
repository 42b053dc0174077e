/*
 * Event pairing a queue action with the game-play entity it concerns. The constructor stores both
 * arguments as given, null included, and the class exposes only getters.
 */
package com.iqiyi.cloudgame.entity;

public class GameQueueEvent {
    private QueueType type;
    private GamePlayEntity gamePlayEntity;

    public GameQueueEvent(QueueType type, GamePlayEntity gamePlayEntity) {
        this.type = QueueType.ENQUEUE;

        this.type = type;
        this.gamePlayEntity = gamePlayEntity;
    }

    public QueueType getType() {
        return type;
    }

    public GamePlayEntity getGamePlayEntity() {
        return gamePlayEntity;
    }


}
