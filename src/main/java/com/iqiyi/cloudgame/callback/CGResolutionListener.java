/*
 * Single-method callback that delivers a list of ResolutionEntity results in one call.
 */
package com.iqiyi.cloudgame.callback;

import com.iqiyi.cloudgame.entity.ResolutionEntity;

import java.util.List;

/**
 * @Description: 分辨率配置回调，返回分辨率配置结果列表 <br>
 */

public interface CGResolutionListener {
    void onCallback(List<ResolutionEntity> resolutionEntities);
}
