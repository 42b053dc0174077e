/*
 * Callbacks of a topic list screen: the first page or its empty and error states come through
 * onDataReady and the show methods, and later pages come through the load-more pair.
 */
package com.cloud.game.cloudgame.activity.presenter;

import com.cloud.game.cloudgame.nbbean.sub.NBCloudClassifyBean;

/**
 * A topic's game list, loaded page by page.
 */
public interface SubjectContract {

    interface SubjectView {
        void onDataReady(Object mainDataBean);

        void onLoadMoreSuccess(NBCloudClassifyBean newCardsData);

        void onLoadMoreFailed();

        void showLoading();

        void hideLoading();

        void showEmpty();

        void showError();
    }
}
