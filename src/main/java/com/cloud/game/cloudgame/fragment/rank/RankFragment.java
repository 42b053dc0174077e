package com.cloud.game.cloudgame.fragment.rank;

import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.fragment.CategoryFragment;

/**
 * The game rankings the game-centre server returns for "rank", as cards.
 */
public class RankFragment extends CategoryFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_layout;
    }

    @Override
    protected String getPath() {
        return "rank";
    }

    @Override
    public String getRpage() {
        return "rank";
    }
}
