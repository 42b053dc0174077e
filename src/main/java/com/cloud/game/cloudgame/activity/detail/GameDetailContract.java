/*
 * Callbacks a game-detail page implements, so its presenter can read the game id and drive the
 * loading, content, empty, error and collect-result states.
 */
package com.cloud.game.cloudgame.activity.detail;

import com.cloud.game.cloudgame.bean.GameDetailBean;

/**
 * A game's detail page.
 */
public interface GameDetailContract {

    interface GameDetailView {
        String getGameId();

        void bindGameDetail(GameDetailBean detail);

        void onCollectResult(GameDetailBean detail);

        void showLoading();

        void hideLoading();

        void showEmpty();

        void showError();
    }
}
