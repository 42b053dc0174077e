package com.iqiyi.cloudgame.service;

/**
 * State of the one game being queued: 0 waiting, 1 a cloud phone is handed out, 2 failed.
 */
public class QueueState {
    private String gameId;
    private int state;
    private String phoneId;

    public QueueState(String gameId, int state, String phoneId) {
        this.gameId = gameId;
        this.state = state;
        this.phoneId = phoneId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }
}
