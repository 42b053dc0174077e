package com.cloud.game.cloudgame.event;

import com.cloud.game.cloudgame.bean.PlayedGame;

import java.util.List;

/**
 * The games the user has queued for or played, with their current state.
 */
public class GameQueueListEvent {
    private final List<PlayedGame> playedGames;

    public GameQueueListEvent(List<PlayedGame> playedGames) {
        this.playedGames = playedGames;
    }

    public List<PlayedGame> getPlayedGames() {
        return playedGames;
    }
}
