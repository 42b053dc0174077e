/*
 * Single-method callback that delivers the list of exit entries and the score entity together in
 * one call.
 */
package com.iqiyi.cloudgame.callback;

import com.iqiyi.cloudgame.entity.GameExitEntity;
import com.iqiyi.cloudgame.entity.GameScoreEntity;

import java.util.List;

/**
 * @Description: 退出回调，返回退出信息结果列表及评分信息 <br>
 */

public interface CGGameExitListener {
    void onCallback(List<GameExitEntity> gameExitEntities, GameScoreEntity gameScoreEntity);
}
