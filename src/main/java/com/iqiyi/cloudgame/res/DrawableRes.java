/*
 * Re-exports the id of the loading progress background drawable under a constant of this package.
 */
package com.iqiyi.cloudgame.res;

import com.iqiyi.cloudgame.R;

public final class DrawableRes {
    public static final int cloud_game_loading_progress_bg = R.drawable.cloud_game_loading_progress_bg;
}
