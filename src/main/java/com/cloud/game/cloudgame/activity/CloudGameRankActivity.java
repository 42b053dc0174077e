/*
 * Hosts a RankFragment in rank_fragment_container. When the activity is recreated, it looks up the
 * fragment by tag and reuses it, and it creates and adds a new one only when none is found. There
 * is no presenter.
 */
package com.cloud.game.cloudgame.activity;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.fragment.rank.RankFragment;
import com.cloud.game.cloudgame.mvp.GCBaseMVPActivity;
import com.google.android.play.core.splitinstall.SplitInstallHelper;

public class CloudGameRankActivity extends GCBaseMVPActivity {

    /**
     * Tag used both to add the fragment and to find it again after recreation.
     */
    private String fragmentTag = "CloudGameRankActivity";


    private RankFragment rankFragment;
    @Override
    public String getRpage() {
        return "rank";
    }

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.rank_container_layout);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        // After recreation the FragmentManager has already restored the fragment, so adding
        // another here would stack a duplicate.
        if (savedInstanceState != null) {
            rankFragment = (RankFragment) mFragmentMgr.findFragmentByTag(fragmentTag);
            if (rankFragment != null) {
                return;
            }
        }
        rankFragment = new RankFragment();
        Bundle args = new Bundle();
        // The fragment receives an empty arguments bundle.
        rankFragment.setArguments(args);
        FragmentTransaction fragmentTransaction = mFragmentMgr.beginTransaction();
        fragmentTransaction.add(R.id.rank_fragment_container, rankFragment, fragmentTag);
        // commit schedules the add, so the fragment attaches shortly after setUpView returns.
        fragmentTransaction.commit();
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {

    }

    @Override
    public Object createPresenter(Bundle savedInstanceState) {
        return null;
    }

    @Override
    public Resources getResources() {
        // Makes split-module resources available through this activity before returning them.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
