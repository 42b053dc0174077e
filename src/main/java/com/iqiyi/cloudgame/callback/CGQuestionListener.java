/*
 * Single-method callback that delivers a list of QuestionEntity results in one call.
 */
package com.iqiyi.cloudgame.callback;

import com.iqiyi.cloudgame.entity.QuestionEntity;

import java.util.List;

/**
 * @Description: 问题配置回调，返回问题配置结果列表 <br>
 */

public interface CGQuestionListener {
    void onCallback(List<QuestionEntity> questionEntities);
}
