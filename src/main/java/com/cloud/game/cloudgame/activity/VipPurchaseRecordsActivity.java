/*
 * Shows VIP purchase records as a paged list and acts as the view half of an MVP pair whose
 * presenter comes from createPresenter. setUpView wires up three pieces: the title bar, a
 * load-more layout whose RecyclerView uses a VipPurchaseRecordsAdapter, and a loading view whose
 * retry calls the presenter's reload. The presenter drives the screen through the show and hide
 * callbacks, through refreshRecords (adapter setOrders) and through appendRecords (adapter
 * addOrders, also reached via onMoreRecordsLoaded). loadMore asks the presenter for another page,
 * and each page's hasMore flag decides whether load-more stays on and whether an end-of-list
 * footer is added.
 */
package com.cloud.game.cloudgame.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.game.app.passport.PassportUtils;
import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.activity.presenter.VipPurchaseRecordsContract;
import com.cloud.game.cloudgame.activity.presenter.VipPurchaseRecordsPresenter;
import com.cloud.game.cloudgame.mvp.GCBaseMVPActivity;
import com.cloud.game.cloudgame.nbbean.response.VipPurchaseRecordsBean;
import com.cloud.game.cloudgame.pingback.PingbackReporter;
import com.cloud.game.cloudgame.recycleview.VipPurchaseRecordsAdapter;
import com.cloud.game.cloudgame.utils.PingbackUtils;
import com.cloud.game.cloudgame.widget.GCLoadingView;
import com.cloud.game.cloudgame.widget.GCRefreshLayout;
import com.cloud.game.cloudgame.widget.listener.OnLoadMoreListener;
import com.cloud.game.cloudgame.widget.navtitlebar.GCCommonTitleLayout;
import com.google.android.play.core.splitinstall.SplitInstallHelper;

import java.util.Map;

