package com.cloud.game.cloudgame.mvp;

import androidx.fragment.app.Fragment;

import com.cloud.game.cloudgame.bean.PageInfo;

/**
 * A tab page of the main screen, with the page name it reports.
 */
public abstract class PageFragment extends Fragment {
    private final PageInfo pageInfo = new PageInfo();

    public abstract String getRpage();

    public PageInfo getPageInfo() {
        pageInfo.updateCurrPage(getRpage());
        return pageInfo;
    }
}
