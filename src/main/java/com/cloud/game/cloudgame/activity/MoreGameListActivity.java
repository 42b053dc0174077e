/*
 * Lists a set of played games passed in through the intent as a single card in a
 * TemplatesContainer. All setup happens in onCreate, and the setUp hooks and presenter are left
 * empty. The page id (rp) and title come from intent extras; when missing they fall back to empty,
 * with a toast in debug builds. A null game list finishes the activity at once. An empty list
 * leaves the container without templates.
 */
package com.cloud.game.cloudgame.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cloud.game.CloudApplication;
import com.cloud.game.app.version.ToastUtils;
import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.bean.PlayedGame;
import com.cloud.game.cloudgame.mvp.GCBaseMVPActivity;
import com.cloud.game.cloudgame.nbbean.sub.NBCardView;
import com.cloud.game.cloudgame.nbbean.sub.NBItemInfo;
import com.cloud.game.cloudgame.recycleview.TemplatesContainer;
import com.cloud.game.cloudgame.utils.CardFactory;
import com.cloud.game.cloudgame.utils.CollectionUtils;
import com.cloud.game.cloudgame.utils.PingbackUtils;
import com.cloud.game.cloudgame.widget.navtitlebar.GCCommonTitleLayout;
import com.google.android.play.core.splitinstall.SplitInstallHelper;

import java.util.ArrayList;
import java.util.List;

public class MoreGameListActivity extends GCBaseMVPActivity implements View.OnClickListener {

    private GCCommonTitleLayout titleLayout;
    private TemplatesContainer templatesContainer;

    /**
     * Both default to empty and are overwritten from intent extras in onCreate.
     */
    protected String rpage = "";
    protected String rpageTitle = "";

    @Override
    public Object createPresenter(Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_game_list_layout);
        titleLayout = (GCCommonTitleLayout) findViewById(R.id.more_game_list_title_layout);
        templatesContainer = (TemplatesContainer) findViewById(R.id.refresh_content);

        // A missing rp falls back to empty, so getRpage never returns null.
        rpage = getIntent().getStringExtra("NEXT_RP");
        if (TextUtils.isEmpty(rpage)) {
            rpage = "";
            if (CloudApplication.isDebugMode()) {
                ToastUtils.showToast("Please pass the rp!!!");
            }
        }
        rpageTitle = getIntent().getStringExtra("NEXT_RP_TITLE");
        if (TextUtils.isEmpty(rpageTitle)) {
            rpageTitle = "";
            if (CloudApplication.isDebugMode()) {
                ToastUtils.showToast("Please pass the title!!!");
                // The placeholder title is set only in debug builds. Release builds show an empty
                // title.
                rpageTitle = "请传递页面标题";
            }
        }

        PingbackUtils.putParam(mPingbackMap, "sc", "ygame_base");
        // getRpage returns rpage, so this must run after rpage is read from the intent.
        PingbackUtils.putParam(mPingbackMap, "rp", getRpage());

        titleLayout.setTitle(rpageTitle);
        titleLayout.setReferPage(getRpage());
        titleLayout.hideRightLayout();
        titleLayout.setTitleMode(2);
        titleLayout.hideBottomLine();
        titleLayout.hideStatusBar();


        // A null list finishes the activity. An empty list continues, but buildCardView returns
        // null and the container stays untouched.
        List<PlayedGame> playedGames = getIntent().getParcelableArrayListExtra("MORE_GAME_LIST_DATA");
        if (playedGames == null) {
            finish();
            return;
        }
        NBCardView nbCardView = buildCardView(playedGames);
        if (templatesContainer != null && nbCardView != null) {
            templatesContainer.clearTemplates();
            List<NBCardView> cardViews = new ArrayList<>();
            cardViews.add(nbCardView);
            templatesContainer.setTemplates(cardViews);
            // The refresh is posted to the view's queue, so it runs after the current onCreate
            // work has finished.
            templatesContainer.post(new Runnable() {
                @Override
                public void run() {
                    templatesContainer.refresh();
                }
            });
        }
    }

    private NBCardView buildCardView(List<PlayedGame> data) {
        if (CollectionUtils.isEmpty(data)) {
            return null;
        }
        NBCardView nbCardView = CardFactory.createCardView(-103);
        List<NBItemInfo> items = new ArrayList<>();
        for (PlayedGame playedGame : data) {
            if (playedGame != null) {
                NBItemInfo nbItemInfo = CardFactory.createItemInfo(playedGame);
                // Each item carries the page's sc and rp pingback params for its own reports.
                nbItemInfo.addPingbackMap(mPingbackMap);
                items.add(nbItemInfo);
            }
        }

        // Only the history page gets the bottom tip. The comparison ignores case, and rpage is
        // never null here.
        if (getRpage().equalsIgnoreCase("history")) {
            nbCardView.showBottomTip(getResources().getString(R.string.history_game_bottom_tip));
        }

        nbCardView.setItems(items);
        return nbCardView;
    }

    /**
     * These hooks are left empty because onCreate does the layout, view and data work directly.
     */
    @Override
    protected void setUpContentView(Bundle savedInstanceState) {

    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {

    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {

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
    public String getRpage() {
        return rpage;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

}
