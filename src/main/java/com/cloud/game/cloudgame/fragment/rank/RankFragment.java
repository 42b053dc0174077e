package com.cloud.game.cloudgame.fragment.rank;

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
import com.cloud.game.cloudgame.nbbean.response.NBClassifyInfoResponseBean;
import com.cloud.game.cloudgame.recycleview.TemplatesContainer;
import com.cloud.game.cloudgame.utils.CardFactory;
import com.cloud.game.cloudgame.utils.CollectionUtils;
import com.cloud.game.cloudgame.utils.PingbackUtils;
import com.cloud.game.cloudgame.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The game rankings the game-centre server returns for "rank", as cards.
 */
public class RankFragment extends PageFragment {
    private TemplatesContainer templatesContainer;
    private TextView statusView;
    private final Map<String, String> pingbackMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank_layout, container, false);
        templatesContainer = view.findViewById(R.id.rank_templates);
        statusView = view.findViewById(R.id.rank_status);
        PingbackUtils.put(pingbackMap, "rpage", getRpage());
        loadRank();
        return view;
    }

    private void loadRank() {
        ViewUtils.setText(statusView, getString(R.string.template_loading));
        HttpUtils.request(ApiConfig.getBaseUrl() + "rank", new HashMap<>(), new NetworkCallback<NBClassifyInfoResponseBean>() {
            @Override
            public void onSuccess(NBClassifyInfoResponseBean bean) {
                if (!isAdded()) {
                    return;
                }
                if (bean == null || bean.getData() == null || CollectionUtils.isEmpty(bean.getData().getCards())) {
                    ViewUtils.setText(statusView, getString(R.string.template_empty));
                    return;
                }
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
        return "rank";
    }
}
