/*
 * Callbacks of the purchase records screen: refreshRecords replaces the list with the first page,
 * onMoreRecordsLoaded adds a later page, and showLoadMoreEnd stops further paging.
 */
package com.cloud.game.cloudgame.activity.presenter;

import com.cloud.game.cloudgame.nbbean.response.VipPurchaseRecordsBean;

/**
 * The membership purchase records, loaded page by page.
 */
public interface VipPurchaseRecordsContract {

    interface RecordsView {
        void refreshRecords(VipPurchaseRecordsBean data);

        void onMoreRecordsLoaded(Object data);

        void showLoadMoreEnd();

        void showLoading();

        void hideLoading();

        void showEmpty();

        void showNetError();
    }
}
