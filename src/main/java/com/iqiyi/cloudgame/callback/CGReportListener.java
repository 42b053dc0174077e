/*
 * Single-method callback that delivers a list of ReportCategory entries in one call.
 */
package com.iqiyi.cloudgame.callback;

import com.iqiyi.cloudgame.entity.ReportCategory;

import java.util.List;

/**
 * @Description: 反馈问题配置回调，返回问题配置结果列表 <br>
 */

public interface CGReportListener {
    void onCallback(List<ReportCategory> reportCategories);
}
