package com.cloud.game.cloudgame.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.config.ApiConfig;
import com.cloud.game.cloudgame.mvp.PageFragment;
import com.cloud.game.cloudgame.network.HttpUtils;
import com.cloud.game.cloudgame.network.NetworkCallback;
import com.cloud.game.cloudgame.nbbean.response.NBHomeInfoResponseBean;
import com.cloud.game.cloudgame.recycleview.TemplatesContainer;
import com.cloud.game.cloudgame.utils.CardFactory;
import com.cloud.game.cloudgame.utils.CollectionUtils;
import com.cloud.game.cloudgame.utils.PingbackUtils;
import com.cloud.game.cloudgame.utils.UserDataManager;
import com.cloud.game.cloudgame.utils.ViewUtils;
import com.cloud.game.cloudgame.widget.navtitlebar.GCCommonTitleLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Home tab: the search bar and the card feed the game-centre server returns for "home". The
 * feed's search hot words are kept for the search page.
 */
public class HomeFragment extends PageFragment {
    private TemplatesContainer templatesContainer;
    private TextView statusView;
    private final Map<String, String> pingbackMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_layout, container, false);
        GCCommonTitleLayout titleLayout = view.findViewById(R.id.home_title_layout);
        titleLayout.setReferPage(getRpage());
        titleLayout.showLogoAndHideBack();
        titleLayout.findViewById(R.id.common_title_center_search_ly).setVisibility(View.VISIBLE);
        templatesContainer = view.findViewById(R.id.home_templates);
        statusView = view.findViewById(R.id.home_status);
        PingbackUtils.put(pingbackMap, "rpage", getRpage());
        loadHome();
        return view;
    }

    private void loadHome() {
        ViewUtils.setText(statusView, getString(R.string.template_loading));
        HttpUtils.request(ApiConfig.getBaseUrl() + "home", new HashMap<>(), new NetworkCallback<NBHomeInfoResponseBean>() {
            @Override
            public void onSuccess(NBHomeInfoResponseBean bean) {
                if (!isAdded()) {
                    return;
                }
                if (bean == null || bean.getData() == null || CollectionUtils.isEmpty(bean.getData().getCards())) {
                    ViewUtils.setText(statusView, getString(R.string.template_empty));
                    return;
                }
                UserDataManager.getInstance().setHotWordsCard(bean.getData().getTopSearchText());
                CardFactory.attachPingback(bean.getData().getCards(), pingbackMap);
                templatesContainer.setTemplates(bean.getData().getCards());
                ViewUtils.setVisibility(statusView, View.GONE);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (isAdded()) {
                    ViewUtils.setText(statusView, getString(R.string.template_error));
                }
            }
        });
    }

    @Override
    public String getRpage() {
        return "home";
    }
}
