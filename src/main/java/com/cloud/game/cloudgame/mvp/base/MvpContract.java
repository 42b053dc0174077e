package com.cloud.game.cloudgame.mvp.base;

import android.os.Bundle;

/**
 * A page (view) and its presenter. The page makes its presenter in onCreate.
 */
public interface MvpContract {

    interface MvpView<P> {
        P createPresenter(Bundle savedInstanceState);
    }

    interface Presenter {
        void initialize();

        void onDestroy();

        void detachView();
    }
}
