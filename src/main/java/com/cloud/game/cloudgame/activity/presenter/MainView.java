package com.cloud.game.cloudgame.activity.presenter;

import com.cloud.game.cloudgame.bean.PackageCheckResp;

/**
 * Pages that show the app-upgrade check: the main screen (LoadCallback) and About (UpdateCallback).
 */
public interface MainView {

    interface LoadCallback {
        void onUpgradeInfoLoaded(PackageCheckResp apk);

        void onLoadFailed();
    }

    interface UpdateCallback {
        void onLoadSuccess(PackageCheckResp apk);

        void showNoUpdate();
    }
}
