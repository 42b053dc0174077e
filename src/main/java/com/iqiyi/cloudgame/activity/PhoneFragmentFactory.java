package com.iqiyi.cloudgame.activity;

import com.iqiyi.cloudgame.entity.GamePlayEntity;

/**
 * The game screen of a cloud phone (manufacturer 4): its menu is the float ball.
 */
public class PhoneFragmentFactory {

    public static GameFragment newInstance(GamePlayEntity entity) {
        return GameFragment.newInstance(entity, true);
    }
}
