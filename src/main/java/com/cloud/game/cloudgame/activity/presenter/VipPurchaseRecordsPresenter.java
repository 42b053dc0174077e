/*
 * Pages through the signed-in user's purchase records. reload, which initialize also runs, shows
 * loading and fetches page 1, and fetchRecords(true) asks for pageNo + 1. pageNo holds the last
 * page that arrived with data and changes only then, so a failed load-more leaves it as it was.
 */
package com.cloud.game.cloudgame.activity.presenter;

import com.cloud.game.app.passport.PassportUtils;
import com.cloud.game.cloudgame.config.ApiConfig;
import com.cloud.game.cloudgame.mvp.base.BaseContract;
import com.cloud.game.cloudgame.network.HttpUtils;
import com.cloud.game.cloudgame.network.NetworkCallback;
import com.cloud.game.cloudgame.nbbean.response.VipPurchaseRecordsBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the signed-in user's purchase records ("vip/records", pageNo from 1); the answer says
 * whether more pages exist.
 */
public class VipPurchaseRecordsPresenter extends BaseContract.BasePresenter<VipPurchaseRecordsContract.RecordsView> {
    /**
     * Starts at 0 and becomes 1 after the first good page; once pages 1 and 2 have arrived it is
     * 2, and the next load-more asks for 3.
     */
    private int pageNo;

    public VipPurchaseRecordsPresenter(VipPurchaseRecordsContract.RecordsView view) {
        super(view);
    }

    @Override
    public void initialize() {
        reload();
    }

    public void reload() {
        mView.showLoading();
        fetchRecords(false);
    }

    /** more: the next page, added below; otherwise the first page, replacing the list. */
    public void fetchRecords(final boolean more) {
        final int page = more ? pageNo + 1 : 1;
        Map<String, String> params = new HashMap<>();
        params.put("authCookie", PassportUtils.getAuthCookie());
        params.put("pageNo", String.valueOf(page));
        HttpUtils.request(ApiConfig.getBaseUrl() + "vip/records", params, new NetworkCallback<VipPurchaseRecordsBean>() {
            @Override
            public void onSuccess(VipPurchaseRecordsBean bean) {
                if (mView == null) {
                    return;
                }
                // With no data, paging ends quietly for a load-more, while a first load shows the
                // network error.
                if (bean == null || bean.getData() == null) {
                    if (more) {
                        mView.showLoadMoreEnd();
                    } else {
                        mView.showNetError();
                    }
                    return;
                }
                pageNo = page;
                if (more) {
                    mView.onMoreRecordsLoaded(bean);
                    if (!bean.getData().isHasMore()) {
                        mView.showLoadMoreEnd();
                    }
                } else if (bean.getData().getOrders() == null || bean.getData().getOrders().isEmpty()) {
                    mView.showEmpty();
                } else {
                    mView.hideLoading();
                    mView.refreshRecords(bean);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (mView == null) {
                    return;
                }
                // A failed load-more ends paging instead of putting an error over the list already
                // shown.
                if (more) {
                    mView.showLoadMoreEnd();
                } else {
                    mView.showNetError();
                }
            }
        });
    }
}
