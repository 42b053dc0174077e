/*
 * Defines the integer codes passed as the first argument to onDlanCallback, grouped into separate
 * ranges, together with the one generic method that receives a code and any arguments. Each code
 * is a compile-time constant, so callers and implementations must agree on the meaning and the
 * arguments of every code.
 */
package org.velreren.video.dlanmodule;

public interface IDlanCallBack {
    int DEFAULT = 0x00005000;

    /**
     * ui相关的恩函数
     */
    int QYUICO_preHidePlayerUiForDlan = DEFAULT + 0x0001;
    int QYUICO_updatePieceDlanIcon = DEFAULT + 0x0004;
    int QYUICO_onPortraitReflaction = DEFAULT + 0x0005;
    int QYUICO_isDlnaVipBuyLayerShowing = DEFAULT + 0x0006;
    int QYUICO_hidePlayerVipBuyLayer = DEFAULT + 0x0007;
    int QYUICO_stopDlanToUpdatePlayerUI = DEFAULT + 0x0008;
    int QYUICO_doBackEvent = DEFAULT + 0x0009;

    /**
     * 0x010 is sixteen, so these two codes are 0x5010 and 0x5011, which come right after the
     * 0x5009 code above.
     */
    int QYUICO_showRightAreaUi = DEFAULT + 0x010;
    int QYUICO_hideRightAreaUi = DEFAULT +0x0011;

    /**
     * ui主题相关
     */
    int QYUICO_updateLandUi = 0x50002;
    int QYUICO_updatePortraitDetailUi = 0x50003;

    /**
     * qyplayersdk相关
     */
    int QYUISE_doStopPlayer = 0x6001;
    int QYUISE_onQimoVipLayerShow = 0x6002;
    int QYUISE_ShowVipLayerByTvid = 0x6003;

    /**
     * videoview qyplayersdk 相关
     */
    int QYVIDEO_getDuration = 0x7001;
    int QYVIDEO_playback = 0x7002;
    int QYVIDEO_stopPlayback = 0x7003;

    /**
     * control层
     */
    int QYCOMMON_constructQimo = 0x8001;
    int QYCOMMON_getShowEsposidORrecommend = 0x8002;
    int QYCOMMON_checkIsHLs = 0x8004;
    /**
     * This code is declared out of numeric order; all values in this group, from 0x8001 to 0x8014,
     * stay distinct.
     */
    int QYCOMMON_setUnAllowChangeOritention = 0x8003;
    int QYCOMMON_getPortHeightAndHight = 0x8005;
    int QYCOMMON_getVideoDataList = 0x8006;
    int QYCOMMON_updatePlayDataCenterObject = 0x8007;
    int QYCOMMON_requestAudioFocus = 0x8008;
    int QYCOMMON_abandonAudioFocus = 0x8009;
    int QYCOMMON_jumpToAdActivity = 0x800A;
    int QYCOMMON_setQimoNull = 0x800B;
    int QYCOMMON_getCurrentPlayPosition = 0x800C;
    int QYCOMMON_updateAlbumInfoAndVideoInfo = 0x800D;
    int QYCOMMON_getBatteryPercent = 0x800E;
    int QYCOMMON_getFromSource = 0x800F;
    int QYCOMMON_setPlayerCallback = 0x8010;

    int QYCOMON_hasDevicesNearby = 0x8011;
    int QYCOMON_pauseOrStartVideo = 0x8012;
    int QYCOMON_pushToTvAfterAd = 0x8013;

    int QYCOMMON_sendBackHalfPanelEventToPlayer = 0x8014;

    <T> T onDlanCallback(int i, Object... objects);
}
