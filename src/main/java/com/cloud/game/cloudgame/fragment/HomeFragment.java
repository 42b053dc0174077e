/*
 * Home tab built on the category page: the parent inflates the home layout, binds the card list
 * and status line and starts the request, then this class sets up the title bar and parses the
 * home answer. A successful answer with cards also stores the feed's search hot words in
 * UserDataManager.
 */
package com.cloud.game.cloudgame.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.config.ApiConfig;
import com.cloud.game.cloudgame.nbbean.response.NBHomeInfoResponseBean;
import com.cloud.game.cloudgame.nbbean.sub.NBCloudHomeBean;
import com.cloud.game.cloudgame.network.HttpUtils;
import com.cloud.game.cloudgame.network.NetworkCallback;
import com.cloud.game.cloudgame.utils.UserDataManager;
import com.cloud.game.cloudgame.widget.navtitlebar.GCCommonTitleLayout;

import java.util.HashMap;

/**
 * Home tab: the search bar and the card feed the game-centre server returns for "home". The
 * feed's search hot words are kept for the search page.
 */
public class HomeFragment extends CategoryFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent calls the overridden getLayoutId and loadCards, so the request is already
        // under way when the title bar is set up.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        GCCommonTitleLayout titleLayout = view.findViewById(R.id.home_title_layout);
        titleLayout.setReferPage(getRpage());
        titleLayout.showLogoAndHideBack();
        titleLayout.findViewById(R.id.common_title_center_search_ly).setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_layout;
    }

    @Override
    protected String getPath() {
        return "home";
    }

    @Override
    protected void loadCards() {
        HttpUtils.request(ApiConfig.getBaseUrl() + getPath(), new HashMap<>(), new NetworkCallback<NBHomeInfoResponseBean>() {
            @Override
            public void onSuccess(NBHomeInfoResponseBean bean) {
                NBCloudHomeBean data = bean == null ? null : bean.getData();
                // Hot words are stored only when showCards returned true, which also means data is
                // non-null here; an empty feed or a detached fragment leaves the stored words as
                // they were.
                if (showCards(data == null ? null : data.getCards())) {
                    UserDataManager.getInstance().setHotWordsCard(data.getTopSearchText());
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                showError();
            }
        });
    }

    @Override
    public String getRpage() {
        return "home";
    }
}
