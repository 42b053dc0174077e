/*
 * Shows one topic's game list. setUpView reads the topic's module id, tag, page type, image and
 * title from the intent, builds one request map, and has the presenter load the first page; a
 * retry tap loads again with the same map. onDataReady renders the cards below an optional image
 * header, and pull-up loading fetches further pages with that map and appends them until hasMore
 * is false or a page fails. The loading, empty and error callbacks pass straight through to the
 * loading view.
 */
package com.cloud.game.cloudgame.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cloud.game.CloudApplication;
import com.cloud.game.app.version.ToastUtils;
import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.activity.presenter.SubjectContract;
import com.cloud.game.cloudgame.activity.presenter.SubjectPresenter;
import com.cloud.game.cloudgame.card.CardBuilder;
import com.cloud.game.cloudgame.mvp.GCBaseMVPActivity;
import com.cloud.game.cloudgame.nbbean.sub.NBCardView;
import com.cloud.game.cloudgame.nbbean.sub.NBCloudClassifyBean;
import com.cloud.game.cloudgame.network.NetStatus;
import com.cloud.game.cloudgame.pingback.PingbackReporter;
import com.cloud.game.cloudgame.recycleview.TemplatesContainer;
import com.cloud.game.cloudgame.utils.CardFactory;
import com.cloud.game.cloudgame.utils.CollectionUtils;
import com.cloud.game.cloudgame.utils.GLog;
import com.cloud.game.cloudgame.utils.PingbackUtils;
import com.cloud.game.cloudgame.widget.GCLoadingView;
import com.cloud.game.cloudgame.widget.GCRefreshLayout;
import com.cloud.game.cloudgame.widget.navtitlebar.GCCommonTitleLayout;
import com.cloud.game.cloudgame.widget.listener.OnLoadMoreListener;
import com.google.android.play.core.splitinstall.SplitInstallHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectGameListActivity extends GCBaseMVPActivity implements SubjectContract.SubjectView, OnLoadMoreListener {
    private GCCommonTitleLayout titleLayout;
    private TemplatesContainer templatesContainer;
    private GCRefreshLayout refreshLayout;

    private GCLoadingView loadingView;
    /**
     * These intent extras are read once, in setUpView.
     */
    private String cardModuleId;
    private String gameTag;
    private String pageType;
    private String imageUrl;
    private String cardModuleTitle;
    private String logTag = "SubjectGameListActivity";

    /**
     * The request map shared by the first load, each retry and every load-more call; it is built
     * once in setUpView with topic fixed to 1.
     */
    private Map params;

    /**
     * Split-install resources are added on every call, so resources from installed splits resolve
     * here.
     */
    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.subject_game_list_layout);
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
    }

    /**
     * All views are looked up before the first load starts, because the presenter callbacks use
     * refreshLayout and templatesContainer without null checks in several places.
     */
    @Override
    protected void setUpView(Bundle savedInstanceState) {
        pageType = getIntent().getStringExtra("pageType");
        gameTag = getIntent().getStringExtra("gameTag");
        cardModuleId = getIntent().getStringExtra("cardModuleId");
        imageUrl = getIntent().getStringExtra("img");
        cardModuleTitle = getIntent().getStringExtra("cardModuleTitle");

        PingbackUtils.put(mPingbackMap, "sc", "ygame_base");
        PingbackUtils.put(mPingbackMap, "rp", getRpage());
        titleLayout = (GCCommonTitleLayout) findViewById(R.id.subject_game_list_title_layout);
        templatesContainer = (TemplatesContainer) findViewById(R.id.refresh_content);
        refreshLayout = (GCRefreshLayout) findViewById(R.id.cloud_game_refresh_layout);
        refreshLayout.setRefreshStyle(2);
        refreshLayout.setOnLoadMoreListener(this);
        titleLayout.setReferPage(getRpage());
        titleLayout.hideRightLayout();
        titleLayout.setTitleMode(2);
        titleLayout.hideBottomLine();
        titleLayout.hideStatusBar();
        // A missing title falls back to the page-title string resource; debug builds also show a
        // toast.
        if (TextUtils.isEmpty(cardModuleTitle)) {
            if (CloudApplication.isDebugMode()) {
                ToastUtils.showToast("Please pass the title!!!");
            }
            cardModuleTitle = getResources().getString(R.string.subject_game_list_page_title);
        }
        titleLayout.setTitle(cardModuleTitle);

        params = new HashMap<>();
        PingbackUtils.put(params, "cardModuleId", cardModuleId);
        PingbackUtils.put(params, "gameTag", gameTag);
        PingbackUtils.put(params, "pageType", pageType);
        PingbackUtils.put(params, "topic", "1");

        loadingView = (GCLoadingView) findViewById(R.id.game_center_loading_view);
        loadingView.setReloadListener(new GCLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                Map<String, String> pingbackMap = PingbackUtils.copyMap(mPingbackMap);
                PingbackUtils.put(pingbackMap, "ps", "retry");
                PingbackReporter.reportClick(pingbackMap);

                if (mPresenter != null) {
                    ((SubjectPresenter) mPresenter).loadData(params);
                }
            }
        });
        // The first load starts as soon as the views and the request map are ready.
        if (mPresenter != null) {
            ((SubjectPresenter) mPresenter).loadData(params);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public SubjectPresenter createPresenter(Bundle savedInstanceState) {
        return new SubjectPresenter(this);
    }

    @Override
    public String getRpage() {
        return "topic";
    }

    /**
     * The presenter's data must be an NBCloudClassifyBean, or the cast throws.
     */
    @Override
    public void onDataReady(Object mainDataBean) {
        NBCloudClassifyBean nBMainDataBean = (NBCloudClassifyBean) mainDataBean;
        renderCards(nBMainDataBean);
    }

    /**
     * Without a network, the loading spinner is stopped and no request is made; otherwise the
     * presenter is asked for the next page with the same map.
     */
    @Override
    public void loadMore() {
        GLog.b(logTag, "onLoadMore");
        if (!NetStatus.isNetworkAvailable(CloudApplication.applicationContext)) {
            ToastUtils.showToast("网络开了小差了？请重试。");
            refreshLayout.setLoadingMore(false);
            return;
        }
        if (mPresenter != null) {
            ((SubjectPresenter) mPresenter).loadMoreData(params, true);
        }
    }

    /**
     * Appends the new cards after the existing ones, with the same pingback map and template type
     * as the first page, then turns further loading on or off according to the presenter's
     * hasMore.
     */
    @Override
    public void onLoadMoreSuccess(NBCloudClassifyBean newCardsDta) {
        Log.e(logTag, "onLoadMoreSuccess:BEGIN");
        refreshLayout.setLoadingMore(false);
        List<NBCardView> strategyList = newCardsDta.getCards();
        CardFactory.attachPingback(strategyList, this.mPingbackMap);
        for (NBCardView strategyResult : newCardsDta.getCards()) {
            if (strategyResult != null) {
                strategyResult.setTemplateType(-102);
            }
        }

        if (templatesContainer != null) {
            templatesContainer.addTemplates(strategyList);
        }

        setLoadMoreEnabled(((SubjectPresenter) mPresenter).hasMore());
        Log.e(logTag, "onLoadMoreSuccess:END");
    }

    /**
     * Turning loading off also adds the end-of-list tip at the bottom of the container.
     */
    protected void setLoadMoreEnabled(boolean isLoadMoreEnable) {
        if (isLoadMoreEnable) {
            refreshLayout.setLoadMoreEnabled(true);
        } else {
            refreshLayout.setLoadMoreEnabled(false);
            templatesContainer.addBottomTip();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
    }

    /**
     * A failed page stops further load-more on this screen and adds the bottom tip.
     */
    @Override
    public void onLoadMoreFailed() {
        refreshLayout.setLoadingMore(false);
        setLoadMoreEnabled(false);
    }

    /**
     * Replaces the whole list; a null bean or an empty card list returns before anything is
     * cleared, so the old list stays on screen.
     */
    public void renderCards(NBCloudClassifyBean mainDataBean) {
        if (mainDataBean == null || CollectionUtils.isEmpty(mainDataBean.getCards())) {
            return;
        }

        CardFactory.attachPingback(mainDataBean.getCards(), mPingbackMap);

        for (NBCardView subCard : mainDataBean.getCards()) {
            if (subCard != null) {
                subCard.setTemplateType(-102);
            }
        }

        if (templatesContainer != null) {
            templatesContainer.clearTemplates();

            List<NBCardView> needPreAddDataList = new ArrayList<>();
            // A header card with the topic image goes before the game cards.
            if (!TextUtils.isEmpty(imageUrl)) {
                HashMap<String, String> params = new HashMap<>();
                PingbackUtils.put(params, "img", imageUrl);
                NBCardView nBCardView = CardBuilder.build(105, null, 0, params, this.mPingbackMap);
                needPreAddDataList.add(nBCardView);
            }

            needPreAddDataList.addAll(mainDataBean.getCards());
            // The header, if any, comes first, followed by the cards in the order received;
            // refresh is posted to the container's queue, so it runs after setTemplates returns.
            templatesContainer.setTemplates(needPreAddDataList);

            templatesContainer.post(new Runnable() {
                @Override
                public void run() {
                    templatesContainer.refresh();
                }
            });
        }
    }

    @Override
    public void showLoading() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    @Override
    public void showEmpty() {
        if (loadingView != null) {
            loadingView.showEmpty();
        }
    }

    @Override
    public void showError() {
        if (loadingView != null) {
            loadingView.showError();
        }
    }
}
