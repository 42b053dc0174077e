package com.iqiyi.cloudgame.activity;

import com.iqiyi.cloudgame.entity.GamePlayEntity;

/**
 * The game screen of the other manufacturers: its menu is the breathing button.
 */
public class DefaultFragmentFactory {

    public static GameFragment newInstance(GamePlayEntity entity) {
        return GameFragment.newInstance(entity, false);
    }
}
