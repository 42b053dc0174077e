package org.velreren.video.dsplayer.interfaces;

import android.os.Bundle;

/**
 * 加载视频信息的回调
 *
 */
public interface IDrainageVideoCallback {
    /**
     * 加载视频信息success
     *
     * @param data bundle
     *             注意格式
     */
    void onSuccess(Bundle data);

    /**
     * 加载视频信息失败
     */
    void onFailed();
}
