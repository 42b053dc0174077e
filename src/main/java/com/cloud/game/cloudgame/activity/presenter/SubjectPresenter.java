/*
 * Pages through a topic's game cards. loadData resets pageNo to 1 and fills the screen. Each
 * loadMoreData raises pageNo before its request, and request adds the current pageNo to a copy of
 * the caller's parameters. A failed page rolls pageNo back, so the next load-more asks for the
 * same page again. hasMore tells the view whether another load-more is worth starting, and only a
 * later page that arrives with an empty card list turns it false.
 */
package com.cloud.game.cloudgame.activity.presenter;

import com.cloud.game.cloudgame.config.ApiConfig;
import com.cloud.game.cloudgame.mvp.base.BaseContract;
import com.cloud.game.cloudgame.network.HttpUtils;
import com.cloud.game.cloudgame.network.NetworkCallback;
import com.cloud.game.cloudgame.nbbean.response.NBClassifyInfoResponseBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a topic's cards ("topic/list", the page's parameters plus pageNo) page by page. A page
 * that brings no cards is the last one.
 */
public class SubjectPresenter extends BaseContract.BasePresenter<SubjectContract.SubjectView> {
    /**
     * Page of the latest request; loadMoreData raises it before sending and lowers it again on
     * failure.
     */
    private int pageNo = 1;
    private boolean hasMore;

    public SubjectPresenter(SubjectContract.SubjectView view) {
        super(view);
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void loadData(Map<String, String> params) {
        pageNo = 1;
        mView.showLoading();
        request(params, new NetworkCallback<NBClassifyInfoResponseBean>() {
            @Override
            public void onSuccess(NBClassifyInfoResponseBean bean) {
                if (mView == null) {
                    return;
                }
                if (bean == null || bean.getData() == null || bean.getData().getCards() == null || bean.getData().getCards().isEmpty()) {
                    mView.showEmpty();
                    return;
                }
                hasMore = true;
                mView.hideLoading();
                mView.onDataReady(bean.getData());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (mView != null) {
                    mView.showError();
                }
            }
        });
    }

    public void loadMoreData(Map<String, String> params, boolean append) {
        // Raised before the request because request reads pageNo when it builds the parameters.
        // From page 1 the first load-more asks for page 2; if that fails, pageNo goes back to 1
        // and the next try asks for 2 again.
        pageNo++;
        request(params, new NetworkCallback<NBClassifyInfoResponseBean>() {
            @Override
            public void onSuccess(NBClassifyInfoResponseBean bean) {
                if (mView == null) {
                    return;
                }
                if (bean == null || bean.getData() == null || bean.getData().getCards() == null) {
                    pageNo--;
                    mView.onLoadMoreFailed();
                    return;
                }
                // A missing card list counts as a failure, but an empty one is a successful last
                // page.
                hasMore = !bean.getData().getCards().isEmpty();
                mView.onLoadMoreSuccess(bean.getData());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                pageNo--;
                if (mView != null) {
                    mView.onLoadMoreFailed();
                }
            }
        });
    }

    private void request(Map<String, String> params, NetworkCallback<NBClassifyInfoResponseBean> callback) {
        // Copying leaves the caller's map unchanged, so the same map can be passed for every page
        // without carrying an old pageNo.
        Map<String, String> all = new HashMap<>(params);
        all.put("pageNo", String.valueOf(pageNo));
        HttpUtils.request(ApiConfig.getBaseUrl() + "topic/list", all, callback);
    }
}
