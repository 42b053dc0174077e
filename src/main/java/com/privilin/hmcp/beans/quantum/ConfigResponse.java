/*
 * Configuration result that extends ConfigureResult with a key-value map, a link URL, error-code
 * tip texts and a tip list. It also carries boolean switches for automatic resolution and bitrate
 * changes, play-time and estimate display, and app callbacks. Further flags control which toolbar
 * buttons appear; some are phrased as "hidden" and the lag-report ones as "shown", so false means
 * visible for the first group and hidden for the second. Any switch that is never set stays false.
 */
package com.privilin.hmcp.beans.quantum;

import com.privilin.hmcp.beans.ConfigureResult;

import java.util.List;
import java.util.Map;

public class ConfigResponse extends ConfigureResult {

    public Map<String, String> kvMap;
    public String linkUrl;
    /**
     * Error-tip texts are looked up by error-code key.
     */
    public Map<String, String> errorTipConfig;//错误码提示配置
    public List<String> tipList;
    /**
     * 是否自动调整分辨率
     */
    public boolean autoAdjustDefinition;
    /**
     * 是否自动切换码率
     */
    public boolean flagAutoSwitchBitRate;
    /**
     * 游戏时长显示允许配置
     */
    public boolean flagShowPlayingTime;
    /**
     * 应用回调
     */
    public boolean appCallback;
    /**
     * 预估时长是否显示
     */
    public boolean showEstimateTime;
    /**
     * 工具栏键盘按钮是否隐藏
     */
    public boolean toolbarKeyboardButtonHidden;
    /**
     * 工具栏-码率设置按钮是否隐藏
     */
    public boolean toolbarChangeBitrateButtonHidden;
    /**
     * 工具栏反馈按钮是否隐藏
     */
    public boolean toolbarFeedbackButtonHidden;
    /**
     * 工具栏全屏按钮是否隐藏
     */
    public boolean toolbarFullScreenButtonHidden;
    /**
     * 工具栏-上报卡顿按钮是否显示
     */
    public boolean toolbarReportLagButtonShown;
    /**
     * 工具栏-上报非卡顿按钮是否显示
     */
    public boolean toolbarReportNotLagButtonShown;

    @Override
    public String toString() {
        // tipList is not included in the output, so two responses that differ only in their tips
        // print the same. An unset map prints as "null".
        return "ConfigResponse{" +
                "kvMap=" + this.kvMap +
                ", linkUrl='" + this.linkUrl + '\'' +
                ", errorTipConfig=" + this.errorTipConfig +
                ", showEstimateTime=" + this.showEstimateTime +
                ", autoAdjustDefinition=" + this.autoAdjustDefinition +
                ", flagAutoSwitchBitRate=" + this.flagAutoSwitchBitRate +
                ", flagShowPlayingTime=" + this.flagShowPlayingTime +
                ", appCallback=" + this.appCallback +
                ", toolbarKeyboardButtonHidden=" + this.toolbarKeyboardButtonHidden +
                ", toolbarChangeBitrateButtonHidden=" + this.toolbarChangeBitrateButtonHidden +
                ", toolbarFeedbackButtonHidden=" + this.toolbarFeedbackButtonHidden +
                ", toolbarFullScreenButtonHidden=" + this.toolbarFullScreenButtonHidden +
                ", toolbarReportLagButtonShown=" + this.toolbarReportLagButtonShown +
                ", toolbarReportNotLagButtonShown=" + this.toolbarReportNotLagButtonShown +
                '}';
    }
}
