/*
 * Single-method callback that hands back a DownloadInfoEntity.
 */
package com.iqiyi.cloudgame.callback;

import com.iqiyi.cloudgame.entity.DownloadInfoEntity;

public interface CGPrivacyListener {

    void onCallBack(DownloadInfoEntity downloadInfoEntity);
}