public class VipPurchaseRecordsActivity extends GCBaseMVPActivity implements
        PassportUtils.AccountListener, VipPurchaseRecordsContract.RecordsView, OnLoadMoreListener {
    private GCCommonTitleLayout titleLayout;
    private GCLoadingView loadingView;
    private GCRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private VipPurchaseRecordsAdapter adapter;

    /**
     * The untyped payload must be a VipPurchaseRecordsBean, since anything else throws
     * ClassCastException here; it then takes the same path as appendRecords.
     */
    @Override
    public void onMoreRecordsLoaded(Object data) {
        appendRecords((VipPurchaseRecordsBean) data);
    }

    @Override
    public Object createPresenter(Bundle bundle) {
        // The bundle is ignored, and the presenter receives only this view.
        return newPresenter(bundle);
    }

    @Override
    protected void setUpContentView(Bundle bundle) {
        setContentView(R.layout.vip_purchase_records_layout);
    }

    @Override
    protected void setUpView(Bundle bundle) {
        titleLayout = (GCCommonTitleLayout) findViewById(R.id.vip_purchase_records_title);
        titleLayout.setTitle(getString(R.string.vip_purchase_records_title_text));
        titleLayout.setReferPage(null);
        titleLayout.setTitleMode(2);
        titleLayout.hideBottomLine();
        titleLayout.hideStatusBar();
        titleLayout.setTitleBgColor(getResources().getColor(R.color.color_16222b));
        refreshLayout = (GCRefreshLayout) findViewById(R.id.vip_purchase_records_refresh_layout);
        refreshLayout.setRefreshStyle(2);
        // The activity is its own load-more listener, so the layout's load-more trigger calls
        // loadMore below.
        refreshLayout.setOnLoadMoreListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.refresh_content);
        // These two keys form the base pingback map that the page-show and retry reports are
        // copied from; "rp" matches the value returned by getRpage.
        PingbackUtils.put(mPingbackMap, "sc", "ygame_base");
        PingbackUtils.put(mPingbackMap, "rp", "vip_purchase");
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new VipPurchaseRecordsAdapter();
        recyclerView.setAdapter(adapter);
        loadingView = (GCLoadingView) findViewById(R.id.vip_purchase_records_loading_view);
        loadingView.setReloadListener(new GCLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                // Copying first keeps "ps"="retry" out of the shared mPingbackMap, so it does not
                // leak into other reports built from that map.
                Map<String, String> pingbackMap = PingbackUtils.copy(mPingbackMap);
                PingbackUtils.put(pingbackMap, "ps", "retry");
                PingbackReporter.reportClick(pingbackMap);
                // If no presenter exists yet, the retry click is still reported but nothing
                // reloads.
                if (null != mPresenter) {
                    ((VipPurchaseRecordsPresenter) mPresenter).reload();
                }
            }
        });
        // Sent once per setUpView, after the "sc" and "rp" keys are in place.
        PingbackReporter.reportPageShow(PingbackUtils.copy(mPingbackMap));
    }

    @Override
    protected void setUpData(Bundle bundle) {
    }

    @Override
    public void showLoading() {
        // Each loading-view callback returns quietly while loadingView is null, which is the case
        // before setUpView has looked it up.
        if (null != loadingView) {
            loadingView.showLoading();
        }
    }

    @Override
    public void showEmpty() {
        if (null != loadingView) {
            loadingView.showEmpty();
        }
    }

    @Override
    public void showNetError() {
        if (null != loadingView) {
            loadingView.showError();
        }
    }

    @Override
    public void hideLoading() {
        if (null != loadingView) {
            loadingView.dismiss();
        }
    }

    @Override
    public void showLoadMoreEnd() {
        // Ends paging: it stops the load-more spinner and disables the trigger, so loadMore no
        // longer fires.
        refreshLayout.setLoadingMore(false);
        refreshLayout.setLoadMoreEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public VipPurchaseRecordsPresenter newPresenter(Bundle bundle) {
        return new VipPurchaseRecordsPresenter(this);
    }

    @Override
    public void refreshRecords(VipPurchaseRecordsBean data) {
        refreshLayout.setLoadingMore(false);
        // data and data.getData() must be non-null. If hasMore is false, load-more is disabled and
        // a footer is added by this call; if it is true, load-more stays enabled and no footer is
        // added.
        refreshLayout.setLoadMoreEnabled(data.getData().isHasMore());
        addBottomTip(data.getData().isHasMore());
        adapter.setOrders(data.getData().getOrders(), true);
    }

    public void closeActivity() {
        finish();
    }

    public void openPurchaseHome() {
        PassportUtils.login((Context) this);
    }

    @Override
    public void loadMore() {
        // fetchRecords(true) requests the next page; with no presenter the request is dropped.
        if (null != mPresenter) {
            ((VipPurchaseRecordsPresenter) mPresenter).fetchRecords(true);
        }
    }

    @Override
    public Resources getResources() {
        // Loads resources from installed Play feature splits into this activity before returning
        // them, so resources packaged in a split resolve. Every lookup goes through here,
        // including getColor in setUpView and addBottomTip.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

    @Override
    public String getRpage() {
        // The same page key that setUpView puts under "rp" in the pingback map.
        return "vip_purchase";
    }

    public void appendRecords(VipPurchaseRecordsBean data) {
        // Adds the page's orders after the existing ones through addOrders, with the same hasMore
        // handling as refreshRecords.
        refreshLayout.setLoadMoreEnabled(data.getData().isHasMore());
        addBottomTip(data.getData().isHasMore());
        adapter.addOrders(data.getData().getOrders());
    }

    private void addBottomTip(boolean hasMore) {
        // Only a false hasMore does anything: it inflates the bottom-tip layout, gives it a
        // transparent background and adds it as an adapter footer. Each such call adds another
        // footer.
        if (!hasMore) {
            View footView = LayoutInflater.from(this).inflate(R.layout.template_bottom_tip_type, null);
            footView.findViewById(R.id.rl_bottom_tip).setBackgroundColor(getResources().getColor(R.color.transparent));
            adapter.addFooterView(footView);
        }
    }
}
