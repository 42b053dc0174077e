/*
 * Serves the search page. initialize asks the view to load history and show its result view.
 * loadSearchPage fetches the default page, search fetches results for a keyword, and
 * saveSearchHistory stores a keyword and reloads history. lastKeyword records the most recent
 * search so that answers to any other keyword are ignored. Errors and missing results reach the
 * view as state 2.
 */
package com.cloud.game.cloudgame.activity.presenter;

import com.cloud.game.cloudgame.config.ApiConfig;
import com.cloud.game.cloudgame.manager.HistoryManager;
import com.cloud.game.cloudgame.mvp.base.BaseContract;
import com.cloud.game.cloudgame.network.HttpUtils;
import com.cloud.game.cloudgame.network.NetworkCallback;
import com.cloud.game.cloudgame.nbbean.response.NBSearchGameResponseBean;
import com.cloud.game.cloudgame.nbbean.response.NBSearchPageInfoBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Search: the default page ("search/page": hot games) with the history, and the results of a
 * keyword ("search"). A keyword whose answer comes after a newer keyword's is dropped.
 */
public class SearchPresenter extends BaseContract.BasePresenter<SearchContract.SearchView> {
    /**
     * Written on each search call and read in its callbacks; only the answer whose keyword equals
     * this value reaches the view.
     */
    private String lastKeyword;

    public SearchPresenter(SearchContract.SearchView view) {
        super(view);
    }

    @Override
    public void initialize() {
        // Both calls run without a null check, so the view must be set when initialize runs.
        mView.loadHistory();
        mView.showResultView();
    }

    public void loadSearchPage() {
        HttpUtils.request(ApiConfig.getBaseUrl() + "search/page", new HashMap<>(), new NetworkCallback<NBSearchPageInfoBean>() {
            @Override
            public void onSuccess(NBSearchPageInfoBean bean) {
                if (mView != null) {
                    // The bean is passed on even when it is null.
                    mView.showSearchPage(bean);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (mView != null) {
                    // 2 is the error state of SearchContract.
                    mView.showState(2);
                }
            }
        });
    }

    /** After the user signs in, the default page is asked for again. */
    public void reload() {
        loadSearchPage();
    }

    public void search(final String keyword) {
        // Set before sending. After searching "a" and then "ab", an answer for "a" fails the
        // equals check below and is dropped, whichever answer arrives first. keyword must be
        // non-null, since its equals method is called.
        lastKeyword = keyword;
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        HttpUtils.request(ApiConfig.getBaseUrl() + "search", params, new NetworkCallback<NBSearchGameResponseBean>() {
            @Override
            public void onSuccess(NBSearchGameResponseBean bean) {
                if (mView == null || !keyword.equals(lastKeyword)) {
                    return;
                }
                // Missing data shows the error state 2, not the empty state 1.
                if (bean == null || bean.getData() == null) {
                    mView.showState(2);
                } else {
                    mView.showSearchResult(bean.getData());
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (mView != null && keyword.equals(lastKeyword)) {
                    mView.showState(2);
                }
            }
        });
    }

    public void saveSearchHistory(String keyword) {
        // The view is asked to reload its history only after the keyword has been handed to
        // HistoryManager.
        HistoryManager.getInstance().addHistory(keyword);
        if (mView != null) {
            mView.loadHistory();
        }
    }
}
