package com.cloud.game.cloudgame.activity.presenter;

import com.cloud.game.cloudgame.nbbean.response.NBSearchPageInfoBean;
import com.cloud.game.cloudgame.nbbean.sub.NBSearchGameBean;

/**
 * The search page: the default page (history, hot games), live results, empty (1) and error (2)
 * states.
 */
public interface SearchContract {

    interface SearchView {
        void showSearchResult(NBSearchGameBean result);

        void showSearchPage(NBSearchPageInfoBean searchPage);

        void loadHistory();

        void showResultView();

        void showState(int state);
    }
}
