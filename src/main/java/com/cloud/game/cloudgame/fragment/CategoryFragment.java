/*
 * Loads one page of server cards and shows them, with a status line for the loading, empty and
 * error states. onCreateView inflates getLayoutId, puts getRpage into the pingback map and calls
 * loadCards, whose network callback then calls showCards or showError on the main thread.
 * Subclasses change the layout, the server path, the page name or the response parsing by
 * overriding the protected methods and reuse the rest.
 */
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
import com.cloud.game.cloudgame.nbbean.response.NBClassifyInfoResponseBean;
import com.cloud.game.cloudgame.nbbean.sub.NBCardView;
import com.cloud.game.cloudgame.recycleview.TemplatesContainer;
import com.cloud.game.cloudgame.utils.CardFactory;
import com.cloud.game.cloudgame.utils.CollectionUtils;
import com.cloud.game.cloudgame.utils.PingbackUtils;
import com.cloud.game.cloudgame.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Category tab: the game categories the game-centre server returns for "category", as cards.
 * The other card pages (home, rank) show their server path's cards the same way.
 */
public class CategoryFragment extends PageFragment {
    private TemplatesContainer templatesContainer;
    private TextView statusView;
    /**
     * Holds the page name under "rpage"; it goes to CardFactory.attachPingback with every set of
     * cards shown.
     */
    private final Map<String, String> pingbackMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both ids are looked up without a null check, so every layout a subclass returns from
        // getLayoutId must contain page_templates and page_status.
        View view = inflater.inflate(getLayoutId(), container, false);
        templatesContainer = view.findViewById(R.id.page_templates);
        statusView = view.findViewById(R.id.page_status);
        PingbackUtils.put(pingbackMap, "rpage", getRpage());
        ViewUtils.setText(statusView, getString(R.string.template_loading));
        // Because loadCards is virtual, a subclass's override runs here with the subclass's layout
        // already bound.
        loadCards();
        return view;
    }

    protected int getLayoutId() {
        return R.layout.fragment_category_layout;
    }

    protected String getPath() {
        return "category";
    }

    protected void loadCards() {
        HttpUtils.request(ApiConfig.getBaseUrl() + getPath(), new HashMap<>(), new NetworkCallback<NBClassifyInfoResponseBean>() {
            @Override
            public void onSuccess(NBClassifyInfoResponseBean bean) {
                // A null bean or missing data becomes a null list, which showCards turns into the
                // empty state.
                showCards(bean == null || bean.getData() == null ? null : bean.getData().getCards());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                showError();
            }
        });
    }

    /** Shows the server's cards, or the empty state when it sent none; true when cards are shown. */
    protected boolean showCards(List<NBCardView> cards) {
        // The answer can arrive after the fragment is detached, and getString needs an attached
        // context, so the method stops here and reports false.
        if (!isAdded()) {
            return false;
        }
        // On an empty answer only the status line changes; cards already in the container stay.
        if (CollectionUtils.isEmpty(cards)) {
            ViewUtils.setText(statusView, getString(R.string.template_empty));
            return false;
        }
        CardFactory.attachPingback(cards, pingbackMap);
        templatesContainer.setTemplates(cards);
        ViewUtils.setVisibility(statusView, View.GONE);
        return true;
    }

    protected void showError() {
        if (isAdded()) {
            ViewUtils.setText(statusView, getString(R.string.template_error));
        }
    }

    @Override
    public String getRpage() {
        return "game_category";
    }
}
