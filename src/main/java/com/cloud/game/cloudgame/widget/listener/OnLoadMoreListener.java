package com.cloud.game.cloudgame.widget.listener;

/**
 * Told when a list has been pulled past its end and the next page should be loaded.
 */
public interface OnLoadMoreListener {
    void loadMore();
}
